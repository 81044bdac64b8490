package fr.pcsoft.wdjava.framework.xml;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * Erreur de navigation dans un document XML : WDException sous le nom que lui donnent les classes XML.
 */
public class NavigationException extends WDException
{
	public static boolean flag;
	public static boolean skipLoop;

	public NavigationException(String message)
	{
		super(message);
	}

	public NavigationException(String message, String detail)
	{
		super(message, detail);
	}
}
