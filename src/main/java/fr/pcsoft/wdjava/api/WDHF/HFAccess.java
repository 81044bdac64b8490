/*
 * Declares, with no code of its own, the table-level calls an implementation supplies: building
 * criteria, filters and values; counting, reading, writing, locking and removing records; and
 * creating, opening and dropping files and keys. Most calls take a long handle as their first
 * argument. getHandle and open are the calls here that return a long from a name. Many read and
 * write calls exchange a RecordBuffer rather than single values.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.exception.WDException;

import fr.pcsoft.wdjava.framework.hf.rmi.FieldBinding;
import fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer;
import fr.pcsoft.wdjava.framework.WDChaine;

/**
 * The accessor of a DatabaseTable on the HF engine, local or remote (DatabaseTable.getAccessor,
 * HFSession.getDriver): the table-level calls, by handle. Its other names in the parts of
 * DatabaseTable were HFDriver, Accessor and HFAccessor.
 */
public interface HFAccess extends HFApi {

	/**
	 * buildExactCriterion and buildGenericCriterion each come in a byte[] form and a String[]
	 * form, so a caller can pass raw bytes or text for the same operation.
	 */
	String buildExactCriterion(long p0, long p1, byte[] p2);
	String buildExactCriterion(long p0, long p1, String[] p2);
	/**
	 * These four overloads cover every byte[] or String mix of the third and fourth arguments; the
	 * fifth argument is always a String.
	 */
	String buildFilter(long p0, long p1, byte[] p2, byte[] p3, String p4);
	String buildFilter(long p0, long p1, byte[] p2, String p3, String p4);
	String buildFilter(long p0, long p1, String p2, byte[] p3, String p4);
	String buildFilter(long p0, long p1, String p2, String p3, String p4);
	String buildGenericCriterion(long p0, long p1, byte[] p2);
	String buildGenericCriterion(long p0, long p1, String[] p2);
	/**
	 * Unlike the other build calls, this one returns a WDChaine rather than a String.
	 */
	fr.pcsoft.wdjava.framework.WDChaine buildValue(long p0, long p1, String[] p2);
	void cancelRequest(long p0);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer clearColumnReloadRemote(boolean p0, long p1, int p2, int p3);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer clearColumnRemote(boolean p0, long p1, int p2, int p3);
	int computeKeyRatio(long p0, long p1, int p2);
	/**
	 * Returns a long and declares no exception, while getCount returns an int.
	 */
	long countRecords(long p0);
	boolean createFile(long p0, String p1, String p2, String p3, int p4);
	/**
	 * Takes an int instead of the long handle used by its neighbours.
	 */
	boolean deleteOccurrence(int p0);
	boolean disableFilter(long p0);
	boolean dropTable(long p0);
	boolean enableFilter(long p0);
	/**
	 * getCount, isValidName and refresh are the only calls here that declare WDException.
	 */
	int getCount(long p0) throws WDException;
	String getFilter(long p0);
	/**
	 * Maps a name to the long handle that most other calls take.
	 */
	long getHandle(String p0);
	long getLongInfo(long p0, int p1);
	int getRecordIndex(long p0);
	long getRecordNumber(long p0, int p1);
	String getSelectList(long p0, String p1, String p2, int p3);
	int getStatus(long p0, int p1);
	boolean isNewRecord(long p0);
	boolean isRemote();
	boolean isValidName(String p0) throws WDException;
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer loadColumnRemote(long p0, int p1);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer loadRecordRemote(long p0);
	boolean modifyFile(long p0, String p1, String p2, String p3, int p4);
	long open(String p0, fr.pcsoft.wdjava.framework.hf.rmi.FieldBinding[] p1);
	boolean openFile(long p0, String p1, int p2);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer readPosition(long p0, int p1, int p2);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer readRecord(long p0, long p1, int p2);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer readRecordColumnRemote(fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer p0, int p1, long p2, long p3, int p4);
	boolean readRecordRemote(fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer p0, long p1, long p2, int p3);
	void refresh(long p0) throws WDException;
	void releaseLock(long p0, int p1, int p2);
	boolean removeKey(long p0, String p1);
	boolean removeRecord(long p0, long p1, int p2);
	boolean resetKey(long p0, long p1);
	String resolveCriterion(long p0, String p1);
	int seekRecordAt(long p0, long p1);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer stepColumnByRemote(boolean p0, long p1, int p2, long p3, int p4);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer stepColumnReloadRemote(boolean p0, long p1, int p2, int p3);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer stepColumnRemote(boolean p0, long p1, int p2, int p3);
	boolean validateKey(long p0, long p1, int p2);
	/**
	 * Each writeColumn form takes the column value as either byte[] or String, and both the Reload
	 * form and the plain form return a RecordBuffer.
	 */
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer writeColumnReloadRemote(boolean p0, long p1, int p2, byte[] p3, int p4);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer writeColumnReloadRemote(boolean p0, long p1, int p2, String p3, int p4);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer writeColumnRemote(boolean p0, long p1, int p2, byte[] p3, int p4);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer writeColumnRemote(boolean p0, long p1, int p2, String p3, int p4);
	boolean writeRecord(fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer p0, long p1, int p2);
	fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer writeRecordField(fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer p0, int p1, long p2, int p3);
	/**
	 * The last five calls have named parameters. findRecord, selectRecord and selectRecords each
	 * take a boolean forward and an int of flags, and selectRecords also takes a long count.
	 */
	boolean findRecord(long handle, long keyId, String value, boolean forward, int flags);
	boolean selectRecord(long handle, long keyId, boolean forward, int flags);
	boolean selectRecords(long handle, long keyId, boolean forward, long count, int flags);
	/**
	 * Takes a name rather than a handle and returns whether it succeeded.
	 */
	boolean refreshTable(String name);
	long findColumnPosition(long handle, String name);
}
