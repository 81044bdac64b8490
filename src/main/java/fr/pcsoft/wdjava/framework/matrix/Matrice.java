/*
 * Keeps a static registry of named matrices, matched regardless of case, and exposes the runtime's
 * matrix functions as static methods over it. Positions given by callers start at 1 and are
 * shifted to 0 before they reach Matrix2. Operations that tolerate a missing name return false, 0
 * or "", while the others raise MatrixException through getOuErreur. An InvalidParameterException
 * from Matrix2 is rethrown as a MatrixException carrying that matrix's last error code and
 * message. Add, multiply, transpose and inverse store their result as a new matrix under the
 * destination name, replacing any matrix already there.
 */
package fr.pcsoft.wdjava.framework.matrix;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The matrices of the program, kept by name (any case), each a Matrix2. Rows and columns are
 * numbered from 1. An unknown name gives false, 0 or "" (an error for the operations that raise one).
 */
public class Matrice
{
	/**
	 * Keys are the upper-cased names; each Matrix2 keeps the name as it was given.
	 */
	private static final Map<String, Matrix2> matrices = new HashMap<String, Matrix2>();

	/**
	 * Locale.ROOT keeps the key independent of the device language, so "matrice" and "MATRICE"
	 * share one entry.
	 */
	private static String cle(String nom) { return nom == null ? "" : nom.toUpperCase(Locale.ROOT); }
	private static Matrix2 get(String nom) { return matrices.get(cle(nom)); }
	private static Matrix2 getOuErreur(String nom) throws MatrixException
	{
		Matrix2 m = get(nom);
		// An unknown matrix raises code 0, with its name as the message.
		if (m == null) throw new MatrixException(0, nom);
		return m;
	}
	private static void poser(String nom, double[][] valeurs)
	{
		// The column count is taken from the first row; an empty array gives a 0 x 0 matrix.
		matrices.put(cle(nom), new Matrix2(nom, valeurs.length, valeurs.length == 0 ? 0 : valeurs[0].length, valeurs));
	}

	public static boolean cree(String nom)
	{
		// Any matrix already under this name is replaced by a new one, and the call always returns
		// true.
		matrices.put(cle(nom), new Matrix2(nom));
		return true;
	}
	public static boolean existe(String nom) { return get(nom) != null; }
	public static void supprime(String nom)
	{
		Matrix2 m = matrices.remove(cle(nom));
		// The removed matrix is cleared; an unknown name is ignored.
		if (m != null) m.clear();
	}
	public static boolean copie(String source, String destination)
	{
		Matrix2 m = get(source);
		if (m == null) return false;
		// The clone is registered under the destination name with that label; if cloning fails the
		// result is false and the destination is left untouched.
		try { matrices.put(cle(destination), m.withLabel(destination)); return true; }
		catch (CloneNotSupportedException e) { return false; }
	}

	/** resultat = a + b */
	public static boolean additionne(String resultat, String a, String b) throws MatrixException
	{
		// a is resolved before the try so that its error can be reported. An unknown b still
		// raises from inside the try, because a MatrixException is not caught there.
		Matrix2 ma = getOuErreur(a);
		try
		{
			double[][] r = ma.add(getOuErreur(b));
			// A null result gives false, and the result name is neither created nor replaced.
			if (r == null) return false;
			poser(resultat, r);
			return true;
		}
		catch (InvalidParameterException e) { throw new MatrixException(ma.getLastError(), ma.getErrorMessage()); }
	}
	/** resultat = a x b */
	public static boolean multiplie(String resultat, String a, String b) throws MatrixException
	{
		Matrix2 ma = getOuErreur(a);
		try
		{
			double[][] r = ma.multiply(getOuErreur(b));
			if (r == null) return false;
			poser(resultat, r);
			return true;
		}
		catch (InvalidParameterException e) { throw new MatrixException(ma.getLastError(), ma.getErrorMessage()); }
	}
	public static boolean transpose(String source, String destination) throws MatrixException
	{
		Matrix2 m = getOuErreur(source);
		try { poser(destination, m.transpose()); return true; }
		catch (InvalidParameterException e) { throw new MatrixException(m.getLastError(), m.getErrorMessage()); }
	}
	/** False when the matrix cannot be inverted (its error then says why). */
	public static boolean inverse(String source, String destination) throws MatrixException
	{
		Matrix2 m = getOuErreur(source);
		try
		{
			double[][] r = m.inverse();
			if (r == null) return false;
			poser(destination, r);
			return true;
		}
		catch (InvalidParameterException e) { throw new MatrixException(m.getLastError(), m.getErrorMessage()); }
	}
	/**
	 * An unknown name and an InvalidParameterException both give 0, which looks the same as a real
	 * zero determinant.
	 */
	public static double determinant(String nom)
	{
		Matrix2 m = get(nom);
		if (m == null) return 0;
		try { return m.determinant(); }
		catch (InvalidParameterException e) { return 0; }
	}

