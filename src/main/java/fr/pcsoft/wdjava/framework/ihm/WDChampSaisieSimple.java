package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Champ de saisie simple : un EditText ; sa valeur est le texte saisi.
 */
public class WDChampSaisieSimple extends WDAbstractChamp
{
	private String indication = "";
	private boolean motDePasse = false;
	private String cadre = "";
	private int couleurSaisie = -1;
	private Police policeSaisie = null;

	@Override
	protected View creerVue(Context context)
	{
		EditText saisie = new EditText(context);
		saisie.setSingleLine(true);
		saisie.setText(valeur);
		saisie.setHint(indication);
		if (motDePasse)
		{
			saisie.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		int idCadre = WDProjet.getInstance().getIdFichierAssocie(cadre);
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
	public void setMasqueSaisie(WDObjet masque) {}
	public void setTaille(int taille) {}
	public void setCadrageHorizontal(int cadrage) {}
	public void setEllipse(int ellipse) {}
	public void setModeAscenseur(int horizontal, int vertical) {}
	public void setEffacementAutomatique(boolean effacement) {}
	public void setFinSaisieAutomatique(boolean fin) {}
	public void setSelectionEnAffichage(boolean selection) {}
}
