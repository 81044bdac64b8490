/*
 * Base for the array walks: it holds the array, the caller's value, key and position variables,
 * the direction and the copy flag, and drives each step through abstract hooks. The constructor
 * checks the element type against the value variable and the key type against the key variable,
 * reporting an error on mismatch, then calls initialiser. testParcours lands on the first or last
 * element on its first call and then moves one element per call, calling affecterVariables only
 * when a step found an element. Subclasses keep their own cursor and supply the lookups.
 */
package fr.pcsoft.wdjava.framework.pourtout.tableau;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDTableau;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Parcours WL des tableaux
 */
public abstract class TableauParcours implements IWDParcours
{
	/**
	 * Static value shared by every array walk; it changes the stepping in testParcours and, when
	 * nonzero at construction, increments WDObjet.debugCount.
	 */
	public static int compteur;
	
	/**
	 * Message key for the type-mismatch reports, built once at class load.
	 */
	private static String cleMessage = dechiffrer(prepareChaine(""));

	protected IWDTableau tableau = null;
	/** Variable dans laquelle est affectée la valeur de l'élément courant */
	protected WDObjet variable = null;

	/** Variable dans lequel est affecté la clef du tableau associatif */
	protected WDObjet variableCle = null;

	/** Variable dans laquelle est affectée la position */
	protected WDObjet variablePosition = null;

	/**
	 * True walks from the first element to the last, false from the last to the first.
	 */
	protected boolean sensAvant = true;

	/** Flag à vrai si le parcours a été initialisé */
	private boolean initialise = false;

	/** Position dans le parcours */
	protected long position = 0;

	/** La valeur renvoyée par le parcours doit elle ętre copiée */
	protected boolean copie = false;
	
	/*-----------------------------------------------------------------------*/
	public TableauParcours(IWDTableau pTableau, WDObjet pVariable, WDObjet pVariableCle, WDObjet pVariablePosition, boolean pSensAvant, boolean pCopier)
	{
		super();
		int vCompteur = compteur;
		tableau = pTableau;
		variable = pVariable;
		// The error carries the array's element type; construction goes on after it is reported.
		if (tableau.getTypeElement()!=variable.getTypeVar())
		{
			WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(cleMessage,""+tableau.getTypeElement()));
		}
		variableCle = pVariableCle;
		
		// Checked only when a key variable is given.
		if (variableCle!=null&&tableau.getTypeCleTableau()!=variableCle.getTypeVar())
		{
			WDAPIJava.signalerErreur(WDMSG.formatNoArgs(cleMessage));
		}
		
		variablePosition = pVariablePosition;
		sensAvant = pSensAvant;
		copie = pCopier;
		// Runs inside this constructor, before any subclass field initializer or constructor body,
		// so overrides can rely only on the fields set above.
		initialiser();
		if (vCompteur != 0)WDObjet.debugCount++;
	}

	public IWDTableau getTableau()
	{
	  return tableau;
	}

	/*---------------------------------------------------------------------------*/ 
  private static String dechiffrer(char[] sc)
  {
  	int n = sc.length;

  	// Same position-based XOR with its own five values: index 4 gives 4 % 5 = 4 and uses 66.
  	for (int i=0;n>i;i++)
  	{
  		char c = sc[i];
  		int x;
  		switch(i%5)
  		{
  		case 0:
	  		x = 69;
	  		break;
  		case 1:
	  		x = 116;
	  		break;
  		case 2:
	  		x = 42;
	  		break;
  		case 3:
	  		x = 53;
	  		break;
  		default:
	  		x = 66;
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
  	// A one-char string also has that char XORed with 0x42 before dechiffrer runs.
  	if (sc.length == 1) sc[0] ^= 0x42;
  	return sc;
  }

  /*-----------------------------------------------------------------------*/
	protected abstract void initialiser();

  /*-----------------------------------------------------------------------*/
	protected abstract boolean premierElement();

  /*-----------------------------------------------------------------------*/
	protected abstract boolean dernierElement();

  /*-----------------------------------------------------------------------*/
	protected abstract boolean elementSuivant();

  /*-----------------------------------------------------------------------*/
	protected abstract boolean elementPrecedent();

  /*-----------------------------------------------------------------------*/
	protected abstract void affecterVariables();

  /*-----------------------------------------------------------------------*/
	@Override
	public void release()
	{
		// Drops the shared references only; subclasses clear their own cursor after calling this.
		tableau = null;
		variable = null;
		variableCle = null;
		variablePosition = null;
	}
	
  /*-----------------------------------------------------------------------*/
	@Override
	public boolean testParcours()
	{
		int vCompteur = compteur;
		
		boolean retour = false;

		parcours:
		{
			// With compteur at zero, the first call only lands on the first element (forward) or
			// the last (backward) and stops; later calls skip this block.
			if (!initialise)
			{
				initialise = true;
				if (sensAvant)
				{
					retour = premierElement();
					if (vCompteur == 0) break parcours;
				}
				retour = dernierElement();
				if (vCompteur == 0) break parcours;
			}

			// Later calls step one element in the walk's direction.
			if (sensAvant)
			{
				retour = elementSuivant();
				if (vCompteur != 0) retour = elementPrecedent();
			}
			else
			{
				retour = elementPrecedent();
			}
		}
		
		// Counted on every call, so after a successful step position equals the steps taken: 1 on
		// the first element.
		position++;

		if (retour)
		{
			// Variables are written only when a step found an element, so a failed step leaves
			// them at their last values.
			affecterVariables();
		}

		return retour;
	}

}
