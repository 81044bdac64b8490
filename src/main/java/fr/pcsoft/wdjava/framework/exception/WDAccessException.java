package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDAccessException extends WDRuntimeException
{
	public WDAccessException(String message)
	{
		super(message);
	}
	public WDAccessException(String message, String detail)
	{
		super(message, detail);
	}
	public WDAccessException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
