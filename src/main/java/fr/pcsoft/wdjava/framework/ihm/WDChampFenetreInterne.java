package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Champ fenêtre interne : montre dans la fenêtre l'instance de la fenêtre interne que garde le
 * projet.
 */
public class WDChampFenetreInterne extends WDAbstractChamp
{
	private String nomFenetreInterne = "";
	private WDFenetreInterne fenetreInterne = null;

	@Override
	protected View creerVue(Context context)
	{
		AbsoluteLayout conteneur = new AbsoluteLayout(context);
		fenetreInterne = WDProjet.getInstance().getFenetreInterne(nomFenetreInterne);
		if (fenetreInterne != null)
		{
			fenetreInterne.preparerChamps();
			fenetreInterne.ajouterVues(conteneur);
			fenetreInterne.initialiserChamps();
		}
		return conteneur;
	}

	public void setFenetreInterne(String nom)
	{
		nomFenetreInterne = nom;
	}

	public WDFenetreInterne getFenetreInterne()
	{
		return fenetreInterne;
	}
}
