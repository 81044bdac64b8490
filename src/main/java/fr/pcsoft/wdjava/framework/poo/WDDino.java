package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The base of the runtime's built-in structured types (notification, contact, ...), found by their
 * language name: objects whose properties are Java methods. Each type created is known by its class
 * name, with or without "WD".
 */
public abstract class WDDino extends WDObjet implements Cloneable
{
	private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	protected WDDino()
	{
		String nom = getClass().getSimpleName();
		enregistrerClasseDino(nom, getClass());
		if (nom.startsWith("WD"))
			enregistrerClasseDino(nom.substring(2), getClass());
	}

	/** Makes a built-in type known under its language name. */
	public static void enregistrerClasseDino(String nom, Class<?> classe)
	{
		synchronized (classes)
		{
			classes.put(nom.toUpperCase(Locale.ROOT), classe);
		}
	}
	/** The built-in type of that name, or null. */
	public static Class<?> getClasseDinoFromName(String nom)
	{
		synchronized (classes)
		{
			return nom == null ? null : classes.get(nom.toUpperCase(Locale.ROOT));
		}
	}

	public WDObjet wdInvoquerMethode(String nomMethode, WDObjet[] parametres)
	{
		return WDPOOUtils.appelerMethode(this, nomMethode, parametres);
	}

	public String[] getTabProprieteDINO()
	{
		return new String[0];
	}

	protected boolean verifTypeMembre(Class cls)
	{
		return WDObjet.class.isAssignableFrom(cls);
	}

	@Override
	public int getTypeVar()
	{
		return 111;
	}

	/** A copy of the object: its members that are values are copied too. */
	@Override
	public WDObjet getClone()
	{
		try
		{
			WDDino clone = (WDDino) super.clone();
			WDPOOUtils.copierMembres(this, clone);
			return clone;
		}
		catch (CloneNotSupportedException | IllegalAccessException e)
		{
			return this;
		}
	}
}
