package fr.pcsoft.wdandroid;

import android.app.Activity;
import android.os.Bundle;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Activité de lancement de l'application : lance le projet (main()), qui ouvre la première
 * fenêtre, puis se retire.
 */
public abstract class WDAbstractLanceur extends Activity
{
	public WDAbstractLanceur()
	{
		super();
	}

	/**
	 * Point de lancement de l'application (initialise le projet et ouvre la première fenêtre).
	 */
	public abstract void main();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityTracker.track(this);
		main();
		finish();
	}
}
