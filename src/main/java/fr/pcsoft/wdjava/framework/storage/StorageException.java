package fr.pcsoft.wdjava.framework.storage;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * représente une exception du stockage
 */
public class StorageException extends WDException
{
	/** IgnoreErrors */
	public static boolean ignoreErrors;

	private int errorCode = 0;

	/**
	 * Constructeur de la classe
	 * @param message (String)
	 *          message d'erreur
	 * @param code0 (int)
	 *          code d'erreur
	 */
	public StorageException(String message,int code0)
	{
		super(message);
		errorCode = code0;
	}

	/**
	 * Constructeur de la classe
	 * @param mode (String)
	 * @param fct (String)
	 */
	public StorageException(String mode,String fct)
	{
		super(mode,fct);
	}

	/**
	 * Retourne le code d'erreur associé à l'exception.
	 * @return (int) le code de l'erreur
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
	
}
