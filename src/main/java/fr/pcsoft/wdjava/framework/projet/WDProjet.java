package fr.pcsoft.wdjava.framework.projet;

import android.app.Activity;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

import java.io.File;

/** The running project (the generated project class extends it; the last one built is the instance). */
public abstract class WDProjet extends WDAbstractProjet
{
	private static WDProjet instance = null;
	private File fichierErrWL = null;

	protected WDProjet()
	{
		instance = this;
	}
	public static WDProjet getInstance()
	{
		return instance;
	}

	public String getNomApplication() { return ""; }
	public String getNom() { return getNomApplication(); }
	/** The package of the generated classes, ending with '.'. */
	public String getPackageRacine() { return getClass().getPackage() == null ? "" : getClass().getPackage().getName() + "."; }

	/** The names of the generated collections of procedures (none by default). */
	public String[] getNomCollectionProcedure() { return new String[0]; }

	/** The file a generation error is written to (null: the error is shown). */
	public File getFichierErrWL() { return fichierErrWL; }
	public void setFichierErrWL(File fichier) { fichierErrWL = fichier; }

	/** Ends the application: the close listeners run, then the activity on screen finishes. */
	public void terminerApplication()
	{
		notifierFermeture();
		Activity a = ActivityTracker.getCurrentActivity();
		if (a != null) a.finish();
	}
}
