package fr.pcsoft.wdandroid.intent;

import android.content.DialogInterface;

/**
 * Fin de l'attente d'un dialogue : à sa fermeture, envoie le message attendu par
 * MessageLoop.pumpMessages.
 */
final class DismissListener implements DialogInterface.OnDismissListener
{
	private final int[] m_tabIdMessage;

	DismissListener(int[] tabIdMessage)
	{
		m_tabIdMessage = tabIdMessage;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		MessageLoop.getHandler().sendEmptyMessage(m_tabIdMessage[0]);
	}
}
