package fr.pcsoft.wdjava.framework.media;

import android.media.MediaRecorder;

/**
 * Ends the recording when its maximum duration or size is reached.
 */
final class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
	final CameraController owner;

	RecorderInfoListener(CameraController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
		{
			CameraController.finishRecording(owner, mr);
		}
	}
}
