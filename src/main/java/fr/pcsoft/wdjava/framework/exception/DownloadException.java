/*
 * A WDException subtype; both constructors pass straight through, and there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class DownloadException extends WDException
{
	public DownloadException(String message)
	{
		super(message);
	}
	public DownloadException(String message, String detail)
	{
		super(message, detail);
	}
}
