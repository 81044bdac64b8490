package fr.pcsoft.wdjava.framework.ihm.activite;

/**
 * Posté par WDActivite.onStop : une activité qui se termine ferme sa fenêtre.
 */
class StopTask implements Runnable
{
	private final WDActivite activite;

	StopTask(WDActivite activite)
	{
		this.activite = activite;
	}

	@Override
	public void run()
	{
		if (activite.isFinishing())
		{
			WDActivite.fenetreOf(activite).activity_onStop(activite);
		}
	}
}
