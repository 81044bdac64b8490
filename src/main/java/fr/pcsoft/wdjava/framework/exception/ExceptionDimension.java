/*
 * A WDException subtype; both constructors pass straight through, and there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class ExceptionDimension extends WDException
{
	public ExceptionDimension(String message)
	{
		super(message);
	}
	public ExceptionDimension(String message, String detail)
	{
		super(message, detail);
	}
}
