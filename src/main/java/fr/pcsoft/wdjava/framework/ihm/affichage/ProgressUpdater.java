package fr.pcsoft.wdjava.framework.ihm.affichage;

import android.app.Activity;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Fait avancer la barre de progression de l'activité en cours pendant un traitement long.
 */
public class ProgressUpdater
{
	public static boolean ms_bTemporisationActive = false;

	private static int progression = 0;

	public static void update()
	{
		update(0);
	}

	/**
	 * @param pas avance de la barre (négatif : progression indéterminée, la barre repart de 0)
	 */
	public static void update(int pas)
	{
		Activity activite = ActivityTracker.getCurrentActivity();
		if (activite == null)
		{
			return;
		}
		progression = pas < 0 ? 0 : (progression + pas) % 10000;
		activite.setProgressBarIndeterminate(pas < 0);
		activite.setProgress(progression);
	}
}
