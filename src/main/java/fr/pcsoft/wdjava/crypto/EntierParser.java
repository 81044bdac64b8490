package fr.pcsoft.wdjava.crypto;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number, name and date conversions of the runtime. Texts that are no number convert to 0.
 * Dates are "AAAAMMJJ", times "HHMMSSmmm", date-times "AAAAMMJJHHMMSSmmm".
 */
public class EntierParser
{
	// ------------------------------------------------------------ text -> number
	public static int parse(String s) { return (int)versEntier8(s); }
	public static int parseInt(String s) { return parse(s); }
	public static int lireEntier(String s) { return parse(s); }
	public static int versEntier(String s) { return parse(s); }
	public static long versEntier8(String s)
	{
		if (s == null) return 0;
		s = s.trim();
		try { return Long.parseLong(s); }
		catch (NumberFormatException e) { return (long)versReel(s); }
	}
	public static double versReel(String s)
	{
		if (s == null) return 0;
		s = s.trim().replace(',', '.');
		if (s.length() == 0) return 0;
		try { return Double.parseDouble(s); }
		catch (NumberFormatException e) { return 0; }
	}
	/** "1"/"0" (or any number: not 0), and "true"/"false". */
	public static boolean versBooleen(String s)
	{
		if (s == null) return false;
		s = s.trim();
		if (s.equalsIgnoreCase("true")) return true;
		return versReel(s) != 0;
	}

	// ------------------------------------------------------------ number -> text
	public static String convertir(int n) { return String.valueOf(n); }
	public static String versChaine(int n) { return String.valueOf(n); }
	public static String entierVersChaine(int n) { return String.valueOf(n); }
	public static String formaterEntier(long n) { return String.valueOf(n); }
	public static String formaterEntier(double n) { return formaterEntier((long)n); }
	/** The number as text; with decimales, its decimal part is kept. */
	public static String formaterEntierOption(double n, boolean decimales)
	{
		if (!decimales || n == Math.rint(n)) return String.valueOf((long)n);
		return java.math.BigDecimal.valueOf(n).stripTrailingZeros().toPlainString();
	}
	/** The number padded with zeros to width digits (the sign comes first). */
	public static String padNumber(long n, int width)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(n)));
		while (sb.length() < width) sb.insert(0, '0');
		return n < 0 ? "-" + sb : sb.toString();
	}

	// ------------------------------------------------------------ names
	/** A language name as written in generated code: no accents; a procedure's first letter in lower case. */
	public static String normaliserNom(String nom, boolean procedure)
	{
		if (nom == null) return "";
		nom = Normalizer.normalize(nom, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		if (procedure && nom.length() > 0) nom = Character.toLowerCase(nom.charAt(0)) + nom.substring(1);
		return nom;
	}
	/** A name usable in a file name: characters other than letters, digits, '_', '-' and '.' become '_'. */
	public static String formatName(String nom, boolean minuscules)
	{
		if (nom == null) return "";
		nom = Normalizer.normalize(nom, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[^A-Za-z0-9_.-]", "_");
		return minuscules ? nom.toLowerCase(Locale.ROOT) : nom;
	}
	public static String toFileName(String nom) { return formatName(nom, false); }

	// ------------------------------------------------------------ dates
	private static String format(String modele, Date d) { return new SimpleDateFormat(modele, Locale.ROOT).format(d); }
	public static String dateToString(Date d) { return format("yyyyMMdd", d); }
	public static String formatDate(Date d) { return dateToString(d); }
	public static String formatTime(Date d) { return format("HHmmssSSS", d); }
	public static String dateTimeToString(Date d) { return format("yyyyMMddHHmmssSSS", d); }
	public static String formatDateTime(Date d) { return dateTimeToString(d); }
	public static String fromDate(Date d) { return dateTimeToString(d); }

	// Database fields (QueryStringBuilder.convertValue): a date, time or date-time column read as text.
	public static Object parseForType14(String s) { return new fr.pcsoft.wdjava.framework.WDDate(s); }
	public static Object parseForType11(String s) { return new fr.pcsoft.wdjava.framework.WDHeure(s); }
	public static Object parseForType34(String s) { return new fr.pcsoft.wdjava.framework.WDDateHeure(s); }

	// The values of a series, as text (DatabaseTable.adaptValue).
	public static String[] convert(fr.pcsoft.wdjava.framework.WDObjet[] valeurs)
	{
		String[] res = new String[valeurs.length];
		for (int i = 0; i < valeurs.length; i++) res[i] = valeurs[i] == null ? "" : valeurs[i].getString();
		return res;
	}
}
