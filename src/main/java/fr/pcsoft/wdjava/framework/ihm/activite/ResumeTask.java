package fr.pcsoft.wdjava.framework.ihm.activite;

/**
 * Posté par WDActivite.onResume : la fenêtre reprend le focus.
 */
class ResumeTask implements Runnable
{
	private final WDActivite activite;

	ResumeTask(WDActivite activite)
	{
		this.activite = activite;
	}

	@Override
	public void run()
	{
		if (!activite.isFinishing())
		{
			WDActivite.fenetreOf(activite).activity_onResume(activite);
		}
	}
}
