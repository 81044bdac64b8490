/*
 * Exposes the HF engine's record-level calls to Java as native methods, alongside the HFApi calls
 * it shares with HFContext. Files, requests and columns travel as long handles: getFileHandle and
 * findColumnPosition return them, the read, step, write and clear calls take them back, and
 * freeHandles takes an array of them. No Java field holds state, so any required order of calls is
 * kept by the native engine alone.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.WDException;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;

import java.util.Iterator;

/**
 * The binding of the native HF engine (JNI). The engine is a library of the device that is not
 * here: no library is loaded, so every call fails with UnsatisfiedLinkError, as on a device
 * without the engine.
 */
public class WDHF implements HFApi {

	/**
	 * Only bindValues, findColumnPosition, freeRequest, getColumnValue and isAvailable declare the
	 * checked WDException, so callers must catch it or pass it on for these five.
	 */
	public native void bindValues(long p0, Object[] p1, Object[] p2) throws WDException;
	/**
	 * clearColumn, stepColumn and writeColumn each have a Reload twin taking the same parameters,
	 * so switching between them needs no change at the call site.
	 */
	public native boolean clearColumn(boolean p0, long p1, long p2, int p3);
	public native boolean clearColumnReload(boolean p0, long p1, long p2, int p3);
	public native long findColumnPosition(long p0, String p1) throws WDException;
	public native void freeHandles(long[] p0);
	public native void freeRequest(long p0) throws WDException;
	/**
	 * The value comes back as a plain Object, so callers must cast it to the type they expect for
	 * that ColumnDef.
	 */
	public native Object getColumnValue(long p0, ColumnDef p1) throws WDException;
	public native long getFileHandle(String p0);
	public native int getIntValue(long p0);
	public native long getLongValue(long p0);
	public native boolean hasMore(long p0);
	public native void initialize();
	public native boolean isAtEnd(long p0);
	public native boolean isAutoCommit(long p0);
	public native boolean isFinished(long p0);
	public native boolean isFound(long p0);
	public native boolean isOut(long p0);
	public native boolean loadColumn(long p0, long p1);
	public native boolean loadRecord(long p0);
	/**
	 * The raw Iterator and the count go to native code as they are; nothing on the Java side
	 * checks that the count matches what the iterator yields.
	 */
	public native Object[] loadValues(long p0, Iterator p1, int p2);
	public native int readInt(long p0);
	public native long readLong(long p0);
	public native boolean readPosition(long p0, int p1, int p2);
	public native boolean readRecord(long p0, long p1, int p2);
	public native void setRecordValues(long p0, Object[] p1, Object[] p2);
	public native boolean stepColumn(boolean p0, long p1, long p2, int p3);
	/**
	 * Same as stepColumn with one more long argument before the trailing int.
	 */
	public native boolean stepColumnBy(boolean p0, long p1, long p2, long p3, int p4);
	public native boolean stepColumnReload(boolean p0, long p1, long p2, int p3);
	public native boolean writeColumn(boolean p0, long p1, long p2, fr.pcsoft.wdjava.framework.WDObjet p3, int p4);
	public native boolean writeColumnReload(boolean p0, long p1, long p2, fr.pcsoft.wdjava.framework.WDObjet p3, int p4);
	public native boolean writeRecord(long p0, int p1);
	/**
	 * From here down the methods carry out HFApi, the same native calls HFContext declares.
	 */
	public native boolean closeConnection(long p0);
	public native boolean create(String p0, String p1);
	public native boolean defineConnection(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	public native boolean disconnect(long p0);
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
