package fr.pcsoft.wdjava.framework.exception;

/** Raises an error made of several lines (message, then details). */
public class WDErreurManager
{
	public static void signalerErreur(String[] lignes)
	{
		StringBuilder detail = new StringBuilder();
		for (int i = 1; i < lignes.length; i++) detail.append(i > 1 ? "\n" : "").append(lignes[i]);
		ErrorHandler.signalerErreur(lignes.length > 0 ? lignes[0] : "", detail.toString());
	}
}
