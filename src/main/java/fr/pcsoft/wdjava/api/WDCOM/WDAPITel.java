/*
 * Exposes two phone-dialer functions that return a boolean. Each opens a function context with its
 * key, asks Dialer to dial the number, and on a DialerException reports the error and yields
 * false. Both end the context in a finally block. The display variant passes false as the second
 * dial argument and the compose variant passes true. The key table is decoded once, when the class
 * loads.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPITel {
	
	/**
	 * Index 1 serves telDialerAffiche and index 0 serves telDialerCompose, so reordering the
	 * entries swaps the keys the two functions use.
	 */
	private static String contextKeys[] = new String[]{
		decode(toCharKey("")),
		decode(toCharKey(""))
	};

	public static WDBooleen telDialerAffiche( String _sNumero )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[1], true);
		try
		{
			fr.pcsoft.wdjava.framework.phone.Dialer.dial( _sNumero, false );
			return new WDBooleen( true );			
		}
		catch( fr.pcsoft.wdjava.framework.phone.DialerException j_me )
		{
			ErrorHandler.reportError( oContexte, j_me.getMessage(), j_me.getDetails() );
		}
		finally {
			// Runs on success and on error, so the context begun above is closed before either
			// return.
			oContexte.finExecFoncWL();			
		}
		// Reached only when dial threw, because success returns inside the try block.
		return new WDBooleen( false );
	}

	public static WDBooleen telDialerCompose( String _sNumero )
	{
		WDContexte oContexte = ContextFactory.beginFunction(contextKeys[0], true);
		try
		{
			fr.pcsoft.wdjava.framework.phone.Dialer.dial( _sNumero, true );	
			return new WDBooleen( true );			
		}
		catch( fr.pcsoft.wdjava.framework.phone.DialerException j_me )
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
			// The key cycles with position; for example i = 5 gives 5 % 5 = 0 and is XORed with
			// 0x1A again, like the first character.
			final int _dk = (i % 5);
			int _dk_val;
			switch( _dk )
			{
				case 0: _dk_val = 0x1A; break;
				case 1: _dk_val = 0x34; break;
				case 2: _dk_val = 0x3B; break;
				case 3: _dk_val = 0x08; break;
				default:_dk_val = 0x12; break;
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
    	// Only a one-character input gets an extra XOR with 0x12 before decoding; inputs of any
    	// other length pass through unchanged.
    	if( _len == 1 )
    	{
    		final char base = (char)0x12;
    		key[0] ^= base;
    	}
    	return key;
	}
}
