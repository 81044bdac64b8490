/*
 * Holds a calendar date as separate day, month and year fields, read and written as the text
 * "AAAAMMJJ" or as a day count from 01/01/1800 computed in UTC. Numbers go through setNbJours and
 * getNbJours, text through lire and the padding helpers deux and pad, which WDHeure and WDDuree
 * reuse. Arithmetic builds new dates from day counts, while the unchecked field setters leave
 * validation to estValide and verifDate.
 */
package fr.pcsoft.wdjava.framework;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A date value, as text "AAAAMMJJ". As a number it counts the days since 01/01/1800.
 * A new date holds today.
 */
public class WDDate extends WDResultatOperation
{
	/**
	 * Milliseconds in one day, shared by WDDateHeure, WDHeure and WDDuree.
	 */
	static final long MS_JOUR = 86400000L;

	/**
	 * Fields are stored unchecked; all three at zero is the empty date.
	 */
	protected int jour, mois, annee;

	public WDDate()
	{
		Calendar c = Calendar.getInstance();
		annee = c.get(Calendar.YEAR); mois = c.get(Calendar.MONTH) + 1; jour = c.get(Calendar.DAY_OF_MONTH);
	}
	public WDDate(String valeur) { setValeur(valeur); }
	public WDDate(int valeur) { setNbJours(valeur); }
	public WDDate(long valeur) { setNbJours(valeur); }
	/**
	 * The double is truncated toward zero, so 1.9 gives day 1.
	 */
	public WDDate(double valeur) { setNbJours((long)valeur); }
	public WDDate(boolean valeur) { setNbJours(valeur ? 1 : 0); }

	/**
	 * Adds n whole days to the UTC origin: n = 0 gives 01/01/1800, n = 1 gives 02/01/1800 and n =
	 * -1 gives 31/12/1799.
	 */
	protected void setNbJours(long n)
	{
		GregorianCalendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(origineUTC() + n * MS_JOUR);
		annee = c.get(Calendar.YEAR); mois = c.get(Calendar.MONTH) + 1; jour = c.get(Calendar.DAY_OF_MONTH);
	}
	static long origineUTC()
	{
		GregorianCalendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		c.clear(); c.set(1800, Calendar.JANUARY, 1);
		return c.getTimeInMillis();
	}
	/**
	 * GregorianCalendar is lenient by default, so month 13 of 2023 counts as January 2024;
	 * floorDiv keeps days before the origin negative.
	 */
	public long getNbJours()
	{
		GregorianCalendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		c.clear(); c.set(annee, mois - 1, jour);
		return Math.floorDiv(c.getTimeInMillis() - origineUTC(), MS_JOUR);
	}

