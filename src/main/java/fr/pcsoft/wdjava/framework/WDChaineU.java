/*
 * Unicode text value reporting TYPE_CHAINE_U; its clone is rebuilt from the text alone, so kept
 * bytes are not carried over.
 */
package fr.pcsoft.wdjava.framework;

/** A Unicode text value. */
public class WDChaineU extends WDChaine
{
	public WDChaineU() {}
	public WDChaineU(String valeur) { super(valeur); }
	@Override
	public int getTypeVar() { return TYPE_CHAINE_U; }
	@Override
	public WDObjet getClone() { return new WDChaineU(getString()); }
}
