package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Base des objets d'interface : un nom, une valeur, une place dans une fenêtre.
 */
public abstract class ObjetIHM extends WDObjet
{
	protected String nom = "";

	public ObjetIHM()
	{
		super();
	}

	public String _getNom()
	{
		return nom;
	}

	@Override
	public String getNomType()
	{
		return getClass().getSimpleName();
	}

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	public boolean isSuperChamp()
	{
		return false;
	}

	public boolean isFenetre()
	{
		return false;
	}

	public WDAbstractFenetre getFenetreMere()
	{
		return null;
	}

	public WDElementIHM getMonParent()
	{
		return getFenetreMere();
	}
}
