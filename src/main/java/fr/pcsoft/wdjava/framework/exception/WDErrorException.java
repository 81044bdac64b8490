/*
 * A WDException subtype whose two constructors pass straight through; there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class WDErrorException extends WDException
{
	public WDErrorException(String message)
	{
		super(message);
	}
	public WDErrorException(String message, String detail)
	{
		super(message, detail);
	}
}
