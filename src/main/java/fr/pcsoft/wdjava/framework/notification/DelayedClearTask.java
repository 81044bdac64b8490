package fr.pcsoft.wdjava.framework.notification;

/**
 * Ends the LED notification once its duration has passed.
 */
final class DelayedClearTask implements Runnable
{
	@Override
	public void run()
	{
		NotificationHelper.cancelLedNotification();
	}
}
