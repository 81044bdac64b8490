package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.ObjetIHM;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

/** Finds an object of the user interface from its name ("WINDOW.CONTROL" or "CONTROL" in the current window). */
public class WDIndirection
{
	public static ObjetIHM get2(String nom, int options)
	{
		WDAbstractFenetre fenetre = WDAppelContexte.getContexte().getFenetreEnCours();
		if (fenetre == null || nom == null || nom.length() == 0) return null;
		String[] parties = nom.split("\\.");
		int debut = parties[0].equalsIgnoreCase(fenetre._getNom()) ? 1 : 0;
		WDObjet objet = fenetre;
		for (int i = debut; i < parties.length && objet != null; i++) objet = objet.getElement(parties[i]);
		return objet instanceof ObjetIHM ? (ObjetIHM)objet : null;
	}

	/** The object of that name (see get2), as a value. */
	public static WDObjet get(String nom, int options)
	{
		return get2(nom, options);
	}

	/**
	 * A window closes: the names of its objects no longer resolve (the lookups above go through
	 * the window in progress), so nothing is kept here to forget.
	 */
	public static void notifFermetureFenetre(WDAbstractFenetre fenetre)
	{
	}
}
