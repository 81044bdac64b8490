package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.net.HtmlConverter;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * API fonctionnelle pour les fonctions manipulant des RTF.
 */
public class WDAPIRtf {
	private static String s;
	static {
		s = decodeChars(splitChars(""));
	}

	/**
	 * Convertit une chaîne contenant du code HTML en texte.
	 * 
	 * @param html
	 *            Chaîne à convertir.
	 * @return La chaîne convertie en texte.
	 */
	public static WDChaine htmlVersTexte(final String html) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s);
		try {
			return new WDChaine(HtmlConverter.htmlToText(html));
		} finally {
			c.finExecFoncWL();
		}
	}

	// Décode une chaîne masquée par XOR
	private static String decodeChars(char[] t) {
		for (int i = 0, size = t.length; i < size; i++) {
			t[i] = (char) (t[i] ^ (i % 5 == 0 ? 0x69 : (i % 5 == 1 ? 0x78 : (i % 5 == 2 ? 0x14 : (i % 5 == 3 ? 0x13 : 0x54)))));
		}
		return new String(t).intern();
	}

	private static char[] splitChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x54);
		}
		return chars;
	}

}
