package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.ErrorLog;

/**
 * An error of the runtime: a message and a detail (the original error, or more text).
 */
public class WDException extends RuntimeException
{
	private String detail = "";
	private StackTraceElement[] pile = null;

	public WDException(String message)
	{
		super(message);
	}
	public WDException(String message, String detail)
	{
		super(message);
		this.detail = detail == null ? "" : detail;
	}
	public WDException(String message, StackTraceElement[] pile)
	{
		super(message);
		this.pile = pile;
		if (pile != null) setStackTrace(pile);
	}

	public String getDetails() { return detail; }
	public String getDetail() { return detail; }
	public String getErrorDetail() { return detail; }

	/** The message followed by the detail, one per line. */
	public String getMessageComplet()
	{
		String m = getMessage() == null ? "" : getMessage();
		return detail.length() == 0 ? m : m + "\n" + detail;
	}

	/** Shows the error to the user (a dialog on the current screen, else the log). */
	public void afficher()
	{
		ErrorLog.enregistrer(getMessageComplet(), pile);
		ErrorHandler.afficherMessage(getMessageComplet());
	}
}
