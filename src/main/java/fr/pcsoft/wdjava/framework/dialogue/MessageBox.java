package fr.pcsoft.wdjava.framework.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Shows a message: a plain AlertDialog on the activity on screen, or the log when there is none.
 * It does not wait for an answer: it returns the default button at once.
 */
public class MessageBox
{
	private static final MessageBox instance = new MessageBox();

	public static MessageBox getInstance()
	{
		return instance;
	}

	/**
	 * @param type the kind of message (information, error...)
	 * @param message the text shown
	 * @param boutons the buttons' labels (none: a single OK button)
	 * @param defaut the default button's index
	 * @return the default button's index
	 */
	public int afficherMessage(int type, final String message, final String[] boutons, int defaut)
	{
		final Activity activite = ActivityTracker.getCurrentActivity();
		if (activite == null || activite.isFinishing())
		{
			ErrorLog.logError(message);
			return defaut;
		}
		Runnable afficher = new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder b = new AlertDialog.Builder(activite).setMessage(message);
				if (boutons == null || boutons.length == 0) b.setPositiveButton(android.R.string.ok, null);
				else
				{
					b.setPositiveButton(boutons[0], null);
					if (boutons.length > 1) b.setNegativeButton(boutons[1], null);
					if (boutons.length > 2) b.setNeutralButton(boutons[2], null);
				}
				b.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) afficher.run();
		else new Handler(Looper.getMainLooper()).post(afficher);
		return defaut;
	}
	public int afficherMessage(String message)
	{
		return afficherMessage(0, message, new String[]{}, 0);
	}
}
