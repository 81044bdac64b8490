package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Error of the media functions (sound, camera, video, barcode).
 */
@SuppressWarnings("serial")
public class MediaException extends WDException
{
	public MediaException(String message)
	{
		super(message);
	}

	public MediaException(String message, String detail)
	{
		super(message, detail);
	}

	/** The detail (the name the media functions read it under). */
	public String getErrorCode()
	{
		return getDetails();
	}
}
