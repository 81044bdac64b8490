package fr.pcsoft.wdjava.api.WDCOM;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * The SMS structure of WLangage: the message sent or read (SmsAccess).
 */
public class WDAPISMS
{
	public static WDChaine DateReception = new WDChaine();
	public static WDChaine Message = new WDChaine();
	public static WDChaine Numero = new WDChaine();
	public static WDChaine PrefixeNational = new WDChaine();
	public static WDEntier Indice = new WDEntier();
	public static WDEntier TypeNumero = new WDEntier();

	// Opaque flag (never set)
	public static boolean controlFlag;

	/**
	 * Opens the messaging app on a number (ACTION_SENDTO smsto:); the user writes and sends the
	 * message there. False when no app can take it.
	 */
	public static WDBooleen smsLanceAppli(String sNumero)
	{
		try
		{
			ActivityTracker.getCurrentActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", sNumero, null)));
			return new WDBooleen(true);
		}
		catch (ActivityNotFoundException e)
		{
			return new WDBooleen(false);
		}
	}
}
