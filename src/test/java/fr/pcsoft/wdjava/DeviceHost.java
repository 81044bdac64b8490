package fr.pcsoft.wdjava;

import android.app.Activity;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import org.robolectric.Robolectric;

/**
 * Host of the device tests: a project and a current activity, as the app's start gives them.
 */
public final class DeviceHost
{
	private DeviceHost()
	{
	}

	public static Activity demarrer()
	{
		// The app's project when a test has started it (tests share one JVM), else a bare one
		if (WDProjet.getInstance() == null)
		{
			new WDProjet()
			{
			};
		}
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTracker.track(activite);
		return activite;
	}
}
