package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDFrameworkException extends WDRuntimeException
{
	public WDFrameworkException(String message)
	{
		super(message);
	}
	public WDFrameworkException(String message, String detail)
	{
		super(message, detail);
	}
	public WDFrameworkException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
