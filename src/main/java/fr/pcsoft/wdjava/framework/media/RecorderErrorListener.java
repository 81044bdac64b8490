/*
 * On any MediaRecorder error, whatever its what and extra codes, asks CameraController to finish
 * the recording for its owner and this recorder.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaRecorder;

/**
 * Ends the recording on a recorder error.
 */
final class RecorderErrorListener implements MediaRecorder.OnErrorListener
{
	final CameraController owner;

	RecorderErrorListener(CameraController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		CameraController.finishRecording(owner, mr);
	}
}
