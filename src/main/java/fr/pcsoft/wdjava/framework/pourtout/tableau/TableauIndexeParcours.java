/*
 * Walks an indexed array by element number, from the first or the last element. position2 holds
 * the 1-based number passed to getXiemeElement, while the inherited position counts steps;
 * affecterVariables writes the element, its number and the step count to the caller's variables.
 * The walk ends when getXiemeElement gives null, and nothing is pushed anywhere, so finParcours
 * does nothing.
 */
package fr.pcsoft.wdjava.framework.pourtout.tableau;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.IWDTableau;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Parcours WL des tableaux indicés
 */
public class TableauIndexeParcours extends TableauParcours
{
	/**
	 * Message key for the unallocated-array error, built once at class load.
	 */
	private static String cleMessage = dechiffrer(prepareChaine(""));

	/**
	 * 1-based number of the current element; 0 until the first step.
	 */
	private long position2 = 0;
	
	/**
	 * Current element, or its clone when copie is set.
	 */
	private WDObjet elementCourant = null;

	/*---------------------------------------------------------------------------*/
	public TableauIndexeParcours(IWDTableau pTableau, WDObjet pVariable, WDObjet pVariableCle, WDObjet pVariablePosition, boolean pSensAvant, boolean pCloner)
	{
		super(pTableau, pVariable, pVariableCle, pVariablePosition, pSensAvant, pCloner);
	}

	/*---------------------------------------------------------------------------*/ 
  private static String dechiffrer(char[] sc)
  {
  	int n = sc.length;

  	// Same position-based XOR with its own five values: index 3 gives 3 % 5 = 3 and uses 95.
  	for (int i=0;n>i;i++)
  	{
  		char c = sc[i];
  		int x;
  		switch(i%5)
  		{
  		case 0:
	  		x = 81;
	  		break;
  		case 1:
	  		x = 73;
	  		break;
  		case 2:
	  		x = 93;
	  		break;
  		case 3:
	  		x = 95;
	  		break;
  		default:
	  		x = 95;
	  		break;
  		}

  		sc[i] = (char)(c ^ x);
  	}

  	return (new String(sc)).intern();
  }
	
	/*---------------------------------------------------------------------------*/ 
  private static char[] prepareChaine(String c)
  {
  	char[] sc = c.toCharArray();
  	// A one-char string also has that char XORed with 0x5F before dechiffrer runs.
  	if (sc.length == 1) sc[0] ^= 0x5F;
  	return sc;
  }
	
  /*-----------------------------------------------------------------------*/
	@Override
	protected void initialiser()
	{
		// Runs from the superclass constructor, so only inherited fields are set; an unallocated
		// array is reported before any step.
		if (!tableau.isAlloue())
		{
			WDAPIJava.signalerErreur(WDMSG.formatNoArgs(cleMessage));
		}
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean premierElement()
	{
		// Element numbers start at 1.
		position2 = 1;
		elementCourant = ((AbstractTableau)tableau).getXiemeElement(position2);
		if (copie && elementCourant!=null) elementCourant = elementCourant.getClone();
		return elementCourant!=null;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean dernierElement()
	{
		int vCompteur = compteur;
		// A backward walk over 3 elements reads numbers 3, 2, 1 with positions 1, 2, 3; an empty
		// array asks for number 0.
		position2 = ((AbstractTableau)tableau).getNbElementTotal();
		elementCourant = ((AbstractTableau)tableau).getXiemeElement(position2);
		if (copie && elementCourant!=null) elementCourant = elementCourant.getClone();
		boolean b = elementCourant!=null;
		if (WDObjet.debugCount != 0)
		{
			vCompteur++;
			compteur = vCompteur;
		}
		return b;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean elementSuivant()
	{
		// The number moves before the lookup, so position2 always matches the element just read.
		elementCourant = ((AbstractTableau)tableau).getXiemeElement(++position2);
		if (copie && elementCourant!=null) elementCourant = elementCourant.getClone();
		return elementCourant!=null;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	protected boolean elementPrecedent()
	{
		elementCourant = ((AbstractTableau)tableau).getXiemeElement(--position2);
		if (copie && elementCourant!=null) elementCourant = elementCourant.getClone();
		return elementCourant!=null;
	}
	
	/*---------------------------------------------------------------------------*/
	@Override
	public void finParcours()
	{
  }

 	/*---------------------------------------------------------------------------*/
	@Override
	protected void affecterVariables()
	{
		// The key variable receives the element number, so for an indexed array the key is the
		// index.
		variable.setValeur(elementCourant);
		if (variableCle!=null)
		{
			variableCle.setValeur(position2);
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
		// Null before the first step.
		return elementCourant;
	}
	
  /*-----------------------------------------------------------------------*/
  @Override
  public void release()
  {
    super.release();
    elementCourant = null;
  }
	
}
