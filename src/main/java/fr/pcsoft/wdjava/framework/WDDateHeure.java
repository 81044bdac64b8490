/*
 * Combines a WDDate and a WDHeure: text splits into the first 8 characters for the date and the
 * rest for the time, and numbers split into whole days from the origin and milliseconds within the
 * day.
 */
package fr.pcsoft.wdjava.framework;

/**
 * A date and time value, as text "AAAAMMJJHHMMSSmmm". As a number it counts the milliseconds
 * since 01/01/1800 00:00.
 */
public class WDDateHeure extends WDResultatOperation
{
	/**
	 * Both parts start from their no-argument constructors, so a new value holds the current local
	 * date and time.
	 */
	private final WDDate date = new WDDate();
	private final WDHeure heure = new WDHeure();

	public WDDateHeure() {}
	public WDDateHeure(String valeur) { setValeur(valeur); }
	public WDDateHeure(int valeur) { setNbMs(valeur); }
	public WDDateHeure(long valeur) { setNbMs(valeur); }
	public WDDateHeure(double valeur) { setNbMs((long)valeur); }
	public WDDateHeure(boolean valeur) { setNbMs(valeur ? 1 : 0); }

	/**
	 * floorDiv and floorMod keep the time of day positive: -1 gives 31/12/1799 at 23:59:59.999.
	 */
	protected void setNbMs(long ms)
	{
		date.setNbJours(Math.floorDiv(ms, WDDate.MS_JOUR));
		heure.setNbMs(Math.floorMod(ms, WDDate.MS_JOUR));
	}
	public long getNbMillisecondesDepuisOrigine() { return date.getNbJours() * WDDate.MS_JOUR + heure.getNbMs(); }

	/**
	 * Numbers are milliseconds since the origin; setValeur(int) reaches here through the inherited
	 * overload.
	 */
	@Override
	public void setValeur(WDObjet o)
	{
		if (o == null) { razVariable(); return; }
		WDObjet v = o.getValeur();
		if (v.isNumerique()) setNbMs(v.getLong());
		else setValeur(v.getString());
	}
	@Override
	public void setValeur(String s)
	{
		s = s == null ? "" : s.trim();
		// "20240307" alone passes "" to the time, which reads as 00:00:00.000.
		date.setValeur(s.length() >= 8 ? s.substring(0, 8) : s);
		heure.setValeur(s.length() > 8 ? s.substring(8) : "");
	}
	@Override
	public void setValeur(long v) { setNbMs(v); }

	public WDObjet getAnnee() { return date.getAnnee(); }
	public WDObjet getMois() { return date.getMois(); }
	public WDObjet getJour() { return date.getJour(); }
	public WDObjet getTHeure() { return heure.getTHeure(); }
	public WDObjet getMinute() { return heure.getMinute(); }
	public WDObjet getSeconde() { return heure.getSeconde(); }

	@Override
	public String getString() { return date.getString() + heure.getString(); }
	@Override
	public String getDateHeure() { return getString(); }
	@Override
	public String getDate() { return date.getString(); }
	@Override
	public String getHeure() { return heure.getString(); }
	@Override
	public long getLong() { return getNbMillisecondesDepuisOrigine(); }
	@Override
	public double getDouble() { return getLong(); }
	@Override
	public int getTypeVar() { return TYPE_DATEHEURE; }
	@Override
	public WDObjet getClone() { return new WDDateHeure(getString()); }
	@Override
	public void razVariable() { date.razVariable(); heure.razVariable(); }
}
