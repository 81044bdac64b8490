/*
 * Holds an exact decimal as a BigDecimal and reports itself numeric, decimal and monetary, which
 * WDObjet's arithmetic uses to keep currency results exact.
 */
package fr.pcsoft.wdjava.framework;

import java.math.BigDecimal;

/** A currency (decimal) value. */
public class WDMonetaire extends WDResultatOperation
{
	private BigDecimal valeur = BigDecimal.ZERO;

	public WDMonetaire() {}
	public WDMonetaire(BigDecimal valeur) { this.valeur = valeur == null ? BigDecimal.ZERO : valeur; }
	/**
	 * BigDecimal.valueOf uses the double's shortest text, so 0.1 becomes exactly 0.1.
	 */
	public WDMonetaire(double valeur) { this.valeur = BigDecimal.valueOf(valeur); }

	@Override
	public void setValeur(WDObjet o) { valeur = o == null ? BigDecimal.ZERO : o.getMonetaire(); }
	@Override
	public void setValeur(BigDecimal v) { valeur = v; }
	@Override
	public void setValeur(int v) { valeur = BigDecimal.valueOf(v); }
	@Override
	public void setValeur(long v) { valeur = BigDecimal.valueOf(v); }
	@Override
	public void setValeur(double v) { valeur = BigDecimal.valueOf(v); }

	@Override
	public BigDecimal getMonetaire() { return valeur; }
	/**
	 * Drops the fraction: 2.9 gives 2 and -2.9 gives -2.
	 */
	@Override
	public int getInt() { return valeur.intValue(); }
	@Override
	public long getLong() { return valeur.longValue(); }
	@Override
	public double getDouble() { return valeur.doubleValue(); }
	/**
	 * Zero prints "0" whatever its scale; otherwise trailing zeros go and no exponent appears, so
	 * 12.500 gives "12.5" and 1000 gives "1000".
	 */
	@Override
	public String getString() { return valeur.signum() == 0 ? "0" : valeur.stripTrailingZeros().toPlainString(); }
	@Override
	public boolean isNumerique() { return true; }
	@Override
	public boolean isDecimal() { return true; }
	@Override
	public boolean isMonetaire() { return true; }
	@Override
	public int getTypeVar() { return TYPE_MONETAIRE; }
	@Override
	public WDObjet getClone() { return new WDMonetaire(valeur); }
	@Override
	public void razVariable() { valeur = BigDecimal.ZERO; }
}
