/*
 * Turns the results of a Wi-Fi scan into text for a WifiScanTask. When the broadcast arrives,
 * onReceive reads the scan list from the task's WifiManager and builds one record per access
 * point. It stores the joined text in the task, then calls WifiScanTask.unblockTask.
 */
package fr.pcsoft.wdjava.framework.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import java.util.List;

class ScanResultReceiver extends BroadcastReceiver
	{
		ScanResultReceiver( WifiScanTask scanTask )
			{
				super( );
				this.owner = scanTask;
			}

		@Override
		public void onReceive( Context context , Intent intent )
			{
				StringBuffer result = new StringBuffer( );
				try
					{
						// Records are joined by separator. Each holds the saved network id (empty
						// when no configuration matches), SSID, BSSID, the WifiHelper description
						// and the signal level, separated by tabs.
						List<ScanResult> wfl = owner.wifiManager.getScanResults( );
						for( ScanResult scanResult : wfl )
							{
								if( result.length( ) != 0 )
									{
										result.append( separator );
									}

								WifiConfiguration configuration = WifiHelper.findConfiguration( owner.wifiManager , scanResult.SSID , scanResult.BSSID , null );
								result.append( configuration != null ? configuration.networkId : "" ).append( "\t" ).append( scanResult.SSID ).append( "\t" )
										.append( scanResult.BSSID ).append( "\t" ).append( WifiHelper.describeScanResult( scanResult ) ).append( "\t" )
										.append( scanResult.level );

								// Setting breakLoops ends the listing early and keeps the records
								// built so far.
								if( WifiHelper.breakLoops )
									{
										break;
									}
							}
					}
				finally
					{
						// In finally, so the task gets a result and is unblocked even when reading
						// the scan list throws; the result is then whatever was built up to that
						// point.
						owner.setResult( result.toString( ) );

						WifiScanTask.unblockTask( owner );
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
									key = 99;
									break;
								case 1:
									key = 95;
									break;
								case 2:
									key = 101;
									break;
								case 3:
									key = 11;
									break;
								default :
									key = 33;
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
						chars[ 0 ] ^= 0x21;
					}
				return chars;
			}

		/**
		 * The task whose WifiManager is queried and which receives the text.
		 */
		final WifiScanTask owner;

		private static String separator =
						decode( prepare( "" ) ) ;
	}
