package fr.pcsoft.wdjava.framework.exception;

/** ErrorHandler under the name FileStore uses. */
public class ErrorManager
{
	public static void raise(String message) { ErrorHandler.signalerErreur(message); }
}
