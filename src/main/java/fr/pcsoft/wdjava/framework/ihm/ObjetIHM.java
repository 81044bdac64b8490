package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDObjet;

/** An object of the user interface: a name inside a parent. */
public abstract class ObjetIHM extends WDObjet
{
	protected String nom = "";
	protected ObjetIHM parent = null;

	public ObjetIHM()
	{
		super();
	}

	public String _getNom() { return nom; }
	public ObjetIHM getMonParent() { return parent; }
	/** A control that holds other controls (supercontrol). */
	public boolean isSuperChamp() { return false; }
	/** The window holding this object (itself for a window). */
	public WDAbstractFenetre getFenetreMere()
	{
		ObjetIHM e = this;
		while (e != null && !e.isFenetre()) e = e.getMonParent();
		return (WDAbstractFenetre)e;
	}
}
