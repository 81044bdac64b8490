/*
 * A WDException subtype whose two constructors pass straight through; there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class ExceptionTableau extends WDException
{
	public ExceptionTableau(String message)
	{
		super(message);
	}
	public ExceptionTableau(String message, String detail)
	{
		super(message, detail);
	}
}
