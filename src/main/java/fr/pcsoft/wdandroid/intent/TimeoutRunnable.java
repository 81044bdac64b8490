package fr.pcsoft.wdandroid.intent;

import android.os.Handler;

/**
 * Fin d'une attente de MessageLoop.pumpMessages au bout du délai : envoie le message attendu.
 */
final class TimeoutRunnable implements Runnable
{
	private final Handler m_handler;
	private final int m_nIdMessage;

	TimeoutRunnable(Handler handler, int nIdMessage)
	{
		m_handler = handler;
		m_nIdMessage = nIdMessage;
	}

	@Override
	public void run()
	{
		m_handler.sendEmptyMessage(m_nIdMessage);
	}
}
