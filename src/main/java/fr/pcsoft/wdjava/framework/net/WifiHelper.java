package fr.pcsoft.wdjava.framework.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.framework.exception.WDException2;
import fr.pcsoft.wdjava.framework.exception.WifiException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi functions over Android's WifiManager. States: 0 disabled, 1 enabled, 2 disabling,
 * 3 enabling, 4 unknown. Networks are listed one per line, fields separated by tabs, the
 * configured network's id first.
 */
public class WifiHelper
{
	// Opaque flag (never set)
	public static boolean breakLoops;

	private static final String RC = "\r\n";
	private static WDCallback callback = null;
	private static BroadcastReceiver stateReceiver = null;
	private static BroadcastReceiver scanReceiver = null;

	private static Context getContext()
	{
		return ActivityTracker.getCurrentContext().getApplicationContext();
	}

	public static WifiManager getWifiManager() throws WDException2
	{
		WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null)
		{
			throw new WDException2("Wi-Fi non disponible sur cet appareil");
		}
		return wifiManager;
	}

	private static WifiManager wifi()
	{
		try
		{
			return getWifiManager();
		}
		catch (WDException2 e)
		{
			throw new WifiException(e.getMessage(), e.getDetails());
		}
	}

	public static int convertWifiState(int etat)
	{
		switch (etat)
		{
			case WifiManager.WIFI_STATE_DISABLED:
				return 0;
			case WifiManager.WIFI_STATE_ENABLED:
				return 1;
			case WifiManager.WIFI_STATE_DISABLING:
				return 2;
			case WifiManager.WIFI_STATE_ENABLING:
				return 3;
			default:
				return 4;
		}
	}

	/** Enables or disables the Wi-Fi; returns the state before the call. */
	public static int activate(boolean active)
	{
		WifiManager wifiManager = wifi();
		int avant = convertWifiState(wifiManager.getWifiState());
		if (!wifiManager.setWifiEnabled(active))
		{
			throw new WifiException("Impossible de changer l'état du Wi-Fi");
		}
		return avant;
	}

	public static int getState()
	{
		return convertWifiState(wifi().getWifiState());
	}

	/** Calls the procedure (new state, previous state) on each change of state; "" stops. */
	public static void setState(String procedure)
	{
		Context context = getContext();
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
		if (procedure.length() > 0)
		{
			callback = WDCallback.chercherProcedure(procedure, -1);
			if (callback == null)
			{
				throw new WifiException("Procédure introuvable", procedure);
			}
			stateReceiver = new CallbackReceiver();
			context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED);
		}
	}

	public static WDCallback getCallback()
	{
		return callback;
	}

	private static String sansGuillemets(String ssid)
	{
		return ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	/**
	 * Adds a network; the encryption contains WPA or WEP, or is empty for an open network (a
	 * user name makes it an enterprise network). Returns the new network's id.
	 */
	public static String addNetwork(String nom, String motDePasse, String chiffrement, String utilisateur, boolean connexionAuto)
	{
		WifiManager wifiManager = wifi();
		WifiConfiguration configuration = new WifiConfiguration();
		configuration.SSID = "\"" + nom + "\"";
		String type = chiffrement.toUpperCase();
		if (utilisateur.length() > 0)
		{
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
			configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
			configuration.enterpriseConfig.setIdentity(utilisateur);
			configuration.enterpriseConfig.setPassword(motDePasse);
		}
		else if (type.contains("WPA"))
		{
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			configuration.preSharedKey = "\"" + motDePasse + "\"";
		}
		else if (type.contains("WEP"))
		{
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			configuration.wepKeys[0] = "\"" + motDePasse + "\"";
			configuration.wepTxKeyIndex = 0;
		}
		else
		{
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		// The new network comes first: above the highest priority
		List<WifiConfiguration> reseaux = wifiManager.getConfiguredNetworks();
		if (reseaux != null && !reseaux.isEmpty())
		{
			Collections.sort(reseaux, new WifiPriorityAscComparator());
			configuration.priority = reseaux.get(reseaux.size() - 1).priority + 1;
		}
		int id = wifiManager.addNetwork(configuration);
		if (id == -1)
		{
			throw new WifiException("Impossible d'ajouter le réseau Wi-Fi", nom);
		}
		if (connexionAuto)
		{
			wifiManager.enableNetwork(id, false);
		}
		return String.valueOf(id);
	}

	/**
	 * Connects to a configured network (by name and/or address; both empty: reconnects). The
	 * other networks are disabled during the connection; WifiWatchService enables them again
	 * once it has ended.
	 */
	public static void connect(String nom, String adresse)
	{
		WifiManager wifiManager = wifi();
		if (nom.length() == 0 && adresse.length() == 0)
		{
			if (!wifiManager.reconnect())
			{
				throw new WifiException("Connexion Wi-Fi impossible");
			}
			return;
		}
		WifiConfiguration configuration = findConfiguration(wifiManager, nom, adresse, null);
		if (configuration == null)
		{
			throw new WifiException("Réseau Wi-Fi inconnu", nom + adresse);
		}
		if (!wifiManager.enableNetwork(configuration.networkId, true))
		{
			throw new WifiException("Connexion Wi-Fi impossible", nom + adresse);
		}
		wifiManager.reconnect();
		Context context = getContext();
		context.startService(new Intent(context, WifiWatchService.class));
	}

	/** The connection has ended: every configured network is enabled again. */
	static void onNetworkStateChanged(WifiManager wifiManager)
	{
		if (wifiManager == null)
		{
			return;
		}
		List<WifiConfiguration> reseaux = wifiManager.getConfiguredNetworks();
		if (reseaux != null)
		{
			for (WifiConfiguration configuration : reseaux)
			{
				wifiManager.enableNetwork(configuration.networkId, false);
			}
		}
	}

	/** The configured network of this name (and address when given), else null. */
	static WifiConfiguration findConfiguration(WifiManager wifiManager, String ssid, String bssid, List<WifiConfiguration> reseaux)
	{
		if (reseaux == null)
		{
			reseaux = wifiManager.getConfiguredNetworks();
		}
		if (reseaux != null)
		{
			for (WifiConfiguration configuration : reseaux)
			{
				if ((ssid == null || ssid.length() == 0 || ssid.equals(sansGuillemets(configuration.SSID)))
						&& (bssid == null || bssid.length() == 0 || configuration.BSSID == null || bssid.equalsIgnoreCase(configuration.BSSID)))
				{
					return configuration;
				}
			}
		}
		return null;
	}

	/** The access point's encryption: WPA, WEP or empty (open). */
	static String describeScanResult(ScanResult scanResult)
	{
		String capacites = scanResult.capabilities != null ? scanResult.capabilities : "";
		return capacites.contains("WPA") || capacites.contains("RSN") ? "WPA" : capacites.contains("WEP") ? "WEP" : "";
	}

	/**
	 * Scans the access points: id of the configured network, name, address, encryption, level.
	 * A non-zero id keeps only that configured network's access points.
	 */
	public static String detectAccessPoints(int id)
	{
		WifiScanTask scan = new WifiScanTask(wifi());
		try
		{
			scan.waitWithOptions(0, "", 10000);
		}
		catch (Exception e)
		{
			throw new WifiException("Détection des points d'accès impossible", e.getMessage());
		}
		finally
		{
			resetScan();
		}
		String resultat = scan.getResult() != null ? scan.getResult().toString() : "";
		if (id == 0)
		{
			return resultat;
		}
		StringBuilder filtre = new StringBuilder();
		for (String ligne : resultat.split("[\r\n]+"))
		{
			if (ligne.startsWith(id + "\t"))
			{
				filtre.append(filtre.length() > 0 ? RC : "").append(ligne);
			}
		}
		return filtre.toString();
	}

	static void resetScan()
	{
		if (scanReceiver != null)
		{
			getContext().unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
	}

	static void setScanReceiver(BroadcastReceiver receiver)
	{
		scanReceiver = receiver;
	}

	static BroadcastReceiver getScanReceiver()
	{
		return scanReceiver;
	}

	/**
	 * The current connection's information, by bits: 1 name, 2 address of the access point,
	 * 4 IP address, 8 MAC address, 16 speed (Mb/s), 32 signal level (dBm); separated by tabs.
	 */
	public static String getConnectionInfo(int types)
	{
		WifiInfo info = wifi().getConnectionInfo();
		if (info == null)
		{
			return "";
		}
		int ip = info.getIpAddress();
		String[] valeurs = { sansGuillemets(info.getSSID()), info.getBSSID(),
				(ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF),
				info.getMacAddress(), String.valueOf(info.getLinkSpeed()), String.valueOf(info.getRssi()) };
		StringBuilder resultat = new StringBuilder();
		for (int i = 0; i < valeurs.length; i++)
		{
			if ((types & (1 << i)) != 0)
			{
				resultat.append(resultat.length() > 0 ? "\t" : "").append(valeurs[i] != null ? valeurs[i] : "");
			}
		}
		return resultat.toString();
	}

	/** The configured networks, highest priority first: id, name, address. */
	public static String listNetworks()
	{
		List<WifiConfiguration> reseaux = wifi().getConfiguredNetworks();
		if (reseaux == null)
		{
			return "";
		}
		Collections.sort(reseaux, new WifiPriorityDescComparator());
		StringBuilder resultat = new StringBuilder();
		for (WifiConfiguration configuration : reseaux)
		{
			resultat.append(resultat.length() > 0 ? RC : "").append(configuration.networkId).append("\t")
					.append(sansGuillemets(configuration.SSID)).append("\t").append(configuration.BSSID != null ? configuration.BSSID : "");
		}
		return resultat.toString();
	}

	public static void removeNetwork(String nom)
	{
		WifiManager wifiManager = wifi();
		WifiConfiguration configuration = findConfiguration(wifiManager, nom, "", null);
		if (configuration == null)
		{
			throw new WifiException("Réseau Wi-Fi inconnu", nom);
		}
		if (!wifiManager.removeNetwork(configuration.networkId))
		{
			throw new WifiException("Impossible de supprimer le réseau Wi-Fi", nom);
		}
	}
}
