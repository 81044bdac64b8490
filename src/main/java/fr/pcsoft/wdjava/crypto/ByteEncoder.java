package fr.pcsoft.wdjava.crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * String utilities of the runtime (replace, split, search, compare, format with %1..%n,
 * normalisation) and the Base64 facade over Base64Encoder/Base64Decoder.
 * Comparison options (bits): IGNORER_CASSE, IGNORER_ACCENTS, IGNORER_ESPACES, IGNORER_PONCTUATION.
 */
public class ByteEncoder
{
	// Opaque flag (never set)
	public static int mode;

	public static final int IGNORER_CASSE = 1;
	public static final int IGNORER_ACCENTS = 2;
	public static final int IGNORER_ESPACES = 4;
	public static final int IGNORER_PONCTUATION = 8;

	// ------------------------------------------------------------ Base64
	public static String encode(byte[] data)
	{
		try { return new String(Base64Encoder.encode(data), StandardCharsets.ISO_8859_1); }
		catch (IOException e) { return ""; }
	}
	public static byte[] decode(String data)
	{
		try { return Base64Decoder.decode(data.getBytes(StandardCharsets.ISO_8859_1)); }
		catch (IOException e) { return new byte[0]; }
	}

	// ------------------------------------------------------------ replace
	/** Replaces every occurrence (case-sensitive); an empty searched text leaves s unchanged. */
	public static String replace(String s, String cherche, String remplace)
	{
		return replace(s, cherche, remplace, true);
	}
	public static String replace(String s, String cherche, String remplace, boolean sensibleCasse)
	{
		if (s == null || cherche == null || cherche.length() == 0) return s;
		if (remplace == null) remplace = "";
		if (sensibleCasse) return s.replace(cherche, remplace);
		StringBuilder sb = new StringBuilder();
		String bas = s.toLowerCase(Locale.ROOT), c = cherche.toLowerCase(Locale.ROOT);
		int i = 0, j;
		while ((j = bas.indexOf(c, i)) >= 0) { sb.append(s, i, j).append(remplace); i = j + c.length(); }
		return sb.append(s.substring(i)).toString();
	}
	public static String substitute(String s, String cherche, String remplace) { return replace(s, cherche, remplace, true); }
	public static String replaceSeparator(String s, String separateur, String nouveau) { return replace(s, separateur, nouveau, true); }
	public static String resolvePath(String s, String marque, String valeur) { return replace(s, marque, valeur, true); }

	// ------------------------------------------------------------ format "%1 %2"
	/** Replaces %1..%n by the arguments. */
	public static String formater(String modele, String[] args)
	{
		if (modele == null) return "";
		if (args == null) return modele;
		for (int i = args.length; i >= 1; i--)
			modele = modele.replace("%" + i, args[i - 1] == null ? "" : args[i - 1]);
		return modele;
	}
	public static String format(String modele, String[] args) { return formater(modele, args); }
	public static String formatMessage(String modele, String[] args) { return formater(modele, args); }

	// ------------------------------------------------------------ split
	/** Splits on each occurrence of the separator (an empty separator gives the whole text). */
	public static String[] separer(String s, String separateur)
	{
		if (s == null) return new String[0];
		if (separateur == null || separateur.length() == 0) return new String[]{s};
		List<String> l = new ArrayList<String>();
		int i = 0, j;
		while ((j = s.indexOf(separateur, i)) >= 0) { l.add(s.substring(i, j)); i = j + separateur.length(); }
		l.add(s.substring(i));
		return l.toArray(new String[0]);
	}
	/** A comma-separated list. */
	public static String[] split(String s) { return separer(s, ","); }

