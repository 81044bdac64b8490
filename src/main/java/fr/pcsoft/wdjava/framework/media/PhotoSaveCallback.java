/*
 * Picture callback for PhotoTask. It writes the captured bytes to the file that
 * BinaryEncodingDetector.getFile gives for the task's file name, then signals the task. If the
 * write fails, the exception is stored with failTask before completeTask runs, so the waiter is
 * released either way.
 */
package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoSaveCallback
	implements Camera.PictureCallback
{
	final PhotoTask task;

	PhotoSaveCallback( PhotoTask _task )
	{
		task = _task;
	}

	@Override
	public void onPictureTaken( byte[] data , Camera camera )
	{
		BufferedOutputStream bos = null ;
		try
		{
			File fichier = BinaryEncodingDetector.getFile( task.fileName , true );
			bos = new BufferedOutputStream( new FileOutputStream( fichier ) );
			bos.write( data );
			bos.flush();
		}
		catch( Exception e )
		{
			PhotoTask.failTask( task , e );
		}
		finally
		{
			if( bos != null )
				try {
					// A close failure is ignored and does not mark the task as failed.
					bos.close();
				} catch (IOException e) {
					// RAS
				}
			PhotoTask.completeTask(task);
		}
	}
}
