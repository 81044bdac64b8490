package fr.pcsoft.wdjava.framework.sms;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

/**
 * Closes the SMS cursor when the project closes.
 */
final class ShutdownListener implements IEcouteurFermetureProjet
{
	@Override
	public void onFermetureProjet()
	{
		SmsAccess.release();
	}
}
