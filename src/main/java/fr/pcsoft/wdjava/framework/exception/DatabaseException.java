package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class DatabaseException extends WDRuntimeException
{
	public DatabaseException(String message)
	{
		super(message);
	}
	public DatabaseException(String message, String detail)
	{
		super(message, detail);
	}
	public DatabaseException(String message, String detail, int code)
	{
		super(message, detail, code);
	}
}
