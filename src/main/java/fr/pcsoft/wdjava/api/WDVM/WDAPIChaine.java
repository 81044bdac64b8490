package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * WL string functions.
 */
public class WDAPIChaine
{
	// Option de recherche : sans tenir compte de la casse
	private static final int SANS_CASSE = 4;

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

	/**
	 * Nombre d'occurrences (sans chevauchement) d'une chaîne dans une autre.
	 */
	public static WDEntier chaineOccurrence(WDObjet chaine, WDObjet recherche, int nOptions)
	{
		String sChaine = chaine.getString();
		String sRecherche = recherche.getString();
		if ((nOptions & SANS_CASSE) != 0)
		{
			sChaine = sChaine.toLowerCase();
			sRecherche = sRecherche.toLowerCase();
		}
		int nb = 0;
		if (sRecherche.length() > 0)
		{
			for (int pos = sChaine.indexOf(sRecherche); pos >= 0; pos = sChaine.indexOf(sRecherche, pos + sRecherche.length()))
			{
				nb++;
			}
		}
		return new WDEntier(nb);
	}
}
