/*
 * Wraps the device's default BluetoothAdapter in static functions: the radio state and its
 * changes, visibility, listing paired or discovered devices, and accepting one serial-profile
 * connection. The state is static and shared by all callers: one open connection, one state
 * callback with its receiver, and the discovery receiver with the devices it has found.
 * listDevices records the devices it returned so that getDeviceInfo can number them from 1, which
 * means getDeviceInfo reads whatever the last listDevices call produced. Every public function
 * except getDeviceInfo first checks that an adapter exists, and raises WDException2 if not.
 */
package fr.pcsoft.wdjava.framework.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDException2;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The runtime's Bluetooth functions over Android's BluetoothAdapter. States: 0 off, 1 on,
 * 2 turning off, 3 turning on, 4 unknown. Devices are listed one per line: name, tab, address.
 */
public class BluetoothManager
{
	/** Serial port profile. */
	private static final UUID SERIE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Only one accepted connection is held at a time; a new accept replaces the previous one.
	 */
	private static BluetoothSocket connexion = null;
	private static WDCallback callback = null;
	private static BroadcastReceiver stateReceiver = null;
	private static BroadcastReceiver discoveryReceiver = null;
	/**
	 * Filled by the discovery receiver across calls, and cleared only when a new discovery starts.
	 */
	private static final List<BluetoothDevice> trouves = new ArrayList<BluetoothDevice>();
	/**
	 * The devices of the last listDevices result, in order, for getDeviceInfo.
	 */
	private static List<BluetoothDevice> derniereListe = new ArrayList<BluetoothDevice>();

	private static BluetoothAdapter getAdapter() throws WDException2
	{
		// This is null when the device has no Bluetooth.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
		{
			throw new WDException2("Bluetooth non disponible sur cet appareil");
		}
		return adapter;
	}

	private static Context getContext()
	{
		// Receivers are registered and unregistered on the application context, so both calls use
		// the same context even if the current activity changes in between.
		return ActivityTracker.getCurrentContext().getApplicationContext();
	}

	/**
	 * Maps Android's adapter states to the runtime's codes. Any other value, such as the -1 used
	 * when an extra is missing, gives 4.
	 */
	static int convertState(int etat)
	{
		switch (etat)
		{
			case BluetoothAdapter.STATE_OFF:
				return 0;
			case BluetoothAdapter.STATE_ON:
				return 1;
			case BluetoothAdapter.STATE_TURNING_OFF:
				return 2;
			case BluetoothAdapter.STATE_TURNING_ON:
				return 3;
			default:
				return 4;
		}
	}

	/** Waits for a peer to connect on the serial port profile; the connection is kept. */
	public static boolean acceptConnection() throws WDException2
	{
		BluetoothAdapter adapter = getAdapter();
		try
		{
			// The service name is the app's package name; SERIE is the UUID that peers must
			// connect to.
			BluetoothServerSocket serveur = adapter.listenUsingRfcommWithServiceRecord(getContext().getPackageName(), SERIE);
			try
			{
				// This call blocks until a peer connects.
				BluetoothSocket socket = serveur.accept();
				if (connexion != null)
				{
					// The previous connection is closed only once the new one exists; if accept
					// fails, the old connection stays.
					connexion.close();
				}
				connexion = socket;
			}
			finally
			{
				// The server socket is closed in every case, so each call accepts a single peer.
				serveur.close();
			}
		}
		catch (IOException e)
		{
			// An IOException from listen, accept or close becomes a WDException2.
			throw new WDException2("Connexion Bluetooth impossible", e.getMessage());
		}
		return true;
	}

	/** Turns the radio on or off; returns the state before the call. */
	public static int activate(boolean active) throws WDException2
	{
		BluetoothAdapter adapter = getAdapter();
		// The state is read before the change is requested; enable and disable return at once, and
		// the state then passes through turning on or turning off.
		int avant = convertState(adapter.getState());
		// A false return from enable or disable raises an error.
		if (!(active ? adapter.enable() : adapter.disable()))
		{
			throw new WDException2("Impossible de changer l'état du Bluetooth");
		}
		return avant;
	}

