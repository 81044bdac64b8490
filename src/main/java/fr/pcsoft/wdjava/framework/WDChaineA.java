/*
 * ANSI text value reporting TYPE_CHAINE_A; its clone is rebuilt from the text alone, so kept bytes
 * are not carried over.
 */
package fr.pcsoft.wdjava.framework;

/** An ANSI text value. */
public class WDChaineA extends WDChaine
{
	public WDChaineA() {}
	public WDChaineA(String valeur) { super(valeur); }
	@Override
	public int getTypeVar() { return TYPE_CHAINE_A; }
	@Override
	public WDObjet getClone() { return new WDChaineA(getString()); }
}
