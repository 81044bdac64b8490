package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class HFDriverException extends WDRuntimeException
{
	public HFDriverException(String message)
	{
		super(message);
	}
	public HFDriverException(String message, String detail)
	{
		super(message, detail);
	}
	public HFDriverException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
