/*
 * Exception type for the notification functions, carrying only a message passed unchanged to
 * WDException.
 */
package fr.pcsoft.wdjava.framework.notification;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Error of the notification functions.
 */
@SuppressWarnings("serial")
public class NotificationException extends WDException
{
	public NotificationException(String message)
	{
		super(message);
	}
}
