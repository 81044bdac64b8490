package fr.pcsoft.wdjava.framework.exception;

/** Stops the running code (after a fatal error): unwinds to the event loop. */
public class ExceptionArret extends RuntimeException
{
	public ExceptionArret(String message)
	{
		super(message);
	}
}
