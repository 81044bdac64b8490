package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;

/**
 * Champ de type liste (liste, combo, table) : ses lignes se parcourent par POUR TOUTE LIGNE.
 */
public abstract class WDAbstractChampListe extends WDAbstractChamp
{
	/** Le parcours en cours sur les lignes du champ (empilé au début, dépilé à la fin). */
	public abstract void empileParcours(IWDParcours parcours);

	public abstract IWDParcours depileParcours();

	public abstract int getNbElementSelectionne();

	/** Indice (à partir de 1) de la n-ième ligne sélectionnée. */
	public abstract int getElementSelectionne(int n);

	/** Vrai si les lignes sont en mémoire (et non lues d'un fichier). */
	public abstract boolean isMemoire();

	@Override
	public boolean isChampListe()
	{
		return true;
	}
}
