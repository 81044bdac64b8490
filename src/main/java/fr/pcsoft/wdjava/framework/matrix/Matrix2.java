/*
 * Holds a dense matrix of doubles with a label, a logical size (rows, cols) that can be smaller
 * than the allocated storage, and a last-error code that failing operations record. Single
 * elements are written through setAndGrow, which grows storage with a margin via ensureCapacity,
 * and resizeAndFill rebuilds the storage in bulk. add, multiply, transpose, cofactors and inverse
 * return new arrays and leave this matrix as it is, while applyScalarOperation edits elements in
 * place. Determinants go through computeDeterminant, which handles sizes 1 and 2 directly and uses
 * an LU decomposition otherwise; inverse combines determinant, cofactors and transposeData.
 */
package fr.pcsoft.wdjava.framework.matrix;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Implements Cloneable so that the overridden clone can start from Object's field-by-field copy;
 * withLabel depends on this.
 */
public class Matrix2 implements Cloneable {
  /**
   * Operation codes for applyScalarOperation; any other code leaves every element unchanged.
   */
  public static final byte TYPE_OPERATION_MATRICE_ADDITION = 1;
  public static final byte TYPE_OPERATION_MATRICE_MULTIPLICATION = 2;

  /**
   * Lower bound for each dimension whenever ensureCapacity reserves a growth margin.
   */
  private static final int MIN_CAPACITY = 5;

  /**
   * Codes stored in lastError. getErrorMessage maps only the out-of-memory, index and dimension
   * codes to a message; any other code yields an empty string.
   */
  private static final int ERROR_OUT_OF_MEMORY          = 30008;
  private static final int ERROR_INDEX_OUT_OF_BOUNDS    = 30009;
  private static final int ERROR_RESERVED               = 30010;
  private static final int ERROR_DIMENSION_MISMATCH     = 30011;
  private static final int ERROR_SINGULAR_MATRIX        = 30012;

  /**
   * Message keys built once when the class loads: index 0 for index errors, 1 for memory errors, 2
   * for dimension mismatches and 3 for the negative-index message formatted with two arguments.
   */
  private static String[] ERROR_MESSAGE_KEYS = new String[] {
      decodeString(toXorChars("")), 
      decodeString(toXorChars("")), 
      decodeString(toXorChars("")), 
      decodeString(toXorChars("")) 
  };

  private transient String label = "";
  /**
   * Logical size; data may hold more rows and columns than these after ensureCapacity adds a
   * margin.
   */
  private int rows = 0;
  private int cols = 0;
  private double[][] data = null;
  /**
   * Only the copy made by withLabel resets this to 0; later successful calls do not clear it.
   */
  private transient int lastError = 0;

  public Matrix2(String label) {
    this.label = label;
  }

  /**
   * The array is stored by reference, and rows and cols are taken as given without being checked
   * against it.
   */
  public Matrix2(String label, int rows, int cols, double[][] data) {
    this.label = label;
    this.rows = rows;
    this.cols = cols;
    this.data = data;
  }

