package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Fenêtre interne : ses champs sont posés dans un champ fenêtre interne d'une fenêtre.
 */
public abstract class WDFenetreInterne extends WDAbstractFenetre
{
	public WDFenetreInterne getWDFenetreInterneThis()
	{
		return this;
	}

	/**
	 * Une fenêtre interne ne s'ouvre pas seule : elle se montre dans son champ fenêtre interne.
	 */
	@Override
	public void ouvre(int mode, WDObjet[] parametres)
	{
	}
}
