package fr.pcsoft.wdjava.framework.ihm;

/** Champ HTML. */
public abstract class WDChampHTML extends WDAbstractChamp
{
}
