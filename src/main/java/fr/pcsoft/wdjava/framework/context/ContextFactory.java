package fr.pcsoft.wdjava.framework.context;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Enters a language function: notes it in the thread's context, which the function's
 * finally block leaves with finExecFoncWL(). Callers use several names for it.
 */
public class ContextFactory
{
	/** Enters the function; marquerArret: a stop asked meanwhile waits for the function's end. */
	public static WDContexte entrerFonction(String nomFonction, boolean marquerArret)
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		contexte.notifExecFoncWL(nomFonction, marquerArret, false);
		return contexte;
	}
	public static WDContexte entrerFonction(String nomFonction) { return entrerFonction(nomFonction, false); }
	public static WDContexte startFunction(String nomFonction) { return entrerFonction(nomFonction, false); }
	public static WDContexte startFunction(String nomFonction, boolean marquerArret) { return entrerFonction(nomFonction, marquerArret); }
	public static WDContexte beginFunction(String nomFonction) { return entrerFonction(nomFonction, false); }
	public static WDContexte beginFunction(String nomFonction, boolean marquerArret) { return entrerFonction(nomFonction, marquerArret); }
	public static WDContexte getContexte(String nomFonction) { return entrerFonction(nomFonction, false); }
	public static WDContexte getContexte(String nomFonction, boolean marquerArret) { return entrerFonction(nomFonction, marquerArret); }
	public static WDContexte getContext(String nomFonction) { return entrerFonction(nomFonction, false); }
	public static WDContexte getContext(String nomFonction, boolean marquerArret) { return entrerFonction(nomFonction, marquerArret); }
}
