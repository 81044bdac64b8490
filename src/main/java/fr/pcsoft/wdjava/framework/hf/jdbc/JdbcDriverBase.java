/*
 * A database connection over JDBC. Statements run on two paths: executeQuery uses a plain
 * Statement whose result set can stay open, and executeStatement uses a PreparedStatement with
 * bound parameters that is closed at once. findIndex, readRow and readInteger read only the result
 * set that executeQuery(query, true) kept, so that call must come first. Each method records an
 * SQLException through fail and clears the error on success, so getNativeErrorCode and
 * getErrorMessage describe the last call. Subclasses change the error mapping, the reading of
 * dates and the SQL-building hooks.
 */
package fr.pcsoft.wdjava.framework.hf.jdbc;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.database.QueryStringBuilder;
import fr.pcsoft.wdjava.framework.hyperfile.AbstractConnection;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.hyperfile.HfIndex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;

/**
 * A connection's access over JDBC (java.sql): opens the connection, runs the statements and
 * reads a result set into a table's columns. The dialects build the SQL text.
 */
public abstract class JdbcDriverBase extends AbstractConnection {

	protected Connection connection;
	protected int lastErrorCode;
	protected String lastErrorMessage = "";
	// Opaque flags read by the dialects (never set here).
	protected static int mode;
	protected static int flowState;
	private Statement statement;
	private ResultSet resultSet;

	/**
	 * Hook for subclasses. By default the vendor code is kept unchanged; lastErrorCode always
	 * keeps the raw code, while this result goes to the errorCode that callers read.
	 */
	protected int mapErrorCode(SQLException e) {
		return e.getErrorCode();
	}

	/**
	 * Fills both this class's fields and the base-class fields behind getNativeErrorCode and
	 * getErrorMessage.
	 */
	private void fail(SQLException e) {
		lastErrorCode = e.getErrorCode();
		lastErrorMessage = e.getLocalizedMessage();
		errorCode = mapErrorCode(e);
		errorMessage = lastErrorMessage;
	}

	public boolean connect(String url, String user, String password, String name, String encoding) {
		try {
			// If this throws, the connection field and connectionName keep their earlier values.
			connection = DriverManager.getConnection(url, user, password);
			connectionName = name;
			clearError();
			return true;
		} catch (SQLException e) {
			fail(e);
			return false;
		}
	}

	@Override
	public boolean login(String server, String user, String password, String database, String extendedInfo) {
		// Arguments are passed on by position: the first becomes the JDBC URL and the fourth the
		// connection name.
		return connect(server, user, password, database, extendedInfo);
	}

