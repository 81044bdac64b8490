package fr.pcsoft.wdjava.framework.phone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Ouvre le composeur téléphonique de l'appareil sur un numéro. Aucun appel n'est passé.
 */
public class Dialer
{
	/**
	 * @param bCompose vrai : composeur prérempli avec le numéro (ACTION_DIAL) ;
	 *                 faux : affichage du numéro par l'application de téléphone (ACTION_VIEW)
	 */
	public static void dial(String sNumero, boolean bCompose) throws DialerException
	{
		Intent intent = new Intent(bCompose ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.fromParts("tel", sNumero, null));
		try
		{
			ActivityTracker.getCurrentActivity().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new DialerException(e.getMessage(), sNumero);
		}
	}
}