  // LU decomposition with partial pivoting, done in place on values; the determinant is the
  // product of the diagonal multiplied by the sign of the row permutation.
  private double determinantLU(double[][] values, int matrixRows, int matrixCols) {
    if (matrixRows != matrixCols) {
      lastError = ERROR_DIMENSION_MISMATCH;
      throw new InvalidParameterException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[2]));
    }

    int[] permutation = new int[matrixRows];
    for (int index = 0; index < matrixRows; index++) {
      permutation[index] = index;
    }

    int sign = 1;
    double pivot;
    double[] column = new double[matrixRows];

    // Crout-style pass: each column is copied, reduced by the already computed lower factors, and
    // written back before the pivot is chosen.
    for (int col = 0; col < matrixCols; col++) {
      for (int row = 0; row < matrixRows; row++) {
        column[row] = values[row][col];
      }

      for (int row = 0; row < matrixRows; row++) {
        double[] currentRow = values[row];
        double sum = 0;

        // Summing up to min(row, col) gives upper-triangle entries on and above the diagonal and
        // unscaled lower-triangle entries below it.
        for (int offset = 0; offset < Math.min(row, col); offset++) {
          sum += currentRow[offset] * column[offset];
        }

        column[row] -= sum;
        currentRow[col] = column[row];
      }

      int pivotRow = col;
      // Partial pivoting chooses the row at or below the diagonal with the largest absolute value
      // in this column.
      for (int row = col + 1; row < matrixRows; row++) {
        if (Math.abs(column[row]) > Math.abs(column[pivotRow])) {
          pivotRow = row;
        }
      }

      // Whole rows are swapped, and each swap flips the sign of the determinant.
      if (pivotRow != col) {
        for (int downIndex = 0; downIndex < matrixCols; downIndex++) {
          pivot = values[pivotRow][downIndex];
          values[pivotRow][downIndex] = values[col][downIndex];
          values[col][downIndex] = pivot;
        }

        int tempPermutation = permutation[pivotRow];
        permutation[pivotRow] = permutation[col];
        permutation[col] = tempPermutation;
        sign = -sign;
      }

      // Dividing by the pivot turns the entries below it into lower-triangle multipliers; a zero
      // pivot is skipped to avoid dividing by zero, and the zero on the diagonal then makes the
      // product 0.
      if (col < matrixRows & values[col][col] != 0) {
        for (int row = col + 1; row < matrixRows; row++) {
          values[row][col] /= values[col][col];
        }
      }
    }

    // Example [[0,1],[1,0]]: column 0 pivots to row 1, so sign becomes -1 and the rows become
    // [[1,0],[0,1]]; column 1 leaves the diagonal at 1 and 1, so the result is -1. For a 0x0 input
    // the loop never runs and the result is 1.
    double result = sign;
    for (int diag = 0; diag < matrixCols; diag++) {
      result *= values[diag][diag];
    }

    return result;
  }

  // Grows the storage so that it holds at least rows x cols; with increase set, a margin is reserved.
  private boolean ensureCapacity(int rows, int cols, boolean increase) {
    try {
      if (data == null) {
        // Example: rows 4 with increase gives max(5, 4*3/2+1) = 7 rows allocated while this.rows
        // becomes 4.
        int firstDimension = increase ? Math.max(Matrix2.MIN_CAPACITY, (rows * 3 / 2) + 1) : rows;
        int secondDimension = increase ? Math.max(Matrix2.MIN_CAPACITY, (cols * 3 / 2) + 1) : cols;
        data = new double[firstDimension][secondDimension];
        this.rows = rows;
        this.cols = cols;
        return true;
      }

      // The logical size only grows here and never shrinks. Columns are widened before rows are
      // added because new rows take their length from data[0].
      if (cols > this.cols) {
        this.cols = cols;
        // Rows are reallocated only when the existing arrays are too short; a larger logical width
        // that still fits the allocated width just updates cols.
        if (data.length > 0 && cols > data[0].length) {
          int newCols = increase ? Math.max(Matrix2.MIN_CAPACITY, (cols * 3 / 2) + 1) : cols;
          int rowCount = data.length;
          for (int row = 0; row < rowCount; row++) {
            double[] tempRow = new double[newCols];
            System.arraycopy(data[row], 0, tempRow, 0, data[row].length);
            data[row] = tempRow;
          }
        }
      }

      if (rows > this.rows) {
        this.rows = rows;
        if (rows > data.length) {
          int newRows = increase ? Math.max(Matrix2.MIN_CAPACITY, (rows * 3 / 2) + 1) : rows;
          int currentCols = data[0].length;
          double[][] tempData = new double[newRows][currentCols];
          // Copies the row references, so existing rows keep their contents and extra capacity.
          System.arraycopy(data, 0, tempData, 0, data.length);
          data = tempData;
        }
      }

      return true;
    } catch (OutOfMemoryError ignored) {
      lastError = ERROR_OUT_OF_MEMORY;
      return false;
    }
  }

  /**
   * Builds the (n-1)x(n-1) matrix that remains after removing one row and one column; the cofactor
   * expansion reads it.
   */
  private static double[][] getMinor(double[][] values, int matrixRows, int matrixCols, int excludedRow, int excludedCol) {
    double[][] minor = new double[matrixRows - 1][matrixCols - 1];
    int minorRow = 0;

    for (int row = 0; row < matrixRows; row++) {
      if (row != excludedRow) {
        if (excludedCol > 0) {
          // Example with 3 columns and excludedCol 1: column 0 is copied to position 0, then
          // column 2 is shifted left to position 1.
          System.arraycopy(values[row], 0, minor[minorRow], 0, excludedCol);
        }

        if (excludedCol < matrixCols - 1) {
          System.arraycopy(values[row], excludedCol + 1, minor[minorRow], excludedCol, matrixCols - excludedCol - 1);
        }

        minorRow++;
      }
    }

    return minor;
  }

  private double computeDeterminant(double[][] values, int matrixRows, int matrixCols) throws InvalidParameterException {
    if (matrixRows != matrixCols || values == null) {
      lastError = ERROR_DIMENSION_MISMATCH;
      throw new InvalidParameterException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[2]));
    }

    // Sizes 1 and 2 use closed formulas and leave values untouched; larger sizes go to
    // determinantLU, which overwrites values.
    switch (matrixRows) {
      case 1:
        return values[0][0];
      case 2:
        return values[0][0] * values[1][1] - values[0][1] * values[1][0];
      default:
        return determinantLU(values, matrixRows, matrixCols);
    }
  }

  private void setElement(double value, int row, int col) {
    if (data == null) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      throw new ArrayIndexOutOfBoundsException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[0]));
    }

    data[row][col] = value;
  }

  // Decodes the characters in place with a repeating five-value XOR key.
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 88;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 53;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }

    // The input array is modified in place, and the result is interned.
    return new String(chars).intern();
  }

  private static char[] toXorChars(String i_Value) {
    char[] chars = i_Value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x35;
    }

    return chars;
  }

  /**
   * Bounds are checked only against the allocated arrays, so positions beyond rows/cols but inside
   * the growth margin return stored values without an error.
   */
  public double getElement(int row, int col) throws ArrayIndexOutOfBoundsException {
    if (data == null) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      throw new ArrayIndexOutOfBoundsException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[0]));
    }

    return data[row][col];
  }

  /**
   * The copy has its own row arrays through clone, so changes to it do not reach this matrix.
   */
  public Matrix2 withLabel(String label) throws CloneNotSupportedException {
    Matrix2 container = (Matrix2) this.clone();
    container.label = label;
    container.lastError = 0;
    return container;
  }

  /**
   * Joins column col across the logical rows with tabs; an empty format uses Java's default double
   * text, otherwise MatrixUtil.formatValue is applied.
   */
  public String formatRows(int col, String format) throws ArrayIndexOutOfBoundsException {
    StringBuffer formatted = new StringBuffer();

    try {
      for (int row = 0; row < rows; row++) {
        if (row > 0) {
          formatted.append("\t");
        }

        if (format.equals("")) {
          formatted.append(getElement(row, col));
        } else {
          formatted.append(MatrixUtil.formatValue(getElement(row, col), format));
        }
      }
    } catch (ArrayIndexOutOfBoundsException exception) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      throw new ArrayIndexOutOfBoundsException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[0]));
    }

    return formatted.toString();
  }

  /**
   * rows and cols keep their old values, so element access afterwards fails on the null storage.
   */
  public void clear() {
    label = null;
    data = null;
  }

  public void applyScalarOperation(int operationType, double value) {
    if (data == null) {
      return;
    }

    // Only the logical rows x cols area is changed; cells in the growth margin keep their values.
    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < cols; col++) {
        switch (operationType) {
          case Matrix2.TYPE_OPERATION_MATRICE_MULTIPLICATION:
            data[row][col] *= value;
            break;
          case Matrix2.TYPE_OPERATION_MATRICE_ADDITION:
            data[row][col] += value;
            break;
        }
      }
    }
  }

  public boolean resizeAndFill(double value, int rows, int cols) {
    if (data != null && data.length <= 0 && (rows <= data.length || cols <= data[0].length)) {
      if (ensureCapacity(rows, cols, false)) {
        for (int row = 0; row < this.rows; row++) {
          Arrays.fill(data[row], 0, this.cols, value);
        }
        return true;
      }
      return false;
    }

    // This path replaces the storage with an array of exactly rows x cols, which drops any margin
    // and earlier contents.
    try {
      this.rows = rows;
      this.cols = cols;
      data = new double[rows][cols];
      // New double arrays already hold 0, so the fill is needed only for a nonzero value.
      if (value != 0) {
        for (int i = 0; i < data.length; i++) {
          Arrays.fill(data[i], value);
        }
      }
      return true;
    } catch (OutOfMemoryError ignored) {
      lastError = ERROR_OUT_OF_MEMORY;
    }
    return false;
  }

  /**
   * Element-wise sum into a new array; a size mismatch throws, while a memory or index error
   * returns null with lastError set.
   */
  public double[][] add(Matrix2 matrix) throws InvalidParameterException {
    int operandRows = matrix.getRows();
    int operandCols = matrix.getCols();
    double[][] result;

    if (rows != matrix.getRows() || cols != matrix.getCols()) {
      lastError = ERROR_DIMENSION_MISMATCH;
      throw new InvalidParameterException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[2]));
    }

    try {
      result = new double[operandRows][operandCols];
      for (int row = 0; row < operandRows; row++) {
        for (int col = 0; col < operandCols; col++) {
          result[row][col] = data[row][col] + matrix.getElement(row, col);
        }
      }
    } catch (OutOfMemoryError i_err) {
      lastError = ERROR_OUT_OF_MEMORY;
      result = null;
    } catch (ArrayIndexOutOfBoundsException i_err) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      result = null;
    }

    return result;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Same as formatRows but walks row row across the logical columns.
   */
  public String formatColumns(int row, String format) throws ArrayIndexOutOfBoundsException {
    StringBuffer formatted = new StringBuffer();

    try {
      for (int col = 0; col < cols; col++) {
        if (col > 0) {
          formatted.append("\t");
        }

        if (format.equals("")) {
          formatted.append(getElement(row, col));
        } else {
          formatted.append(MatrixUtil.formatValue(getElement(row, col), format));
        }
      }
    } catch (ArrayIndexOutOfBoundsException exception) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      throw new ArrayIndexOutOfBoundsException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[0]));
    }

    return formatted.toString();
  }

  /**
   * Standard row-by-column product: an r x c matrix times a c x k matrix gives a new r x k array.
   * Failures are reported the same way as in add.
   */
  public double[][] multiply(Matrix2 matrix) throws InvalidParameterException {
    double[][] product;

    if (cols != matrix.getRows()) {
      lastError = ERROR_DIMENSION_MISMATCH;
      throw new InvalidParameterException(WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[2]));
    }

    try {
      int productCols = matrix.getCols();
      product = new double[rows][productCols];

      for (int row = 0; row < rows; row++) {
        for (int col = 0; col < productCols; col++) {
          double sum = 0.0D;

          for (int offset = 0; offset < cols; offset++) {
            sum += data[row][offset] * matrix.getElement(offset, col);
          }

          product[row][col] = sum;
        }
      }
    } catch (OutOfMemoryError i_err) {
      lastError = ERROR_OUT_OF_MEMORY;
      product = null;
    } catch (ArrayIndexOutOfBoundsException i_err) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      product = null;
    }

    return product;
  }

  public final int getRows() {
    return rows;
  }

  /**
   * rows and cols are zero-based target positions, so the capacity is grown to rows+1 by cols+1.
   * Example on an empty matrix: setAndGrow(v, 2, 0) allocates 5x5 storage, sets the size to 3x1
   * and writes v at [2][0].
   */
  public boolean setAndGrow(double value, int rows, int cols) throws InvalidParameterException, ArrayIndexOutOfBoundsException {
    if (rows < 0 || cols < 0) {
      lastError = ERROR_INDEX_OUT_OF_BOUNDS;
      throw new InvalidParameterException(WDMSG.formatWithTwoArgs(ERROR_MESSAGE_KEYS[3], String.valueOf(rows), ""));
    }

    if (!ensureCapacity(rows + 1, cols + 1, true)) {
      return false;
    }

    setElement(value, rows, cols);
    return true;
  }

  /**
   * Returns a new matrixCols x matrixRows array; values is only read.
   */
  public double[][] transposeData(double[][] values, int matrixRows, int matrixCols) {
    double[][] transposed = new double[matrixCols][matrixRows];
    for (int row = 0; row < matrixCols; row++) {
      for (int col = 0; col < matrixRows; col++) {
        transposed[row][col] = values[col][row];
      }
    }

    return transposed;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    Matrix2 copy = (Matrix2) super.clone();
    // The copy gets an array of exactly rows entries, so rows in the margin beyond the logical
    // size are not copied, while each copied row keeps its full allocated length.
    copy.data = data == null ? null : new double[rows][0];

    for (int row = 0; row < rows; row++) {
      copy.data[row] = data[row].clone();
    }

    return copy;
  }

  public final int getCols() {
    return cols;
  }

  public final int getLastError() {
    return lastError;
  }

  public double[][] transpose() {
    return transposeData(data, rows, cols);
  }

  /**
   * Computes the adjugate (transposed cofactors) divided by the determinant. Example
   * [[4,7],[2,6]]: the determinant is 10, the cofactors are [[6,-2],[-7,4]], and the result is
   * [[0.6,-0.7],[-0.2,0.4]].
   */
  public double[][] inverse() {
    double determinant = determinant();

    // Only an exact zero counts as singular; that case returns null with lastError set, and a
    // non-square matrix throws from determinant instead.
    if (determinant != 0.0D) {
      double[][] cofactors = cofactors();
      double[][] inverse = transposeData(cofactors, rows, cols);

      for (int row = 0; row < rows; row++) {
        for (int col = 0; col < cols; col++) {
          inverse[row][col] *= 1.0D / determinant;
        }
      }

      return inverse;
    }

    lastError = ERROR_SINGULAR_MATRIX;
    return null;
  }

  public double determinant() throws InvalidParameterException {
    double[][] values = data;

    // The LU decomposition works in place, so larger matrices are computed on a copy.
    if (rows > 2) {
      values = new double[rows][cols];
      for (int row = 0; row < rows; row++) {
        System.arraycopy(data[row], 0, values[row], 0, cols);
      }
    }

    return computeDeterminant(values, rows, cols);
  }

  /**
   * Each entry is the determinant of the minor, negated when row+col is odd. A 1x1 matrix gives a
   * 0x0 minor, whose determinant comes out as 1.
   */
  public double[][] cofactors() {
    double[][] cofactors = new double[rows][cols];

    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < cols; col++) {
        double[][] minor = getMinor(data, rows, cols, row, col);
        if ((row + col) % 2 == 0) {
          cofactors[row][col] = computeDeterminant(minor, rows - 1, cols - 1);
        } else {
          cofactors[row][col] = -1 * computeDeterminant(minor, rows - 1, cols - 1);
        }
      }
    }

    return cofactors;
  }

  public String getErrorMessage() {
    String message = "";
    switch (lastError) {
      case ERROR_OUT_OF_MEMORY:
        message = WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[1]);
        break;
      case ERROR_INDEX_OUT_OF_BOUNDS:
        message = WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[0]);
        break;
      case ERROR_DIMENSION_MISMATCH:
        message = WDMSG.formatNoArgs(ERROR_MESSAGE_KEYS[2]);
        break;
    }

    return message;
  }
}
