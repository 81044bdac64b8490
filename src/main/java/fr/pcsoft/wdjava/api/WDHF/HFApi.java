package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * The HF engine's calls that HFDataAccess makes (open, connections, error state, options).
 * WDHF (the native binding) implements it; HFAccess, a table's accessor, extends it.
 */
public interface HFApi {

	boolean closeConnection(long p0);
	boolean create(String p0, String p1);
	boolean defineConnection(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	boolean disconnect(long p0);
	boolean dropTable(String p0, long p1);
	String getErrorInfo(int p0);
	int getErrorInt(int p0);
	boolean hasError();
	boolean isCreated();
	boolean open(long p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	int setOption(int p0, int p1);
	int countRecords(long p0, int p1);
	boolean isAvailable() throws WDException;
	boolean isRecordStoreOpen();
	boolean isTransactionActive();
	boolean isTransactionSupported();
	void resetCursor(long p0);
}
