/*
 * Performs HTTP requests with HttpURLConnection and stores their results in the per-call
 * HttpContext from WDAppelContexte. downloadFile records a target file, which the next sendRequest
 * takes and clears. sendRequest builds the connection, applies the proxy settings that setProxy
 * stored in system properties and in proxyAuthToken, sets headers and writes any body. For codes
 * below 400 it hands the connection to readResponse, which copies headers, body and content type
 * into the context. The body goes to the target file when one exists and into memory otherwise,
 * where getLastResponseText and getLastResponseBytes read it back.
 */
package fr.pcsoft.wdjava.framework.net;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDException2;
import fr.pcsoft.wdjava.framework.http.HttpContext;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class HttpRequest
	{
		/**
		 * The url is resolved to a file by BinaryEncodingDetector.createFileIfMissing. On
		 * DownloadException the error is reported and the context's target file is left as it was.
		 */
		public static final void downloadFile( String url )
			{
				File f = null;
				try
					{
						f = BinaryEncodingDetector.createFileIfMissing( url , false );
					}
				catch( DownloadException e )
					{
						ErrorHandler.report( e.getMessage( ) , e.getDetail( ) );
						return;
					}
				HttpContext httpCtx = WDAppelContexte.getCtxHTTP( );
				httpCtx.setTargetFile( f );
			}

		/**
		 * Shares the class lock with setProxy, so reads are ordered with its updates to
		 * proxyAuthToken.
		 */
		private static final synchronized String getProxyAuthToken( )
			{
				return proxyAuthToken;
			}

		/**
		 * A null or empty proxyServer sets the constantes[13] property to constantes[24] and
		 * clears the token. Otherwise host, port and mode go into JVM-wide system properties,
		 * which every later sendRequest reads.
		 */
		public static final synchronized void setProxy( String proxyServer , int proxyPort , String user , String password )
			{
				if( proxyServer == null || proxyServer.equals( "" ) )
					{
						Properties sysProperties = System.getProperties( );
						sysProperties.put( constantes[ 13 ] , constantes[ 24 ] );
						proxyAuthToken = "";
					}
				else
					{
						Properties systemProperties = System.getProperties( );
						systemProperties.put( constantes[ 13 ] , constantes[ 18 ] );
						systemProperties.put( constantes[ 17 ] , proxyServer );
						// The port is stored as text, so 8080 becomes the string "8080".
						systemProperties.put( constantes[ 23 ] , "" + proxyPort );

						// The token is built only when a user name is given; a password alone
						// leaves it empty, and then no proxy credential header is sent.
						if( user != null && !user.equals( "" ) )
							{
								proxyAuthToken = ByteEncoder.encode( ( user + "" + password ).getBytes( ) );
							}
						else
							{
								proxyAuthToken = "";
							}
					}
			}

		/**
		 * Copies headers, body and content type from a connection whose request was already sent,
		 * then disconnects it. A read failure is logged and rethrown as WDException2 only after
		 * the streams are closed and the content type is recorded.
		 */
		private static void readResponse( HttpURLConnection connection , File temporaryFile ) throws WDException2
			{
				// breakLoops is read once, so both do-while loops below test this snapshot. When
				// it is true, each loop body runs once.
				boolean backUpInterrompu = WifiHelper.breakLoops;
				HttpContext httpCtx = WDAppelContexte.getCtxHTTP( );
				// A target file that no longer exists is dropped, so the body is collected in
				// memory instead.
				if( ( temporaryFile != null ) && ( !temporaryFile.exists( ) ) )
					{
						temporaryFile = null;
					}
				if( connection != null )
					{
						// Clearing the context first keeps values from an earlier response out of
						// this one.
						httpCtx.reset( );
						int j = 0;
						StringBuffer responseHeaders = new StringBuffer( "" );
						do
							{
								// Index 0 normally has no key and holds the status line, which is
								// appended alone. Later entries are appended as key,
								// constantes[20], value, separated by constantes[22]. The loop
								// ends at the first index with neither a key nor a value.
								String keyHeader = connection.getHeaderFieldKey( j );
								if( keyHeader == null )
									{
										String headerField = connection.getHeaderField( j );
										if( headerField == null )
											{
												break;
											}
										else
											{
												if( j > 0 )
													{
														responseHeaders.append( constantes[ 22 ] );
													}
												responseHeaders.append( headerField );
											}
									}
								else
									{
										String valueHeader = connection.getHeaderField( j );

										if( j > 0 )
											{
												responseHeaders.append( constantes[ 22 ] );
											}
										responseHeaders.append( keyHeader ).append( constantes[ 20 ] ).append( valueHeader );
									}
								j++ ;
							}
						while( !backUpInterrompu );
						httpCtx.setHeaders( responseHeaders.toString( ) );

						InputStream iStream = null;
						OutputStream oStream = null;
						IOException readError = null;
						try
							{
								iStream = connection.getInputStream( );
								if( iStream != null )
									{
										if( temporaryFile != null )
											{
												oStream = new BufferedOutputStream( new FileOutputStream( temporaryFile ) );
											}
										else
											{
												oStream = new ByteArrayOutputStream( );
											}

										// At least one byte, so an empty body cannot make read() return 0 forever
										int bufferSize = Math.max( 1 , Math.min( Math.abs( connection.getContentLength( ) ) , 8192 ) );
										// A Content-Length of 20000 gives an 8192-byte buffer and
										// 300 gives 300. An unknown length of -1 becomes 1 through
										// Math.abs, giving a one-byte buffer.
										byte[] byteBuffer = new byte[ bufferSize ];

										int readedBytes = -1;
										do
											{
												// Each chunk is written before the next read, and a
												// return of -1 ends the copy. For example, 20000
												// bytes with an 8192 buffer take at least three
												// reads, such as 8192, 8192 and 3616.
												readedBytes = iStream.read( byteBuffer , 0 , bufferSize );
												if( readedBytes == -1 )
													{
														break;
													}
												else
													{
														oStream.write( byteBuffer , 0 , readedBytes );
													}
											}
										while( !backUpInterrompu );
										oStream.flush( );

										// Only the in-memory case stores bytes in the context;
										// with a target file the body stays in that file.
										if( temporaryFile == null )
											{
												if( oStream instanceof ByteArrayOutputStream )
													{
														httpCtx.setResponseBytes( ( ( ByteArrayOutputStream ) oStream ).toByteArray( ) );
													}
											}
									}
							}
						catch( IOException e )
							{
								ErrorLog.log( constantes[ 21 ] , e );
								readError = e;
							}
						finally
							{
								// Close failures are ignored so they cannot replace the read error
								// captured above.
								if( oStream != null )
									{
										try
											{
												oStream.close( );
											}
										catch( IOException e )
											{
											}
									}
								if( iStream != null )
									{
										try
											{
												iStream.close( );
											}
										catch( IOException e )
											{
											}
									}
							}
						// The content type is recorded and the connection released even after a
						// read error, before that error is rethrown.
						httpCtx.setContentType( connection.getContentType( ) );

						connection.disconnect( );
						if( readError != null )
							{
								throw new WDException2( WDMSG.formatNoArgs( constantes[ 0 ] ) , readError.getMessage( ) );
							}
					}
			}

		/**
		 * Sends one request and returns true once readResponse has finished. Failures are thrown
		 * as WDException2, and false comes back only when openConnection yields null. The target
		 * file is taken and cleared first, so it applies to this call alone, even if the call
		 * fails.
		 */
		public static final boolean sendRequest( String path , String extra , WDObjet file , WDObjet buffer , String contentType , String authCode ,
						String password ) throws WDException2
			{
				HttpContext httpCtx = WDAppelContexte.getCtxHTTP( );
				File temporaryFile = httpCtx.getTargetFile( );
				httpCtx.setTargetFile( (File )null );

				if( path == null || path.equals( "" ) )
					{
						throw new WDException2( WDMSG.formatNoArgs( constantes[ 19 ] ) );
					}

				// A path starting with neither constantes[10] nor constantes[3], compared in lower
				// case, gets constantes[10] put in front.
				if( !path.toLowerCase( ).startsWith( constantes[ 10 ] ) && !path.toLowerCase( ).startsWith( constantes[ 3 ] ) )
					{
						path = constantes[ 10 ] + path;
					}

				HttpURLConnection httpCnx = null;
				try
					{
						URL url = new URL( path );
						httpCnx = ( HttpURLConnection )url.openConnection( );

						// When the property holds constantes[18], as setProxy sets it, the proxy
						// host is resolved first, so an unknown host ends up in the IOException
						// branch. Any stored token is then sent in the constantes[8] header.
						if( System.getProperty( constantes[ 13 ] ) != null && System.getProperty( constantes[ 13 ] ).equals( constantes[ 18 ] ) )
							{
								InetAddress.getByName( System.getProperty( constantes[ 17 ] ) );
								httpCnx.usingProxy( );
								String proxyAuthToken = HttpRequest.getProxyAuthToken( );
								if( !proxyAuthToken.equals( "" ) )
									{
										httpCnx.setRequestProperty( constantes[ 8 ] , constantes[ 11 ] + proxyAuthToken );
									}
							}
					}
				catch( MalformedURLException mue )
					{
						throw new WDException2( WDMSG.formatNoArgs( constantes[ 16 ] ) + "\n" + WDMSG.formatNoArgs( constantes[ 7 ] ) , mue.getMessage( ) );
					}
				catch( IOException ioe )
					{
						// Paths starting with constantes[3] get the extra constantes[4] text in
						// the error message.
						if( path.toLowerCase( ).startsWith( constantes[ 3 ] ) )
							{
								throw new WDException2( WDMSG.formatNoArgs( constantes[ 16 ] ) + "\n" + WDMSG.formatNoArgs( constantes[ 7 ] ) + "\n"
												+ WDMSG.formatNoArgs( constantes[ 4 ] ) , ioe.getMessage( ) );
							}
						throw new WDException2( WDMSG.formatNoArgs( constantes[ 16 ] ) + "\n" + WDMSG.formatNoArgs( constantes[ 7 ] ) , ioe.getMessage( ) );
					}

				boolean result = false;
				if( httpCnx == null )
					{
						return false;
					}
				OutputStream stream = null;
				OutputStreamWriter aw = null;
				boolean erreurOccured;
				String message = "";
				try
					{
						httpCnx.setDoInput( true );
						httpCnx.setDoOutput( true );
						// Redirects are turned off both through the static setter, which affects
						// other connections in the process, and on this connection, so a redirect
						// response is returned as it is.
						HttpURLConnection.setFollowRedirects( false );
						httpCnx.setInstanceFollowRedirects( false );

						String pExtra = extra;
						// A null or empty extra falls back to constantes[15] for the constantes[6]
						// header.
						if( extra == null || extra.equals( "" ) )
							{
								pExtra = constantes[ 15 ];
							}
						httpCnx.setRequestProperty( constantes[ 6 ] , pExtra );

						// Credentials are added when either part is non-empty. They are encoded
						// with ByteEncoder and prefixed with constantes[11], the same prefix used
						// for the proxy token.
						if( ( authCode != null && !authCode.equals( "" ) ) || ( password != null && !password.equals( "" ) ) )
							{
								String authentication = ByteEncoder.encode( ( authCode + "" + password ).getBytes( ) );
								httpCnx.setRequestProperty( constantes[ 14 ] , constantes[ 11 ] + authentication );
							}

						String pContentType = contentType;
						if( contentType == null || contentType.equals( "" ) )
							{
								pContentType = constantes[ 12 ];
							}
						httpCnx.setRequestProperty( constantes[ 2 ] , pContentType );

						// A null or binary buffer is sent as raw bytes; any other buffer is sent
						// as its string through an OutputStreamWriter with the platform default
						// charset. An empty body in either branch selects constantes[9] and opens
						// no output stream, while a non-empty one selects constantes[1].
						if( buffer == null || buffer.isMemoBinaire( ) )
							{
								if( buffer == null || buffer.getDonneeBinaire( ).length == 0 )
									{
										httpCnx.setRequestMethod( constantes[ 9 ] );
										stream = null;
									}
								else
									{
										httpCnx.setRequestMethod( constantes[ 1 ] );
										stream = httpCnx.getOutputStream( );
										if( stream != null )
											{
												stream.write( buffer.getDonneeBinaire( ) );
												stream.flush( );
											}
									}
							}
						else
							{
								String strBuffer = buffer.getString( );
								if( strBuffer == null || strBuffer.equals( "" ) )
									{
										httpCnx.setRequestMethod( constantes[ 9 ] );
										stream = null;
									}
								else
									{
										httpCnx.setRequestMethod( constantes[ 1 ] );
										// stream stays null because aw wraps the connection's
										// output stream, and closing aw closes that stream.
										stream = null;
										aw = new OutputStreamWriter( httpCnx.getOutputStream( ) );
										aw.write( strBuffer );
										aw.flush( );
									}
							}

						// getResponseCode sends the request if it has not gone out yet. A code of
						// 400 or above counts as an error, and so does any IOException, whose
						// message is kept for the exception detail.
						int iresponse = httpCnx.getResponseCode( );
						erreurOccured = iresponse >= 400 ? true : false;
					}
				catch( IOException e )
					{
						message = e.getMessage( );
						erreurOccured = true;
					}
				finally
					{
						// The writer is closed before the raw stream it may wrap.
						if( aw != null )
							{
								try
									{
										aw.close( );
									}
								catch( IOException e )
									{
									}
							}
						if( stream != null )
							{
								try
									{
										stream.close( );
									}
								catch( IOException e )
									{
									}
							}
					}

				// For an error, the detail joins the response message, constantes[5] and the code.
				// For example, a message "Not Found" with code 404 gives "Not Found", then
				// constantes[5], then "404", plus the IOException message on a new line when there
				// is one.
				if( erreurOccured )
					{
						String responseMessage = "";
						String response = "";

						try
							{
								// If reading the status fails, responseMessage is still empty, so
								// the detail carries no message or code.
								responseMessage = httpCnx.getResponseMessage( );
								if( ! responseMessage.equals( "" ) )
									{
										response = responseMessage + constantes[ 5 ] + httpCnx.getResponseCode( ) + "";
									}
							}
						catch( IOException e )
							{
								response = responseMessage;
							}
						throw new WDException2( WDMSG.formatNoArgs( constantes[ 0 ] ) , response + ( message.equals( "" ) ? "" : "\n" + message ) );
					}

				// Reached only for response codes below 400 with no IOException.
				readResponse( httpCnx , temporaryFile );
				result = true;

				return result;
			}

		/**
		 * Both getters fall back to a default, empty text or null bytes, when the current call has
		 * no HTTP context.
		 */
		public static final String getLastResponseText( )
			{
				HttpContext httpCtx = WDAppelContexte.getCtxHTTP( );
				return ( httpCtx != null ) ? httpCtx.getResponseText( ) : "";
			}

		public static final byte[] getLastResponseBytes( )
			{
				HttpContext httpCtx = WDAppelContexte.getCtxHTTP( );
				return ( httpCtx != null ) ? httpCtx.getResponseBytes( ) : null;
			}

		// Decodes a string constant masked with a repeating XOR key
		private static String decode( char[] chars )
			{
				int length = chars.length;
				for( int i = 0 ; length > i ; i++ )
					{
						char c = chars[ i ];
						int key;
						// For example, index 6 uses 6 % 5 = 1, giving key 125, and index 9 uses
						// the default key 55.
						switch( i % 5 )
							{
								case 0:
									key = 97;
									break;
								case 1:
									key = 125;
									break;
								case 2:
									key = 44;
									break;
								case 3:
									key = 93;
									break;
								default :
									key = 55;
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
						chars[ 0 ] ^= 0x37;
					}
				return chars;
			}

		/**
		 * Encoded proxy credentials shared by all requests. Empty means no proxy credential
		 * header; the value is read and written only under the class lock.
		 */
		private static String proxyAuthToken = "";
		/**
		 * Fixed strings indexed by number throughout the class, each built once when the class
		 * loads.
		 */
		private static String[] constantes = 
			{
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) ,
						decode( prepare( "" ) ) };
	}
