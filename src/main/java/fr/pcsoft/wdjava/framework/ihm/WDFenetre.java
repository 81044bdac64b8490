/*
 * Opening a window starts its activity, the window class's nested WDActiviteFenetre found by
 * reflection, and keeps the parameters until that activity calls afficher. afficher builds the
 * controls, runs the global declarations with those parameters, and sets a touch-tracking root
 * layout as the activity's content. It then pushes the window onto a static list whose last entry
 * is the current window. Lifecycle callbacks refresh the activity reference, run the focus code on
 * resume, and close the window when its activity stops while it is still open. Closing removes the
 * window from the list, finishes the activity, and ends the application when it is the project's
 * first window.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ihm.menu.WDMenuContextuel;
import fr.pcsoft.wdjava.framework.ihm.menu.WDMenuPrincipal;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fenêtre : montrée par son activité (classe interne WDActiviteFenetre de la fenêtre générée).
 */
public class WDFenetre extends WDAbstractFenetre
{
	/** Fenêtres ouvertes, la dernière est la fenêtre en cours. */
	private static final ArrayList<WDFenetre> fenetresOuvertes = new ArrayList<WDFenetre>();

	private String titre = "";
	/**
	 * -1 means no colour was set, and afficher then leaves the layout's default background.
	 */
	private int couleurFond = -1;
	private WDMenuPrincipal menuPrincipal = null;
	private final ArrayList<WDMenuContextuel> menusContextuels = new ArrayList<WDMenuContextuel>();
	private final HashMap<String, WDObjet> variablesGlobales = new HashMap<String, WDObjet>();
	/**
	 * Set by activerEcouteurFocus; activity_onResume runs the focus code only when this is true.
	 */
	private boolean ecouteurFocus = false;
	/**
	 * True from the end of afficher until ferme; ferme returns at once when it is false, so a
	 * second close does nothing.
	 */
	private boolean ouverte = false;
	/**
	 * Parameters passed to ouvre, held until afficher hands them to declarerGlobale and resets
	 * this to null.
	 */
	private WDObjet[] parametres = null;
	/**
	 * Activity showing the window: set by afficher and activity_onStart, cleared by release, and
	 * compared in activity_onStop so that stops of other activities are ignored.
	 */
	private Activity activite = null;
	private int dernierY = 0;

	public WDFenetre getWDFenetreThis()
	{
		return this;
	}

	/**
	 * La fenêtre en cours : la dernière ouverte.
	 */
	public static WDFenetre getFenetreEnCours()
	{
		// The last list entry, or null when no window is open.
		return fenetresOuvertes.isEmpty() ? null : fenetresOuvertes.get(fenetresOuvertes.size() - 1);
	}

	public boolean isMaximisee()
	{
		return true;
	}

	public boolean isAvecBarreDeTitre()
	{
		return true;
	}

	public boolean isAvecBarreSysteme()
	{
		return true;
	}

	public boolean isAvecAscenseurAuto()
	{
		return false;
	}

	public boolean isAvecActionBar()
	{
		return false;
	}

	public String getNomGabarit()
	{
		return "";
	}

