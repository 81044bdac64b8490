package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

/** An element of the user interface (window, control). */
public abstract class WDElementIHM extends ObjetIHM
{
	@Override
	public WDElementIHM getMonParent()
	{
		return parent instanceof WDElementIHM ? (WDElementIHM)parent : null;
	}
	/** The full name: the parents' names then this one's, separated by '.'. */
	public WDObjet getNomComplet()
	{
		WDElementIHM p = getMonParent();
		return new WDChaine(p == null ? _getNom() : p.getNomComplet().getString() + "." + _getNom());
	}
	/** The element whose event runs. */
	public WDObjet getMaSource() { return this; }
}
