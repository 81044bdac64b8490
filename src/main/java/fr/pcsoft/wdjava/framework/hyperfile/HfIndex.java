/*
 * Holds one block of result rows for a search on a column, with a cursor that the fetch methods
 * move. Rows are stored by row number and gaps are padded with null. isEnd treats a block shorter
 * than the requested size as the end of the result. setFetched(false) empties the block, and the
 * owning column's update calls it when a newer save generation makes the block stale.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import java.util.ArrayList;

/**
 * The block of rows read for one search on a column of an SQL-backed table: the connection's
 * findIndex fills it (addRow, setBlockSize), DatabaseTable then walks it (fetch*) until the
 * block is used up and the next block is asked for.
 */
public class HfIndex {

	private static final int DEFAULT_LIMIT = 10;

	private final ColumnDef column;
	private int generation;
	private final String criteria;
	private final boolean exactMatch;
	private final boolean extended;
	private final ArrayList<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * -1 means before the first row; moveTo also uses rows.size() to mean after the last row.
	 */
	private int position = -1;
	private boolean forward = true;
	private boolean useAll;
	private boolean allowPartial = true;
	private boolean fetched;
	private int limit = DEFAULT_LIMIT;
	private Object[] params;

	public HfIndex(ColumnDef column, int generation) {
		this(column, generation, null, false, false);
	}

	public HfIndex(ColumnDef column, int generation, String criteria, boolean exactMatch, boolean extended) {
		this.column = column;
		this.generation = generation;
		this.criteria = criteria;
		this.exactMatch = exactMatch;
		this.extended = extended;
	}

	public void addRow(Object[] values, int row) {
		// Pads with nulls up to the row number, so addRow(v, 3) on an empty block leaves rows 0 to
		// 2 null.
		while (rows.size() <= row) {
			rows.add(null);
		}
		rows.set(row, values);
		fetched = true;
	}

	public void setBlockSize(int blockSize) {
		limit = blockSize;
	}

	public int getLimit() {
		return limit;
	}

	// A block that came back shorter than asked for holds the end of the result.
	public boolean isEnd() {
		// With the default limit of 10, a block of 7 rows is the end and a block of 10 is not.
		// setUseAll(true) forces the end.
		return useAll || rows.size() < limit;
	}

	public boolean isPartial() {
		return allowPartial && !useAll;
	}

	public void setAllowPartial(boolean allowPartial) {
		this.allowPartial = allowPartial;
	}

	public boolean isValid() {
		return fetched;
	}

	public boolean isOpen() {
		return position >= 0 && position < rows.size();
	}

	public boolean isLocked() {
		return !fetched;
	}

	public void setFetched(boolean fetched) {
		this.fetched = fetched;
		if (!fetched) {
			// Dropping the fetched flag also empties the block, so no stale rows stay readable.
			rows.clear();
		}
	}

	private Object[] moveTo(int newPosition) {
		if (newPosition < 0 || newPosition >= rows.size()) {
			// An out-of-range move returns null and leaves the cursor at -1 or at size, not where
			// it was. Example with 5 rows at position 4: fetchForward moves to 5 and returns null,
			// then fetchBackward returns row 4 again.
			position = newPosition < 0 ? -1 : rows.size();
			return null;
		}
		position = newPosition;
		return rows.get(position);
	}

	public Object[] fetchForward(DatabaseTable table) {
		return moveTo(position + 1);
	}

	public Object[] fetchBackward(DatabaseTable table) {
		return moveTo(position - 1);
	}

	public Object[] fetchFirst(DatabaseTable table) {
		return moveTo(0);
	}

	public Object[] fetchLast(DatabaseTable table) {
		return moveTo(rows.size() - 1);
	}

	public Object[] fetchRelative(int count, DatabaseTable table) {
		return moveTo(position + count);
	}

	public Object[] fetchFromEnd(int count, DatabaseTable table) {
		// Counts from the end: fetchFromEnd(1) returns the last row and fetchFromEnd(0) falls past
		// the end.
		return moveTo(rows.size() - count);
	}

	public int getOffset() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setReverse(boolean forward) {
		this.forward = forward;
	}

	public boolean isForward() {
		return forward;
	}

	public void setUseAll(boolean useAll) {
		this.useAll = useAll;
	}

	public String getCriteria() {
		return criteria;
	}

	public boolean isExactMatch() {
		return exactMatch;
	}

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
