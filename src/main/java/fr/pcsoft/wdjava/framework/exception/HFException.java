package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class HFException extends WDRuntimeException
{
	public HFException(String message)
	{
		super(message);
	}
	public HFException(String message, String detail)
	{
		super(message, detail);
	}
	public HFException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
