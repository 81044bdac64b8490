package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Champ fenêtre interne : montre dans la fenêtre l'instance de la fenêtre interne que garde le
 * projet.
 */
public class WDChampFenetreInterne extends WDAbstractChamp
{
	private String nomFenetreInterne = "";
	private WDFenetreInterne fenetreInterne = null;
	private WDObjet[] parametres = new WDObjet[0];
	private static final String PREFIXE_CLASSE = "GWDFI";

	@Override
	protected View creerVue(Context context)
	{
		AbsoluteLayout conteneur = new AbsoluteLayout(context);
		montrerFenetreInterne(conteneur);
		return conteneur;
	}

	private void montrerFenetreInterne(AbsoluteLayout conteneur)
	{
		fenetreInterne = WDProjet.getInstance().getFenetreInterne(nomFenetreInterne);
		if (fenetreInterne != null)
		{
			final WDFenetreInterne fi = fenetreInterne;
			fi.preparerChamps();
			fi.executerPCode(0, new Runnable()
			{
				@Override
				public void run()
				{
					fi.declarerGlobale(parametres);
				}
			});
			fenetreInterne.ajouterVues(conteneur);
			fenetreInterne.initialiserChamps();
		}
	}

	public void setFenetreInterne(String nom)
	{
		nomFenetreInterne = nom;
	}

	/**
	 * Change la fenêtre interne montrée (ChangeFenêtreSource) : son nom, ou le nom de sa classe
	 * générée, et les paramètres de ses déclarations globales ; le champ affiché montre aussitôt
	 * la nouvelle. Une fenêtre interne que le projet ne connaît pas est une erreur.
	 */
	public void setFenetreInterne(String nom, WDObjet[] parametres)
	{
		if (WDProjet.getInstance().getFenetreInterne(nom) == null && nom.startsWith(PREFIXE_CLASSE))
		{
			nom = nom.substring(PREFIXE_CLASSE.length());
		}
		if (WDProjet.getInstance().getFenetreInterne(nom) == null)
		{
			ErrorHandler.signalerErreur(_getNom() + " : " + nom);
		}
		nomFenetreInterne = nom;
		this.parametres = parametres != null ? parametres : new WDObjet[0];
		if (vue != null)
		{
			((AbsoluteLayout) vue).removeAllViews();
			montrerFenetreInterne((AbsoluteLayout) vue);
		}
	}

	/**
	 * FenTailleUtile : la taille utile de la fenêtre interne dans le champ.
	 */
	public void setTailleUtileFenetreInterne(int largeur, int hauteur)
	{
		if (vue != null && fenetreInterne != null)
		{
			fenetreInterne.setTailleInitiale(largeur, hauteur);
			vue.requestLayout();
		}
	}

	public WDFenetreInterne getFenetreInterne()
	{
		return fenetreInterne;
	}

	@Override
	public boolean isChampFenetreInterne()
	{
		return true;
	}
}
