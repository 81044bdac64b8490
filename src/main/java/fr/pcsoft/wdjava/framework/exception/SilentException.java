package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class SilentException extends RuntimeException
{
	private String detail = "";
	private int code = 0;

	public SilentException(String message)
	{
		super(message);
	}
	public SilentException(String message, String detail)
	{
		super(message);
		this.detail = detail == null ? "" : detail;
	}
	public SilentException(String message, String detail, int code)
	{
		this(message, detail);
		this.code = code;
	}
	public String getDetails() { return detail; }
	public String getDetail() { return detail; }
	public String getErrorDetail() { return detail; }
	public int getErrorCode() { return code; }
}
