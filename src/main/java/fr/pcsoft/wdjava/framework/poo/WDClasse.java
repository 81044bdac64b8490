package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;

/** The base of the classes written in the language (generated code extends it). */
public abstract class WDClasse extends WDObjet
{
}
