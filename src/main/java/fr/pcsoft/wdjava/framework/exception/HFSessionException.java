package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class HFSessionException extends WDRuntimeException
{
	public HFSessionException(String message)
	{
		super(message);
	}
	public HFSessionException(String message, String detail)
	{
		super(message, detail);
	}
	public HFSessionException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
