package fr.pcsoft.wdjava.framework.projet;

/** The base of the generated collections of procedures (their procedures are static methods). */
public abstract class WDCollProc
{
}
