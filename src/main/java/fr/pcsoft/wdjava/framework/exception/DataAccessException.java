package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class DataAccessException extends WDRuntimeException
{
	public DataAccessException(String message)
	{
		super(message);
	}
	public DataAccessException(String message, String detail)
	{
		super(message, detail);
	}
	public DataAccessException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
