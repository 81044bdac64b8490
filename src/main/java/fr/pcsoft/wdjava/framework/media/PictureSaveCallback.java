/*
 * Picture callback for PictureTask. It writes the JPEG bytes to a file created if missing by
 * BinaryEncodingDetector.createFileIfMissing, then signals the task. A write failure is stored
 * with failTask before completeTask, so the waiting takePicture is always released.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveCallback
	implements Camera.PictureCallback
{
	final PictureTask task;

	PictureSaveCallback( PictureTask _task )
	{
		task = _task;
	}

	@Override
	public void onPictureTaken( byte[] data , Camera camera )
	{
		BufferedOutputStream bos = null ;
		try
		{
			File fichier = BinaryEncodingDetector.createFileIfMissing( task.fileName , true );
			bos = new BufferedOutputStream( new FileOutputStream( fichier ) );
			bos.write( data );
			bos.flush();
		}
		catch( Exception e )
		{
			PictureTask.failTask( task , e );
		}
		finally
		{
			if( bos != null )
				try {
					// A close error is ignored and does not reach the task's error state.
					bos.close();
				} catch (IOException e) {
					// RAS
				}
			PictureTask.completeTask(task);
		}
	}
}
