package fr.pcsoft.wdjava.api.WDHF;

/**
 * The HF engine's connection context (HFSession.getContext): connections declared to the
 * native engine, by id. Native, like WDHF: it fails where the engine is absent.
 */
public class HFContext {

	public native boolean connect(long p0);
	public native boolean declareConnection(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7, int p8);
	public native boolean disconnect(long p0);
	public native long getConnectionId(String p0);
	public native void removeConnection(long p0);
}
