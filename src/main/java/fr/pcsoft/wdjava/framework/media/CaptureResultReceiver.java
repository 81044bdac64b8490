package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;

/**
 * Receives the capture app's result (re-broadcast by the activity): the task's result is the path
 * of the photo or video written at the given media address, empty when the capture was cancelled.
 */
final class CaptureResultReceiver extends BroadcastReceiver
{
	final CaptureIntentTask task;
	final Uri mediaUri;

	CaptureResultReceiver(CaptureIntentTask task, Uri mediaUri)
	{
		this.task = task;
		this.mediaUri = mediaUri;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		task.activity.unregisterReceiver(this);
		String chemin = "";
		if (mediaUri != null && intent.getIntExtra(WDActivite.EXTRA_CODE_RETOUR, Activity.RESULT_CANCELED) == Activity.RESULT_OK)
		{
			Cursor cursor = task.activity.getContentResolver().query(mediaUri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					chemin = cursor.getString(0);
				}
				cursor.close();
			}
		}
		task.setResult(chemin);
		CaptureIntentTask.completeTask(task);
	}
}
