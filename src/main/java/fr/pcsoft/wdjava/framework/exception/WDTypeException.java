package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDTypeException extends WDRuntimeException
{
	public WDTypeException(String message)
	{
		super(message);
	}
	public WDTypeException(String message, String detail)
	{
		super(message, detail);
	}
	public WDTypeException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
