/*
 * Holds a 32-bit int; wider or fractional inputs are narrowed by Java casts.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.crypto.EntierParser;

/** A 4-byte integer value. */
public class WDEntier extends WDResultatOperation
{
	private int valeur = 0;

	public WDEntier() {}
	public WDEntier(int valeur) { this.valeur = valeur; }
	public WDEntier(float valeur) { this.valeur = (int)valeur; }
	public WDEntier(String valeur) { this.valeur = EntierParser.parse(valeur); }

	@Override
	public void setValeur(WDObjet o) { valeur = o == null ? 0 : o.getInt(); }
	@Override
	public void setValeur(int v) { valeur = v; }
	/**
	 * Keeps the low 32 bits: 4294967301 becomes 5.
	 */
	@Override
	public void setValeur(long v) { valeur = (int)v; }
	/**
	 * Truncates toward zero and saturates: 2.9 gives 2 and 3e9 gives 2147483647.
	 */
	@Override
	public void setValeur(double v) { valeur = (int)v; }
	@Override
	public void setValeur(boolean v) { valeur = v ? 1 : 0; }
	/**
	 * A comma or a dot decimal is accepted and truncated, so "3,7" gives 3; unparsable text gives
	 * 0.
	 */
	@Override
	public void setValeur(String v) { valeur = (int)(long)parseDouble(v); }

	@Override
	public int getInt() { return valeur; }
	@Override
	public long getLong() { return valeur; }
	@Override
	public double getDouble() { return valeur; }
	@Override
	public String getString() { return Integer.toString(valeur); }
	@Override
	public boolean isNumerique() { return true; }
	@Override
	public int getTypeVar() { return TYPE_ENTIER; }
	@Override
	public WDObjet getClone() { return new WDEntier(valeur); }
	@Override
	public void razVariable() { valeur = 0; }
}
