package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Fonctions de fenêtre : Ferme, Ouvre.
 */
public class WDAPIFenetre
{
	/**
	 * Ferme la fenêtre en cours (celle du traitement qui s'exécute, sinon la dernière ouverte).
	 */
	public static void ferme()
	{
		WDElementIHM fenetre = WDContexte.getMaFenetre();
		if (!(fenetre instanceof WDFenetre))
		{
			fenetre = WDFenetre.getFenetreEnCours();
		}
		if (fenetre != null)
		{
			((WDFenetre) fenetre).ferme(true, true, null);
		}
	}

	/**
	 * Ouvre une fenêtre du projet ; ses paramètres sont donnés à sa déclaration globale.
	 */
	public static void ouvre(String nomFenetre, WDObjet... parametres)
	{
		WDProjet.getInstance().getFenetre(nomFenetre).ouvre(0, parametres);
	}
}
