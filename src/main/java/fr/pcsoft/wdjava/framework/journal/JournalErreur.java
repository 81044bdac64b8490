package fr.pcsoft.wdjava.framework.journal;

import fr.pcsoft.wdjava.ErrorLog;

/** The error journal: entries go to the log. */
public class JournalErreur
{
	private static final JournalErreur instance = new JournalErreur();

	public static JournalErreur getInstance()
	{
		return instance;
	}

	/** Records an error: its level, message, details and code. */
	public void enregistrer(int niveau, String message, String[] details, int code)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		if (details != null) for (String d : details) sb.append('\n').append(d);
		if (code != 0) sb.append(" (").append(code).append(')');
		ErrorLog.logError(sb.toString());
	}
}
