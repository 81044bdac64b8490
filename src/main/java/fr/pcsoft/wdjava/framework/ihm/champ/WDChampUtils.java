/*
 * Resolves a function parameter to a control of the requested class. An object that is already of
 * that class is returned as is. Otherwise its string is treated as a name and looked up in the
 * current window. The two exceptions separate a name that was not found from a control of the
 * wrong class.
 */
package fr.pcsoft.wdjava.framework.ihm.champ;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDChampInvalideException;
import fr.pcsoft.wdjava.framework.exception.WDTypeException;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Finds the control a function parameter designates: the control itself, or its name in the
 * current window.
 */
public class WDChampUtils
{
	public static <T> T getChamp(WDObjet champ, Class<T> classe)
	{
		if (classe.isInstance(champ))
		{
			return classe.cast(champ);
		}
		// A null parameter is looked up under an empty name.
		String nom = champ != null ? champ.getString() : "";
		WDElementIHM fenetre = WDContexte.getMaFenetre();
		// When the current window is not a WDAbstractFenetre, nothing is found.
		WDElementIHM trouve = fenetre instanceof WDAbstractFenetre ? ((WDAbstractFenetre) fenetre).getChamp(nom) : null;
		if (trouve == null)
		{
			throw new WDChampInvalideException(nom);
		}
		if (!classe.isInstance(trouve))
		{
			throw new WDTypeException(nom);
		}
		return classe.cast(trouve);
	}
}
