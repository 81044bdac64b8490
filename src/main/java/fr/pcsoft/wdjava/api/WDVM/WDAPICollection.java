package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Fonctions WL sur les collections (tableaux).
 */
public class WDAPICollection
{
	/**
	 * Ajoute à la fin du tableau une copie de l'élément ; renvoie l'indice du nouvel élément.
	 */
	public static WDEntier ajoute(WDObjet tableau, WDObjet element)
	{
		return new WDEntier(((AbstractTableau) tableau.getValeur()).ajouterElement(element.getValeur().getClone()));
	}
}
