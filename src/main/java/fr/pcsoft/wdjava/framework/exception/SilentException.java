package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class SilentException extends WDRuntimeException
{
	public SilentException(String message)
	{
		super(message);
	}
	public SilentException(String message, String detail)
	{
		super(message, detail);
	}
	public SilentException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
