/*
 * Serves as the base of window controls: it stores the description's position, size, state,
 * colours, label and text value, and builds one Android view from them. construireVue asks the
 * subclass for the view, then applies the background colour, the visibility, the enabled state
 * and, if requested, the click handler. Later changes to the position, plane or visibility are
 * pushed onto the view that already exists. Several description settings are accepted here but
 * change nothing.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Base des champs : chaque champ construit une vue Android simple à sa position et à sa taille
 * initiales dans la fenêtre (coordonnées de la description, en dp).
 */
public abstract class WDAbstractChamp extends WDElementIHM
{
	protected WDGroupe groupe = null;
	protected WDZoneRepetee zoneRepetee = null;
	/**
	 * Stored in description units and converted to pixels by dp() only when layout parameters are
	 * built.
	 */
	protected int x = 0, y = 0, largeur = 0, hauteur = 0;
	protected boolean visible = true;
	protected int etat = 0;
	protected int altitude = 0;
	protected int plan = 0;
	protected String libelle = "";
	protected String valeur = "";
	/**
	 * -1 means no colour was set; construireVue then leaves the view's default background.
	 */
	protected int couleurFond = -1;
	protected Police police = null;
	protected int couleurLibelle = -1;
	protected boolean ecouteurClic = false;
	protected View vue = null;

	public static Police creerPolice(String nom, double taille, int style)
	{
		return new Police(nom, taille, style);
	}

	/**
	 * Couleur de la description (bleu*65536 + vert*256 + rouge ; -1 : par défaut) en couleur
	 * Android.
	 */
	static int couleurAndroid(int couleur)
	{
		// The description stores red in the low byte and blue in the high byte: 0x0000FF gives
		// pure red and 0xFF0000 gives pure blue.
		return Color.rgb(couleur & 0xFF, (couleur >> 8) & 0xFF, (couleur >> 16) & 0xFF);
	}

