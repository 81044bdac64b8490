/*
 * Walks an associative array entry by entry, optionally only the entries matching a given key.
 * TableauParcours calls premierElement or dernierElement on the first step and elementSuivant or
 * elementPrecedent afterwards; each moves entree through WDTableauAssociatif and reports whether
 * an entry exists. affecterVariables then copies the entry's value, key and step count out. The
 * walk is pushed on the call context while the superclass constructor runs and popped by
 * finParcours.
 */
package fr.pcsoft.wdjava.framework.pourtout.tableau;

import fr.pcsoft.wdjava.framework.IWDTableau;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauAssociatif;
import fr.pcsoft.wdjava.framework.hash.ValueHasher;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

/**
 * Parcours WL des tableaux associatifs
 */
public class TableauAssocParcours extends TableauParcours
{
	/**
	 * Key filter; null walks all entries, and options then stays 0.
	 */
	private WDObjet cle = null;

	/**
	 * Hash of cle computed with the array's own options and key type, passed with cle to every
	 * entry lookup.
	 */
	private int options = 0;

	/**
	 * Current entry, or null before the first step and after the last one.
	 */
	private WDTableauAssociatif.Entree entree = null;

  /*-----------------------------------------------------------------------*/
	public TableauAssocParcours(IWDTableau pTableau, WDObjet pVariable, WDObjet pVariableCle, WDObjet pVariablePosition, WDObjet pCle, boolean pSensAvant, boolean pCloner)
	{
		super(pTableau, pVariable, pVariableCle, pVariablePosition, pSensAvant, pCloner);

		cle = pCle;

		if (cle !=null)
		{
			// Computed after super returns, so it is set before the first step but not while
			// initialiser runs.
			options = ValueHasher.hashObjet(cle, ((WDTableauAssociatif) tableau).getOptionsTableauAssoc(),true,((WDTableauAssociatif) tableau).getTypeCleTableau());
		}
	}

	/*---------------------------------------------------------------------------*/
	public TableauAssocParcours(IWDTableau pTableau, WDObjet pVariable, WDObjet pVariableCle, boolean pSensAvant, boolean pCloner)
	{
		super(pTableau, pVariable, pVariableCle, null, pSensAvant, pCloner);
	}

	/*---------------------------------------------------------------------------*/
	@Override
	protected void initialiser()
	{
		// Called from the superclass constructor, before cle and options are assigned, so it must
		// not use them.
		WDAppelContexte.getContexte().empileParcours(this);
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean premierElement()
	{
		entree = ((WDTableauAssociatif) tableau).getPremiereEntree(cle, options);
		// With copie set the walk holds a clone, and that clone is what the next lookup starts
		// from.
		if (copie && entree!=null) entree = entree.getClone();
		return (entree!=null);
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean dernierElement()
	{
		entree = ((WDTableauAssociatif) tableau).getDerniereEntree(cle, options);
		if (copie && entree!=null) entree = entree.getClone();
		return (entree!=null);
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean elementSuivant()
	{
		// The next entry is found relative to the held one, so entree must not be cleared between
		// steps.
		entree = ((WDTableauAssociatif) tableau).getEntreeSuivante(entree, cle, options);
		if (copie && entree!=null) entree = entree.getClone();
		return (entree!=null);
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean elementPrecedent()
	{
		entree = ((WDTableauAssociatif) tableau).getEntreePrecedente(entree, cle, options);
		if (copie && entree!=null) entree = entree.getClone();
		return (entree!=null);
	}
	
	/*---------------------------------------------------------------------------*/
	@Override
	public void finParcours()
	{
		// Pops what initialiser pushed, so each constructed walk needs one finParcours call.
		WDAppelContexte.getContexte().depileParcours();
	}
	
 	/*---------------------------------------------------------------------------*/
	@Override
	protected void affecterVariables()
	{
		// Called only after a successful step, so entree is non-null here.
		variable.setValeur(entree.getValeur());
		if (variableCle!=null)
		{
			variableCle.setValeur(entree.getCle());
		}
		if (variablePosition!=null)
		{
			variablePosition.setValeur(position);
		}
	}
	
	/*---------------------------------------------------------------------------*/
	@Override
	public WDObjet getVariableParcours()
	{
		// Returns WDObjet.NULL when there is no current entry.
		return entree!=null ? entree.getValeur() : WDObjet.NULL;
	}
	
  /*-----------------------------------------------------------------------*/
	public WDTableauAssociatif.Entree getEntree()
  {
    return entree;
  }

  /*-----------------------------------------------------------------------*/
  @Override
  public void release()
  {
    super.release();
		cle = null;
		entree = null;
  }
}
