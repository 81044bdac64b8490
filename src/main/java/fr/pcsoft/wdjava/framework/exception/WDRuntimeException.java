package fr.pcsoft.wdjava.framework.exception;

/** An error raised inside the runtime (unchecked): message, detail and error code. */
public class WDRuntimeException extends RuntimeException
{
	private String detail = "";
	private int code = 0;

	public WDRuntimeException(String message)
	{
		super(message);
	}
	public WDRuntimeException(String message, String detail)
	{
		super(message);
		this.detail = detail == null ? "" : detail;
	}
	public WDRuntimeException(String message, String detail, int code)
	{
		this(message, detail);
		this.code = code;
	}
	public String getDetails() { return detail; }
	public String getDetail() { return detail; }
	public String getErrorDetail() { return detail; }
	public int getErrorCode() { return code; }

	/** The message, or the given code's number when there is none. */
	public String getMessageErreur(int codeErreur)
	{
		String m = getMessage();
		return m != null && m.length() > 0 ? m : String.valueOf(codeErreur);
	}
}
