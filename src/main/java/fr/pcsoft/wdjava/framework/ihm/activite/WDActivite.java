/*
 * Base Android activity that hosts a WDFenetre window, created lazily through the abstract
 * getFenetre and cached until releaseFenetre. Lifecycle callbacks either call the window directly
 * or post ShowWindowTask, StartWindowTask, ResumeTask and StopTask on a Handler so they run after
 * the callback returns. onActivityResult turns results for request codes 4096 to 4101 into
 * broadcasts that carry the result code, and onDestroy notifies the window's closing before
 * releasing it. The back key calls the window's cancel button or closes the window.
 */
package fr.pcsoft.wdjava.framework.ihm.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDBouton;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDIndirection;

abstract public class WDActivite extends Activity
{
	/**
	 * Extra key under which onActivityResult stores resultCode in every broadcast it sends.
	 */
	public final static String EXTRA_CODE_RETOUR = decode( toChars( "" ) ); //$NON-NLS-1$
	
	/**
	 * Request codes that onActivityResult maps to a broadcast action; results for any other code
	 * send nothing.
	 */
	public final static int NOTIF_CHANGEMENT_VISIBILITE_BLUETOOTH = 4096;
	public final static int NOTIF_CAPTURE_IMAGE = 4097;
	public final static int NOTIF_CAPTURE_VIDEO = 4098;
	public final static int NOTIF_SCAN_CODE_BARRE = 4099;
	public final static int NOTIF_FICHE_CONTACT = 4100;
	public final static int NOTIF_SELECTION_CONTACT = 4101;

	// Actions et clés des extras envoyés
	private static String[] strings;

	/**
	 * Builds the eight decoded action names and extra keys that onActivityResult reads by index 0
	 * to 7.
	 */
	static
	{
		String[] chaines = new String[8];
		chaines[0] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[1] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[2] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[3] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[4] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[5] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[6] = decode( toChars( "" ) ); //$NON-NLS-1$
		chaines[7] = decode( toChars( "" ) ); //$NON-NLS-1$
		strings = chaines;
	}

	/**
	 * Cache filled by obtainFenetre and cleared by releaseFenetre.
	 */
	private WDFenetre fenetre = null;

	/**
	 * Set by onRestart and consumed by onStart, so a restart does not post StartWindowTask a
	 * second time.
	 */
	private boolean restartPending = false;
	
	static WDFenetre fenetreOf( WDActivite activite )
	{
		return activite.obtainFenetre();
	}

	/**
	 * The first call, or the first call after releaseFenetre, asks the subclass for a new window;
	 * later calls reuse the cached one.
	 */
	private WDFenetre obtainFenetre()
	{
		if( fenetre == null )
		{
			fenetre = getFenetre();
		}
		return fenetre;
	}

