/*
 * Holds a 64-bit long; getInt narrows it to the low 32 bits.
 */
package fr.pcsoft.wdjava.framework;

/** An 8-byte integer value. */
public class WDEntier8 extends WDResultatOperation
{
	private long valeur = 0;

	public WDEntier8() {}
	public WDEntier8(int valeur) { this.valeur = valeur; }
	public WDEntier8(long valeur) { this.valeur = valeur; }

	@Override
	public void setValeur(WDObjet o) { valeur = o == null ? 0 : o.getLong(); }
	@Override
	public void setValeur(int v) { valeur = v; }
	@Override
	public void setValeur(long v) { valeur = v; }
	/**
	 * Truncates toward zero and saturates at the long range.
	 */
	@Override
	public void setValeur(double v) { valeur = (long)v; }
	@Override
	public void setValeur(boolean v) { valeur = v ? 1 : 0; }
	/**
	 * Parsed through parseDouble, so "12,9" gives 12 and unparsable text 0; integers beyond 2^53
	 * can lose their last digits.
	 */
	@Override
	public void setValeur(String v) { valeur = (long)parseDouble(v); }

	@Override
	public int getInt() { return (int)valeur; }
	@Override
	public long getLong() { return valeur; }
	@Override
	public double getDouble() { return valeur; }
	@Override
	public String getString() { return Long.toString(valeur); }
	@Override
	public boolean isNumerique() { return true; }
	@Override
	public int getTypeVar() { return TYPE_ENTIER8; }
	@Override
	public WDObjet getClone() { return new WDEntier8(valeur); }
	@Override
	public void razVariable() { valeur = 0; }
}
