/*
 * BlockingTask that asks the owner's open camera, read through CameraController.getCamera, to take
 * a picture. The result goes to a PictureSaveCallback, which stores any error and signals
 * completion.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.crypto.BlockingTask;

class PictureTask
	extends BlockingTask
{
	final CameraController owner;
	final String fileName;

	PictureTask( CameraController _cameraWrapper , String _sFileName )
	{
		owner = _cameraWrapper;
		fileName = _sFileName ;
	}

	static void completeTask( PictureTask task )
	{
		task.signal();
	}

	static void failTask( PictureTask task , Exception e )
	{
		task.setError( e );
	}

	@Override
	public void execute()
	{
		final PictureSaveCallback pictureCallback = new PictureSaveCallback( this );
		// The owner's camera must be open at this point, otherwise getCamera returns null and this
		// call throws.
		CameraController.getCamera(owner).takePicture(null, null, pictureCallback );
	}
}
