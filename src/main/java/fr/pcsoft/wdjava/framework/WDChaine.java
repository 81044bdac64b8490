/*
 * Holds text, optionally with the raw bytes it was decoded from: bytes are decoded as UTF-8 and
 * kept, and any later text assignment drops them. Reading the bytes or the size uses the kept
 * bytes when present, otherwise the UTF-8 encoding or the character count.
 */
package fr.pcsoft.wdjava.framework;

import java.nio.charset.StandardCharsets;

/** A text value; built from bytes it keeps them for getDonneeBinaire(). */
public class WDChaine extends WDResultatOperation
{
	protected String valeur = "";
	private byte[] binaire = null;

	public WDChaine() {}
	public WDChaine(String valeur) { setValeur(valeur); }
	public WDChaine(byte[] valeur) { setValeur(valeur); }
	public WDChaine(WDObjet valeur) { setValeur(valeur); }

	@Override
	public void setValeur(WDObjet o)
	{
		if (o == this) return;
		// Copying from a WDChaine that kept bytes stores that same array, so both values then
		// refer to one byte array.
		if (o instanceof WDChaine && ((WDChaine)o).binaire != null) setValeur(((WDChaine)o).binaire);
		else setValeur(o == null ? "" : o.getString());
	}
	@Override
	public void setValeur(String v) { valeur = v == null ? "" : v; binaire = null; }
	@Override
	public void setValeur(byte[] v)
	{
		binaire = v == null ? new byte[0] : v;
		// Malformed UTF-8 is replaced while decoding, but the bytes as given stay available
		// through getDonneeBinaire.
		valeur = new String(binaire, StandardCharsets.UTF_8);
	}
	@Override
	public void setValeur(int v) { setValeur(String.valueOf(v)); }
	@Override
	public void setValeur(long v) { setValeur(String.valueOf(v)); }
	@Override
	public void setValeur(double v) { setValeur(new WDReel(v).getString()); }
	@Override
	public void setValeur(boolean v) { setValeur(new WDBooleen(v).getString()); }

	@Override
	public String getString() { return valeur; }
	@Override
	public byte[] getDonneeBinaire() { return binaire != null ? binaire : valeur.getBytes(StandardCharsets.UTF_8); }
	@Override
	public boolean getBoolean() { return getDouble() != 0; }
	/**
	 * Counts bytes when bytes are kept, else characters: "é" is 2 when built from its UTF-8 bytes
	 * but 1 when set as text.
	 */
	@Override
	public int sizeOf() { return binaire != null ? binaire.length : valeur.length(); }
	@Override
	public boolean isChaine() { return true; }
	@Override
	public int getTypeVar() { return TYPE_CHAINE; }
	@Override
	public WDObjet getClone() { WDChaine c = new WDChaine(); c.setValeur(this); return c; }
	@Override
	public void razVariable() { setValeur(""); }

	// The whole stream as binary content (a memo read from a file); it is closed at the end.
	public WDChaine(java.io.InputStream in)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			// Reads in 8192-byte chunks; an I/O error is logged and the bytes read before it are
			// kept.
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		} catch (java.io.IOException e) {
			fr.pcsoft.wdjava.ErrorLog.log(e.getMessage(), e);
		} finally {
			try { in.close(); } catch (java.io.IOException e) { fr.pcsoft.wdjava.ErrorLog.log(e.getMessage(), e); }
		}
		setValeur(out.toByteArray());
	}
}
