package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class ConnectionException extends WDRuntimeException
{
	public ConnectionException(String message)
	{
		super(message);
	}
	public ConnectionException(String message, String detail)
	{
		super(message, detail);
	}
	public ConnectionException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
