package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class FrameworkException extends WDRuntimeException
{
	public FrameworkException(String message)
	{
		super(message);
	}
	public FrameworkException(String message, String detail)
	{
		super(message, detail);
	}
	public FrameworkException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
