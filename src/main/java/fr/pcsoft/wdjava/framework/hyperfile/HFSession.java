/*
 * Holds the single process-wide registry of open tables, queries and connections, each kept under
 * a case-insensitive encoded name. It also tracks the current data source, the last error entry
 * and a counter for new ids. The HF API and context objects are created lazily on first request.
 * No method here sets the driver, so isHFLoaded stays false unless it is set elsewhere.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDHF.HFAccess;
import fr.pcsoft.wdjava.api.WDHF.HFApi;
import fr.pcsoft.wdjava.api.WDHF.HFContext;
import fr.pcsoft.wdjava.api.WDHF.WDHF;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The HF session of the program (one, getInstance): the open tables and queries by name, the
 * declared connections, the current table, the last error, and the HF engine (getHFApi, the
 * native binding, which is absent here: isHFLoaded is false).
 */
public class HFSession {

	/**
	 * Created on the first getInstance call; the synchronized method keeps concurrent first calls
	 * from building two sessions.
	 */
	private static HFSession instance;

	// Tables and queries by ByteEncoder.encodeName of the lowercased name (as DatabaseTable's
	// registerQuery and closeRegistered write them).
	private final LinkedHashMap<String, DatabaseTable> tables = new LinkedHashMap<String, DatabaseTable>();
	private final LinkedHashMap<String, HFQuery> queries = new LinkedHashMap<String, HFQuery>();
	private final LinkedHashMap<String, WDHF_Connexion> connections = new LinkedHashMap<String, WDHF_Connexion>();
	private DatabaseTable current;
	private ConnectionInfo lastError;
	private boolean errorState;
	private boolean initialized;
	private int lastId;
	private String dataDirectory = "";
	private HFApi hfApi;
	private HFAccess driver;
	private HFContext context;

	public static synchronized HFSession getInstance() {
		if (instance == null) {
			instance = new HFSession();
		}
		return instance;
	}

	private static String key(String name) {
		// Names are lowercased before encoding, so "Client" and "CLIENT" map to the same entry; a
		// later put under the same key replaces the earlier object.
		return ByteEncoder.encodeName(name.toLowerCase());
	}

	public void prepare() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isOpen() {
		// True only after prepare() has been called and at least one table has been added.
		return initialized && !tables.isEmpty();
	}

	// The native engine is not on this host.
	public boolean isHFLoaded() {
		return hfApi != null && driver != null;
	}

	public HFApi getHFApi() {
		if (hfApi == null) {
			// Creating the API object here does not make isHFLoaded true, since that also needs a
			// driver.
			hfApi = new WDHF();
		}
		return hfApi;
	}

	public HFApi getHFApi(String encryptionKey) {
		return getHFApi();
	}

	// The accessor of the engine for the tables; none is attached on this host.
	public HFAccess getDriver() {
		return driver;
	}

	public HFContext getContext() {
		if (context == null) {
			context = new HFContext();
		}
		return context;
	}

	public String getDataDirectory() {
		return dataDirectory;
	}

	public int nextId() {
		// Pre-increments, so the first id handed out is 1.
		return ++lastId;
	}

	// Tables.
	public void addTable(DatabaseTable table) {
		tables.put(key(table.getName()), table);
	}

	public void activate(DatabaseTable table, boolean makeCurrent) {
		addTable(table);
		if (makeCurrent) {
			current = table;
		}
	}

	/**
	 * Takes a key that has already been encoded, unlike findTable, which encodes the name itself.
	 */
	public DatabaseTable getTable(String key) {
		return tables.get(key);
	}

	public DatabaseTable findTable(String name) {
		return tables.get(key(name));
	}

	public void removeTable(String key) {
		DatabaseTable removed = tables.remove(key);
		// Removing the current table also clears the current data source, so it never points to an
		// unregistered table.
		if (removed != null && removed == current) {
			current = null;
		}
	}

	public Iterator<DatabaseTable> getDataSourceIterator() {
		// Iterates over a copy, so tables can be added or removed while the iterator is in use.
		return new ArrayList<DatabaseTable>(tables.values()).iterator();
	}

	public Collection<DatabaseTable> getOpenDataSources() {
		// Returns the live collection; changes to the session show through it.
		return tables.values();
	}

	public DatabaseTable getCurrentDataSource() {
		return current;
	}

	// Queries.
	public void addQuery(HFQuery query) {
		queries.put(key(query.getName()), query);
	}

	public void activate(HFQuery query, boolean makeCurrent) {
		addQuery(query);
		if (makeCurrent) {
			current = query;
		}
	}

	public HFQuery findQuery(String name) {
		return queries.get(key(name));
	}

	public void removeQuery(String key) {
		queries.remove(key);
	}

	public Iterator<HFQuery> getQueryIterator() {
		return new ArrayList<HFQuery>(queries.values()).iterator();
	}

	// Connections.
	public void registerConnection(WDHF_Connexion connection) {
		connections.put(key(connection._getNomConnexion()), connection);
	}

	public WDHF_Connexion getConnection(String name) {
		return connections.get(key(name));
	}

	public Iterator<WDHF_Connexion> getConnectionIterator() {
		return new ArrayList<WDHF_Connexion>(connections.values()).iterator();
	}

	// Errors.
	public void registerError(ConnectionInfo info) {
		lastError = info;
	}

	public void reportError(ConnectionInfo info) {
		registerError(info);
		// Stores the entry as the last error before handing its message, detail and key to
		// ErrorHandler.
		ErrorHandler.report(info.getMessage(), info.getDetail(), info.getKey());
	}

	public void logInfo(ConnectionInfo info) {
		registerError(info);
		ErrorLog.info(info.getMessage());
	}

	public ConnectionInfo getLastError() {
		return lastError;
	}

	public void clearErrors() {
		lastError = null;
		// Clears both the stored entry and the error flag.
		errorState = false;
	}

	public void setErrorState(boolean errorState) {
		this.errorState = errorState;
	}

	public String getErrorSourceInfo() {
		return lastError == null ? "" : lastError.getObjectName();
	}
}
