/*
 * A WDException subtype; both constructors pass straight through, and there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class ObjetInvalideException extends WDException
{
	public ObjetInvalideException(String message)
	{
		super(message);
	}
	public ObjetInvalideException(String message, String detail)
	{
		super(message, detail);
	}
}
