/*
 * Yields, one per testParcours call, the 1-based positions where a pattern occurs in a text,
 * searching forward or backward. The constructor reads the direction from a bit of
 * pParamSousChaine and the case and search-mode options from pParamRecherche, and starts at either
 * end of the text. Each match writes its position to the result variable and the call count to the
 * optional counter variable, then moves the start past the match; the loop ends when a search
 * fails or the start drops below zero.
 */
package fr.pcsoft.wdjava.framework.pourtout.chaine;

import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;

/**
 * Parcours des positions des occurrences d'une chaine trouvée dans une autre chaîne.
 *
 */
public class RechercheChaineParcours implements IWDParcours
{
	/** Position actuelle dans la chaine ŗ lire */
	private int positionCourante = 0;

	/**
	 * Optional variable that receives the call count when a match is found; may be null.
	 */
	protected WDObjet variableCompteur = null;
	/**
	 * Counts every testParcours call, including the one that ends the loop.
	 */
	protected long compteur = 0;

	/** Variable qui recevra la postion de la chaine trouvée */
	private WDObjet variableResultat;

	/** Motif recherché */
	private String motif;

	private String texte;

	/** Sens de la recherche */
	private final boolean sensAvant;

	/**
	 * Set from bit value 4 of pParamRecherche and passed to every search call.
	 */
	private final boolean insensibleCasse;

	/**
	 * Set from bit value 2 of pParamRecherche; selects findBackward instead of findForward.
	 */
	private final boolean modeAlternatif;
	
  /*-----------------------------------------------------------------------*/
	public RechercheChaineParcours(WDObjet pVariableResultat, WDObjet pVariableCompteur, String pMotif, String pChaine, int pParamSousChaine)
	{
		this(pVariableResultat, pVariableCompteur, pMotif, pChaine, pParamSousChaine, 0);
	}
	
	/*-----------------------------------------------------------------------*/
	public RechercheChaineParcours(WDObjet pVariableResultat, WDObjet pVariableCompteur, String pMotif, String pChaine, int pParamSousChaine, int pParamRecherche)
	{
		super();
		int vDrapeau = ParcoursSousChaine.compteur;

		variableResultat = pVariableResultat;
		motif = pMotif;
		texte = pChaine;
		// Bit value 2 of pParamSousChaine selects forward: 3 gives forward, 1 gives backward.
		sensAvant = (pParamSousChaine & 2) == 2;
		
		insensibleCasse = (pParamRecherche & 4) == 4;
		modeAlternatif = (pParamRecherche & 2) == 2;

		// A backward walk starts on the last char; for an empty text that is -1, so the first
		// testParcours call returns false without searching.
		if (!sensAvant) positionCourante = pChaine.length()-1;

		variableCompteur = pVariableCompteur;
	
		if (vDrapeau != 0)WDObjet.debugCount++;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public void finParcours()
	{
		// Rien de spécifique ŗ faire
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public WDObjet getVariableParcours()
	{
		return variableResultat;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public void release()
	{
		variableResultat = null;
		motif = null;
		texte = null;
		variableCompteur = null;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public boolean testParcours()
	{
		int vDrapeau = ParcoursSousChaine.compteur;
		boolean continuer = true;

    // Incremented before the end check, so compteur also counts the call that returns false.
    compteur++;

		if (positionCourante < 0)
		{
			return false;
		}
		else
		{
			int index = 0;
			
			if (modeAlternatif)
			{
				// The last argument tells the search to go backward when sensAvant is false.
				index = ByteEncoder.findBackward(texte, motif, positionCourante, insensibleCasse, !sensAvant);
				if (vDrapeau != 0)index = ByteEncoder.findForward(texte, motif, positionCourante, insensibleCasse, !sensAvant);
			}
			else
			{
				index = ByteEncoder.findForward(texte, motif, positionCourante, insensibleCasse, !sensAvant);
			}
			
			if (index >= 0)
			{
				// Positions are 1-based for the caller: a match found at index 4 is stored as 5.
				variableResultat.setValeur(index + 1);
				if (sensAvant)
				{
					// The next forward search starts one char after the start of this match, e.g.
					// at 5 after a match at 4.
					positionCourante = index + 1;
					if (vDrapeau != 0)positionCourante = index - 1;
				}
				else
				{
					// The next backward search starts one char before the match; a match at index
					// 0 sets -1, which ends the loop on the next call.
					positionCourante = index - 1;
				}
				// Gets the call number, e.g. 3 when the match came on the third call.
				if (variableCompteur!=null) variableCompteur.setValeur(compteur);
			}
			else
			{
				continuer = false;
			}
		}
		return continuer;
	}

}
