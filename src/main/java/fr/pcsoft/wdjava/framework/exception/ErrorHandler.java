package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.dialogue.MessageBox;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

import java.lang.reflect.InvocationTargetException;

/**
 * Raises the runtime's errors: each is thrown as a WDException, so nothing more of the function
 * that raised it runs; where the runtime hands control to the app's code (an event, a menu
 * option, a timer, a callback) it is shown to the user and the app goes on. Callers use many
 * names for the same thing (signalerErreur, lancerErreur, raise, declencher, signaler,
 * signalError, signal, report, reportError, handle...): they all come here.
 */
public class ErrorHandler
{
	/** Raises an error: message, detail (may be empty) and code (0 when none). */
	public static void erreur(String message, String detail, int code)
	{
		throw new WDException(message == null ? "" : message, detail);
	}
	/** Raises an error from a Java exception: a WDException (also one raised in a called procedure) goes on as it is. */
	public static void erreur(Throwable e)
	{
		if (e instanceof InvocationTargetException && ((InvocationTargetException) e).getTargetException() != null)
		{
			e = ((InvocationTargetException) e).getTargetException();
		}
		if (e instanceof WDException) throw (WDException) e;
		ErrorLog.logException(String.valueOf(e.getMessage()), e);
		erreur(e.getMessage() != null ? e.getMessage() : e.toString(), "", 0);
	}

	/** Shows a message to the user (a dialog on the activity on screen, else the log). */
	public static void afficherMessage(String message)
	{
		MessageBox.getInstance().afficherMessage(message);
	}

	// ---- signalerErreur: the same overloads as WDAPIJava.signalerErreur
	public static void signalerErreur(String message) { erreur(message, "", 0); }
	/** An error made of several lines: the message, then its details. */
	public static void signalerErreur(String[] lignes)
	{
		StringBuilder detail = new StringBuilder();
		for (int i = 1; i < lignes.length; i++) detail.append(i > 1 ? "\n" : "").append(lignes[i]);
		erreur(lignes.length > 0 ? lignes[0] : "", detail.toString(), 0);
	}
	public static void signalerErreur(String titre, String message) { erreur(titre, message, 0); }
	public static void signalerErreur(String titre, String message, int code) { erreur(titre, message, code); }
	public static void signalerErreur(String code, String libelle, String detail) { erreur(libelle, detail, 0); }
	public static void signalerErreur(String code, String libelle, String detail, int niveau) { erreur(libelle, detail, 0); }
	public static void signalerErreur(WDContexte contexte, String message, int code) { erreur(message, "", code); }

	// ---- other names of signalerErreur(String)
	public static void lancerErreur(String message) { signalerErreur(message); }
	public static void raise(String message) { signalerErreur(message); }
	public static void declencher(String message) { signalerErreur(message); }
	public static void signaler(String message) { signalerErreur(message); }
	public static void signalError(String message) { signalerErreur(message); }
	public static void signal(String message) { signalerErreur(message); }
	public static void signalWarning(String message) { ErrorLog.log(message); }

	// ---- report / reportError / handle
	public static void report(String message) { signalerErreur(message); }
	public static void report(String message, String detail) { erreur(message, detail, 0); }
	public static void report(String message, String detail, int code) { erreur(message, detail, code); }
	public static void report(Throwable e) { erreur(e); }
	public static void report(WDContexte contexte, String message) { erreur(message, "", 0); }
	public static void report(WDContexte contexte, String message, String detail) { erreur(message, detail, 0); }
	public static void report(WDContexte contexte, String message, int code) { erreur(message, "", code); }
	public static void report(WDContexte contexte, Throwable e) { erreur(e); }
	public static void report(WDContexte contexte, String message, boolean afficher) { erreur(message, "", 0); }
	public static void reportError(String message) { signalerErreur(message); }
	public static void reportError(String message, String detail) { erreur(message, detail, 0); }
	public static void reportError(WDContexte contexte, String message) { erreur(message, "", 0); }
	public static void reportError(WDContexte contexte, String message, String detail) { erreur(message, detail, 0); }
	public static void reportError(WDContexte contexte, String message, int code) { erreur(message, "", code); }
	public static void reportError(Throwable e) { erreur(e); }
	public static void handle(String message) { signalerErreur(message); }
	public static void handle(Throwable e) { erreur(e); }
	public static void handleError(WDContexte contexte, String message, int code) { erreur(message, "", code); }
	public static void reportException(Throwable e) { erreur(e); }
	public static void handleExecutionException(Throwable e) { erreur(e); }
	public static void handleAccessException(Throwable e) { erreur(e); }
	public static void reportFrameworkError(Throwable e) { erreur(e); }
	public static void reportDataAccessError(Throwable e) { erreur(e); }
	public static void handleError(Object contexte, String message, String detail) { erreur(message, detail, 0); }
}