	/**
	 * Asks the user to make the device visible for the given seconds (invisible: after one
	 * second).
	 */
	public static boolean setVisibility(boolean visible, int secondes) throws WDException2
	{
		getAdapter();
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// The duration is in seconds; when hiding, 1 makes visibility end almost at once.
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, visible ? secondes : 1);
		// The user's answer comes back to the activity with this request code; the function
		// returns true without waiting for it.
		ActivityTracker.getCurrentActivity().startActivityForResult(intent, WDActivite.NOTIF_CHANGEMENT_VISIBILITE_BLUETOOTH);
		return true;
	}

	public static boolean isVisible() throws WDException2
	{
		// The device counts as visible only when it is both connectable and discoverable.
		return getAdapter().getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	public static int getState() throws WDException2
	{
		return convertState(getAdapter().getState());
	}

	/** Calls the procedure (new state, previous state) on each change of state; "" stops. */
	public static void setStateCallback(String procedure) throws WDException2
	{
		getAdapter();
		Context context = getContext();
		// The previous receiver and callback are dropped first, so at most one is active, and
		// passing "" just stops the callbacks.
		if (stateReceiver != null)
		{
			context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		if (callback != null)
		{
			callback.release();
			callback = null;
		}
		if (procedure.length() == 0)
		{
			return;
		}
		callback = WDCallback.chercherProcedure(procedure, -1);
		if (callback == null)
		{
			throw new WDException2("Procédure introuvable", procedure);
		}
		stateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				// The array is sized to the procedure's parameter count: a procedure with one
				// parameter receives only the new state, and one with none receives nothing.
				WDObjet[] parametres = new WDObjet[callback.getNbParametre()];
				if (parametres.length >= 1)
				{
					// A missing extra reads as -1, which converts to state 4.
					parametres[0] = new WDEntier(convertState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)));
				}
				if (parametres.length >= 2)
				{
					parametres[1] = new WDEntier(convertState(intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1)));
				}
				try
				{
					callback.executerProcedureCallback(parametres, true);
				}
				catch (WDException e)
				{
					// Runtime errors are shown and any other exception is reported, so a failing
					// procedure never propagates out of the receiver.
					e.afficher();
				}
				catch (Exception e)
				{
					ErrorHandler.reportError(e.getMessage());
				}
			}
		};
		context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Information on a device of the last list (1 first): 1 its name, 2 its address; "" when
	 * there is no such device.
	 */
	public static String getDeviceInfo(int info, int numero)
	{
		// Numbering starts at 1, so numero 1 is index 0; 0 or a number past the end of the list
		// gives "".
		if (numero < 1 || numero > derniereListe.size())
		{
			return "";
		}
		BluetoothDevice device = derniereListe.get(numero - 1);
		// Any info other than 1 or 2 gives "", and so does a device whose name is null.
		String valeur = info == 1 ? device.getName() : info == 2 ? device.getAddress() : "";
		return valeur != null ? valeur : "";
	}

	/**
	 * The paired devices, or the devices found by a discovery: the first call starts it (it is
	 * cancelled after the delay, in hundredths of a second) and each call returns those found so
	 * far; at most max devices.
	 */
	public static String listDevices(boolean appaires, int delai, int max) throws WDException2
	{
		final BluetoothAdapter adapter = getAdapter();
		List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		if (appaires)
		{
			// Paired devices are returned at once, without any discovery.
			devices.addAll(adapter.getBondedDevices());
		}
		else
		{
			// A discovery starts only when none is pending; later calls within the delay just read
			// trouves.
			if (discoveryReceiver == null)
			{
				// This is the only place trouves is cleared, so results accumulate for the length
				// of one discovery.
				trouves.clear();
				discoveryReceiver = new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context c, Intent intent)
					{
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						// A device announced twice is listed once.
						if (device != null && !trouves.contains(device))
						{
							trouves.add(device);
						}
					}
				};
				getContext().registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND), Context.RECEIVER_NOT_EXPORTED);
				adapter.startDiscovery();
				// A timer on the main looper ends the discovery after delai hundredths of a
				// second, so delai 500 gives 5000 ms. Unregistering the receiver and setting it to
				// null lets the next call start a fresh discovery.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						adapter.cancelDiscovery();
						getContext().unregisterReceiver(discoveryReceiver);
						discoveryReceiver = null;
					}
				}, delai * 10L);
			}
			// Returns the devices found so far; right after discovery starts, this may be empty.
			devices.addAll(trouves);
		}
		StringBuilder resultat = new StringBuilder();
		// The list is replaced on each call, so getDeviceInfo numbers always follow the latest
		// list.
		derniereListe = new ArrayList<BluetoothDevice>();
		for (BluetoothDevice device : devices)
		{
			// max caps the number of devices listed: with five found and max 2, two are listed,
			// and a max of 0 or below lists none.
			if (derniereListe.size() >= max)
			{
				break;
			}
			derniereListe.add(device);
			// Lines are joined by CRLF, and a device with no name shows an empty name before the
			// tab.
			resultat.append(resultat.length() > 0 ? "\r\n" : "").append(device.getName() != null ? device.getName() : "").append("\t")
					.append(device.getAddress());
		}
		return resultat.toString();
	}
}
