package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;

/**
 * The SMS structure of WLangage: the message sent or read (SmsAccess).
 */
public class WDAPISMS
{
	public static final WDChaine DateReception = new WDChaine();
	public static final WDChaine Message = new WDChaine();
	public static final WDChaine Numero = new WDChaine();
	public static final WDChaine PrefixeNational = new WDChaine();
	public static final WDEntier Indice = new WDEntier();
	public static final WDEntier TypeNumero = new WDEntier();

	// Opaque flag (never set)
	public static boolean controlFlag;
}
