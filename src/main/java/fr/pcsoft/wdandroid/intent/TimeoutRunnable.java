package fr.pcsoft.wdandroid.intent;

import android.os.Handler;
import android.os.Message;

/**
 * Ends a MessageLoop wait when its delay is over: sends the awaited message to the loop's handler.
 */
class TimeoutRunnable implements Runnable {
	private final Handler handler;
	private final int messageId;

	TimeoutRunnable(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	public void run() {
		handler.sendMessage(Message.obtain(handler, messageId));
	}
}
