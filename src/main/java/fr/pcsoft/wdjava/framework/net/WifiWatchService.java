/*
 * Background service that, while it lives, listens through a NetworkStateReceiver for broadcasts
 * whose action is intentAction. The receiver is registered in onCreate and unregistered in
 * onDestroy. The receiver ends the service itself through stopSelf, and binding is not offered.
 */
package fr.pcsoft.wdjava.framework.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class WifiWatchService extends Service
	{
		private static String intentAction = decode( prepare( "" ) );
		/**
		 * Set by NetworkStateReceiver after it has handled a state change, so that handling runs
		 * once per service instance.
		 */
		private boolean stopRequested = false;
		private BroadcastReceiver receiver = new NetworkStateReceiver(this);

		static boolean isStopRequested( WifiWatchService service )
			{
				return service.stopRequested;
			}

		/**
		 * Returns the value it stored, so it can be used inside an expression.
		 */
		static boolean setStopRequested( WifiWatchService service , boolean value )
			{
				service.stopRequested = value;
				return value;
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
									key = 41;
									break;
								case 1:
									key = 90;
									break;
								case 2:
									key = 23;
									break;
								case 3:
									key = 81;
									break;
								default :
									key = 14;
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
						chars[ 0 ] ^= 0xe;
					}
				return chars;
			}

		@Override
		public void onCreate( )
			{
				super.onCreate( );
				// Registered as not exported, so broadcasts sent by other apps are not delivered
				// to the receiver.
				registerReceiver( receiver , new IntentFilter( intentAction ) , RECEIVER_NOT_EXPORTED );
			}

		@Override
		public void onDestroy( )
			{
				super.onDestroy( );
				// The receiver is unregistered on destroy, since it was registered in onCreate.
				unregisterReceiver( receiver );
			}

		@Override
		public IBinder onBind( Intent intent )
			{
				// Returning null means clients cannot bind; the service can only be started.
				return null;
			}

	}
