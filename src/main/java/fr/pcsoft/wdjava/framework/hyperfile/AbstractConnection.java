package fr.pcsoft.wdjava.framework.hyperfile;

import java.util.Iterator;

/**
 * The access of a WDHF_Connexion to its database (SQLite in the app, or JDBC): runs the SQL
 * that DatabaseTable builds, reads its results into the table's columns, and keeps the last
 * error. SqliteDatabase and the JDBC dialects (through JdbcDriverBase) implement it.
 */
public abstract class AbstractConnection implements DatabaseDriverInterface, Cloneable {

	protected int errorCode = 0;
	protected String errorMessage = "";
	protected String errorDetail = "";
	protected String connectionName = "";

	public abstract int findIndex(DatabaseTable table, HfIndex index);

	public abstract Integer readInteger(int position, boolean closeStatement);

	public abstract Object convertValue(Object value, int targetFieldType);

	public abstract String transform(String query, String options);

	public abstract String buildSelect(String fields, String tableName, String condition, String orderBy, int limit);

	public abstract String buildRangeSelect(String fields, String condition, String tableName, String otherExpressions, long firstRow, long rowCount, String orderBy, boolean singleBound);

	public abstract boolean executeUpdate(String query, int value);

	public abstract boolean executeWithParams(String query, int paramsCount, Object[] params);

	public abstract boolean login(String dataSource, String server, String user, String password, String name);

	public abstract boolean executeQuery(String query, boolean keepResult);

	public abstract boolean execute(String sql, Object[] params);

	public abstract boolean executeBatch(String[] statements);

	public abstract Object[] readRow(Object[] columns, int length, int offset);

	public abstract String escapeValue(DatabaseTable table, ColumnDef column);

	public abstract String getColumnDefinition(String name);

	public abstract boolean disconnect();

	public abstract String[] getColumnNames(DatabaseTable table);

	public abstract long getColumnLength(DatabaseTable table, ColumnDef column);

	public abstract boolean isOpen();

	public abstract String getDatabaseName();

	public abstract boolean isAutoIncrement(DatabaseTable table, ColumnDef column);

	public abstract boolean isConnected();

	public abstract int getErrorCode();

	public abstract Object getLastInsertId();

	public abstract String getDriverClass();

	public abstract boolean isValid();

	public abstract void close();

	public void release() {
		clearError();
	}

	protected void clearError() {
		errorCode = 0;
		errorMessage = "";
		errorDetail = "";
	}

	public int getNativeErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	// The table's read columns, for the select list.
	public String buildColumnList(DatabaseTable table) {
		StringBuffer list = new StringBuffer();
		for (Iterator it = table.getRubriques().values().iterator(); it.hasNext();) {
			ColumnDef column = (ColumnDef) it.next();
			if (column.isIgnored()) {
				continue;
			}
			if (list.length() > 0) {
				list.append(", ");
			}
			list.append(column.getColumnName());
		}
		return list.toString();
	}

	// The statement that makes an auto-increment column count by itself, for bases that need
	// one apart from the CREATE TABLE; the bases here declare it in the column definition.
	public static String buildStatement(DatabaseTable table, ColumnDef column) {
		return null;
	}

	public AbstractConnection duplicate() {
		try {
			AbstractConnection copy = (AbstractConnection) clone();
			copy.clearError();
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
