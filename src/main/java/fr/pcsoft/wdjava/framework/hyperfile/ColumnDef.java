/*
 * Describes one field of a table for the HF and SQL layers and holds its current value. Its type
 * code decides whether it counts as numeric, memo or text, and its flag bits decide its key,
 * unique, required and visibility rules. A non-empty component map makes it a composite key, and
 * that overrides its stored kind. It also tracks a cached block of search rows (HfIndex) and a
 * saved record number that acts as its lock. A table's save marks that block stale through update,
 * and reset, release and copy decide which of these links survive.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.HFAccess;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A field (column) of a DatabaseTable: its name, type, slot in the table's value arrays
 * (getIndex), its place in the key order (getPosition), its flags, its current value and, once
 * registered with the HF engine, its id there (getId). A composite key holds its components.
 */
public class ColumnDef extends WDDataAccess {

	// Flags given to the constructor.
	public static final int KEY = 0x1;
	/**
	 * Each flag is a single bit, so has() tests one bit and the constructor's flags value may OR
	 * several together, e.g. KEY | AUTO_INCREMENT = 0x5.
	 */
	public static final int UNIQUE = 0x2;
	public static final int AUTO_INCREMENT = 0x4;
	public static final int REQUIRED = 0x8;
	public static final int NULLABLE = 0x10;
	public static final int VIRTUAL = 0x20;
	public static final int CALCULATED = 0x40;
	public static final int IGNORED = 0x80;
	public static final int HIDDEN = 0x100;
	public static final int READ_ONLY = 0x200;
	public static final int MULTI_VALUED = 0x400;
	public static final int SPECIAL = 0x800;

	private final String name;
	private final int type;
	private int index;
	private final int flags;
	private int position;
	private int size;
	private int kind;
	/**
	 * Stays -1 until register stores the id that the HF engine returns for this name.
	 */
	private long id = -1L;
	private long requestHandle = -1L;
	private WDObjet valeur;
	private Object defaultValue;
	private Object minValue;
	private Object maxValue;
	private String linkedFieldName;
	private DatabaseTable table;
	private HfIndex handle;
	private IndexDescriptor relation;
	private Integer recordIndex;
	/**
	 * Insertion order is kept, so getComponentNames lists the key's parts in the order they were
	 * added.
	 */
	private LinkedHashMap<String, ColumnDef> components = new LinkedHashMap<String, ColumnDef>();
	private boolean ascending = true;
	private boolean changed;
	private boolean selected;
	private boolean reread;

	public ColumnDef(String name, int type, int index, int flags) {
		this.name = name;
		this.type = type;
		this.index = index;
		// The key position starts equal to the slot index; only setPosition makes them differ.
		this.position = index;
		this.flags = flags;
	}

	private boolean has(int flag) {
		return (flags & flag) == flag;
	}

	public String getName() {
		return name;
	}

	public String getColumnName() {
		return name;
	}

	public String getSelectExpression(boolean alias, boolean qualified) {
		return name;
	}

	public String getLinkedFieldName() {
		return linkedFieldName;
	}

	public int getType() {
		return type;
	}

	// The column's storage class, as SqliteDatabase reads it: 0 plain, 1 memo, 2 composite.
	public int getKind() {
		// Composite is tested first, so a composite column whose type is a memo code (28 to 30)
		// still reports 2; the stored kind is returned only when neither case applies.
		return isComposite() ? 2 : isMemo() ? 1 : kind;
	}

	public int getKeyType() {
		// The two codes run in opposite directions: a key gives key type 1 but index level 2,
		// while a unique non-key field gives 2 and 1. A plain field gives 0 for both.
		return isKey() ? 1 : isUnique() ? 2 : 0;
	}