	/** Writes a value, growing the matrix when needed. */
	public static boolean ecrit(String nom, double valeur, int ligne, int colonne) throws MatrixException
	{
		Matrix2 m = getOuErreur(nom);
		// Positions are shifted to 0-based, so row 1, column 1 is element [0][0]. Index errors
		// raised while the matrix grows also become MatrixException.
		try { return m.setAndGrow(valeur, ligne - 1, colonne - 1); }
		catch (InvalidParameterException e) { throw new MatrixException(m.getLastError(), m.getErrorMessage()); }
		catch (ArrayIndexOutOfBoundsException e) { throw new MatrixException(m.getLastError(), m.getErrorMessage()); }
	}
	/** Sizes the matrix to nbLignes x nbColonnes, every element holding valeur. */
	public static boolean remplit(String nom, double valeur, int nbColonnes, int nbLignes) throws MatrixException
	{
		Matrix2 m = getOuErreur(nom);
		// The argument order differs here: nbColonnes comes before nbLignes in this method, but
		// resizeAndFill takes the rows first.
		if (!m.resizeAndFill(valeur, nbLignes, nbColonnes)) throw new MatrixException(m.getLastError(), m.getErrorMessage());
		return true;
	}
	public static double lit(String nom, int ligne, int colonne)
	{
		Matrix2 m = get(nom);
		// An out-of-range position reads 0 instead of raising; for example, row 4 of a 3-row
		// matrix gives 0.
		if (m == null || ligne < 1 || colonne < 1 || ligne > m.getRows() || colonne > m.getCols()) return 0;
		return m.getElement(ligne - 1, colonne - 1);
	}
	/** The row's values joined by the separator (a tab when empty). */
	public static String litLigne(String nom, int ligne, String separateur)
	{
		Matrix2 m = get(nom);
		if (m == null || ligne < 1 || ligne > m.getRows()) return "";
		// The row's formatted values come back separated by tabs, and separer swaps each tab for
		// the chosen separator.
		return separer(m.formatColumns(ligne - 1, MatrixUtil.FORMAT_REEL), separateur);
	}
	/** The column's values joined by the separator (a tab when empty). */
	public static String litColonne(String nom, int colonne, String separateur)
	{
		Matrix2 m = get(nom);
		if (m == null || colonne < 1 || colonne > m.getCols()) return "";
		return separer(m.formatRows(colonne - 1, MatrixUtil.FORMAT_REEL), separateur);
	}
	private static String separer(String texte, String separateur)
	{
		// A null or empty separator keeps the tabs; with ";", the text "1\t2.5" becomes "1;2.5".
		return separateur == null || separateur.length() == 0 ? texte : texte.replace("\t", separateur);
	}
	public static int nbLigne(String nom) { Matrix2 m = get(nom); return m == null ? 0 : m.getRows(); }
	public static int nbColonne(String nom) { Matrix2 m = get(nom); return m == null ? 0 : m.getCols(); }
	/** The last error of the matrix (0: none). */
	public static int erreur(String nom) { Matrix2 m = get(nom); return m == null ? 0 : m.getLastError(); }
	public static void reelAdditionne(String nom, double valeur)
	{
		Matrix2 m = get(nom);
		// An unknown name does nothing, and the same holds for reelMultiplie.
		if (m != null) m.applyScalarOperation(Matrix2.TYPE_OPERATION_MATRICE_ADDITION, valeur);
	}
	public static void reelMultiplie(String nom, double valeur)
	{
		Matrix2 m = get(nom);
		if (m != null) m.applyScalarOperation(Matrix2.TYPE_OPERATION_MATRICE_MULTIPLICATION, valeur);
	}
}