	// Décodage des chaînes de la classe
	private static String decode( char[] chars )
	{
		// XORs each char in place with a key chosen by position modulo 5, so the caller's array is
		// overwritten; for example i = 7 gives 7 % 5 = 2, key 41. The result is interned.
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 103;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char)( c ^ key );
		}
		return new String( chars ).intern();
	}

	/**
	 * Only a one-char input is XORed with 0x74 before decode; longer inputs are passed unchanged.
	 */
	private static char[] toChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0x74;
		}
		return chars;
	}

	/**
	 * Renvoie une instance de la fenêtre associée à l'activité
	 * @return Un objet de la classe WDFenetre ou de ses sous-classes
	 */
	protected abstract WDFenetre getFenetre();

	/**
	 * The window is released only if it is no longer open, but the cached reference is dropped in
	 * both cases.
	 */
	public void releaseFenetre()
	{
		if( fenetre != null )
		{
			if( !fenetre.estOuverte() )
			{
				fenetre.release();
			}
			fenetre = null;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Read before the super call; this value decides whether each case below stops at its
		// break or falls into the next case.
		boolean toastRed = ActivityTracker.toggle;

		super.onActivityResult( requestCode, resultCode, data );

		// An empty action means no broadcast is sent.
		String strAction = ""; //$NON-NLS-1$
		switch( requestCode )
		{
			case NOTIF_CHANGEMENT_VISIBILITE_BLUETOOTH:
				strAction = strings[0];
				if( !toastRed )
				{
					break;
				}
			case NOTIF_CAPTURE_IMAGE:
			case NOTIF_CAPTURE_VIDEO:
				if( requestCode == NOTIF_CAPTURE_IMAGE )
				{
					strAction = strings[7];
				}
				else
				{
					strAction = strings[6];
				}
				Uri uri = null;
				if( data != null )
				{
					uri = data.getData();
				}
				// Without a Uri the action is already set, so a broadcast is still sent below with
				// the original data.
				if( uri == null )
				{
					break;
				}
				// Replaces the returned intent, keeping only the Uri under strings[2].
				Intent intent = new Intent();
				intent.putExtra( strings[2], uri );
				data = intent;
				if( !toastRed )
				{
					break;
				}
			case NOTIF_SCAN_CODE_BARRE:
				strAction = strings[1];
				if( !toastRed )
				{
					break;
				}
			case NOTIF_FICHE_CONTACT:
				strAction = strings[3];
				if( !toastRed )
				{
					break;
				}
			case NOTIF_SELECTION_CONTACT:
				strAction = strings[5];
				if( data != null )
				{
					Uri contactUri = data.getData();
					// A new intent replaces the returned one; the last path segment of the contact
					// Uri is parsed as an integer extra.
					data = new Intent( strAction );
					if( contactUri != null )
					{
						data.putExtra( strings[4], EntierParser.parse( contactUri.getLastPathSegment() ) );
					}
				}
				break;
		}
		if( !strAction.equals( "" ) ) //$NON-NLS-1$
		{
			// With no returned data, an intent is built carrying only the action; otherwise the
			// action is set on the existing intent.
			if( data == null )
			{
				data = new Intent( strAction );
				if( toastRed )
				{
					data.setAction( strAction );
				}
			}
			else
			{
				data.setAction( strAction );
			}
			data.putExtra( EXTRA_CODE_RETOUR, resultCode );
			sendBroadcast( data );
		}

		// The shared toggle flips only while WDObjet.liveCount is nonzero.
		if( WDObjet.liveCount != 0 )
		{
			ActivityTracker.toggle = !toastRed;
		}
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		obtainFenetre().activity_OnConfigurationChanged( );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		boolean toastRed = ActivityTracker.toggle;
		super.onCreate( savedInstanceState );

		ActivityTracker.track( this );

		Window myWindow = getWindow();
		WDFenetre myFenetre = obtainFenetre();

		// The title bar is dropped unless the window is maximised and has a title bar;
		// requestFeature has to run before any content is set.
		if( !myFenetre.isMaximisee() || !myFenetre.isAvecBarreDeTitre() )
		{
			myWindow.requestFeature( Window.FEATURE_NO_TITLE );
		}

		// Une fenêtre non maximisée ne reçoit ni le plein écran ni la barre de progression
		boolean bConfigurerFenetre = true;
		// For a window that is not maximised, the toggle decides whether liveCount is incremented
		// or the fullscreen and progress features are skipped.
		if( !myFenetre.isMaximisee() )
		{
			myWindow.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
			if( toastRed )
			{
				WDObjet.liveCount++;
			}
			else
			{
				bConfigurerFenetre = false;
			}
		}

		if( bConfigurerFenetre )
		{
			if( !myFenetre.isAvecBarreSysteme() )
			{
				myWindow.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN );
			}

			myWindow.requestFeature( Window.FEATURE_PROGRESS );
		}

		// Posting defers positioning until after onCreate has returned.
		Runnable taskPositionner = new ShowWindowTask( this, myFenetre );
		Handler handler = new Handler();
		handler.post( taskPositionner );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Uses the field directly, so it passes null if the window was never obtained.
		WDIndirection.notifFermetureFenetre( fenetre );
		releaseFenetre();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean bRes;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			WDFenetre maFenetre = obtainFenetre();
			// Hotkey handling comes first; otherwise only the first press (repeat count 0) is
			// consumed, and key repeats return false.
			if( maFenetre.traiterLettreAppel( event ) )
			{
				bRes = true;
			}
			else
			{
				bRes = false;
				if( event.getRepeatCount() == 0 )
				{
					WDBouton wdBassocie = maFenetre.getBoutonAbandon();
					// The cancel button runs its code 18 only when it is shown and in state 0;
					// otherwise the window closes itself.
					if( wdBassocie != null && wdBassocie.getCompPrincipal().isShown()
							&& wdBassocie._getEtat() == 0 )
					{
						wdBassocie.appelPCode( 18 );
					}
					else
					{
						maFenetre.ferme( true, true, null );
					}
					bRes = true;
				}
			}
		}
		else
		{
			// Les lettres d'appel ne sont traitées que si l'activité n'a pas traité la touche
			if( !super.onKeyDown( keyCode, event ) )
			{
				// Hotkeys are handled only when the activity did not handle the key.
				bRes = obtainFenetre().traiterLettreAppel( event );
			}
			else
			{
				bRes = true;
			}
		}
		return bRes;
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// Cleared each time so the window rebuilds its items, and only when super allows the menu
		// to be shown.
		menu.clear();

		boolean flag = super.onPrepareOptionsMenu( menu );
		if( flag )
		{
			obtainFenetre().activity_onPrepareOptionsMenu( this, menu );
		}
		return flag;
	}

	@Override
	protected void onRestart()
	{
		restartPending = true;

		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		ActivityTracker.track( this );

		Runnable taskReprendre = new ResumeTask( this );
		new Handler().post( taskReprendre );
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityTracker.track( this );

		WDFenetre myFenetre = obtainFenetre();
		// After a restart the start task is skipped; the flag is then reset.
		if( !restartPending )
		{
			new Handler().post( new StartWindowTask( this, myFenetre ) );

			if( !ActivityTracker.toggle )
				return;
		}
		restartPending = false;
	}

	@Override
	protected void onStop()
	{
		// Closes the shared progress dialog only if this activity opened it.
		fr.pcsoft.wdjava.framework.ihm.affichage.ProgressDialog.dismissFor( this );

		super.onStop();

		Runnable taskStopSurActivite = new StopTask( this );
		new Handler().post( taskStopSurActivite );
	}
}
