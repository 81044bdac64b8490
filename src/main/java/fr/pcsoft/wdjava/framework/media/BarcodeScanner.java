/*
 * Maps barcode format ids to format names and format values, and runs a barcode scan through an
 * intent task. scan turns the id into a name with constantForId, builds an ActivityIntentTask on
 * the current activity, and waits on it with waitWithOptions. It then casts the task result to
 * WDCodeBarres. Every string constant is built at class initialisation by passing a literal
 * through toChars and then decode.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class BarcodeScanner
{
	/**
	 * Built when the class initialises, in declaration order, like every other string field here.
	 */
	public static final String ACTION_DECODE = decode(toChars("")); 

	/**
	 * strings[0] is the log text and default name for unknown formats, strings[1] is the default
	 * for valueForSlot, and strings[2] is the message of the exception that scan throws.
	 */
	private static String[] strings =
		{ decode(toChars("")) ,
			decode(toChars("")) ,
			decode(toChars("")) };

	/**
	 * The numeric suffix of each formatSlot field is the id that toFormatId returns for it and
	 * that slotForId and constantForId map back to it.
	 */
	private static final String formatSlot23 = decode(toChars(""));
	private static final String formatSlot4 = decode(toChars(""));
	private static final String formatSlot3 = decode(toChars(""));
	private static final String formatSlot6 = decode(toChars(""));
	private static final String formatSlot10 = decode(toChars(""));
	private static final String formatSlot5 = decode(toChars(""));
	private static final String formatSlot1 = decode(toChars(""));
	private static final String formatSlot2 = decode(toChars(""));
	private static final String formatSlot21 = decode(toChars(""));
	/**
	 * Returned by valueForSlot for ids 1 to 6.
	 */
	private static final String valueSlot1 = decode(toChars(""));
	private static final String valueSlot2 = decode(toChars(""));
	private static final String valueSlot3 = decode(toChars(""));
	private static final String valueSlot4 = decode(toChars(""));
	private static final String valueSlot5 = decode(toChars(""));
	private static final String valueSlot6 = decode(toChars(""));

	public static final String ACTION_ENCODE = decode(toChars(""));
	public static final String EXTRA_FORMAT_AUTORISE = decode(toChars("")); 
	public static final String EXTRA_RESULTAT_SCAN = decode(toChars(""));
	public static final String URL_LIB_ZXING = decode(toChars(""));

	/**
	 * Compares the name with equals in the order 23, 4, 3, 6, 10, 5, 1, 2, 21, and the first match
	 * wins. A null name throws NullPointerException.
	 */
	private static final int toFormatId( String _sFormat )
	{
		int nFormat ;
		if( _sFormat.equals(formatSlot23) )
			nFormat = 23;
		else if( _sFormat.equals(formatSlot4) )
			nFormat = 4;
		else if( _sFormat.equals(formatSlot3) )
			nFormat = 3;
		else if( _sFormat.equals(formatSlot6) )
			nFormat = 6;
		else if( _sFormat.equals(formatSlot10) )
			nFormat = 10;
		else if( _sFormat.equals(formatSlot5) )
			nFormat = 5;
		else if( _sFormat.equals(formatSlot1) )
			nFormat = 1;
		else if( _sFormat.equals(formatSlot2) )
			nFormat = 2;
		else if( _sFormat.equals(formatSlot21) )
			nFormat = 21;
		else
		{
			// An unknown name is logged and then treated as id 23, so the caller always gets a
			// usable id.
			ErrorLog.log(strings[0]);
			nFormat = 23;
		}
		return nFormat ;
	}

	public static final String EXTRA_FORMAT_LU = decode(toChars(""));

	/**
	 * Never returns null, because a null task result is replaced by a new empty WDCodeBarres.
	 */
	public static WDCodeBarres scan( int _nFormat ) throws MediaException
	{
		WDCodeBarres sValeurLue = null ;
		// An id outside 1–6, 10, 21 and 23 gives the literal empty name here, and nothing is
		// logged.
		String sFormat = constantForId(_nFormat);
		Activity activiteEnCours = ActivityTracker.getCurrentActivity();
		BlockingTask scanTask = new ActivityIntentTask( sFormat , activiteEnCours );

		try
		{
			scanTask.waitWithOptions( 0 , "" , 0  );
		}
		catch (Exception e)
		{
			// Any exception from the wait is wrapped in a MediaException, with the message from
			// strings[2] and the cause's message as detail.
			throw new MediaException(WDMSG.formatNoArgs( strings[ 2 ] ), e.getMessage() );
		}

		sValeurLue = (WDCodeBarres)scanTask.getResult();
		if( sValeurLue == null )
			sValeurLue = new WDCodeBarres();

		return sValeurLue ;
	}

	/**
	 * Works like constantForId, except that an unknown id is logged and replaced by formatSlot23.
	 * For example, id 7 logs and then returns the same name as id 23.
	 */
	private static final String slotForId( int _nFormat )
	{
		String sNomFormat = strings[ 0 ] ;
		switch( _nFormat )
		{
		case 1 :
			sNomFormat = formatSlot1 ;
			break ;
		case 2 :
			sNomFormat = formatSlot2 ;
			break ;
		case 3 :
			sNomFormat = formatSlot3 ;
			break ;
		case 4 :
			sNomFormat = formatSlot4 ;
			break ;
		case 5 :
			sNomFormat = formatSlot5 ;
			break ;
		case 6 :
			sNomFormat = formatSlot6 ;
			break ;
		case 10 :
			sNomFormat = formatSlot10 ;
			break ;
		case 21 :
			sNomFormat = formatSlot21 ;
			break ;
		case 23 :
			sNomFormat = formatSlot23 ;
			break ;
		default :
			ErrorLog.log( sNomFormat );
			sNomFormat = formatSlot23 ;
			break ;
		}
		return sNomFormat ;
	}

	private static final String constantForId( int _nFormat )
	{
		String sNomFormat = strings[ 0 ] ;
		switch( _nFormat )
		{
		case 1 :
			sNomFormat = formatSlot1 ;
			break ;
		case 2 :
			sNomFormat = formatSlot2 ;
			break ;
		case 3 :
			sNomFormat = formatSlot3 ;
			break ;
		case 4 :
			sNomFormat = formatSlot4 ;
			break ;
		case 5 :
			sNomFormat = formatSlot5 ;
			break ;
		case 6 :
			sNomFormat = formatSlot6 ;
			break ;
		case 10 :
			sNomFormat = formatSlot10 ;
			break ;
		case 21 :
			sNomFormat = formatSlot21 ;
			break ;
		case 23 :
			sNomFormat = formatSlot23 ;
			break ;
		default :
			sNomFormat = "";
			break ;
		}
		return sNomFormat ;
	}

	/**
	 * Gives code outside this class access to the private toFormatId.
	 */
	static int getFormatId( String _sFormat )
	{
		return toFormatId(_sFormat);
	}

	/**
	 * Only ids 1 to 6 have their own value. Ids 10, 21 and 23, which are valid for the name
	 * mappings, fall to the default here: they are logged and get valueSlot1.
	 */
	private static final String valueForSlot( int _nFormat )
	{
		String sValeurFormat = strings[ 1 ] ;
		switch( _nFormat )
		{
		case 1 :
			sValeurFormat = valueSlot1 ;
			break ;
		case 2 :
			sValeurFormat = valueSlot2 ;
			break ;
		case 3 :
			sValeurFormat = valueSlot3 ;
			break ;
		case 4 :
			sValeurFormat = valueSlot4 ;
			break ;
		case 5 :
			sValeurFormat = valueSlot5 ;
			break ;
		case 6 :
			sValeurFormat = valueSlot6 ;
			break ;
		default :
			ErrorLog.log( sValeurFormat );
			sValeurFormat = valueSlot1 ;
			break ;
		}
		return sValeurFormat ;
	}

	/**
	 * A one-character input is first XORed with decode6 here and then XORed again by decode at
	 * index 0. Longer inputs reach decode unchanged.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= decode6;
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys chosen by index mod 5, so the caller's array
	 * is changed. The result is interned, so equal constants share one String instance.
	 */
	private static String decode(char[] _chars)
	{
		int nLength = _chars.length;
		for(int nIndex = 0; nIndex < nLength; nIndex++)
		{
			int key;
			switch(nIndex % 5)
			{
			case 0: // '\0'
				key = decode1;
				break;

			case 1: // '\001'
				key = decode2;
				break;

			case 2: // '\002'
				key = decode3;
				break;

			case 3: // '\003'
				key = decode4;
				break;

			default:
				key = decode5;
				break;
			}
			_chars[nIndex] ^= key;
		}

		return (new String(_chars)).intern();
	}

	/**
	 * These are compile-time constants, so their values are inlined into the static initialisers
	 * above even though they are declared later.
	 */
	private static final int decode1 = 83;
	private static final int decode2 = 9;
	private static final int decode3 = 65;
	private static final int decode4 = 119;
	private static final int decode5 = 88;
	private static final int decode6 = 88;
}
