package fr.pcsoft.wdjava.framework.media;

import android.media.MediaPlayer;

/**
 * Releases the player once a sound played without waiting has ended.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final SoundPlayer owner;

	PlaybackCompletionListener(SoundPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		SoundPlayer.release(owner);
	}
}
