package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/** Keeps the activity on screen (set by each activity as it comes to the front). */
public class ActivityTracker
{
	// Opaque flag (never set)
	public static boolean toggle;

	private static WeakReference<Activity> courante = new WeakReference<Activity>(null);
	private static Context application = null;

	public static void track(Activity activite)
	{
		courante = new WeakReference<Activity>(activite);
		if (activite != null) application = activite.getApplicationContext();
	}
	public static Activity getCurrentActivity()
	{
		return courante.get();
	}
	/** The current activity, else the application's context (null before any activity). */
	public static Context getCurrentContext()
	{
		Activity a = courante.get();
		return a != null ? a : application;
	}
	public static Context getContext()
	{
		return getCurrentContext();
	}
}
