/*
 * Holds a signed millisecond count; the component getters split its absolute value into days,
 * hours, minutes, seconds and fractions, and the text puts a minus sign in front when negative.
 */
package fr.pcsoft.wdjava.framework;

/**
 * A duration, held in milliseconds. As text "[-]JJHHMMSSmmm"-like: days, then "HHMMSSmmm".
 */
public class WDDuree extends WDResultatOperation
{
	private long ms = 0;

	public WDDuree() {}
	public WDDuree(int valeur) { ms = valeur; }
	public WDDuree(long valeur) { ms = valeur; }
	public WDDuree(double valeur) { ms = (long)valeur; }
	public WDDuree(boolean valeur) { ms = valeur ? 1 : 0; }

	/**
	 * Reads the other value's getDuree, which for a plain number is its integer value taken as
	 * milliseconds.
	 */
	@Override
	public void setValeur(WDObjet o) { ms = o == null ? 0 : o.getValeur().getDuree(); }
	@Override
	public void setValeur(int v) { ms = v; }
	@Override
	public void setValeur(long v) { ms = v; }
	@Override
	public void setValeur(double v) { ms = (long)v; }

	public boolean isDureeNegative() { return ms < 0; }
	public long _getJour() { return Math.abs(ms) / WDDate.MS_JOUR; }
	public long _getHeure() { return Math.abs(ms) / 3600000 % 24; }
	public long _getMinute() { return Math.abs(ms) / 60000 % 60; }
	public long _getSeconde() { return Math.abs(ms) / 1000 % 60; }
	public long _getMilliSeconde() { return Math.abs(ms) % 1000; }
	/**
	 * From 1234 ms the tenth is 2 and the hundredth 23.
	 */
	public long _getDixiemeSeconde() { return Math.abs(ms) % 1000 / 100; }
	public long _getCentiemeSeconde() { return Math.abs(ms) % 1000 / 10; }

	@Override
	public long getDuree() { return ms; }
	@Override
	public long getLong() { return ms; }
	@Override
	public int getInt() { return (int)ms; }
	@Override
	public double getDouble() { return ms; }
	@Override
	public String getString()
	{
		// Days are not padded: 90061001 ms gives "1" + "01" + "01" + "01" + "001", that is
		// "1010101001".
		return (ms < 0 ? "-" : "") + _getJour() + WDDate.deux((int)_getHeure()) + WDDate.deux((int)_getMinute())
			+ WDDate.deux((int)_getSeconde()) + WDDate.pad((int)_getMilliSeconde(), 3);
	}
	@Override
	public boolean isNumerique() { return true; }
	@Override
	public int getTypeVar() { return TYPE_DUREE; }
	@Override
	public WDObjet getClone() { return new WDDuree(ms); }
	@Override
	public void razVariable() { ms = 0; }
}
