package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDDriverException extends WDRuntimeException
{
	public WDDriverException(String message)
	{
		super(message);
	}
	public WDDriverException(String message, String detail)
	{
		super(message, detail);
	}
	public WDDriverException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
