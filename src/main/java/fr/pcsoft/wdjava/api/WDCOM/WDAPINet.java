/*
 * Exposes host address and host name lookups to WL code, wrapping each NetworkAddress result in a
 * WDChaine; the no-argument forms pass an empty address.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.net.NetworkAddress;

public class WDAPINet
{
	public static WDChaine netAdresseIP()
	{
		return new WDChaine(NetworkAddress.getHostAddress2("", 0));
	}

	public static WDChaine netAdresseIP(WDObjet pAdIP_Site)
	{
		// A numeric argument is used only as the zone, with an empty address; otherwise the same
		// value supplies both the address string and, through getInt, the zone.
		return pAdIP_Site.isNumerique()
				? new WDChaine(NetworkAddress.getHostAddress2("", pAdIP_Site.getInt()))
				: new WDChaine(NetworkAddress.getHostAddress2(pAdIP_Site.getString(), pAdIP_Site.getInt()));
	}

	public static WDChaine netAdresseIP(String pAdresseIPMachine, int pZoneAchercher)
	{
		return new WDChaine(NetworkAddress.getHostAddress2(pAdresseIPMachine, pZoneAchercher));
	}

	public static WDChaine netNomMachine()
	{
		return new WDChaine(NetworkAddress.getHostName2(""));
	}

	public static WDChaine netNomMachine(String pAdresseIPMachine)
	{
		return new WDChaine(NetworkAddress.getHostName2(pAdresseIPMachine));
	}
}
