package fr.pcsoft.wdjava.framework.projet;

/**
 * Base des collections de procédures globales du projet (trouvées par leur nom, voir
 * WDProjet.getNomCollectionProcedure).
 */
public abstract class WDCollProc
{
	/**
	 * Ouvre le contexte d'exécution d'une procédure globale.
	 */
	protected static void initExecProcGlobale(String nom)
	{
		WDAppelContexte.getContexte().initPCodeExecProcGlobale(nom);
	}

	/**
	 * Ferme le contexte ouvert par initExecProcGlobale.
	 */
	protected static void finExecProcGlobale()
	{
		WDAppelContexte.getContexte().finPCode();
	}
}
