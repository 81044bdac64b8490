package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Suit les activités de l'application : la dernière activité active est l'activité courante.
 */
public class ActivityTracker
{
	public static boolean toggle = false;

	private static final ArrayList<Activity> activites = new ArrayList<Activity>();
	private static Context contexteApplication = null;

	public static void track(Activity activite)
	{
		if (activite.getApplicationContext() != contexteApplication)
		{
			// une autre application (nouveau processus) : les activités suivies ne sont plus les siennes
			activites.clear();
		}
		contexteApplication = activite.getApplicationContext();
		activites.remove(activite);
		activites.add(activite);
	}

	/**
	 * L'activité courante : la dernière suivie qui n'est pas terminée.
	 */
	public static Activity getCurrentActivity()
	{
		for (int i = activites.size() - 1; i >= 0; i--)
		{
			Activity activite = activites.get(i);
			if (activite.isFinishing() || activite.isDestroyed())
			{
				activites.remove(i);
			}
			else
			{
				return activite;
			}
		}
		return null;
	}

	/**
	 * Les activités suivies qui ne sont pas terminées.
	 */
	public static ArrayList<Activity> getActivities()
	{
		getCurrentActivity();
		return new ArrayList<Activity>(activites);
	}

	/**
	 * Contexte à utiliser pour les vues et les ressources : l'activité courante, sinon
	 * l'application.
	 */
	public static Context getCurrentContext()
	{
		Activity activite = getCurrentActivity();
		return activite != null ? activite : contexteApplication;
	}

	/**
	 * Contexte de l'application.
	 */
	public static Context getContext()
	{
		return contexteApplication;
	}
}
