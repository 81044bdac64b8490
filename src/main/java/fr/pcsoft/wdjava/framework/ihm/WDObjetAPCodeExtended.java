package fr.pcsoft.wdjava.framework.ihm;

/**
 * A described element of the user interface (window, control, column) as the persistence store sees it:
 * its kind, its name, its window and the node name under which its value is kept.
 */
public interface WDObjetAPCodeExtended
{
	boolean isFenetre();
	boolean isColonne();
	boolean isChamp();
	String _getNom();
	WDAbstractFenetre getFenetreMere();
	void setNomNoeudPersistance(String nom, int typeSupport);
}