	public int getIndexLevel() {
		return isKey() ? 2 : isUnique() ? 1 : 0;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(long position) {
		// The long is narrowed to int, so values beyond the int range lose their high bits.
		this.position = (int) position;
	}

	public int getSize() {
		return size;
	}

	public long getId() {
		return id;
	}

	// Asks the HF engine for this column's id in the table opened under handle.
	public void register(HFAccess accessor, long tableHandle) {
		id = accessor.findColumnPosition(tableHandle, name);
	}

	public long getRequestHandle() {
		return requestHandle;
	}

	public void setRequestHandle(long requestHandle) {
		this.requestHandle = requestHandle;
	}

	public boolean isNumeric() {
		switch (type) {
		// Only these type codes count as numeric; every other code, including any unlisted one,
		// falls to false.
		case 3: case 4: case 5: case 6: case 7: case 9: case 24: case 25: case 26: case 27: case 36: case 37: case 38: case 100:
			return true;
		default:
			return false;
		}
	}

	public boolean isMemo() {
		return type == 28 || type == 29 || type == 30;
	}

	public boolean isText() {
		// Any type that is neither numeric nor memo counts as text, so an unknown type code is
		// treated as text for LIKE support.
		return !isNumeric() && !isMemo();
	}

	public boolean supportsLike() {
		return isText();
	}

	public boolean isFilterable() {
		return !isMemo();
	}

	public boolean requiresConversion() {
		return isNumeric();
	}

	public boolean isKey() {
		return has(KEY);
	}

	public boolean isPrimaryKey() {
		return has(KEY);
	}

	public boolean isUnique() {
		// A KEY column is unique even without the UNIQUE bit.
		return has(UNIQUE) || has(KEY);
	}

	public boolean isDuplicateKey() {
		// A duplicate key is a composite column with neither the KEY nor the UNIQUE bit set.
		return !has(KEY) && !has(UNIQUE) && !components.isEmpty();
	}

	public boolean isNonIndexed() {
		return !has(KEY) && !has(UNIQUE);
	}

	public boolean isAutoIncrement() {
		return has(AUTO_INCREMENT);
	}

	public boolean isRequired() {
		return has(REQUIRED);
	}

	public boolean isNullable() {
		return has(NULLABLE);
	}

	public boolean isVirtual() {
		return has(VIRTUAL);
	}

	public boolean isCalculated() {
		return has(CALCULATED);
	}

	public boolean isIgnored() {
		return has(IGNORED);
	}

	public boolean isExcludedFromCreate() {
		// Any one of these three bits keeps the column out of table creation.
		return has(IGNORED) || has(VIRTUAL) || has(CALCULATED);
	}

	public boolean isDefaultIgnored() {
		// A column with no default value set (null) counts as having its default ignored.
		return defaultValue == null;
	}

	public boolean isHidden() {
		return has(HIDDEN);
	}

	public boolean isReadOnly() {
		return has(READ_ONLY);
	}

	public boolean isMultiValued() {
		return has(MULTI_VALUED);
	}

	public boolean isSpecial() {
		return has(SPECIAL);
	}

	public boolean isLinked() {
		return linkedFieldName != null;
	}

	public boolean isRelation() {
		return relation != null;
	}

	public IndexDescriptor getRelation() {
		return relation;
	}

	public boolean isComposite() {
		return !components.isEmpty();
	}

	public boolean isCompositeKey() {
		return isComposite() && isUnique();
	}

	public LinkedHashMap<String, ColumnDef> getComponents() {
		return components;
	}

	public int getComponentCount() {
		return components.size();
	}

	public Iterator<String> getComponentNames() {
		return components.keySet().iterator();
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public boolean isModified() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setReread(boolean reread) {
		this.reread = reread;
	}

	public DatabaseTable getTable() {
		return table;
	}

	public void setTable(DatabaseTable table) {
		this.table = table;
	}

	public HfIndex getHandle() {
		return handle;
	}

	public void attachHandle(HfIndex handle) {
		this.handle = handle;
	}

	public void setRecordIndex(Integer recordIndex) {
		this.recordIndex = recordIndex;
	}

	// A record saved under id by the table: the column's cached block no longer matches it.
	public void update(Integer id, int generation, boolean active) {
		recordIndex = id;
		// The cached block is dropped only when it was read under an older generation. For
		// example, a handle at generation 3 is cleared by update(id, 4, ...) but kept by
		// update(id, 3, ...). setFetched(false) also empties its rows.
		if (handle != null && handle.getGeneration() < generation) {
			handle.setFetched(false);
		}
		reread = active;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Object getMinValue() {
		return minValue;
	}

	public Object getMaxValue() {
		return maxValue;
	}

	public WDObjet getValeur() {
		return valeur;
	}

	public Object getValue() {
		return valeur;
	}

	public String getString() {
		// A null value reads as an empty string here and as 0 in getLongValue, so callers never
		// see null from either.
		return valeur == null ? "" : valeur.getString();
	}

	public long getLongValue() {
		return valeur == null ? 0L : valeur.getLong();
	}

	public void setValeur(WDObjet valeur) {
		this.valeur = valeur;
		// Every assignment marks the column modified, even when the new value equals the old one.
		changed = true;
	}

	public void setValeur(String valeur) {
		setValeur(new WDChaine(valeur));
	}

	// The value converted to the column's type: a number for numeric columns, else its text.
	public WDObjet convertValue(WDObjet value) {
		if (value == null) {
			return null;
		}
		// Types 6, 7 and 100 become a real. Other numeric types become an 8-byte integer through
		// getLong, and every non-numeric type becomes its string.
		switch (type) {
		case 6:
		case 7:
		case 100:
			return new WDReel(value.getDouble());
		default:
			return isNumeric() ? (WDObjet) new WDEntier8(value.getLong()) : new WDChaine(value.getString());
		}
	}

	public boolean isValueIncompatible() {
		// A null value or a non-numeric column is never incompatible. Otherwise the trimmed text
		// must parse as a double: " 12.5 " passes, "12,5" and "abc" fail.
		if (valeur == null || !isNumeric()) {
			return false;
		}
		try {
			Double.parseDouble(valeur.getString().trim());
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public String toSqlString(boolean quoted) {
		return getString();
	}

	public void reset() {
		// Clears the value and the search and lock state but keeps the table link; release clears
		// that too.
		valeur = null;
		handle = null;
		recordIndex = null;
	}

	public void release() {
		reset();
		table = null;
		relation = null;
		// A fresh map is assigned rather than clearing the old one, so a map obtained earlier from
		// getComponents keeps its entries.
		components = new LinkedHashMap<String, ColumnDef>();
	}

	public ColumnDef copy() {
		// Definition data is copied, but runtime state is not: id, request handle, value, table,
		// handle, relation, record index and the changed, selected and reread flags start again at
		// their defaults. Components get a new map that holds the same ColumnDef objects.
		ColumnDef copy = new ColumnDef(name, type, index, flags);
		copy.position = position;
		copy.size = size;
		copy.kind = kind;
		copy.defaultValue = defaultValue;
		copy.minValue = minValue;
		copy.maxValue = maxValue;
		copy.linkedFieldName = linkedFieldName;
		copy.ascending = ascending;
		copy.components = new LinkedHashMap<String, ColumnDef>(components);
		return copy;
	}

	public ColumnDef copyFor(DatabaseTable table) {
		ColumnDef copy = copy();
		copy.table = table;
		return copy;
	}

	// A field handed to the HF functions is taken as the field itself, not looked up by its value.
	@Override
	public boolean isRubrique() {
		return true;
	}

	// A property that a field does not have is reported as the table reports it.
	@Override
	public String getMessageAccesPropieteInterdite(String propriete) {
		// Without a table, the property name itself is returned as the message.
		return table == null ? propriete : table.getMessageAccesPropieteInterdite(propriete);
	}

	@Override
	public String getMessageLecturePropieteInterdite(String propriete) {
		return table == null ? propriete : table.getMessageLecturePropieteInterdite(propriete);
	}

	// A record saved with this column (setRecordIndex) keeps it locked until unlocked.
	public ColumnDef getLockHandler() {
		// Returns this column while a record index is held, and null once unlock or reset has
		// cleared it.
		return recordIndex == null ? null : this;
	}

	public void unlock(Integer id) {
		// Only the id currently held releases the lock; it is compared with equals, so a separate
		// Integer with the same value also matches.
		if (id != null && id.equals(recordIndex)) {
			recordIndex = null;
		}
	}
}
