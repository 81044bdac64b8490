/*
 * Answers host name and address lookups through InetAddress and reads one system property. Each
 * method returns a fallback value instead of throwing when a lookup fails. A null or empty host
 * argument means the local host.
 */
package fr.pcsoft.wdjava.framework.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkAddress
	{
		public static final String getLocalHostAddress( )
			{
				// constantes[0] is returned unchanged when the local host cannot be resolved.
				String s = constantes[ 0 ];
				try
					{
						s = InetAddress.getLocalHost( ).getHostAddress( );
					}
				catch( UnknownHostException e )
					{

					}
				return s;
			}

		/**
		 * Returns an empty string when the name cannot be resolved or a SecurityException is
		 * raised.
		 */
		public static final String getHostName2( String url )
			{
				String s = "";
				try
					{
						InetAddress inetAddress = null;
						if( url == null || url.equals( "" ) )
							{
								inetAddress = InetAddress.getLocalHost( );
							}
						else
							{
								inetAddress = InetAddress.getByName( url );
							}
						if( inetAddress != null )
							{
								s = inetAddress.getHostName( );
							}
					}
				catch( UnknownHostException e )
					{
					}
				catch( SecurityException e )
					{
					}

				return s;
			}

		/**
		 * Resolves every address of the host and returns the one at index numero. An index out of
		 * range, such as 2 when two addresses exist or any negative value, gives an empty string.
		 */
		public static final String getHostAddress2( String url , int numero )
			{
				String s = null;
				try
					{
						// The result becomes empty before any lookup, so the method never returns
						// null.
						s = "";
						String pUrl = url;
						if( pUrl == null || pUrl.equals( "" ) )
							{
								pUrl = InetAddress.getLocalHost( ).getHostName( );
							}
						InetAddress[] inetAddresses = InetAddress.getAllByName( pUrl );
						if( numero >= 0 && numero < inetAddresses.length )
							{
								InetAddress inetAddress = inetAddresses[ numero ];
								s = inetAddress.getHostAddress( );
							}
					}
				catch( UnknownHostException e )
					{
					}
				return s;
			}

		/**
		 * The result is null when the property is unset, as System.getProperty returns; an
		 * exception leaves the empty default.
		 */
		public static final String getPropertyValue( )
			{
				String s = "";
				try
					{
						s = System.getProperty( constantes[ 1 ] );
					}
				catch( Exception e )
					{
					}
				return s;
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
									key = 48;
									break;
								case 1:
									key = 55;
									break;
								case 2:
									key = 72;
									break;
								case 3:
									key = 13;
									break;
								default :
									key = 63;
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
						chars[ 0 ] ^= 0x3f;
					}
				return chars;
			}

		private static String constantes[] = 
			{
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) };
	}
