/*
 * Starts a system capture activity for an image (type 2) or a video (any other type) as a
 * BlockingTask. execute picks the intent action and the MediaStore collection from the type. It
 * registers a CaptureResultReceiver for the same action and then launches the activity for a
 * result. completeTask signals the task so that a waiter can resume.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.crypto.DeviceStorage;

final class CaptureIntentTask
	extends BlockingTask
{
	final int mediaType;
	final Activity activity;
	final long token;

	CaptureIntentTask( int _nType , Activity _activite , long _nToken )
	{
		mediaType = _nType ;
		activity = _activite;
		token = _nToken;
	}
	
	static void completeTask( CaptureIntentTask task )
	{
		task.signal();
	}

	/**
	 * Same XOR routine as the other media classes, here using keys temp1 to temp5 by index mod 5
	 * and mutating the array it is given.
	 */
	private static String temp( char[] chars )
	{
		int nLength = chars.length;
		for( int nIndex = 0; nIndex < nLength; nIndex++ )
		{
			int nXor;
			switch( nIndex % 5 )
			{
			case 0 :
				nXor = temp1;
				break;
			case 1 :
				nXor = temp2;
				break;
			case 2 :
				nXor = temp3;
				break;
			case 3 :
				nXor = temp4;
				break;
			default :
				nXor = temp5;
				break;
			}
			chars[ nIndex ] ^= nXor;
		}
		return new String( chars ).intern();
	}

	private static char[] toChars( String as )
	{
		char ac[] = as.toCharArray();
		if( ac.length == 1 )
		{
			char c = ac[ 0 ];
			ac[ 0 ] = (char)(c ^ temp6);
		}
		return ac;
	}
	
	/**
	 * These initialisers call temp, which reads temp1 to temp5. That works because those fields
	 * are compile-time constants and are inlined.
	 */
	private static String[] strings =
		{ temp( toChars("")) ,
			temp( toChars("")) ,
			temp( toChars("")) };

	// ***********************************
	// *****PRIVATE MEMBERS**********
	// ***********************************

	private static final int temp1 = 92;
	private static final int temp2 = 4;
	private static final int temp3 = 64;
	private static final int temp4 = 106;
	private static final int temp5 = 60;
	private static final int temp6 = 60;

	@Override
	protected void execute()
	{
		// The same type test picks the receiver's filter action and the request code below, so all
		// three always agree.
		final Intent intent = new Intent( mediaType == 2 ? strings[ 0 ] : strings[ 2 ] );
		Uri mediaUri = null ;
		// A MediaStore row is created only when the storage state is 1. Otherwise the extra below
		// carries a null Uri.
		if( DeviceStorage.getStorageState() == 1 )
		{
			ContentValues contentValues = new ContentValues();
			mediaUri = activity.getContentResolver().insert( mediaType == 2 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI , contentValues);
		}
		intent.putExtra( strings[ 1 ] , mediaUri );
		//Sert le résultat et fournit les valeurs dans l'activité
		final CaptureResultReceiver resultReceiver = new CaptureResultReceiver( this , mediaUri );		
		// Permet de se préparer à la réception d'un Intent.
		activity.registerReceiver( resultReceiver , new IntentFilter( mediaType == 2 ? strings[ 0 ] : strings[ 2 ] ) , Context.RECEIVER_NOT_EXPORTED );
		// Request code 4097 is for images and 4098 for video. The receiver is registered first, so
		// it exists before the activity starts.
		activity.startActivityForResult( intent, mediaType == 2 ? 4097 : 4098 );
	}
}