	// ------------------------------------------------------------ search
	/** Index of motif in texte from position (0-based), forwards; -1 when absent. */
	public static int findForward(String texte, String motif, int position, boolean insensibleCasse, boolean motComplet)
	{
		if (texte == null || motif == null || motif.length() == 0) return -1;
		if (insensibleCasse) { texte = texte.toLowerCase(Locale.ROOT); motif = motif.toLowerCase(Locale.ROOT); }
		int i = Math.max(0, position);
		while ((i = texte.indexOf(motif, i)) >= 0)
		{
			if (!motComplet || estMotComplet(texte, i, motif.length())) return i;
			i++;
		}
		return -1;
	}
	/** Index of motif in texte ending before position, backwards; -1 when absent. */
	public static int findBackward(String texte, String motif, int position, boolean insensibleCasse, boolean motComplet)
	{
		if (texte == null || motif == null || motif.length() == 0) return -1;
		if (insensibleCasse) { texte = texte.toLowerCase(Locale.ROOT); motif = motif.toLowerCase(Locale.ROOT); }
		int i = Math.min(position, texte.length()) - motif.length();
		while (i >= 0 && (i = texte.lastIndexOf(motif, i)) >= 0)
		{
			if (!motComplet || estMotComplet(texte, i, motif.length())) return i;
			i--;
		}
		return -1;
	}
	public static int find(String texte, String motif, int position, boolean insensibleCasse, boolean motComplet)
	{
		return findForward(texte, motif, position, insensibleCasse, motComplet);
	}
	private static boolean estMotComplet(String t, int i, int n)
	{
		return (i == 0 || !Character.isLetterOrDigit(t.charAt(i - 1)))
			&& (i + n >= t.length() || !Character.isLetterOrDigit(t.charAt(i + n)));
	}

	// ------------------------------------------------------------ compare / normalise
	/** The text as compared under the options (IGNORER_* bits). */
	public static String convertEncoding(String s, int options)
	{
		if (s == null) return "";
		if ((options & IGNORER_ACCENTS) != 0) s = normalize(s);
		if ((options & IGNORER_CASSE) != 0) s = s.toUpperCase(Locale.ROOT);
		if ((options & IGNORER_ESPACES) != 0) s = s.replaceAll("\\s", "");
		if ((options & IGNORER_PONCTUATION) != 0) s = s.replaceAll("[\\p{Punct}\\s]", "");
		return s;
	}
	public static int comparer(String a, String b, int options)
	{
		return convertEncoding(a, options).compareTo(convertEncoding(b, options));
	}
	/** Compares the first n characters, ignoring case. */
	public static int compare(String a, String b, int n)
	{
		a = a == null ? "" : a; b = b == null ? "" : b;
		a = a.substring(0, Math.min(n, a.length())); b = b.substring(0, Math.min(n, b.length()));
		return a.compareToIgnoreCase(b);
	}
	/** The text without accents. */
	public static String normalize(String s)
	{
		if (s == null) return "";
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
	public static String normalizeKey(String s) { return normalize(s); }
	/** A name usable as an identifier: no accents, other characters than letters, digits, '_' and '.' become '_'. */
	public static String encodeName(String s) { return normalize(s).replaceAll("[^A-Za-z0-9_.]", "_"); }

	/** A wildcard pattern ("*", "?") as a regular expression; several patterns may be separated by ';'. */
	public static String convertPattern(String motif, boolean complet)
	{
		StringBuilder sb = new StringBuilder();
		String[] parts = separer(motif == null ? "*" : motif, ";");
		for (int p = 0; p < parts.length; p++)
		{
			if (p > 0) sb.append('|');
			sb.append(complet ? "^" : "");
			for (char c : parts[p].trim().toCharArray())
			{
				if (c == '*') sb.append(".*");
				else if (c == '?') sb.append('.');
				else sb.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
			sb.append(complet ? "$" : "");
		}
		return sb.toString();
	}

	/** The check digit of a number (Luhn), as text. */
	public static String computeKey(String chiffres)
	{
		int somme = 0;
		boolean double_ = true;
		for (int i = chiffres.length() - 1; i >= 0; i--)
		{
			char c = chiffres.charAt(i);
			if (c < '0' || c > '9') continue;
			int d = c - '0';
			if (double_) { d *= 2; if (d > 9) d -= 9; }
			somme += d;
			double_ = !double_;
		}
		return String.valueOf((10 - somme % 10) % 10);
	}
}
