package fr.pcsoft.wdjava.framework.net;

import android.net.NetworkInfo;

/**
 * Switch map over the network's detailed state: 1 to 3 for the states of a connection still
 * under way (scanning or connecting, authenticating, obtaining an address), 0 for the others.
 */
final class DetailedStateMap
{
	static final int[] stateOrdinals = new int[NetworkInfo.DetailedState.values().length];

	static
	{
		stateOrdinals[NetworkInfo.DetailedState.SCANNING.ordinal()] = 1;
		stateOrdinals[NetworkInfo.DetailedState.CONNECTING.ordinal()] = 1;
		stateOrdinals[NetworkInfo.DetailedState.AUTHENTICATING.ordinal()] = 2;
		stateOrdinals[NetworkInfo.DetailedState.OBTAINING_IPADDR.ordinal()] = 3;
	}
}
