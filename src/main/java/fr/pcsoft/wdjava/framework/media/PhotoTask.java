/*
 * BlockingTask that takes a photo with the camera from VideoParameters. When the given parameters
 * support autofocus, it focuses first through AutoFocusPictureCallback, which receives the save
 * callback. Otherwise it shoots at once. PhotoSaveCallback ends the task through completeTask or
 * failTask.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.crypto.BlockingTask;

final class PhotoTask
	extends BlockingTask
{
	final String fileName;
	final Camera.Parameters parameters;

	PhotoTask( String _sFichier ,  Camera.Parameters _parametres )
	{
		fileName = _sFichier ;
		parameters=_parametres;
	}

	static void completeTask( PhotoTask task )
	{
		task.signal();
	}

	static void failTask( PhotoTask task , Exception e )
	{
		task.setError( e );
	}

	@Override
	public void execute()
	{
		final PhotoSaveCallback pictureCallback = new PhotoSaveCallback( this );

		if( VideoParameters.isAutoFocusSupported( parameters ) )
		{
			VideoParameters.getCamera().autoFocus( new AutoFocusPictureCallback( this , pictureCallback ) );
		}
		else
			VideoParameters.getCamera().takePicture( null, null, pictureCallback );
	}
}
