/*
 * Singleton that plays one sound at a time, taken from an application resource or from a file.
 * play first stops and releases any earlier MediaPlayer. It then loads the media, and either waits
 * for the end through a MediaPlaybackTask or starts playing with looping or a completion listener.
 * The constructor registers a SoundPlayerCloseListener with the project. The static release and
 * getPlayer let those helper classes reach the private player.
 */
package fr.pcsoft.wdjava.framework.media;

import android.media.MediaPlayer;
import android.net.Uri;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceManager;

import java.io.File;

public class SoundPlayer
{
	private static String logTag = temp(toChars( "" ));
	private static SoundPlayer instance = null;

	private SoundPlayer()
	{
		super();
		// The listener is registered once, when the single instance is created.
		WDProjet.getInstance().ajouterEcouteurFermeture( new SoundPlayerCloseListener( this ) );
	}

	public static SoundPlayer getInstance()
	{
		if( instance == null )
			instance = new SoundPlayer();
		return instance ;
	}

	static void release( SoundPlayer _soundPlayer )
	{
		_soundPlayer.releasePlayer();
	}

	static MediaPlayer getPlayer( SoundPlayer _soundPlayer )
	{
		return _soundPlayer.player ;
	}

	private MediaPlayer player = null ;

	private void releasePlayer()
	{
		if( player != null )
		{
			player.release();
			player = null ;
		}
	}

	/**
	 * Only stops playback and does not release, so releasePlayer must still follow.
	 */
	private void stopPlayback()
	{
		if( player != null )
		{
			if( player.isPlaying() )
				player.stop();
		}
	}
	
	public void play( String _sChemin , boolean _bAttendreFinLecture , boolean _bBoucle )
	{
		// On prépare l'instance du lecteur
		if( player != null )
		{
			// Stopping comes before release, so an earlier sound ends before its player is freed.
			stopPlayback();
			releasePlayer();
		}
		// Le média existe-il dans les ressources?
		int nIdMedia = ResourceManager.getId( _sChemin );
		// A resource id above 0 means the path names a packaged resource. Zero or below falls
		// through to the file lookup.
		if( nIdMedia > 0 )
			player = MediaPlayer.create( ActivityTracker.getCurrentActivity().getApplicationContext(), nIdMedia );
		else
		{
			// Non. On vérifie s'il s'agit d'un fichier
			File temp = BinaryEncodingDetector.toFile( _sChemin );
			if( temp.exists() )
				player = MediaPlayer.create(  ActivityTracker.getCurrentActivity().getApplicationContext(), Uri.fromFile(temp) );
			else
				// Rien à lire, donc on stoppe la lecture
				return ;
		}

		// MediaPlayer.create returns null when it cannot prepare the media, and then play does
		// nothing more.
		if( player != null )
		{
			if( _bAttendreFinLecture )
			{
				BlockingTask soundTask = new MediaPlaybackTask( this );
				try {
					// Errors while waiting are only logged with logTag. The finally block releases
					// the player, so after a waited play the field is always null.
					soundTask.waitWithOptions( 0 , "" , 0  );
				} catch (Exception e) {
					ErrorLog.logException( logTag , e );
				} finally {
					// On libère l'instance du player
					releasePlayer();
				}
				return ;
			}
			// La lecture peut être faite dans le thread en cours
			if( _bBoucle )
				player.setLooping( true );
			else
				player.setOnCompletionListener( new PlaybackCompletionListener( this ) );
			player.start();
		}
	}

	// ********************************************
	// *			PRIVATE MEMBERS*
	// ********************************************

	private static String temp(char[] chars)
	{
		// XORs each char in place with temp1 to temp5 by index mod 5 and returns the interned
		// String.
		int nLength = chars.length;
		for(int nIndex = 0; nIndex < nLength; nIndex++)
		{
			int nXor;
			switch(nIndex % 5)
			{
			case 0: // '\0'
				nXor = temp1;
				break;

			case 1: // '\001'
				nXor = temp2;
				break;

			case 2: // '\002'
				nXor = temp3;
				break;

			case 3: // '\003'
				nXor = temp4;
				break;

			default:
				nXor = temp5;
				break;
			}
			chars[nIndex] ^= nXor;
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// A one-char input gets an extra XOR with temp6 before temp runs.
		if(chars.length == 1)
			chars[0] ^= temp6;
		return chars;
	}

	private static final int temp1 = 94;
	private static final int temp2 = 82;
	private static final int temp3 = 84;
	private static final int temp4 = 43;
	private static final int temp5 = 4;
	private static final int temp6 = 4;
}
