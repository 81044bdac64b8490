/*
 * Declares the HF engine's connection-context calls as Java native methods, with no Java fields,
 * so nothing is kept between calls on the Java side. Connections are handled through long ids, and
 * the HFApi methods follow the context's own calls.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * The HF engine's connection context (HFSession.getContext): connections declared to the
 * native engine, by id. Native, like WDHF: it fails where the engine is absent.
 */
public class HFContext implements HFApi {

	public native boolean connect(long p0);
	public native boolean declareConnection(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	/**
	 * This one declaration serves both the context's own connection calls and the HFApi contract,
	 * so it is not repeated among the interface methods below.
	 */
	public native boolean disconnect(long p0);
	/**
	 * The lookup from a String to the long id that connect, disconnect and removeConnection take.
	 */
	public native long getConnectionId(String p0);
	public native void removeConnection(long p0);

	/**
	 * From here down the methods carry out HFApi, each result coming straight from native code.
	 */
	public native boolean closeConnection(long p0);
	public native boolean create(String p0, String p1);
	public native boolean defineConnection(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	public native boolean dropTable(String p0, long p1);
	public native String getErrorInfo(int p0);
	public native int getErrorInt(int p0);
	public native boolean hasError();
	public native boolean isCreated();
	public native boolean open(long p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	public native int setOption(int p0, int p1);
	public native int countRecords(long p0, int p1);
	public native boolean isAvailable() throws WDException;
	public native boolean isRecordStoreOpen();
	public native boolean isTransactionActive();
	public native boolean isTransactionSupported();
	public native void resetCursor(long p0);
}
