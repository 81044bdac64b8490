package fr.pcsoft.wdjava.framework;

/** Opaque flags read by the arrays and WDVoid (never set). */
public class ConfigFlags
{
	public static boolean active;
	public static boolean enabled;
}
