package fr.pcsoft.wdjava.framework.ihm;

/** Noeud d'un arbre d'éléments : ses fils se cherchent par nom (getFils). */
public abstract class Noeud extends WDElementIHM
{
	@Override
	public boolean isNoeud()
	{
		return true;
	}
}
