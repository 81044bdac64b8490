package fr.pcsoft.wdjava.framework.ihm.activite;

import fr.pcsoft.wdjava.framework.ihm.WDFenetre;

/**
 * Posté par WDActivite.onStart au premier démarrage : la fenêtre devient la fenêtre en cours.
 */
class StartWindowTask implements Runnable
{
	private final WDActivite activite;
	private final WDFenetre fenetre;

	StartWindowTask(WDActivite activite, WDFenetre fenetre)
	{
		this.activite = activite;
		this.fenetre = fenetre;
	}

	@Override
	public void run()
	{
		fenetre.activity_onStart(activite);
	}
}
