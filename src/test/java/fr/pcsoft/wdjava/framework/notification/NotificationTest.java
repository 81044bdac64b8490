/*
 * Checks WDNotification. The static NotificationHelper.show path is expected to end in
 * NotificationException. The instance show() is expected to post with an id other than -1 and an
 * immutable click PendingIntent, and razVariable is expected to reset the object.
 */
package fr.pcsoft.wdjava.framework.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import fr.pcsoft.wdjava.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	@Test
	public void showGivesAnIdAndAnImmutableClickIntentButTheManagerLookupStops()
	{
		DeviceHost.demarrer();
		WDNotification notification = new WDNotification();
		notification.setTitre("Rappel");
		notification.setMessage("Appeler Durand");
		try
		{
			// The notification service's name is a hidden text
			NotificationHelper.show(notification);
			fail();
		}
		catch (NotificationException e)
		{
		}

		notification.show();
		assertNotEquals(-1, notification.getId());
		// Immutability matters because apps targeting Android 12 and later must mark each
		// PendingIntent mutable or immutable.
		assertTrue(shadowOf(notification.getNotification().contentIntent).isImmutable());

		// After the reset the title is empty, the id returns to -1 and the LED field holds the
		// value asserted below.
		notification.razVariable();
		assertEquals("", notification.getTitre().getString());
		assertEquals(-1, notification.getId());
		assertEquals(0xff00ff00, notification.getNotification().ledARGB);
	}
}
