/*
 * Receives the scanner app's result once. It unregisters itself first, turns an OK result into a
 * WDCodeBarres built from the scanned text and its format id, and reports any exception on the
 * task. The finally block resumes the task in every case, so a cancelled scan ends with no result
 * set.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;

/**
 * Receives the scanner app's result (re-broadcast by the activity) and ends the scan task.
 */
final class ActivityResultReceiver extends BroadcastReceiver
{
	final ActivityIntentTask task;

	ActivityResultReceiver(ActivityIntentTask task)
	{
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		task.activity.unregisterReceiver(this);
		try
		{
			// A missing return code counts as cancelled.
			if (intent.getIntExtra(WDActivite.EXTRA_CODE_RETOUR, Activity.RESULT_CANCELED) == Activity.RESULT_OK)
			{
				String format = intent.getStringExtra(BarcodeScanner.EXTRA_FORMAT_LU);
				task.setResult(new WDCodeBarres(intent.getStringExtra(BarcodeScanner.EXTRA_RESULTAT_SCAN),
						BarcodeScanner.getFormatId(format != null ? format : "")));
			}
		}
		catch (Exception e)
		{
			ActivityIntentTask.reportError(task, e);
		}
		finally
		{
			ActivityIntentTask.runTask(task);
		}
	}
}
