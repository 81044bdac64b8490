/*
 * Watches network state broadcasts for a WifiWatchService and ends that service once the
 * connection reaches a state it does not wait through. Each detailed state is mapped through
 * DetailedStateMap.stateOrdinals: values 1 to 3 are ignored, and any other triggers
 * WifiHelper.onNetworkStateChanged and stopSelf. The service's stop flag limits this to once per
 * service instance.
 */
package fr.pcsoft.wdjava.framework.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.framework.exception.WDException2;

class NetworkStateReceiver extends BroadcastReceiver
	{
		/**
		 * The service this receiver stops; its flag is read and set through static accessors on
		 * WifiWatchService.
		 */
		final WifiWatchService service;

		NetworkStateReceiver( WifiWatchService service )
			{
				super( );
				this.service = service;
			}

		@Override
		public void onReceive( Context context , Intent intent )
			{
				String action = intent.getAction( );
				// Only intents whose action equals constantes[1] are handled, and the NetworkInfo
				// extra is read under constantes[0].
				if( constantes[ 1 ].equals( action ) )
					{
						NetworkInfo networkInfo = intent.getParcelableExtra( constantes[ 0 ] );
						NetworkInfo.DetailedState details = networkInfo.getDetailedState( );
						// Mapped values 1, 2 and 3 leave the service running; every other value
						// falls to the default branch.
						switch( DetailedStateMap.stateOrdinals[ details.ordinal( ) ] )
							{
								case 1:
								case 2:
								case 3:
									break;

								default :

									if( !WifiWatchService.isStopRequested( service ) )
										{
											// The flag is set before acting, so another broadcast
											// arriving before the service is destroyed does
											// nothing.
											WifiWatchService.setStopRequested( service , true );
											WifiManager wifiManager = null;
											try
												{
													// A failure to get the WifiManager is ignored, and
													// null is passed on to onNetworkStateChanged.
													wifiManager = WifiHelper.getWifiManager( );
												}
											catch( WDException2 e )
												{
												}
											WifiHelper.onNetworkStateChanged( wifiManager );

											service.stopSelf( );
										}
									break;
							}
					}
			}

		// Decodes a string constant masked with a repeating XOR key
		private static String decode( char[] chars )
			{
				int length = chars.length;
				for( int i = 0 ; length > i ; i++ )
					{
						char c = chars[ i ];
						int key;
						switch( i % 5 )
							{
								case 0:
									key = 13;
									break;
								case 1:
									key = 83;
									break;
								case 2:
									key = 33;
									break;
								case 3:
									key = 121;
									break;
								default :
									key = 58;
									break;
							}
						chars[ i ] = ( char )( c ^ key );
					}
				return new String( chars ).intern( );
			}

		private static char[] prepare( String s )
			{
				char[] chars = s.toCharArray( );
				if( chars.length == 1 )
					{
						chars[ 0 ] ^= 0x3a;
					}
				return chars;
			}

		private static String[] constantes = 
			{
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) };

	}
