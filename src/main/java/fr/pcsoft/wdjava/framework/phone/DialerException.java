package fr.pcsoft.wdjava.framework.phone;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Erreur du composeur téléphonique (aucune application ne peut l'afficher).
 */
public class DialerException extends WDException
{
	public DialerException(String message, String detail)
	{
		super(message, detail);
	}
}
