package fr.pcsoft.wdjava.framework.ihm;

/** Attribut d'un champ (colonne d'une zone répétée, ...). */
public abstract class WDAttribut extends WDElementIHM
{
}
