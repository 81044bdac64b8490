/*
 * Shows an error or information message in an Android alert dialog titled with the application's
 * name, over the current activity; erreur and info differ only in icon.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import android.app.Activity;
import android.app.AlertDialog;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Fonctions de dialogue : le message s'affiche dans une boîte Android et l'appel rend la main
 * aussitôt.
 */
public class WDAPIDialogue
{
	public static void erreur(String message)
	{
		afficher(android.R.drawable.ic_dialog_alert, message);
	}

	public static void info(String message)
	{
		afficher(android.R.drawable.ic_dialog_info, message);
	}

	private static void afficher(int icone, String message)
	{
		Activity activite = ActivityTracker.getCurrentActivity();
		// With no current activity there is nothing to attach the dialog to, so the message is
		// dropped.
		if (activite == null)
		{
			return;
		}
		new AlertDialog.Builder(activite).setTitle(WDProjet.getInstance().getNomApplication()).setIcon(icone)
				.setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
