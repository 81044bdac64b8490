package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDChampInvalideException extends WDRuntimeException
{
	public WDChampInvalideException(String message)
	{
		super(message);
	}
	public WDChampInvalideException(String message, String detail)
	{
		super(message, detail);
	}
	public WDChampInvalideException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
