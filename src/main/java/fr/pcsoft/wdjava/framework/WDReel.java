/*
 * Stores a single double that every setter converts into and every getter converts out of: null
 * objects and false give 0, true gives 1, and text goes through parseDouble. Clones copy the
 * number into a new instance.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/** A real (double) value; shown without trailing zeros ("2.5", "3"). */
public class WDReel extends WDResultatOperation
{
	private double valeur = 0;

	public WDReel() {}
	public WDReel(double valeur) { this.valeur = valeur; }
	public WDReel(float valeur) { this.valeur = valeur; }
	public WDReel(int valeur) { this.valeur = valeur; }

	@Override
	public void setValeur(WDObjet o) { valeur = o == null ? 0 : o.getDouble(); }
	@Override
	public void setValeur(int v) { valeur = v; }
	@Override
	public void setValeur(long v) { valeur = v; }
	@Override
	public void setValeur(double v) { valeur = v; }
	@Override
	public void setValeur(boolean v) { valeur = v ? 1 : 0; }
	@Override
	public void setValeur(String v) { valeur = parseDouble(v); }

	@Override
	public int getInt() { return (int)valeur; }
	@Override
	public long getLong() { return (long)valeur; }
	@Override
	public double getDouble() { return valeur; }
	@Override
	public BigDecimal getMonetaire() { return Double.isNaN(valeur) || Double.isInfinite(valeur) ? BigDecimal.ZERO : BigDecimal.valueOf(valeur); }
	@Override
	public String getString()
	{
		if (Double.isNaN(valeur) || Double.isInfinite(valeur)) return Double.toString(valeur);
		// BigDecimal.valueOf goes through Double.toString, so 2.50 gives "2.5", 3.0 gives "3" and
		// 1e20 gives "100000000000000000000" without an exponent.
		return BigDecimal.valueOf(valeur).stripTrailingZeros().toPlainString();
	}
	@Override
	public boolean isNumerique() { return true; }
	@Override
	public boolean isDecimal() { return true; }
	@Override
	public int getTypeVar() { return TYPE_REEL; }
	@Override
	public WDObjet getClone() { return new WDReel(valeur); }
	@Override
	public void razVariable() { valeur = 0; }
}
