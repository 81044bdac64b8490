package fr.pcsoft.wdjava.framework.net;

import android.text.Html;

/**
 * HTML to plain text, through Android's own HTML reader: tags dropped, entities decoded,
 * line and paragraph breaks kept as line breaks.
 */
public class HtmlConverter
{
	public static String htmlToText(String html)
	{
		if (html == null || html.length() == 0) return "";
		String texte = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
		// trailing line breaks come from the closing block tags only
		int fin = texte.length();
		while (fin > 0 && texte.charAt(fin - 1) == '\n') fin--;
		return texte.substring(0, fin);
	}
}
