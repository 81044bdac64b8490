package fr.pcsoft.wdjava.framework.ihm.activite;

import fr.pcsoft.wdjava.framework.ihm.WDFenetre;

/**
 * Posté par WDActivite.onCreate : construit la fenêtre et ses champs dans l'activité.
 */
class ShowWindowTask implements Runnable
{
	private final WDActivite activite;
	private final WDFenetre fenetre;

	ShowWindowTask(WDActivite activite, WDFenetre fenetre)
	{
		this.activite = activite;
		this.fenetre = fenetre;
	}

	@Override
	public void run()
	{
		if (!activite.isFinishing())
		{
			fenetre.afficher(activite);
		}
	}
}
