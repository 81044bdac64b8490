/*
 * A WDException subtype; both constructors pass straight through, and there a null detail becomes
 * empty.
 */
package fr.pcsoft.wdjava.framework.exception;

/** A runtime error (see WDException). */
public class HFRemoteException extends WDException
{
	public HFRemoteException(String message)
	{
		super(message);
	}
	public HFRemoteException(String message, String detail)
	{
		super(message, detail);
	}
}
