package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDExecutionException extends WDRuntimeException
{
	public WDExecutionException(String message)
	{
		super(message);
	}
	public WDExecutionException(String message, String detail)
	{
		super(message, detail);
	}
	public WDExecutionException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
