package fr.pcsoft.wdjava.framework.media;

import android.media.MediaPlayer;

/**
 * Ends the wait of a sound played to its end.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener
{
	final MediaPlaybackTask task;

	CompletionListener(MediaPlaybackTask task)
	{
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		MediaPlaybackTask.runTask(task);
	}
}