	/**
	 * Ouvre la fenêtre : démarre son activité ; les paramètres iront à declarerGlobale.
	 */
	@Override
	public void ouvre(int mode, WDObjet[] parametres)
	{
		// Stored before the activity starts, because afficher only runs later from the new
		// activity.
		this.parametres = parametres;
		Context contexte = ActivityTracker.getCurrentActivity();
		Intent intent;
		try
		{
			// With no live activity to start from, the application context is used, and Android
			// then needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (contexte == null)
			{
				contexte = ActivityTracker.getContext();
				intent = new Intent(contexte, getClasseActivite()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			else
			{
				intent = new Intent(contexte, getClasseActivite());
			}
		}
		catch (ClassNotFoundException e)
		{
			// A window class without a nested activity class makes ouvre fail with an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
		contexte.startActivity(intent);
	}

	private Class<?> getClasseActivite() throws ClassNotFoundException
	{
		// For a window class a.B this loads a.B$WDActiviteFenetre, the binary name of its nested
		// class.
		return Class.forName(getClass().getName() + "$WDActiviteFenetre");
	}

	/**
	 * Construit la fenêtre dans son activité : champs, déclarations globales (paramètres
	 * d'ouverture), vues, puis initialisation des champs et de la fenêtre.
	 */
	public void afficher(Activity activite)
	{
		this.activite = activite;
		preparerChamps();
		// Null parameters become an empty array, so declarerGlobale always gets an array. The
		// field is cleared so that a later afficher does not get the same parameters again.
		final WDObjet[] params = parametres != null ? parametres : new WDObjet[0];
		parametres = null;
		executerPCode(0, new Runnable()
		{
			@Override
			public void run()
			{
				declarerGlobale(params);
			}
		});
		AbsoluteLayout vue = new AbsoluteLayout(activite)
		{
			@Override
			public boolean dispatchTouchEvent(MotionEvent event)
			{
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				{
					// Pixels are converted to dp by dividing by the density: a touch at 300 px
					// with density 2.0 gives 150.
					dernierY = Math.round(event.getY() / getResources().getDisplayMetrics().density);
				}
				// The event is still dispatched normally; this only records the position.
				return super.dispatchTouchEvent(event);
			}
		};
		if (couleurFond != -1)
		{
			vue.setBackgroundColor(WDAbstractChamp.couleurAndroid(couleurFond));
		}
		ajouterVues(vue);
		activite.setContentView(vue);
		activite.setTitle(titre);
		ouverte = true;
		// Removing before adding moves the window to the end without duplicating it, so it becomes
		// the current window.
		fenetresOuvertes.remove(this);
		fenetresOuvertes.add(this);
		// Runs last, once the window is open and current, so getFenetreEnCours returns this window
		// while the controls initialise.
		initialiserChamps();
	}

	/**
	 * Y (dans la fenêtre, en dp) du dernier appui.
	 */
	public int getDernierY()
	{
		return dernierY;
	}

	public void ajouterVariableGlobale(String nom, WDObjet variable)
	{
		// Names are stored in lower case, so "Total" and "TOTAL" share one entry and a later call
		// replaces the earlier one.
		variablesGlobales.put(nom.toLowerCase(), variable);
	}

	public void erreurPassageParametreFenetre(int nbRecus, int nbAttendus)
	{
		// The message reads name, received count, expected count, e.g. "FEN : 1 / 2".
		ErrorHandler.signalerErreur(_getNom() + " : " + nbRecus + " / " + nbAttendus);
	}

	public void initExecProcLocale(String nom)
	{
		WDAppelContexte.getContexte().initPCodeExecProcLocale(nom, this);
	}

	public void finExecProcLocale()
	{
		WDAppelContexte.getContexte().finPCode();
	}

	public boolean estOuverte()
	{
		return ouverte;
	}

	public void verifierOuverte()
	{
		if (!ouverte)
		{
			ErrorHandler.signalerErreur(_getNom());
		}
	}

	/**
	 * Ferme la fenêtre ; fermer la première fenêtre du projet termine l'application.
	 */
	public void ferme(boolean a, boolean b, WDObjet valeurRenvoyee)
	{
		if (!ouverte)
		{
			return;
		}
		ouverte = false;
		// Leaving the list before finishing means getFenetreEnCours no longer returns this window.
		// With ouverte already false, activity_onStop will not close it again.
		fenetresOuvertes.remove(this);
		// An activity that is already finishing is not finished a second time.
		if (activite != null && !activite.isFinishing())
		{
			activite.finish();
		}
		// Closing the project's first window ends the whole application.
		if (WDProjet.getInstance().getPremiereFenetre() == this)
		{
			WDProjet.getInstance().terminerApplication();
		}
	}

	public void release()
	{
		// Drops the references to the controls, the root view and the activity.
		champs.clear();
		vueFenetre = null;
		activite = null;
	}

	public void activity_OnConfigurationChanged()
	{
	}

	public void activity_onStart(Activity activite)
	{
		this.activite = activite;
	}

	public void activity_onResume(Activity activite)
	{
		// Runs only when the focus listener was activated and the window is still open.
		if (ecouteurFocus && ouverte)
		{
			executerPCode(5, new Runnable()
			{
				@Override
				public void run()
				{
					priseDeFocus();
				}
			});
		}
	}

	/**
	 * L'activité se termine sans que la fenêtre ait été fermée (touche Retour du système).
	 */
	public void activity_onStop(Activity activite)
	{
		// Only the window's own activity closes it, and only while the window is open.
		if (ouverte && this.activite == activite)
		{
			ferme(true, true, null);
		}
	}

	public void activity_onPrepareOptionsMenu(Activity activite, Menu menu)
	{
		if (menuPrincipal != null)
		{
			menuPrincipal.remplir(menu);
		}
	}

	/**
	 * Une touche est la lettre d'appel d'un bouton de la fenêtre : le bouton est actionné.
	 */
	public boolean traiterLettreAppel(KeyEvent event)
	{
		// The first button found whose access key matches the event is actioned, and the search
		// stops there.
		for (WDElementIHM element : champs.values())
		{
			if (element instanceof WDBouton && ((WDBouton) element).isLettreAppel(event))
			{
				((WDBouton) element).appelPCode(18);
				return true;
			}
		}
		return false;
	}

	/**
	 * Le bouton d'abandon (type 3) de la fenêtre.
	 */
	public WDBouton getBoutonAbandon()
	{
		for (WDElementIHM element : champs.values())
		{
			// The first button of type 3 found is returned; null when there is none.
			if (element instanceof WDBouton && ((WDBouton) element).getTypeBouton() == 3)
			{
				return (WDBouton) element;
			}
		}
		return null;
	}

	public void priseDeFocus()
	{
	}

	public void activerEcouteurFocus()
	{
		ecouteurFocus = true;
	}

	public void ajouterMenuPrincipal(WDMenuPrincipal menu)
	{
		menuPrincipal = menu;
	}

	public void ajouterMenuContextuel(WDMenuContextuel menu)
	{
		menusContextuels.add(menu);
	}

	public void setTitre(String titre)
	{
		this.titre = titre;
	}

	@Override
	public WDChaine getTitre()
	{
		// A new WDChaine is built on each call.
		return new WDChaine(titre);
	}

	public void setCouleurFond(int couleur)
	{
		couleurFond = couleur;
	}

	public void setCouleur(int couleur) {}
	public void setPositionInitiale(int x, int y) {}
	public void setVisibleInitial(boolean visible) {}
	public void setPersistant(boolean persistant) {}
	public void setGFI(boolean gfi) {}
	public void setImageFond(String image, int a, int b, int c) {}
	public void setAnimationFenetre(int animation) {}

	/** Title of the window in front (the wait indicator's default text), null when none. */
	public static String getTitreSuivant()
	{
		// The title of the current window, or null when no window is open.
		WDFenetre fenetre = getFenetreEnCours();
		return fenetre != null ? fenetre.titre : null;
	}
}
