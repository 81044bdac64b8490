/*
 * Single-line input field shown as an EditText, whose value is the typed text, held in valeur
 * while there is no view. Settings made by generated code (hint, password, frame, colours, mask,
 * label rectangle) are read only when the view is built, so they must come first. With a label
 * rectangle and a non-empty label, construireVue wraps the label and the input in an
 * AbsoluteLayout, and getCompConteneur returns that frame instead of the input. A date or time
 * mask installs a DateMaskFormatter behind an input filter. The static helpers let package classes
 * read the maximum length and the auto-end flag, and copy the typed text into the value.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.datemask.DateMaskFormatter;
import fr.pcsoft.wdjava.framework.ihm.datemask.MaskEditor;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceManager;

/**
 * Champ de saisie simple : un EditText ; sa valeur est le texte saisi.
 */
public class WDChampSaisieSimple extends WDAbstractChamp implements TextControl
{
	// Masque de saisie : EditTextFilter passe la frappe au formateur du masque.
	EditText editView = null;
	int inputState = 0;
	boolean programmaticChange = false;
	boolean ignoreFilter = false;
	/**
	 * -1 without a mask, 2 for the project's date mask, 3 for its time mask, as set by
	 * setMasqueSaisie.
	 */
	int formatterType = -1;
	MaskEditor formatter = null;
	boolean formatOptions = false;
	WDChampSaisieSimple linkedField = null;
	private int tailleMax = 0;
	private boolean finSaisieAutomatique = false;
	private boolean modifie = false;
	private int[] rectLibelle = null;
	private int[] rectSaisie = null;
	private View conteneur = null;
	private String indication = "";
	private boolean motDePasse = false;
	private String cadre = "";
	private int couleurSaisie = -1;
	private Police policeSaisie = null;

