/*
 * A WDException subtype; both constructors pass straight through, and there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class WDIndirectionException extends WDException
{
	public WDIndirectionException(String message)
	{
		super(message);
	}
	public WDIndirectionException(String message, String detail)
	{
		super(message, detail);
	}
}