	@Override
	public void setValeur(WDObjet o)
	{
		if (o == null) { razVariable(); return; }
		WDObjet v = o.getValeur();
		if (v.isNumerique()) setNbJours(v.getLong());
		else setValeur(v.getString());
	}
	/**
	 * Reads fixed positions; a part the text is too short for, or that is not a number, becomes 0,
	 * so "202403" gives year 2024, month 3, day 0.
	 */
	@Override
	public void setValeur(String s)
	{
		s = s == null ? "" : s.trim();
		annee = lire(s, 0, 4); mois = lire(s, 4, 6); jour = lire(s, 6, 8);
	}
	@Override
	public void setValeur(int v) { setNbJours(v); }
	@Override
	public void setValeur(long v) { setNbJours(v); }
	static int lire(String s, int d, int f)
	{
		if (s.length() < f) return 0;
		try { return Integer.parseInt(s.substring(d, f)); }
		catch (NumberFormatException e) { return 0; }
	}
	/**
	 * Pads 0 to 9 to two digits: 7 gives "07" while 12 stays "12".
	 */
	static String deux(int v) { return v < 10 && v >= 0 ? "0" + v : String.valueOf(v); }
	static String pad(int v, int n)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(v));
		while (sb.length() < n) sb.insert(0, '0');
		return sb.toString();
	}

	public void setJourSansVerif(int v) { jour = v; }
	public void setMoisSansVerif(int v) { mois = v; }
	public void setAnneeSansVerif(int v) { annee = v; }
	public int _getJour() { return jour; }
	public int _getMois() { return mois; }
	public int _getAnnee() { return annee; }
	public WDObjet getJour() { return new WDEntier(jour); }
	public WDObjet getMois() { return new WDEntier(mois); }
	public WDObjet getAnnee() { return new WDEntier(annee); }
	public String getChaineJour() { return deux(jour); }
	public String getChaineMois() { return deux(mois); }
	public String getChaineAnnee() { return pad(annee, 4); }

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 and indexes the getWeekdays array directly, whose slot
	 * 0 is empty.
	 */
	private int jourSemaine()
	{
		return new GregorianCalendar(annee, mois - 1, jour).get(Calendar.DAY_OF_WEEK);
	}
	public String getJourEnLettre() { return new DateFormatSymbols(Locale.FRENCH).getWeekdays()[jourSemaine()]; }
	public String getJourEnLettreSur3() { String s = getJourEnLettre(); return s.substring(0, Math.min(3, s.length())); }
	/**
	 * A month outside 1 to 12 gives an empty name instead of an index error.
	 */
	public String getMoisEnLettre() { return mois >= 1 && mois <= 12 ? new DateFormatSymbols(Locale.FRENCH).getMonths()[mois - 1] : ""; }
	public String getMoisEnLettreSur3() { String s = getMoisEnLettre(); return s.substring(0, Math.min(3, s.length())); }

	/**
	 * 1900 is not leap; 2000 and 2024 are.
	 */
	public boolean isBissextile() { return annee % 4 == 0 && (annee % 100 != 0 || annee % 400 == 0); }
	/**
	 * 29/02/2023 fails because February has 28 days that year; a year below 1 always fails.
	 */
	public boolean estValide()
	{
		if (mois < 1 || mois > 12 || jour < 1 || annee < 1) return false;
		int[] nb = {31, isBissextile() ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		return jour <= nb[mois - 1];
	}
	/** True when valid; an empty (all zero) date passes when vide is allowed. */
	public boolean verifDate(boolean videAutorise)
	{
		return (videAutorise && jour == 0 && mois == 0 && annee == 0) || estValide();
	}
	/**
	 * Compares the padded texts, which follow calendar order while years stay between 0 and 9999.
	 */
	public boolean opInf(WDDate d) { return getString().compareTo(d.getString()) < 0; }

	@Override
	public String getString() { return pad(annee, 4) + deux(mois) + deux(jour); }
	@Override
	public String getDate() { return getString(); }
	@Override
	public int getInt() { return (int)getNbJours(); }
	@Override
	public long getLong() { return getNbJours(); }
	@Override
	public double getDouble() { return getNbJours(); }
	@Override
	public int getTypeVar() { return TYPE_DATE; }
	@Override
	public WDObjet getClone() { return new WDDate(getString()); }
	@Override
	public void razVariable() { jour = mois = annee = 0; }
	/**
	 * The duration test comes first because WDDuree reports itself numeric and would otherwise be
	 * added as a day count; its milliseconds are truncated to whole days, so 36 hours adds 1 day
	 * and -36 hours subtracts 1.
	 */
	@Override
	public WDResultatOperation opPlus(WDObjet o)
	{
		if (o.getValeur() instanceof WDDuree) return new WDDate(getNbJours() + o.getValeur().getDuree() / MS_JOUR);
		if (o.getValeur().isNumerique()) return new WDDate(getNbJours() + o.getValeur().getLong());
		return super.opPlus(o);
	}
	@Override
	public WDResultatOperation opMoins(WDObjet o)
	{
		WDObjet v = o.getValeur();
		if (v instanceof WDDuree) return new WDDate(getNbJours() - v.getDuree() / MS_JOUR);
		if (v.isNumerique()) return new WDDate(getNbJours() - v.getLong());
		// Two dates give their day difference: 01/03/2024 minus 28/02/2024 is 2.
		if (v instanceof WDDate) return new WDEntier8(getNbJours() - ((WDDate)v).getNbJours());
		return super.opMoins(o);
	}
}
