package fr.pcsoft.wdjava.api.WDOBJ;

/**
 * Drawing functions shared by the platforms: only the opaque flag the media functions read.
 */
public class WDAPIDessin_Commun
{
	// Opaque flag (never set)
	public static boolean checkFlag;
}
