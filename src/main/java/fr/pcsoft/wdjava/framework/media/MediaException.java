package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Error of the media functions (sound, camera, video, barcode).
 */
@SuppressWarnings("serial")
public class MediaException extends WDException
{
	private int code = 0;

	public MediaException(String message)
	{
		super(message);
	}

	public MediaException(String message, String detail)
	{
		super(message, detail);
	}

	/** The error code handed to the error handler (0: none). */
	public int getErrorCode()
	{
		return code;
	}
}
