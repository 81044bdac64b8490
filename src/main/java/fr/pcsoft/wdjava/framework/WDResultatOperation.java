package fr.pcsoft.wdjava.framework;

/**
 * The result type of the operators (opPlus, opMoins, ...): every plain value (text, number,
 * boolean, date...) is one.
 */
public abstract class WDResultatOperation extends WDObjet
{
	// Opaque flag (never set)
	public static boolean modeRapide;
}
