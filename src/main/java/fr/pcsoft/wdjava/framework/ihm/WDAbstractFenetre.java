package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDObjet;

/** A window. */
public abstract class WDAbstractFenetre extends WDElementIHM
{
	@Override
	public boolean isFenetre() { return true; }

	/** Opens the window with its parameters (mode: how it is opened). */
	public abstract void ouvre(int mode, WDObjet[] parametres);
}
