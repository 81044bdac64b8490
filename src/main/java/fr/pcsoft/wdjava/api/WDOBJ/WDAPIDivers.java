package fr.pcsoft.wdjava.api.WDOBJ;

import android.app.Activity;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Fonctions diverses : Sablier, Erreur, SourisPosY.
 */
public class WDAPIDivers
{
	/**
	 * Montre ou cache l'indicateur d'attente de la fenêtre en cours.
	 */
	public static void sablier(boolean actif)
	{
		Activity activite = ActivityTracker.getCurrentActivity();
		if (activite != null)
		{
			activite.setProgressBarIndeterminate(true);
			activite.setProgressBarVisibility(actif);
		}
	}

	public static void erreur(String message)
	{
		WDAPIDialogue.erreur(message);
	}

	/**
	 * Y du dernier appui dans la fenêtre en cours.
	 */
	public static WDObjet sourisPosY()
	{
		WDElementIHM fenetre = WDContexte.getMaFenetre();
		if (!(fenetre instanceof WDFenetre))
		{
			fenetre = WDFenetre.getFenetreEnCours();
		}
		return new WDEntier(fenetre != null ? ((WDFenetre) fenetre).getDernierY() : 0);
	}
}
