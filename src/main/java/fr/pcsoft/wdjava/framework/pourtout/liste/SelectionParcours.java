/*
 * Walks only the selected rows of a list control, reusing the parent's construction, push onto the
 * control and fields. Each testParcours call asks for the next selected row by its rank in the
 * selection and writes that row index and the step count to the caller's variables.
 */
package fr.pcsoft.wdjava.framework.pourtout.liste;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Parcours de la sélection des champs liste
 */
public class SelectionParcours extends ChampListeParcours
{
	/* Index dans la liste de sélection */
	private int indexSelection = 0;

	/*---------------------------------------------------------------------------*/
  public SelectionParcours(WDObjet pChampListe, WDObjet pVariable, WDObjet pVariablePosition)
  {
		super(pChampListe, pVariable, pVariablePosition);
  }

  /*-----------------------------------------------------------------------*/
	@Override
	public boolean testParcours()
	{
		int vCompteur = compteur;
	
		position++;

		indexSelection++;

		// Selected rows are read by 1-based rank: with rows 2 and 5 selected, the calls give index
		// 2 with position 1, index 5 with position 2, then false.
		if (indexSelection > 0 && indexSelection <= champListe.getNbElementSelectionne())
		{
			index = champListe.getElementSelectionne(indexSelection);
			// A non-positive row index ends the walk as if the selection were used up.
			if (index>0)
			{
				variable.setValeur(index);
				if (variablePosition!=null)
				{
					variablePosition.setValeur(position);
				}
				return true;
			}
		}

		if (WDObjet.debugCount != 0)
		{
			vCompteur++;
			compteur = vCompteur;
		}

		return false;
	}
}