	@Override
	protected View creerVue(Context context)
	{
		EditText saisie = new EditText(context);
		editView = saisie;
		saisie.setSingleLine(true);
		saisie.setText(valeur);
		if (formatter != null)
		{
			// The filter is installed only if a mask was set before the view is built.
			saisie.setFilters(new InputFilter[] { new EditTextFilter(this) });
		}
		saisie.setHint(indication);
		if (motDePasse)
		{
			saisie.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		int idCadre = ResourceManager.getId(cadre);
		if (idCadre > 0)
		{
			saisie.setBackgroundResource(idCadre);
		}
		// -1 means no input colour was given, so the EditText keeps its default one.
		if (couleurSaisie != -1)
		{
			saisie.setTextColor(couleurAndroid(couleurSaisie));
		}
		if (policeSaisie != null)
		{
			policeSaisie.appliquer(saisie);
		}
		return saisie;
	}

	/**
	 * Avec un libellé placé (setRectLibelle), le champ pose son libellé et sa zone de saisie dans
	 * un conteneur.
	 */
	@Override
	public View construireVue(Context context)
	{
		// Reset first, so that a rebuild without a label does not leave getCompConteneur returning
		// the frame of an earlier build.
		conteneur = null;
		View saisie = super.construireVue(context);
		if (rectLibelle == null || libelle.isEmpty())
		{
			return saisie;
		}
		AbsoluteLayout cadre = new AbsoluteLayout(context);
		TextView texte = new TextView(context);
		texte.setText(libelle);
		texte.setGravity(Gravity.CENTER_VERTICAL);
		if (couleurLibelle != -1)
		{
			texte.setTextColor(couleurAndroid(couleurLibelle));
		}
		if (police != null)
		{
			police.appliquer(texte);
		}
		// Rectangles are stored as x, y, width, height, while AbsoluteLayout.LayoutParams takes
		// width, height, x, y, each converted to pixels by dp.
		cadre.addView(texte, new AbsoluteLayout.LayoutParams(dp(context, rectLibelle[2]), dp(context, rectLibelle[3]),
				dp(context, rectLibelle[0]), dp(context, rectLibelle[1])));
		// Without setRectCompPrincipal, the input fills the field's whole described size from the
		// frame's origin.
		int[] r = rectSaisie != null ? rectSaisie : new int[] { 0, 0, largeur, hauteur };
		cadre.addView(saisie, new AbsoluteLayout.LayoutParams(dp(context, r[2]), dp(context, r[3]), dp(context, r[0]), dp(context, r[1])));
		saisie.setVisibility(View.VISIBLE);
		conteneur = cadre;
		// Runs once conteneur is set, when getCompConteneur already returns the frame rather than
		// the input.
		majVisibilite();
		return cadre;
	}

	@Override
	public View getCompConteneur()
	{
		return conteneur != null ? conteneur : vue;
	}

	@Override
	public void setRectCompPrincipal(int x, int y, int largeur, int hauteur)
	{
		rectSaisie = new int[] { x, y, largeur, hauteur };
	}

	@Override
	public String getString()
	{
		// The displayed text while a view exists; otherwise the stored value.
		return vue != null ? ((EditText) vue).getText().toString() : valeur;
	}

	@Override
	protected void afficherValeur(String valeur)
	{
		if (vue != null)
		{
			((EditText) vue).setText(valeur);
		}
	}

	public void setIndication(String indication)
	{
		this.indication = indication;
	}

	public void setMotDePasse(boolean motDePasse)
	{
		this.motDePasse = motDePasse;
	}

	public void setCadreInterne9Images(String image, int[] modes, int[] marges, int a, int b)
	{
		cadre = image;
	}

	public void setStyleSaisie(int couleur, int couleurFond, Police police)
	{
		couleurSaisie = couleur;
		policeSaisie = police;
	}

	public void setTypeSaisie(int type) {}
	public void setRectLibelle(int x, int y, int largeur, int hauteur)
	{
		rectLibelle = new int[] { x, y, largeur, hauteur };
	}
	public void setClavierEnSaisie(boolean clavier) {}
	public void setMasqueAffichage(WDObjet masque) {}
	/**
	 * Les masques de date et d'heure du projet passent la frappe au formateur de date.
	 */
	public void setMasqueSaisie(WDObjet masque)
	{
		String m = masque.getString();
		// Only an exact match with the project's date or time mask string installs a formatter;
		// any other mask leaves the current formatter as it is.
		boolean date = m.equals(WDProjet.getInstance().getFormatMasqueDate());
		if (date || m.equals(WDProjet.getInstance().getFormatMasqueHeure()))
		{
			formatter = new DateMaskFormatter(this, date);
			formatter.setFormat(m);
			formatterType = date ? 2 : 3;
		}
	}

	public void setTaille(int taille)
	{
		tailleMax = taille;
	}
	public void setCadrageHorizontal(int cadrage) {}
	public void setEllipse(int ellipse) {}
	public void setModeAscenseur(int horizontal, int vertical) {}
	public void setEffacementAutomatique(boolean effacement) {}
	public void setFinSaisieAutomatique(boolean fin)
	{
		finSaisieAutomatique = fin;
	}

	public boolean isFinSaisieAutomatique()
	{
		return finSaisieAutomatique;
	}

	public void setModifie(boolean modifie)
	{
		this.modifie = modifie;
	}

	public void selectionnerTout()
	{
		if (editView != null)
		{
			editView.selectAll();
		}
	}

	@Override
	public String getTexteAffiche()
	{
		return editView != null ? editView.getText().toString() : valeur;
	}

	@Override
	public int getDebutSelection()
	{
		return editView != null ? editView.getSelectionStart() : 0;
	}

	@Override
	public int getFinSelection()
	{
		return editView != null ? editView.getSelectionEnd() : 0;
	}

	@Override
	public void modifValeurInterne(String valeur)
	{
		// Changes only the stored value; the displayed text stays as it is.
		this.valeur = valeur;
	}

	static int getMaxLength(WDChampSaisieSimple champ)
	{
		return champ.tailleMax;
	}

	static boolean isAutoNextAtMax(WDChampSaisieSimple champ)
	{
		return champ.finSaisieAutomatique;
	}

	/** Le texte affiché change : il devient la valeur du champ (sauf sous masque de date, qui la donne). */
	static void notifyTextChanged(WDChampSaisieSimple champ)
	{
		// With a date or time formatter (types 2 and 3), the displayed text is not copied, and the
		// formatter supplies the value instead; before a view exists, nothing is copied.
		if (champ.formatterType != 2 && champ.formatterType != 3 && champ.editView != null)
		{
			champ.valeur = champ.editView.getText().toString();
		}
	}
	public void setSelectionEnAffichage(boolean selection) {}
}
