package fr.pcsoft.wdjava.framework.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the radio's answer to a sent SMS: its result code ends the send task.
 */
final class SmsResultReceiver extends BroadcastReceiver
{
	final SmsSender sender;

	SmsResultReceiver(SmsSender sender)
	{
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.unregisterReceiver(this);
		sender.setResult(Integer.valueOf(getResultCode()));
		SmsSender.complete(sender);
	}
}
