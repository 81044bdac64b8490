/*
 * Adapts Android's SQLite API to the AbstractConnection contract. login opens or creates a
 * database file and keeps the handle in database. executeQuery runs SQL, and when asked it keeps
 * the resulting Cursor in cursor, where readRow, findIndex or readInteger consume it. The expected
 * order is login, then executeQuery with execute set to true, then one read call; readRow and
 * findIndex close the cursor when they finish, and readInteger closes it only when told to.
 * Failures are stored in the inherited errorCode and errorMessage fields rather than thrown, and
 * executeStatement records inserted row ids in lastInsertId.
 */
package fr.pcsoft.wdjava.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.DeviceStorage;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.crypto.MemorySizes;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.hyperfile.AbstractConnection;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.hyperfile.HFSession;
import fr.pcsoft.wdjava.framework.hyperfile.HfIndex;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.util.Iterator;

public class SqliteDatabase
  extends AbstractConnection
{
	/**
	 * Null until login succeeds and again after disconnect, close or release; isOpen checks both
	 * the reference and the handle's own open state.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Holds a result set kept by executeQuery; each read method that finishes with it closes it
	 * and resets it to null, so a new query is needed before the next read.
	 */
	private Cursor cursor = null;
	/**
	 * Row id returned by the last executeInsert in executeStatement; it stays 0 until an insert
	 * runs.
	 */
	private long lastInsertId = 0;

	/**
	 * Each entry is passed through toXorChars and then decrypterChaine once, at class load; the
	 * code uses them by index as log texts, message templates, SQL fragments and a prefix for
	 * matching error messages.
	 */
	private static String[] messages = new String[] {
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")),
			decrypterChaine(toXorChars("")) };

	/**
	 * SQLite parameters are numbered from 1, so i runs from 1 to args.length and reads args[i -
	 * 1]; entries that are not WDObjet get no bind call here.
	 */
	private void bindArguments(SQLiteStatement prepared, Object[] args)
	  throws SQLiteException
	{
		int i = 1;
		for (int c = args.length; i <= c; i++)
		{
			if ((args[(i - 1)] instanceof WDObjet))
			{
				boolean binded = false;
				byte[] b = null;
				// A binary memo is bound with its raw bytes; any other value is taken as a string
				// and handed to readFileBytes, and a DownloadException from that call is logged
				// and leaves binded false.
				if (((WDObjet)args[(i - 1)]).isMemoBinaire())
				{
					b = ((WDObjet)args[(i - 1)]).getDonneeBinaire();
					binded = true;
				}
				else
				{
					String s = ((WDObjet)args[(i - 1)]).getString();
					try
					{
						b = BinaryEncodingDetector.readFileBytes(s);
						binded = true;
					}
					catch (DownloadException ex)
					{
						ErrorLog.logError(messages[0], ex);
					}
				}
				if (!binded)
				{
					// Fallback when no bytes could be loaded: the string itself is bound as a blob
					// using the platform default charset.
					prepared.bindBlob(i, ((WDObjet)args[(i - 1)]).getString().getBytes());
					if (!QueryStringBuilder.toggleState) {
						continue;
					}
				}
				// A null or zero-length byte array is not bound as a blob and ends up as SQL NULL
				// through bindNull.
				if ((b != null) && (b.length > 0))
				{
					prepared.bindBlob(i, b);
					if (!QueryStringBuilder.toggleState) {
						continue;
					}
				}
				prepared.bindNull(i);
			}
			if (QueryStringBuilder.toggleState) {
				break;
			}
		}
	}

	/**
	 * Converts one column of the current row according to the field type code; SQL NULL returns
	 * null before the type is considered, codes 99 and 100 always give null, and any code not
	 * listed is read as a string.
	 */
	private final Object readColumn(int index, int type)
	{
		Object result = null;
		if (!this.cursor.isNull(index)) {
			switch (type)
			{
			case 100: 
			case 99: 
				result = null;
				break;
			case 5: 
			case 26: 
			case 38: 
				result = Integer.valueOf(this.cursor.getInt(index));
				break;
			case 25: 
			case 24: 
			case 27: 
				result = Long.valueOf(this.cursor.getLong(index));
				break;
			case 3: 
			case 4: 
			case 9: 
			case 36: 
			case 37: 
				result = Short.valueOf(this.cursor.getShort(index));
				break;
			case 6: 
				result = Float.valueOf(this.cursor.getFloat(index));
				break;
			case 7: 
				result = Double.valueOf(this.cursor.getDouble(index));
				break;
			case 28: 
			case 29: 
			case 30: 
				// Blob types 28 to 30 are wrapped in a WDChaine built from the bytes.
				result = new WDChaine(this.cursor.getBlob(index));
				break;
			default: 
				result = this.cursor.getString(index);
			}
		}
		return result;
	}

	/**
	 * Drains every remaining row of the cursor into out, with one Object[] per row, sized by the
	 * table's field count and indexed by each field's getIndex. It returns the number of rows, -1
	 * after an SQLite error, or 0 when the connection or cursor is unavailable. The cursor is
	 * always closed on exit.
	 */
	@Override
	public int findIndex(DatabaseTable writer, HfIndex out)
	{
		boolean toggle = QueryStringBuilder.toggleState;
		int count = 0;
		if (!isOpen())
		{
			ErrorLog.log(messages[17]);
		}
		else if ((this.cursor != null) && (!this.cursor.isClosed())) {
			try
			{
				int length = 0;
				count = 0;
				while (this.cursor.moveToNext())
				{
					Object[] values = new Object[writer.getRubriques().size()];
					// Ignored fields are not part of the result set, so the cursor column is the
					// field index minus the number of ignored fields met so far; for example, with
					// fields 0, 1 (ignored) and 2, field 2 is read from cursor column 1.
					int skipped = 0;
					int rowLength = 0;
					for (Iterator iterator = writer.getRubriques().values().iterator(); iterator.hasNext();)
					{
						ColumnDef def = (ColumnDef)iterator.next();
						if (def.isIgnored())
						{
							skipped++;
							if (!toggle) {
								continue;
							}
						}
						int indice = def.getIndex();
						int index = indice - skipped;
						switch (def.getType())
						{
						case 3: 
						case 4: 
						case 9: 
						case 36: 
						case 37: 
							values[indice] = Short.valueOf(this.cursor.getShort(index));
							// Numeric values count as a fixed 16 bytes towards the row size, while
							// strings and blobs add their measured size; the total only drives the
							// block-size estimate below.
							rowLength += 16;
							if (!toggle) {
								break;
							}
						case 5: 
						case 26: 
						case 38: 
							values[indice] = Integer.valueOf(this.cursor.getInt(index));
							rowLength += 16;
							if (!toggle) {
								break;
							}
						case 6: 
							values[indice] = Float.valueOf(this.cursor.getFloat(index));
							rowLength += 16;
							if (!toggle) {
								break;
							}
						case 7: 
							values[indice] = Double.valueOf(this.cursor.getDouble(index));
							rowLength += 16;
							if (!toggle) {
								break;
							}
						case 24: 
						case 25: 
						case 27: 
							values[indice] = Long.valueOf(this.cursor.getLong(index));
							rowLength += 16;
							if (!toggle) {
								break;
							}
						case 28: 
						case 29: 
						case 30: 
							values[indice] = new WDChaine(this.cursor.getBlob(index));
							rowLength = (int)(rowLength + ((WDChaine)values[indice]).sizeOf());
							if (!toggle) {
								break;
							}
						case 100: 
							values[indice] = Double.valueOf(this.cursor.getDouble(index));
							rowLength += 16;
							if (!toggle) {
								break;
							}
						case 99: 
							if (!toggle) {
								break;
							}
						default: 
							values[indice] = this.cursor.getString(index);
							rowLength = (int)(rowLength + MemorySizes.getStringSize((String)values[indice]));
						}
						// A SQL NULL replaces whatever the getter returned with null in the row.
						if (this.cursor.isNull(index))
						{
							values[indice] = null;
							rowLength = 0;
						}
						if (toggle) {
							break;
						}
					}
					length += rowLength;
					out.addRow(values, count);
					count++;
					if (toggle) {
						break;
					}
				}
				// The average is integer division: 3 rows totalling 6000 give 2000, so 943718.4 /
				// 2000 ≈ 471.9 and the block size is 471. If the total is smaller than the row
				// count, the average is 0, the float division gives infinity and the result clamps
				// to 500.
				if ((length != 0) && (count != 0)) {
					// rows per block: about 0.9 MB over the average row size, kept between 10 and 500
					out.setBlockSize((int)Math.min(500.0F, Math.max(10.0F, 943718.4F / (length / count))));
				}
			} catch (SQLiteException ex) {
				// The error is recorded on the connection and -1 tells the caller that the rows
				// added to out so far are incomplete.
				this.errorCode = toErrorCode(ex);
				this.errorMessage = ex.getLocalizedMessage();
				count = -1;
			}
			finally
			{
				if (this.cursor != null)
				{
					this.cursor.close();
					this.cursor = null;
				}
			}
		}
		else
		{
			ErrorLog.log(messages[18]);
		}
		return count;
	}

	/**
	 * Maps an SQLite failure to a numeric code: 70018 when the lowercased message starts with
	 * messages[19], and 99 for anything else.
	 */
	private final int toErrorCode(SQLiteException ex)
	{
		return ex.getMessage().toLowerCase().startsWith(messages[19]) ? 70018 : 99;
	}

	/**
	 * Moves to the next row and reads the 1-based position as cursor column position - 1. It
	 * returns null when no row is left or on an SQLite error, and 0 when the connection or cursor
	 * is unavailable. With closeStatement false the cursor stays open, so repeated calls walk
	 * successive rows.
	 */
	@Override
	public Integer readInteger(int position, boolean closeStatement)
	{
		Integer result = null;
		if (!isOpen()) {
			ErrorLog.log(messages[7]);
			result = Integer.valueOf(0);
		} else if ((this.cursor != null) && (!this.cursor.isClosed())) {
			try
			{
				if (this.cursor.moveToNext()) {
					result = Integer.valueOf(this.cursor.getInt(position - 1));
				}
			}
			catch (SQLiteException ex)
			{
				this.errorCode = toErrorCode(ex);
				this.errorMessage = ex.getLocalizedMessage();
			}
			finally
			{
				if ((closeStatement) && (this.cursor != null))
				{
					this.cursor.close();
					this.cursor = null;
				}
			}
		}
		else {
			ErrorLog.log(messages[6]);
			result = Integer.valueOf(0);
		}
		return result;
	}

	@Override
	public Object convertValue(Object valueToConvert, int targetFieldType)
	{
		return QueryStringBuilder.convertValue(valueToConvert, targetFieldType);
	}

	@Override
	public String transform(String query, String options)
	{
		return query;
	}

	@Override
	public String buildSelect(String sqlInstruction, String serverName, String dbName, String propertiesFile, int dbType)
	{
		return QueryStringBuilder.buildKey(sqlInstruction, serverName, dbName, propertiesFile, dbType);
	}

	@Override
	public String buildRangeSelect(String sqlInstruction, String serverName, String login, String password, long nMaxRows, long nMaxRowsPerBatch, String propertiesFile, boolean outerJoin)
	{
		return QueryStringBuilder.buildRangeKey(sqlInstruction, serverName, login, password, nMaxRows, nMaxRowsPerBatch, propertiesFile, outerJoin);
	}

	/**
	 * The base class is released first, then an open database is disconnected, and finally both
	 * references are dropped whether or not closing succeeded.
	 */
	@Override
	public void release()
	{
		super.release();
		if (isConnected()) {
			disconnect();
		}
		this.cursor = null;
		this.database = null;
	}

	/**
	 * Runs through executeStatement with no parameters and expectRowCount true, so the statement
	 * is run with execute() and lastInsertId is not touched.
	 */
	@Override
	public boolean executeUpdate(String stringQuery, int intValue)
	{
		return executeStatement(stringQuery, null, intValue, true);
	}

	@Override
	public boolean executeWithParams(String query, int paramsCount, Object[] params)
	{
		return executeStatement(query, params, paramsCount, true);
	}

	/**
	 * The password argument serves as the database name; when it is empty, a name is built from
	 * the application name plus messages[13]. The data source is opened from the app's database
	 * directory when it is empty or equals that name, ignoring case. Any other data source is
	 * resolved as a file path that is created if missing. The method returns whether a handle is
	 * held afterwards.
	 */
	@Override
	public boolean login(String dataSource, String server, String username, String password, String driveName)
	{
		String name = password;
		try
		{
			// An existing handle is logged and closed before a new one replaces it.
			if (this.database != null) {
				ErrorLog.log(messages[10]);
				this.database.close();
			}
			if (password.equals("")) {
				name = EntierParser.formatName(WDProjet.getInstance().getNomApplication(), false) + messages[13];
			}
			boolean internal = (name.equalsIgnoreCase(dataSource)) || (dataSource.equals(""));
			if (internal)
			{
				// Prefers the file-name form of the name when such a file already exists in the
				// database directory; otherwise the plain name is given to openOrCreateDatabase.
				String fileName = EntierParser.toFileName(name);
				File f = new File(DeviceStorage.getDatabaseDirectory(), fileName);
				if (f.exists()) {
					name = fileName;
				}
				this.database = ActivityTracker.getCurrentActivity().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
			}
			if ((!internal) || (QueryStringBuilder.toggleState))
			{
				// The path is resolved against the HFSession data directory; a relative path that
				// does not exist there is retried under the app's database directory.
				String fileName = ByteEncoder.resolvePath(dataSource, messages[12], BinaryEncodingDetector.normalizePath(HFSession.getInstance().getDataDirectory()));
				File f = BinaryEncodingDetector.toFile(fileName);
				if ((!f.exists()) && (fileName.length() > 0) && (fileName.charAt(0) != File.separatorChar)) {
					f = new File(BinaryEncodingDetector.ensureTrailingSeparator(DeviceStorage.getDatabaseDirectory().getPath()) + fileName);
				}
				// The parent directories and an empty file are created before opening; if creation
				// fails, an error naming the path is raised through ErrorHandler.
				if (!f.exists())
				{
					boolean created = false;
					try
					{
						f.getParentFile().mkdirs();
						created = f.createNewFile();
					}
					catch (Exception ex)
					{
						ErrorLog.logError(messages[9], ex);
					}
					if (!created) {
						ErrorHandler.raise(WDMSG.formatWithOneArg(messages[11], f.getPath()));
					}
				}
				this.database = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			}
			// connectionName records the name that was opened, or the file name it was mapped to.
			this.connectionName = name;
		}
		catch (SQLiteException ex)
		{
			String serverMsg = name;
			String userMsg = "";
			String exMsg = ex.getMessage();

			// The report combines templates 8 and 5, with an empty user and the database name as
			// the server.
			WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[8], userMsg, serverMsg) + "\n" + WDMSG.formatWithThreeArgs(messages[5], serverMsg, userMsg, exMsg));
		}
		return this.database != null;
	}

	/**
	 * Returns true on success, false when the database is closed or SQLite fails, and clears the
	 * stored error on success.
	 */
	@Override
	public boolean executeQuery(String stringQuery, boolean execute)
	{
		boolean result = true;
		if (!isOpen())
		{
			ErrorLog.log(messages[1]);
			result = false;
		}
		else {
			Cursor newCursor = null;
			try
			{
				// A result set is requested either when the caller asks for one or when the
				// trimmed, uppercased statement starts with messages[2]; anything else goes
				// through execSQL, which returns no rows.
				if ((execute) || (stringQuery.trim().toUpperCase().startsWith(messages[2])))
				{
					newCursor = this.database.rawQuery(stringQuery, null);
					this.cursor = newCursor;
				}
				else
				{
					this.database.execSQL(stringQuery);
				}
			}
			catch (SQLiteException ex)
			{
				this.errorCode = toErrorCode(ex);
				this.errorMessage = ex.getLocalizedMessage();
				result = false;
			}
			finally
			{
				// the cursor is only kept when the caller asked for it
				if ((!execute) && (newCursor != null))
				{
					this.cursor = null;
					try
					{
						newCursor.close();
					}
					catch (SQLiteException ex)
					{
						this.errorCode = toErrorCode(ex);
						this.errorMessage = ex.getLocalizedMessage();
						result = false;
					}
				}
			}
			if (result) {
				clearError();
			}
		}
		return result;
	}

	@Override
	public boolean execute(String sql, Object[] placeHolders)
	{
		// With expectRowCount false the statement is run by executeInsert, so lastInsertId is
		// updated.
		return executeStatement(sql, placeHolders, 0, false);
	}

	/**
	 * Compiles the SQL, binds placeholders when any are given, then runs it either with execute()
	 * or with executeInsert(). The compiled statement is closed in every case, and the stored
	 * error is cleared only after a successful run.
	 */
	public boolean executeStatement(String sql, Object[] placeHolders, int expectedPlaceHolders, boolean expectRowCount)
	{
		boolean result = true;
		if (!isOpen())
		{
			ErrorLog.log(messages[1]);
			result = false;
		}
		else {
			SQLiteStatement prepared = null;
			try
			{
				prepared = this.database.compileStatement(sql);
				if ((placeHolders != null) && (placeHolders.length > 0)) {
					bindArguments(prepared, placeHolders);
				}
				if (expectRowCount)
				{
					prepared.execute();
				}
				if ((!expectRowCount) || (QueryStringBuilder.toggleState))
				{
					this.lastInsertId = prepared.executeInsert();
				}
				clearError();
			}
			catch (SQLiteException ex)
			{
				this.errorCode = toErrorCode(ex);
				this.errorMessage = ex.getLocalizedMessage();
				result = false;
			}
			finally
			{
				if (prepared != null) {
					prepared.close();
				}
			}
		}
		return result;
	}

	/**
	 * Runs each statement in array order through executeQuery without keeping cursors, and stops
	 * at the first failure; an empty array returns true.
	 */
	@Override
	public boolean executeBatch(String[] inputs)
	{
		boolean result = true;

		int k = 0;
		for (int l = inputs.length; k < l; k++)
		{
			result = executeQuery(inputs[k], false);
			if (!result) {
				break;
			}
			if (QueryStringBuilder.toggleState) {
				break;
			}
		}
		return result;
	}

	/**
	 * Skips rows by calling moveToNext offset times, so offset 1 reads the first row and offset 3
	 * reads the third. Values are placed in an array of length slots at each column's getIndex,
	 * and ignored columns stay null. The cursor is closed afterwards, so only one row is read per
	 * query.
	 */
	@Override
	public Object[] readRow(Object[] columns, int length, int offset)
	{
		boolean toggle = QueryStringBuilder.toggleState;
		Object[] row = null;
		if (!isOpen())
		{
			ErrorLog.log(messages[7]);
		}
		else if ((this.cursor != null) && (!this.cursor.isClosed()))
		{
			try
			{
				boolean hasMoreRows = true;
				int i = 0;
				while ((hasMoreRows) && (i < offset))
				{
					hasMoreRows = this.cursor.moveToNext();
					i++;
					if (toggle) {
						break;
					}
				}
				// When the cursor runs out before offset moves are made, no row array is built and
				// null is returned with the error cleared.
				if ((hasMoreRows) && (i >= offset))
				{
					row = new Object[length];
					int ix = 0;
					int j = 0;
					for (int c = columns.length; j < c; j++)
					{
						ColumnDef column = (ColumnDef)columns[j];
						if (column.isIgnored())
						{
							ix++;
							if (!toggle) {
								continue;
							}
						}
						// As in findIndex, ignored columns seen so far shift the cursor column
						// left by one each.
						int index = column.getIndex() - ix;
						row[column.getIndex()] = readColumn(index, column.getType());
						if (toggle)
						{
							break;
						}
					}
				}
				clearError();
			}
			catch (SQLiteException ex)
			{
				this.errorCode = toErrorCode(ex);
				this.errorMessage = ex.getLocalizedMessage();
				row = null;
			}
			finally
			{
				if (this.cursor != null)
				{
					this.cursor.close();
					this.cursor = null;
				}
			}
		}
		else
		{
			ErrorLog.log(messages[6]);
		}
		return row;
	}

	@Override
	public String escapeValue(DatabaseTable writer, ColumnDef column)
	{
		return QueryStringBuilder.describeField(writer, column);
	}

	@Override
	public String getColumnDefinition(String key)
	{
		return QueryStringBuilder.withPrefix(key);
	}

	/**
	 * Closes any cursor, then the database if it is open, logging messages[3] when it was not
	 * open. It returns true whenever no open handle remains, including when none was ever opened.
	 */
	@Override
	public boolean disconnect()
	{
		boolean disconnected = false;
		if (this.cursor != null)
		{
			this.cursor.close();
			this.cursor = null;
		}
		if (isOpen()) {
			this.database.close();
			if (QueryStringBuilder.toggleState) {
				ErrorLog.log(messages[3]);
			}
		}
		else
		{
			ErrorLog.log(messages[3]);
		}
		disconnected = !isOpen();
		if (disconnected) {
			this.database = null;
		}
		return disconnected;
	}

	@Override
	public String[] getColumnNames(DatabaseTable table)
	{
		return QueryStringBuilder.describeAll(table);
	}

	/**
	 * Builds a query from messages[15], the column name, messages[14] and the table's filter, and
	 * adds 1 to the single long it returns; a result of 41 gives 42. It returns -1 when the
	 * database is closed or SQLite fails.
	 */
	@Override
	public long getColumnLength(DatabaseTable table, ColumnDef column)
	{
		long result = -1L;
		if (!isOpen())
		{
			ErrorLog.log(messages[1]);
			result = -1L;
		}
		else {
			SQLiteStatement prepared = null;
			try
			{
				StringBuffer query = new StringBuffer();
				query.append(messages[15]).append(column.getName()).append(messages[14]).append(table.getFilter(true, this));

				prepared = this.database.compileStatement(query.toString());
				result = prepared.simpleQueryForLong() + 1L;
			}
			catch (SQLiteException ex)
			{
				this.errorCode = toErrorCode(ex);
				this.errorMessage = ex.getLocalizedMessage();
				result = -1L;
			}
			finally
			{
				if (prepared != null) {
					prepared.close();
				}
			}
		}
		return result;
	}

	@Override
	public boolean isOpen()
	{
		return (this.database != null) && (this.database.isOpen());
	}

	@Override
	public String getDatabaseName()
	{
		return "";
	}

	@Override
	public boolean isAutoIncrement(DatabaseTable writer, ColumnDef column)
	{
		// Every column is reported as auto-increment, whatever table or column is given.
		return true;
	}

	@Override
	public boolean isConnected()
	{
		return isOpen();
	}

	@Override
	public int getErrorCode()
	{
		return this.errorCode;
	}

	@Override
	public Object getLastInsertId()
	{
		// The last inserted row id, boxed as a Long; it is 0 before any insert.
		return Long.valueOf(this.lastInsertId);
	}

	@Override
	public String getDriverClass()
	{
		return messages[16];
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	/**
	 * Closes the cursor, then the database, and nulls each reference. Unlike disconnect, it logs
	 * nothing when nothing is open. An SQLiteException is reported through signalerErreur using
	 * messages[4] and template 5.
	 */
	@Override
	public void close()
	{
		try
		{
			if (this.cursor != null)
			{
				this.cursor.close();
				this.cursor = null;
			}
			if (this.database != null)
			{
				this.database.close();
				this.database = null;
			}
		}
		catch (SQLiteException ex)
		{
			String nomDescription = "", serveurMessage = "";
			nomDescription = WDMSG.formatNoArgs(messages[4]);
			serveurMessage = ex.getMessage();
			String errorMessage = WDMSG.formatWithThreeArgs(messages[5], "", String.valueOf(0), serveurMessage);
			WDAPIJava.signalerErreur(nomDescription + "\n" + errorMessage);
		}
	}

	/**
	 * XORs each character in place with a key that cycles on i % 5 through 101, 1, 18 and 87, with
	 * 46 for the fifth position, then returns the interned result; the argument array is
	 * overwritten.
	 */
	private static String decrypterChaine(char[] data)
	{
		int i = 0;
		for (int c = data.length; c > i; i++)
		{
			int key = 46;
			switch (i % 5)
			{
			case 0: 
				key = 101;
				break;
			case 1: 
				key = 1;
				break;
			case 2: 
				key = 18;
				break;
			case 3: 
				key = 87;
			}
			data[i] = ((char)(data[i] ^ key));
		}
		return new String(data).intern();
	}

	/**
	 * A one-character input is first XORed with 0x2E, so its single character is XORed twice in
	 * total; longer inputs are passed through unchanged.
	 */
	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char)(chars[0] ^ 0x2E));
		}
		return chars;
	}
}
