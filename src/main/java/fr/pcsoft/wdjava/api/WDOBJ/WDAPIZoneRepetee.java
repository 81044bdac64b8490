package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractZoneRepetee;

/**
 * Fonctions de zone répétée.
 */
public class WDAPIZoneRepetee
{
	public static void zoneRepeteeSupprimeTout(WDObjet zone)
	{
		((WDAbstractZoneRepetee) zone).supprimerTout();
	}

	/**
	 * Ajoute une ligne : les valeurs des attributs, séparées par des tabulations.
	 */
	public static WDObjet zoneRepeteeAjoute(WDObjet zone, String ligne)
	{
		return new WDEntier(((WDAbstractZoneRepetee) zone).ajouterLigne(ligne));
	}

	public static WDObjet zoneRepeteeAjouteLigne(WDObjet zone, WDObjet[] valeurs)
	{
		return new WDEntier(((WDAbstractZoneRepetee) zone).ajouterLigne(valeurs));
	}
}
