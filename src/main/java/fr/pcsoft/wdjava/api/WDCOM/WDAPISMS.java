package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;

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
}
