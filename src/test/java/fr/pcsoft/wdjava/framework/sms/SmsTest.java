/*
 * Tests SmsAccess.sendSms, which reads the number and text from WDAPISMS.Numero and
 * WDAPISMS.Message. The first test sends from a separate thread and waits until ShadowSmsManager
 * has recorded the message and the sender is in a timed wait. It then broadcasts a RESULT_OK
 * answer and pumps the main looper, so the send can return without error. The second test expects
 * WDErrorException for an empty number and for a 161-character text.
 */
package fr.pcsoft.wdjava.framework.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.DeviceHost;

import fr.pcsoft.wdjava.api.WDCOM.WDAPISMS;
import fr.pcsoft.wdjava.framework.exception.WDErrorException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsTest
{
	/**
	 * Runs before each test, so both tests start from the same host setup.
	 */
	@Before
	public void demarrer()
	{
		DeviceHost.demarrer();
	}

	@Test
	public void sendSmsHandsTheNumberAndTextToTheRadioAndEndsOnItsAnswer() throws Exception
	{
		WDAPISMS.Numero.setValeur("0612345678");
		WDAPISMS.Message.setValeur("Bonjour");
		// This is a one-element array because the anonymous Runnable can capture only effectively
		// final locals; the array lets it hand the exception back to the test thread.
		final Exception[] erreur = new Exception[1];
		// Off the UI thread the send waits on a monitor (the UI thread's wait pumps the message loop)
		Thread envoi = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					SmsAccess.sendSms();
				}
				catch (Exception e)
				{
					erreur[0] = e;
				}
			}
		});
		envoi.start();
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		// The loop polls at most 500 times 10 ms, about 5 s. It stops once the radio holds a
		// message and the sender thread is in TIMED_WAITING, so the answer below is sent only
		// after the sender waits for it.
		for (int i = 0; i < 500 && (radio.getLastSentTextMessageParams() == null || envoi.getState() != Thread.State.TIMED_WAITING); i++)
		{
			Thread.sleep(10);
		}
		assertEquals("0612345678", radio.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Bonjour", radio.getLastSentTextMessageParams().getText());

		// The radio's answer (the sent action is a hidden text, here empty as in the code)
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(""), null, null, null, Activity.RESULT_OK, null, null);
		// idle() delivers the queued broadcast on the main looper. join then gives the sender up
		// to 5 s, and a null erreur means sendSms returned without throwing.
		shadowOf(Looper.getMainLooper()).idle();
		envoi.join(5000);
		assertNull(erreur[0]);
	}

	@Test
	public void sendSmsRefusesAMissingNumberAndATextOver160Characters()
	{
		WDAPISMS.Numero.setValeur("");
		WDAPISMS.Message.setValeur("Bonjour");
		try
		{
			SmsAccess.sendSms();
			fail();
		}
		catch (WDErrorException e)
		{
		}
		WDAPISMS.Numero.setValeur("0612345678");
		// new char[161] is all '\0', and replace turns it into 161 'a's, one more than the
		// 160-character limit named by the test.
		WDAPISMS.Message.setValeur(new String(new char[161]).replace('\0', 'a'));
		try
		{
			SmsAccess.sendSms();
			fail();
		}
		catch (WDErrorException e)
		{
		}
	}
}
