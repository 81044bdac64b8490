package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The base of the runtime's built-in structured types, found by their language name. */
public abstract class WDDino extends WDObjet
{
	private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	/** Makes a built-in type known under its language name. */
	public static void enregistrerClasseDino(String nom, Class<?> classe)
	{
		classes.put(nom.toUpperCase(Locale.ROOT), classe);
	}
	/** The built-in type of that name, or null. */
	public static Class<?> getClasseDinoFromName(String nom)
	{
		return nom == null ? null : classes.get(nom.toUpperCase(Locale.ROOT));
	}
}
