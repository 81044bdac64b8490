package fr.pcsoft.wdjava.framework.ihm;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Police d'un champ (créée par WDAbstractChamp.creerPolice) : nom, taille en points (négative
 * dans la description), style (1 = gras).
 */
public class Police
{
	private final String nom;
	private final double taille;
	private final int style;

	Police(String nom, double taille, int style)
	{
		this.nom = nom;
		this.taille = taille;
		this.style = style;
	}

	void appliquer(TextView vue)
	{
		vue.setTypeface(Typeface.create(nom, (style & 1) != 0 ? Typeface.BOLD : Typeface.NORMAL));
		// points -> pixels à 96 ppp, en dp
		vue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Math.abs(taille) * 4 / 3));
	}
}
