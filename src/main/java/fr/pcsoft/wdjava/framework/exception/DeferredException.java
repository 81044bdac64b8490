package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class DeferredException extends WDRuntimeException
{
	public DeferredException(String message)
	{
		super(message);
	}
	public DeferredException(String message, String detail)
	{
		super(message, detail);
	}
	public DeferredException(String message, String detail, int code)
	{
		super(message, detail, code);
	}

	/** Reports the error now (the deferred handling). */
	public void handle() { ErrorHandler.erreur(getMessage(), getDetail(), getErrorCode()); }
}
