package fr.pcsoft.wdjava.framework.ihm;

/**
 * Fenêtre interne : ses champs sont posés dans un champ fenêtre interne d'une fenêtre.
 */
public abstract class WDFenetreInterne extends WDAbstractFenetre
{
	public WDFenetreInterne getWDFenetreInterneThis()
	{
		return this;
	}
}
