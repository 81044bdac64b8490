package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WifiException extends WDRuntimeException
{
	public WifiException(String message)
	{
		super(message);
	}
	public WifiException(String message, String detail)
	{
		super(message, detail);
	}
	public WifiException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
