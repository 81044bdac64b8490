/*
 * Walks the rows of a list control by number, giving the caller 1-based row indices. The
 * constructor resolves the control through WDObjetFinder, reports an error if that fails or if the
 * control is a combo or has a combo column, and pushes this walk onto the control; finParcours
 * pops it, so it has to run before release clears the control reference. Each testParcours call
 * advances index and position together until index passes the element count, and SelectionParcours
 * reuses these fields to step through the selection instead.
 */
package fr.pcsoft.wdjava.framework.pourtout.liste;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Parcours WL des champs liste
 */
public class ChampListeParcours implements IWDParcours
{
	/**
	 * Static value shared by every list walk; when nonzero at construction, WDObjet.debugCount is
	 * incremented.
	 */
	public static int compteur;

	/**
	 * Message key for both error reports in the constructor, built once at class load through
	 * prepareChaine and dechiffrer.
	 */
	private static String cleMessage = dechiffrer(prepareChaine(""));

	protected WDAbstractChampListe champListe = null;

	protected WDObjet variable = null;
	/**
	 * Current 1-based row index, 0 before the first step.
	 */
	protected int index = 0;
	
	protected WDObjet variablePosition = null;
	/**
	 * Step count written to the optional position variable; the first successful step sets it to
	 * 1.
	 */
	protected long position = 0;

	/*---------------------------------------------------------------------------*/
  public ChampListeParcours(WDObjet pChampListe, WDObjet pVariable, WDObjet pVariablePosition)
  {
		super();
		int vCompteur = compteur;

		try
		{
			// On a WDException the error is reported and champListe stays null.
			champListe = WDObjetFinder.getInstance().verifChampListe(pChampListe, "", true);
		}
		catch (WDException e)
		{
			WDAPIJava.signalerErreur(WDMSG.formatNoArgs(cleMessage));
		}

		if (champListe != null)
		{
			if (champListe.isCombo()||champListe.isColonneCombo())
			{
				WDAPIJava.signalerErreur(WDMSG.formatNoArgs(cleMessage));
			}
		}// FIN if (champListe != null)

		variable = pVariable;
		variablePosition = pVariablePosition;

		// Pushed so the control knows a walk is active; depileParcours in finParcours is its pair.
		champListe.empileParcours(this);

		if (vCompteur!=0)WDObjet.debugCount++;
  }

	/*---------------------------------------------------------------------------*/
  private static String dechiffrer(char[] sc)
  {
  	int n = sc.length;

  	// Same position-based XOR as the other walks, with its own five values: index 5 gives 5 % 5 =
  	// 0 and uses 73.
  	for (int i=0;n>i;i++)
  	{
  		char c = sc[i];
  		int x;
  		switch(i%5)
  		{
  		case 0:
	  		x = 73;
	  		break;
  		case 1:
	  		x = 32;
	  		break;
  		case 2:
	  		x = 100;
	  		break;
  		case 3:
	  		x = 30;
	  		break;
  		default:
	  		x = 103;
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
  	// A one-char string also has that char XORed with 0x67 before dechiffrer runs.
  	if (sc.length == 1) sc[0] ^= 0x67;
  	return sc;
  }

  /*-----------------------------------------------------------------------*/
  public final int getIndex()
  {
    return index;
  }

  /*-----------------------------------------------------------------------*/
	@Override
	public void finParcours()
	{
		champListe.depileParcours();
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public WDObjet getVariableParcours()
	{
		return variable;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public void release()
	{
		champListe = null;
		variable = null;
		variablePosition = null;
	}

  /*-----------------------------------------------------------------------*/
	@Override
	public boolean testParcours()
	{
		boolean correct = true;

		// Both counters move first, so the first call checks row 1: with 3 rows the calls yield 1,
		// 2, 3 and the fourth returns false.
		index++;
		position++;
		// Index valide
		if (index <= 0 || index > champListe.getNbElement())
		{
			correct = false;
		}
		else
		{
			if (variablePosition!=null)
			{
				variablePosition.setValeur(position);
			}
			variable.setValeur(index);
		}
		return correct;
	}

}