	/**
	 * Closing the statement also closes its result set under JDBC. Both references are set to null
	 * even when closing fails, so a later read finds no result.
	 */
	private void closeResult() {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			fail(e);
		}
		statement = null;
		resultSet = null;
	}

	// Runs the query; with keepResult its rows stay open for findIndex, readRow or
	// readInteger.
	@Override
	public boolean executeQuery(String query, boolean keepResult) {
		if (connection == null) {
			return false;
		}
		// Only one statement is open at a time, so a new query drops any rows not yet read.
		closeResult();
		try {
			statement = connection.createStatement();
			// execute returns true only when the first result is a result set. An update count, or
			// keepResult false, closes the statement at once.
			if (statement.execute(query) && keepResult) {
				resultSet = statement.getResultSet();
			} else {
				closeResult();
			}
			clearError();
			return true;
		} catch (SQLException e) {
			fail(e);
			closeResult();
			return false;
		}
	}

	public boolean executeStatement(String sql, Object[] params) {
		if (connection == null) {
			return false;
		}
		PreparedStatement prepared = null;
		try {
			prepared = connection.prepareStatement(sql);
			// JDBC parameters are numbered from 1. A binary memo is bound as bytes; any other
			// WDObjet is bound as its text.
			for (int i = 0; params != null && i < params.length; i++) {
				if (params[i] == null) {
					prepared.setNull(i + 1, Types.NULL);
				} else if (params[i] instanceof WDObjet) {
					WDObjet valeur = (WDObjet) params[i];
					prepared.setObject(i + 1, valeur.isMemoBinaire() ? valeur.getDonneeBinaire() : valeur.getString());
				} else {
					prepared.setObject(i + 1, params[i]);
				}
			}
			prepared.execute();
			clearError();
			return true;
		} catch (SQLException e) {
			fail(e);
			return false;
		} finally {
			if (prepared != null) {
				try {
					prepared.close();
				} catch (SQLException e) {
					fail(e);
				}
			}
		}
	}

	@Override
	public boolean execute(String sql, Object[] params) {
		return executeStatement(sql, params);
	}

	@Override
	public boolean executeWithParams(String query, int paramsCount, Object[] params) {
		return executeStatement(query, params);
	}

	@Override
	public boolean executeUpdate(String query, int value) {
		return executeStatement(query, null);
	}

	@Override
	public boolean executeBatch(String[] statements) {
		// Stops at the first failing statement; the ones before it have already run. No result set
		// is kept.
		for (int i = 0; i < statements.length; i++) {
			if (!executeQuery(statements[i], false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hook for date and time columns (type codes 11, 12 and 14); by default the value is read as
	 * text.
	 */
	protected Object readTimestamp(ColumnDef column, ResultSet rows, int index) throws SQLException {
		return rows.getString(index);
	}

	/**
	 * The column's type code selects the JDBC getter. wasNull is checked after the getter, so a
	 * NULL integer column gives null rather than the 0 that getInt returns.
	 */
	private Object readColumn(ColumnDef column, int index) throws SQLException {
		Object value;
		switch (column.getType()) {
		case 3: case 4: case 9: case 36: case 37:
			value = Short.valueOf(resultSet.getShort(index));
			break;
		case 5: case 26: case 38:
			value = Integer.valueOf(resultSet.getInt(index));
			break;
		case 24: case 25: case 27:
			value = Long.valueOf(resultSet.getLong(index));
			break;
		case 6:
			value = Float.valueOf(resultSet.getFloat(index));
			break;
		case 7: case 100:
			value = Double.valueOf(resultSet.getDouble(index));
			break;
		case 28: case 29: case 30:
			value = resultSet.getBytes(index);
			break;
		case 11: case 12: case 14:
			value = readTimestamp(column, resultSet, index);
			break;
		default:
			value = resultSet.getString(index);
		}
		return resultSet.wasNull() ? null : value;
	}

	/**
	 * Ignored columns are not in the select list that buildColumnList makes from the same map, so
	 * the result-set position is the column index minus the ignored columns before it, plus 1. For
	 * example, index 3 with one ignored column before it reads result column 3.
	 */
	private Object[] readRow(DatabaseTable table, int size) throws SQLException {
		Object[] row = new Object[size];
		int skipped = 0;
		for (Iterator it = table.getRubriques().values().iterator(); it.hasNext();) {
			ColumnDef column = (ColumnDef) it.next();
			if (column.isIgnored()) {
				skipped++;
				continue;
			}
			row[column.getIndex()] = readColumn(column, column.getIndex() - skipped + 1);
		}
		return row;
	}

	@Override
	public int findIndex(DatabaseTable table, HfIndex index) {
		if (resultSet == null) {
			return 0;
		}
		int count = 0;
		try {
			while (resultSet.next()) {
				// Rows are added with their position counted from 0. The method returns the row
				// count, or -1 after an SQL error.
				index.addRow(readRow(table, table.getRubriques().size()), count);
				count++;
			}
		} catch (SQLException e) {
			fail(e);
			count = -1;
		} finally {
			closeResult();
		}
		return count;
	}

	@Override
	public Object[] readRow(Object[] columns, int length, int offset) {
		if (resultSet == null) {
			return null;
		}
		Object[] row = null;
		try {
			boolean more = true;
			// Calls next offset times: offset 1 reads the next row and offset 3 skips two rows.
			// With offset 0, next is not called. When the rows run out, the result is null and the
			// error is cleared.
			for (int i = 0; more && i < offset; i++) {
				more = resultSet.next();
			}
			if (more) {
				row = new Object[length];
				int skipped = 0;
				for (int j = 0; j < columns.length; j++) {
					ColumnDef column = (ColumnDef) columns[j];
					if (column.isIgnored()) {
						skipped++;
						continue;
					}
					row[column.getIndex()] = readColumn(column, column.getIndex() - skipped + 1);
				}
			}
			clearError();
		} catch (SQLException e) {
			fail(e);
			row = null;
		} finally {
			// The result set is closed after a single read, so each call needs a new executeQuery.
			closeResult();
		}
		return row;
	}

	@Override
	public Integer readInteger(int position, boolean closeStatement) {
		if (resultSet == null) {
			return Integer.valueOf(0);
		}
		try {
			// The return value of next is not checked; with no row, getInt throws and null is
			// returned. Without a kept result, the method returns 0 instead.
			resultSet.next();
			return Integer.valueOf(resultSet.getInt(position));
		} catch (SQLException e) {
			fail(e);
			return null;
		} finally {
			if (closeStatement) {
				closeResult();
			}
		}
	}

	@Override
	public Object convertValue(Object value, int targetFieldType) {
		return QueryStringBuilder.convertValue(value, targetFieldType);
	}

	@Override
	public String transform(String query, String options) {
		return query;
	}

	@Override
	public boolean disconnect() {
		close();
		// With this class's close, the connection is null afterwards, so the result is true even
		// when closing failed; the failure stays in the error fields.
		return connection == null;
	}

	@Override
	public boolean isOpen() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			fail(e);
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		return isOpen();
	}

	@Override
	public String getDatabaseName() {
		return connectionName;
	}

	@Override
	public Object getLastInsertId() {
		return connection;
	}

	@Override
	public boolean isValid() {
		return connection != null;
	}

	@Override
	public void close() {
		closeResult();
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			fail(e);
		}
		connection = null;
	}

	public boolean formatWithSize(String sqlType, int length) {
		return length > 0;
	}

	public String buildTableSql(String tableName, String databaseName) {
		return tableName;
	}

	public String buildKeyList(DatabaseTable table) {
		return buildColumnList(table);
	}

	public Object getDefaultValue() {
		return null;
	}

	public boolean supportsIndexes() {
		return true;
	}

	public boolean isTableSupported() {
		return true;
	}

	public boolean isViewSupported() {
		return true;
	}

	public boolean isTriggerSupported() {
		return true;
	}

	// The quote the base puts around identifiers ("" when it has none or is not connected).
	protected String getQuoteChar() {
		try {
			// JDBC returns a space when the database does not quote identifiers, and trim turns it
			// into an empty string.
			return connection == null ? "" : connection.getMetaData().getIdentifierQuoteString().trim();
		} catch (SQLException e) {
			fail(e);
			return "";
		}
	}
}
