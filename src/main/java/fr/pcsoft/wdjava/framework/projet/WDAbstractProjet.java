package fr.pcsoft.wdjava.framework.projet;

import java.util.ArrayList;

/**
 * Base commune des projets : mode d'exécution et écouteurs de fermeture du projet.
 */
public abstract class WDAbstractProjet
{
	public static int modeExecution = 0;
	public static int controlFlag = 0;

	/**
	 * Écouteur prévenu lorsque le projet se termine.
	 */
	public interface IEcouteurFermetureProjet
	{
		void onFermetureProjet();
	}

	private final ArrayList<IEcouteurFermetureProjet> ecouteursFermeture = new ArrayList<IEcouteurFermetureProjet>();

	public void ajouterEcouteurFermeture(IEcouteurFermetureProjet ecouteur)
	{
		if (!ecouteursFermeture.contains(ecouteur))
		{
			ecouteursFermeture.add(ecouteur);
		}
	}

	public void supprimerEcouteurFermeture(IEcouteurFermetureProjet ecouteur)
	{
		ecouteursFermeture.remove(ecouteur);
	}

	protected void notifFermetureProjet()
	{
		ArrayList<IEcouteurFermetureProjet> ecouteurs = new ArrayList<IEcouteurFermetureProjet>(ecouteursFermeture);
		ecouteursFermeture.clear();
		for (IEcouteurFermetureProjet ecouteur : ecouteurs)
		{
			ecouteur.onFermetureProjet();
		}
	}

	public abstract String getNom();

	public abstract void terminerApplication();
}
