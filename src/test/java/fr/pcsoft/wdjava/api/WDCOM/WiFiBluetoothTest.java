/*
 * Runs the Wi-Fi functions against Robolectric's WifiManager after DeviceHost.demarrer has
 * provided a project and a tracked activity. The tests cover switching Wi-Fi on and off, adding,
 * listing and removing configured networks, and scanning access points, which blocks until a
 * broadcast arrives.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import fr.pcsoft.wdjava.DeviceHost;
import fr.pcsoft.wdjava.framework.exception.WDException;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WiFiBluetoothTest
{
	@Before
	public void demarrer()
	{
		DeviceHost.demarrer();
	}

	@Test
	public void wifiOnOffAndTheConfiguredNetworks()
	{
		// Each call returns the state in force before it: disabling from on gives 1 and enabling
		// from off gives 0, as the wifiEtat readings in between confirm.
		assertEquals(1, WDAPIWiFi.wifiActive(false).getInt());
		assertEquals(0, WDAPIWiFi.wifiEtat().getInt());
		assertEquals(0, WDAPIWiFi.wifiActive().getInt());
		assertEquals(1, WDAPIWiFi.wifiEtat().getInt());

		String maison = WDAPIWiFi.wifiAjouteReseau("Maison", "secret", "WPA").getString();
		// Each add returns the network's id, and the list shows lines of id, name and an empty
		// field, joined by "\r\n" with nothing after the last line.
		String bureau = WDAPIWiFi.wifiAjouteReseau("Bureau", "", "").getString();
		// The last network added comes first (highest priority)
		assertEquals(bureau + "\tBureau\t\r\n" + maison + "\tMaison\t", WDAPIWiFi.wifiListeReseau().getString());

		// Removing a name that is no longer configured throws instead of returning false.
		assertTrue(WDAPIWiFi.wifiSupprimeReseau("Maison").getBoolean());
		assertThrows(WDException.class, () -> WDAPIWiFi.wifiSupprimeReseau("Maison"));
		assertEquals(bureau + "\tBureau\t", WDAPIWiFi.wifiListeReseau().getString());
	}

	@Test
	public void detectingAccessPointsGivesTheScanResults() throws Exception
	{
		Context application = RuntimeEnvironment.getApplication();
		ScanResult point = new ScanResult();
		point.SSID = "Freebox";
		point.BSSID = "00:24:d4:00:00:01";
		point.capabilities = "[WPA2-PSK-CCMP][ESS]";
		point.level = -50;
		// These shadow scan results are what the function reports once the broadcast wakes it.
		shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(point));
		final String[] resultat = new String[1];
		// Off the UI thread the scan waits on a monitor
		Thread detection = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				resultat[0] = WDAPIWiFi.wifiDetectePointAcces().getString();
			}
		});
		detection.start();
		// Polls up to 500 times at 10 ms each until the thread sits in a timed wait, so the
		// broadcast is not sent before the function has registered for it.
		for (int i = 0; i < 500 && detection.getState() != Thread.State.TIMED_WAITING; i++)
		{
			Thread.sleep(10);
		}
		// The scan-results action is a hidden text, here empty as in the code
		application.sendBroadcast(new Intent(""));
		// Idling the main looper delivers the broadcast to the receiver, which releases the
		// waiting thread.
		shadowOf(Looper.getMainLooper()).idle();
		detection.join(5000);
		// The fields are an empty first field, the SSID, the BSSID, the capabilities reduced to
		// WPA, and the level.
		assertEquals("\tFreebox\t00:24:d4:00:00:01\tWPA\t-50", resultat[0]);
	}
}
