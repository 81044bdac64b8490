package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.exception.ErrorHandler;

/** A variable that holds no object yet (ref), or the Null value. */
public class WDVarNonAllouee extends WDObjet
{
	public static final WDVarNonAllouee ref = new WDVarNonAllouee();

	@Override
	public boolean isNull() { return true; }
	@Override
	public boolean isValeurNull() { return true; }
	@Override
	public boolean isAlloue() { return false; }
	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		ErrorHandler.signalerErreur(getMessageMauvaisePropriete(prop.name()));
		return this;
	}
}
