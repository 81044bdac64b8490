/*
 * Holds a true/false flag that reads as 1 or 0 in every numeric and text form.
 */
package fr.pcsoft.wdjava.framework;

/** A boolean value; as a number 1 or 0. */
public class WDBooleen extends WDResultatOperation
{
	private boolean valeur = false;

	public WDBooleen() {}
	public WDBooleen(boolean valeur) { this.valeur = valeur; }

	/**
	 * Null gives false; text arrives here through the inherited setValeur(String) as a WDChaine,
	 * so "2" is true while "abc" and "0,0" parse to 0 and give false.
	 */
	@Override
	public void setValeur(WDObjet o) { valeur = o != null && o.getBoolean(); }
	@Override
	public void setValeur(boolean v) { valeur = v; }
	@Override
	public void setValeur(int v) { valeur = v != 0; }
	@Override
	public void setValeur(long v) { valeur = v != 0; }
	/**
	 * Any nonzero number is true, for example 0.5.
	 */
	@Override
	public void setValeur(double v) { valeur = v != 0; }

	@Override
	public boolean getBoolean() { return valeur; }
	@Override
	public int getInt() { return valeur ? 1 : 0; }
	@Override
	public long getLong() { return getInt(); }
	@Override
	public double getDouble() { return getInt(); }
	@Override
	public String getString() { return valeur ? "1" : "0"; }
	@Override
	public boolean isBooleen() { return true; }
	@Override
	public int getTypeVar() { return TYPE_BOOLEEN; }
	@Override
	public WDObjet getClone() { return new WDBooleen(valeur); }
	@Override
	public void razVariable() { valeur = false; }
}
