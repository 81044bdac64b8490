/*
 * Relays a broadcast to the callback procedure held by WifiHelper. onReceive reads one or two
 * integer extras from the intent, converts each with WifiHelper.convertWifiState and wraps it as a
 * WDEntier. It passes only as many arguments as the callback declares. Errors from the callback
 * are shown with WDException.afficher, or reported with WDAPIJava.signalerErreur for other
 * exceptions, so none escapes onReceive.
 */
package fr.pcsoft.wdjava.framework.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;

final class CallbackReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context , Intent intent )
			{
				// Nothing happens when no callback is registered; getCallback is called again at
				// each use below rather than kept in a local.
				if( WifiHelper.getCallback( ) != null )
					{
						int etat = intent.getIntExtra( constantes[ 1 ] , WifiManager.WIFI_STATE_UNKNOWN );

						// The array matches the callback's declared parameter count. With zero
						// parameters the callback gets an empty array, and with one it gets only
						// the value from the constantes[1] extra.
						int parametres = WifiHelper.getCallback( ).getNbParametre( );
						WDObjet[] param = new WDObjet[ parametres ];

						if( parametres >= 1 )
							{
								param[ 0 ] = new WDEntier( WifiHelper.convertWifiState( etat ) );
							}
						if( parametres >= 2 )
							{
								// A missing extra falls back to WIFI_STATE_UNKNOWN before
								// conversion, as for the first argument.
								etat = intent.getIntExtra( constantes[ 0 ] , WifiManager.WIFI_STATE_UNKNOWN );
								param[ 1 ] = new WDEntier( WifiHelper.convertWifiState( etat ) );
							}

						try
							{
								WifiHelper.getCallback( ).executerProcedureCallback( param , true );
							}
						catch( WDException e )
							{
								e.afficher( );
							}
						catch( Exception e )
							{
								WDAPIJava.signalerErreur( e.getMessage( ) );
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
						// The key cycles every five characters, so index 7 uses 7 % 5 = 2, giving
						// key 66.
						switch( i % 5 )
							{
								case 0:
									key = 42;
									break;
								case 1:
									key = 70;
									break;
								case 2:
									key = 66;
									break;
								case 3:
									key = 60;
									break;
								default :
									key = 119;
									break;
							}
						chars[ i ] = ( char )( c ^ key );
					}
				// The input array is overwritten in place, and interning makes equal constants
				// share one String instance.
				return new String( chars ).intern( );
			}

		private static char[] prepare( String s )
			{
				char[] chars = s.toCharArray( );
				if( chars.length == 1 )
					{
						// A one-character input is XORed with 0x77 here and again with 42 in
						// decode at index 0, so its net mask differs from that of longer inputs.
						chars[ 0 ] ^= 0x77;
					}
				return chars;
			}

		/**
		 * Intent extra keys, built once when the class loads and indexed as used in onReceive.
		 */
		private static String constantes[] =
			{
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) };

	}