	static int dp(Context context, int valeur)
	{
		// Scales by the screen density and rounds, e.g. 10 at density 1.5 gives 15 pixels and 3 at
		// 1.5 gives 5 (4.5 rounded up).
		return Math.round(valeur * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Crée la vue Android du champ.
	 */
	protected abstract View creerVue(Context context);

	/**
	 * Construit la vue du champ dans l'état décrit (visibilité, état, couleur de fond).
	 */
	public View construireVue(Context context)
	{
		// vue must be assigned before majVisibilite runs, because that method does nothing while
		// vue is null.
		vue = creerVue(context);
		if (couleurFond != -1)
		{
			vue.setBackgroundColor(couleurAndroid(couleurFond));
		}
		majVisibilite();
		// Only state 0 leaves the view enabled; any other state disables it.
		vue.setEnabled(etat == 0);
		if (ecouteurClic)
		{
			vue.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A tap goes through appelPCode, so the click runs via executerPCode rather
					// than calling clicSurBoutonGauche directly.
					appelPCode(18);
				}
			});
		}
		return vue;
	}

	AbsoluteLayout.LayoutParams getLayoutParams(Context context)
	{
		return new AbsoluteLayout.LayoutParams(dp(context, largeur), dp(context, hauteur), dp(context, x), dp(context, y));
	}

	private void majPosition()
	{
		View conteneur = getCompConteneur();
		// The position is updated only once the container has AbsoluteLayout parameters; before
		// the view is laid out, the new x and y wait until getLayoutParams is next called.
		if (conteneur != null && conteneur.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
		{
			conteneur.setLayoutParams(getLayoutParams(conteneur.getContext()));
		}
	}

	public View getCompPrincipal()
	{
		return vue;
	}

	public View getCompConteneur()
	{
		return vue;
	}

	public int _getEtat()
	{
		return etat;
	}

	/**
	 * Exécute un traitement du champ (18 : clic).
	 */
	public void appelPCode(int traitement)
	{
		if (traitement == 18)
		{
			executerPCode(18, new Runnable()
			{
				@Override
				public void run()
				{
					clicSurBoutonGauche();
				}
			});
		}
	}

	public void clicSurBoutonGauche()
	{
	}

	public void activerEcouteurClic()
	{
		ecouteurClic = true;
	}

	public boolean isChampEditableDansZR()
	{
		return false;
	}

	public void init()
	{
	}

	public void setFenetreInterne(WDFenetreInterne fenetreInterne)
	{
		setFenetre(fenetreInterne);
	}

	public void setGroupe(WDGroupe groupe)
	{
		this.groupe = groupe;
		// The group is stored first and then told about this control; a null group throws here.
		groupe.ajouterChamp(this);
	}

	public void setPositionInitiale(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setTailleInitiale(int largeur, int hauteur)
	{
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	public void setVisibleInitial(boolean visible)
	{
		this.visible = visible;
	}

	public void setEtatInitial(int etat)
	{
		this.etat = etat;
	}

	public void setAltitude(int altitude)
	{
		this.altitude = altitude;
	}

	public void setLibelle(String libelle)
	{
		// Every '&' is removed from the label, not only the first.
		this.libelle = libelle.replace("&", "");
	}

	public void setValeurInitiale(String valeur)
	{
		this.valeur = valeur;
	}

	public void setCouleurFond(int couleur)
	{
		couleurFond = couleur;
	}

	public void setStyleLibelle(int couleur, Police police, int options)
	{
		couleurLibelle = couleur;
		this.police = police;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		majVisibilite();
	}

	/**
	 * Le champ se voit s'il est visible et sur tous les plans (0) ou sur le plan de sa fenêtre.
	 */
	void majVisibilite()
	{
		if (vue != null)
		{
			WDAbstractFenetre fenetre = getFenetreMere();
			// Plane 0 shows the control on every plane; with no parent window the plane check
			// passes as well.
			boolean surPlan = plan == 0 || fenetre == null || fenetre.getPlan() == plan;
			// INVISIBLE rather than GONE, so a hidden control keeps its place in the layout.
			getCompConteneur().setVisibility(visible && surPlan ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void setPlan(int plan)
	{
		this.plan = plan;
		majVisibilite();
	}

	public WDObjet getVisible()
	{
		return new WDBooleen(visible);
	}

	public void setColonne(int x)
	{
		this.x = x;
		majPosition();
	}

	public void setLigne(int y)
	{
		this.y = y;
		majPosition();
	}

	@Override
	public WDObjet getLargeur()
	{
		return new WDEntier(largeur);
	}

	/**
	 * Montre la valeur dans la vue du champ.
	 */
	protected void afficherValeur(String valeur)
	{
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	public String getValeurInitiale()
	{
		return valeur;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(getString());
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Stores the object's string form, so the control keeps only text.
		setValeur(valeur.getString());
	}

	public void setValeur(String valeur)
	{
		this.valeur = valeur;
		// Subclasses override afficherValeur to display the text; the base version does nothing.
		afficherValeur(valeur);
	}

	// Réglages de la description sans effet sur la vue Android simple
	public void setAncrage(int ancrage) {}
	public void setTauxAncrage(int a, int b, int c, int d) {}
	public void setTailleMin(int largeur, int hauteur) {}
	public void setTailleMax(int largeur, int hauteur) {}
	public void setNumTab(int numero) {}
	public void setPresenceLibelle(boolean presence) {}
	public void setNavigable(boolean navigable) {}
	public void setLettreAppel(int lettre) {}
	public void setPersistant(boolean persistant) {}
	public void setCadreExterieur(int type, int couleurFond, int couleurCadre, int couleurOmbre, int rayonX, int rayonY) {}
	public void setRectCompPrincipal(int x, int y, int largeur, int hauteur) {}

	@Override
	public boolean isChamp() { return true; }

	/** Le premier attribut du champ (aucun pour un champ simple). */
	public WDAttribut getPremierAttribut()
	{
		return null;
	}
}
