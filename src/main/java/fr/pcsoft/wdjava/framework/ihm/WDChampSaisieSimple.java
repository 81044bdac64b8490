package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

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
	int formatterType = -1;
	MaskEditor formatter = null;
	boolean formatOptions = false;
	WDChampSaisieSimple linkedField = null;
	private int tailleMax = 0;
	private boolean finSaisieAutomatique = false;
	private boolean modifie = false;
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

	@Override
	public String getString()
	{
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
	public void setRectLibelle(int x, int y, int largeur, int hauteur) {}
	public void setClavierEnSaisie(boolean clavier) {}
	public void setMasqueAffichage(WDObjet masque) {}
	/**
	 * Les masques de date et d'heure du projet passent la frappe au formateur de date.
	 */
	public void setMasqueSaisie(WDObjet masque)
	{
		String m = masque.getString();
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
		if (champ.formatterType != 2 && champ.formatterType != 3 && champ.editView != null)
		{
			champ.valeur = champ.editView.getText().toString();
		}
	}
	public void setSelectionEnAffichage(boolean selection) {}
}
