package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * WL string functions.
 */
public class WDAPIChaine
{
	/** Complete: the text cut or filled up to the length with the filler repeated (an empty filler fills nothing). */
	public static WDObjet complete(WDObjet chaine, int longueur, String remplissage)
	{
		StringBuilder sb = new StringBuilder(chaine.getString());
		if (sb.length() > longueur) sb.setLength(Math.max(0, longueur));
		while (remplissage != null && remplissage.length() > 0 && sb.length() < longueur)
			sb.append(remplissage);
		if (sb.length() > longueur) sb.setLength(longueur);
		return new WDChaine(sb.toString());
	}
}
