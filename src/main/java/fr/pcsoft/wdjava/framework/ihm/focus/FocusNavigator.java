package fr.pcsoft.wdjava.framework.ihm.focus;

import android.app.Activity;
import android.view.View;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Moves the focus of the current window to its next control.
 */
public class FocusNavigator
{
	public static void moveToNext()
	{
		Activity activite = ActivityTracker.getCurrentActivity();
		View courant = activite != null ? activite.getCurrentFocus() : null;
		View suivant = courant != null ? courant.focusSearch(View.FOCUS_FORWARD) : null;
		if (suivant != null)
		{
			suivant.requestFocus();
		}
	}
}
