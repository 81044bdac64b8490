/*
 * Holds a time of day as hour, minute, second and millisecond fields, read and written as
 * "HHMMSSmmm" or as milliseconds since midnight, with numbers wrapped into one day. An AM/PM
 * marker is kept beside the fields but plays no part in the text or the number.
 */
package fr.pcsoft.wdjava.framework;

import java.util.Calendar;

/**
 * A time value, as text "HHMMSSmmm". As a number it counts the milliseconds since midnight.
 * A new time holds the current time.
 */
public class WDHeure extends WDResultatOperation
{
	protected int heure, minute, seconde, milliseconde;
	private String ampm = "";

	/**
	 * Takes the current time in the default time zone.
	 */
	public WDHeure()
	{
		Calendar c = Calendar.getInstance();
		heure = c.get(Calendar.HOUR_OF_DAY); minute = c.get(Calendar.MINUTE);
		seconde = c.get(Calendar.SECOND); milliseconde = c.get(Calendar.MILLISECOND);
	}
	public WDHeure(String valeur) { setValeur(valeur); }
	public WDHeure(int valeur) { setNbMs(valeur); }
	public WDHeure(long valeur) { setNbMs(valeur); }
	public WDHeure(double valeur) { setNbMs((long)valeur); }
	public WDHeure(boolean valeur) { setNbMs(valeur ? 1 : 0); }

	/**
	 * floorMod wraps into one day: -1 gives 23:59:59.999 and 25 hours gives 01:00:00.000.
	 */
	protected void setNbMs(long ms)
	{
		ms = Math.floorMod(ms, WDDate.MS_JOUR);
		heure = (int)(ms / 3600000); minute = (int)(ms / 60000 % 60);
		seconde = (int)(ms / 1000 % 60); milliseconde = (int)(ms % 1000);
	}
	/**
	 * Long arithmetic: 12:30:45.500 gives 45045500.
	 */
	public long getNbMs() { return ((heure * 60L + minute) * 60 + seconde) * 1000 + milliseconde; }

	@Override
	public void setValeur(WDObjet o)
	{
		if (o == null) { razVariable(); return; }
		WDObjet v = o.getValeur();
		if (v.isNumerique()) setNbMs(v.getLong());
		else setValeur(v.getString());
	}
	/**
	 * With exactly 8 characters the last two are hundredths, so "12304550" gives 500 ms, as does
	 * "123045500"; "1230" leaves seconds and milliseconds at 0.
	 */
	@Override
	public void setValeur(String s)
	{
		s = s == null ? "" : s.trim();
		heure = WDDate.lire(s, 0, 2); minute = WDDate.lire(s, 2, 4); seconde = WDDate.lire(s, 4, 6);
		milliseconde = s.length() >= 9 ? WDDate.lire(s, 6, 9) : WDDate.lire(s, 6, 8) * 10;
	}
	@Override
	public void setValeur(int v) { setNbMs(v); }
	@Override
	public void setValeur(long v) { setNbMs(v); }

	/**
	 * These setters store values unchecked; estValide tells whether the fields form a real time.
	 */
	public void setHeureSansVerif(int v) { heure = v; }
	public void setMinuteSansVerif(int v) { minute = v; }
	public void setSecondeSansVerif(int v) { seconde = v; }
	public void setMillisecondeSansVerif(int v) { milliseconde = v; }
	public void setAMPM(String v) { ampm = v == null ? "" : v; }
	public String getAMPM() { return ampm; }
	public int _getHeure() { return heure; }
	public int _getMinute() { return minute; }
	public int _getSeconde() { return seconde; }
	public WDObjet getTHeure() { return new WDEntier(heure); }
	public WDObjet getMinute() { return new WDEntier(minute); }
	public WDObjet getSeconde() { return new WDEntier(seconde); }
	public String getChaineHeure() { return WDDate.deux(heure); }
	public String getChaineMinute() { return WDDate.deux(minute); }
	public String getChaineSeconde() { return WDDate.deux(seconde); }
	public String getChaineMilliseconde() { return WDDate.pad(milliseconde, 3); }
	public boolean estValide()
	{
		return heure >= 0 && heure < 24 && minute >= 0 && minute < 60 && seconde >= 0 && seconde < 60
			&& milliseconde >= 0 && milliseconde < 1000;
	}

	@Override
	public String getString() { return getChaineHeure() + getChaineMinute() + getChaineSeconde() + getChaineMilliseconde(); }
	@Override
	public String getHeure() { return getString(); }
	@Override
	public int getInt() { return (int)getNbMs(); }
	@Override
	public long getLong() { return getNbMs(); }
	@Override
	public double getDouble() { return getNbMs(); }
	@Override
	public int getTypeVar() { return TYPE_HEURE; }
	/**
	 * The text copy would drop ampm, so it is copied separately.
	 */
	@Override
	public WDObjet getClone() { WDHeure h = new WDHeure(getString()); h.ampm = ampm; return h; }
	@Override
	public void razVariable() { heure = minute = seconde = milliseconde = 0; }
}
