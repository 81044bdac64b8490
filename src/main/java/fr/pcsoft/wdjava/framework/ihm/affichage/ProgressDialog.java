package fr.pcsoft.wdjava.framework.ihm.affichage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

import java.util.Stack;

/**
 * Affiche une barre de progression indéterminée accompagnée d'un message d'avancement
 * 
 */
public class ProgressDialog extends Dialog
{
	// L'unique instance de la figure
	private static ProgressDialog instance = null;

	// Composants de la figure
	private ProgressBar progressBar = null;
	private TextView messageView = null;

	// Pile des messages : une entrée pour tous les appels à showMessage() sans appel à popMessage()
	Stack messages = new Stack();

	// Nombre d'appels à showMessage() sans appel à popMessage()
	private int depth = 0;

	// Activité à l'origine de la progress bar. Permet de se rappeler d'enlever la progress bar
	// si l'activité est stoppée
	private Activity ownerActivity = null;

	/**
	 * Constructeur privé pour la figure unique
	 * 
	 * @param context
	 *            contexte
	 */
	private ProgressDialog( Context context )
	{
		super( context );
		if( context instanceof Activity )
			ownerActivity = (Activity)context;
	}

	/**
	 * Ferme et réinitialise la figure unique pour l'activité donnée (si elle existe et a été créée
	 * avec cette activité)
	 * 
	 * @param activity
	 *            activité
	 */
	public static void dismissFor( Activity activity )
	{
		if( isActive() && instance.ownerActivity == activity )
		{
			ProgressDialog dialog = instance;
			dialog.dismissNow();
		}
	}

	/**
	 * Retourne l'unique instance de la figure
	 * 
	 * @return la figure
	 */
	public static ProgressDialog getInstance()
	{
		if( instance == null )
		{
			instance = new ProgressDialog( ActivityTracker.getCurrentActivity() );
		}
		return instance;
	}

	/**
	 * Indique si la figure unique est active (i.e. un appel à showMessage() a été fait sans appel à
	 * popMessage)
	 * 
	 * @return true si active
	 */
	public final static boolean isActive()
	{
		return instance != null && instance.depth > 0;
	}

	/**
	 * Interne : ferme la figure puis la réinitialise
	 */
	private void dismissNow()
	{
		super.dismiss();
		reset();
	}

	/**
	 * Libère les composants associés et l'unique instance de la figure
	 */
	public void reset()
	{
		ownerActivity = null;
		progressBar = null;
		messageView = null;
		if( messages != null )
		{
			messages.clear();
			messages = null;
		}
		instance = null;
	}

	/**
	 * Rend la figure visible avec le message indiqué et en faisant progresser la barre de
	 * progression si updateProgression est true Doit nécessairement être associé à un appel à
	 * popMessage()
	 * 
	 * @param message
	 *            message
	 * @param updateProgression
	 *            true si la progression doit progresser
	 */
	public void showMessage( String message, boolean updateProgression )
	{
		if( depth == 0 )
		{
			show();
		}
		depth++;
		if( messageView != null )
		{
			messageView.setText( message.equals( "" ) ? "" : " " + //$NON-NLS-1$ //$NON-NLS-2$
					message );
		}
		// Le message est ajouté à la pile
		messages.push( message );

		if( updateProgression )
			ProgressUpdater.update( -20 );
	}

	/**
	 * Retire le dernier message de la pile "messages" et ferme la figure si l'appel correspond
	 * bien au dernier appel à showMessage()
	 * 
	 */
	public void popMessage()
	{
		if( depth > 0 )
		{
			depth--;
			messages.pop();

			if( depth > 0 )
			{
				if( messageView != null )
				{
					messageView.setText( messages.isEmpty() ? "" : (String)messages.peek() ); //$NON-NLS-1$
					ProgressUpdater.update();
				}
			}
			else
			{
				dismissNow();
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		int toastRed = DisplayState.counter;

		super.onCreate( savedInstanceState );
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );

		LinearLayout layoutHorizontal = new LinearLayout( getContext() );
		layoutHorizontal.setOrientation( LinearLayout.HORIZONTAL );

		progressBar = new ProgressBar( getContext() );
		progressBar.setIndeterminate( true );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		params.setMargins( 8, 8, 4, 8 );
		layoutHorizontal.addView( progressBar, params );

		messageView = new TextView( getContext() );
		messageView.setGravity( Gravity.CENTER );
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT );
		params.setMargins( 0, 8, 4, 8 );
		layoutHorizontal.addView( messageView, params );

		layoutHorizontal.setPadding( 4, 4, 4, 4 );

		setCancelable( false );
		setContentView( layoutHorizontal );
		if( WDObjet.liveCount != 0 )
		{
			toastRed++;
			DisplayState.counter = toastRed;
		}
	}
}
