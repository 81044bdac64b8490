package fr.pcsoft.wdjava.framework.notification;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

/**
 * Cancels the notifications when the project closes.
 */
final class CloseListener implements IEcouteurFermetureProjet
{
	@Override
	public void onFermetureProjet()
	{
		NotificationHelper.onProjectClosed();
	}
}
