package fr.pcsoft.wdjava.framework.ihm;

/** Champ caméra. */
public abstract class WDChampCamera extends WDAbstractChamp
{
	@Override
	public boolean isChampCamera()
	{
		return true;
	}
}
