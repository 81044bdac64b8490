package fr.pcsoft.wdjava.framework.contexte;

import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/** Enters a language function (the same as ContextFactory.entrerFonction). */
public class WDContexteManager
{
	public static WDContexte debutExecFoncWL(String nomFonction)
	{
		return ContextFactory.entrerFonction(nomFonction);
	}
}
