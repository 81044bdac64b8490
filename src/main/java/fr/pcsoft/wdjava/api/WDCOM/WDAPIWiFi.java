/*
 * Wraps WifiHelper operations as functions that return WD types. Each full overload opens a
 * function context with a key, calls one WifiHelper method and wraps its result. On a
 * WifiException it reports the error and returns a fallback: -1, an empty string or false. The
 * context is ended in a finally block on every path. Shorter overloads only fill in default
 * arguments and delegate. The key table is decoded once when the class loads, and the getter and
 * setter of wifiEtat share one key.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WifiException;
import fr.pcsoft.wdjava.framework.net.WifiHelper;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIWiFi {

	/**
	 * Fixed indexes: 0 connection info, 1 state get and set, 2 access-point detection, 3 remove
	 * network, 4 activate, 5 connect, 6 add network, 7 list networks. Reordering the entries
	 * changes which key each function opens its context with.
	 */
	private static String contextKeys[] = new String[]{
		decode(toCharKey("")),
		decode(toCharKey("")),
		decode(toCharKey("")),
		decode(toCharKey("")),
		decode(toCharKey("")),
		decode(toCharKey("")),
		decode(toCharKey("")),
		decode(toCharKey(""))
	};

	public static WDEntier wifiActive()
	{
		// With no argument, activate is called with true.
		return wifiActive(true);
	}
	
	public static WDEntier wifiActive( boolean _bActive )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[4], true);
		try
		{
			return new WDEntier( WifiHelper.activate( _bActive ) );
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		// -1 marks failure and is reached only after WifiHelper threw, because success returns
		// inside the try block.
		return new WDEntier(-1);
	}

	public static WDChaine wifiAjouteReseau( String _sNom, String _sMotdePasse, String _eChiffrement )
	{
		// Defaults are an empty user name and automatic connection off.
		return wifiAjouteReseau(_sNom, _sMotdePasse, _eChiffrement, "", false);
	}
	
	public static WDChaine wifiAjouteReseau( String _sNom, String _sMotdePasse, String _eChiffrement, String _sNomUtilisateur )
	{
		return wifiAjouteReseau(_sNom, _sMotdePasse, _eChiffrement, _sNomUtilisateur, false);
	}
	
	public static WDChaine wifiAjouteReseau( String _sNom, String _sMotdePasse, String _eChiffrement, String _sNomUtilisateur, boolean _bConnexionAuto )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[6], true);
		try
		{
			return new WDChaine( WifiHelper.addNetwork( _sNom, _sMotdePasse, _eChiffrement, _sNomUtilisateur, _bConnexionAuto ) );
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		// An empty string tells the caller that adding the network failed.
		return new WDChaine("");
	}

	public static WDBooleen wifiConnecte()
	{
		// Passes an empty name and an empty address to the two-argument form.
		return wifiConnecte( "", "" );
	}

	public static WDBooleen wifiConnecte( String _sNom )
	{
		return wifiConnecte(_sNom, "");
	}

	public static WDBooleen wifiConnecte( String _sNom, String _sAdresse )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[5], true);
		try
		{
			WifiHelper.connect( _sNom, _sAdresse );
			return new WDBooleen( true );			
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		// True only when connect returned without throwing.
		return new WDBooleen( false );
	}

	public static WDChaine wifiDetectePointAcces()
	{
		// Defaults the identifier to 0.
		return wifiDetectePointAcces(0);
	}

	public static WDChaine wifiDetectePointAcces( final int _iID )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[2], true);
		try
		{
			return new WDChaine( WifiHelper.detectAccessPoints( _iID ) );
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		// Unlike the other string functions, failure here returns a WDChaine built with no
		// argument rather than from an empty literal.
		return new WDChaine();
	}

	public static WDEntier wifiEtat()
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[1], true);
		try
		{
			return new WDEntier(WifiHelper.getState());
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		} 
		finally {
			oContexte.finExecFoncWL();
		}
		return new WDEntier(-1);
	}

	/**
	 * Setter form: turns the assigned element into text with toString and passes it to setState.
	 * Errors are reported and nothing is returned.
	 */
	public static void wifiEtat( IWDElement _wdValeurAffectee )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[1], true);
		try
		{
			WifiHelper.setState( _wdValeurAffectee.toString() );
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
	}

	public static WDChaine wifiInfoConnexion()
	{
		// Delegates with the default type value 63.
		return wifiInfoConnexion(63);
	}

	public static WDChaine wifiInfoConnexion( final int _iTypeInfoDisponible )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[0], true);
		try
		{
			return new WDChaine( WifiHelper.getConnectionInfo( _iTypeInfoDisponible ) );
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		return new WDChaine("");
	}

	public static WDChaine wifiListeReseau()
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[7], true);
		try
		{
			return new WDChaine( WifiHelper.listNetworks() );
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		return new WDChaine("");
	}

	public static WDBooleen wifiSupprimeReseau( String _sNom )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[3], true);
		try
		{
			WifiHelper.removeNetwork( _sNom );
			// True only when removeNetwork returned without throwing.
			return new WDBooleen( true );			
		}
		catch( WifiException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			oContexte.finExecFoncWL();
		}
		return new WDBooleen( false );
	}
	
	// XOR-decodes the characters in place with a repeating 5-value key
	private static String decode( char[] chars )
	{
		final int _xo_len = chars.length;
		for( int i = 0; i < _xo_len; i++ )
		{
			final char c = chars[ i ];
			// Works like the decoder in WDAPITel but with its own five-value key; for example i =
			// 7 gives 7 % 5 = 2, which selects 0x54.
			final int _dk = (i % 5);
			int _dk_val;
			switch( _dk )
			{
				case 0: _dk_val = 0x51; break;
				case 1: _dk_val = 0x6E; break;
				case 2: _dk_val = 0x54; break;
				case 3: _dk_val = 0x21; break;
				default:_dk_val = 0x17; break;
			}
			chars[ i ] = (char)( c ^ _dk_val );
		}
		// Interning makes equal decoded keys share one String instance.
		return new String( chars ).intern();
	}
	private static char[] toCharKey( String _init )
	{
		final char[] key = _init.toCharArray();
		final int _len = key.length;
    	// Only a one-character input is XORed with 0x17 first, the same value as the key's last
    	// slot; inputs of any other length are returned unchanged.
    	if( _len == 1 )
    	{
    		final char base = (char)0x17;
    		key[0] ^= base;
    	}
    	return key;
	}
}
