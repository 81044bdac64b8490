/*
 * Marks the control as a list; the rest comes from WDAbstractChampListe.
 */
package fr.pcsoft.wdjava.framework.ihm;

/** Champ liste. */
public abstract class WDListe extends WDAbstractChampListe
{
	@Override
	public boolean isListe()
	{
		return true;
	}
}
