/*
 * Shows the label text in a TextView. The value and the text are the same: setValeur, getString
 * and getValeurInitiale all use libelle. Colours, background, font and alignment are read only
 * when the view is created.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Libellé : un TextView ; sa valeur est son texte.
 */
public class WDLibelle extends WDAbstractChamp
{
	private int couleurFondLibelle = -1;
	private int cadrageHorizontal = 0;
	private int cadrageVertical = 0;

	@Override
	protected View creerVue(Context context)
	{
		TextView texte = new TextView(context);
		texte.setText(libelle);
		// Alignment 0, 1 and 2 map to start, centre and end on each axis; larger values are
		// clamped to 2, so a horizontal alignment of 5 aligns right.
		texte.setGravity(new int[] { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT }[Math.min(cadrageHorizontal, 2)]
				| new int[] { Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM }[Math.min(cadrageVertical, 2)]);
		// -1 means no colour was set, which keeps the TextView's default.
		if (couleurLibelle != -1)
		{
			texte.setTextColor(couleurAndroid(couleurLibelle));
		}
		if (couleurFondLibelle != -1)
		{
			texte.setBackgroundColor(couleurAndroid(couleurFondLibelle));
		}
		if (police != null)
		{
			police.appliquer(texte);
		}
		return texte;
	}

	@Override
	public void setLibelle(String libelle)
	{
		super.setLibelle(libelle);
		// Updates the TextView when it exists. Before that the text is only stored, and creerVue
		// reads it.
		afficherValeur(this.libelle);
	}

	@Override
	public String getString()
	{
		return libelle;
	}

	@Override
	public String getValeurInitiale()
	{
		return libelle;
	}

	@Override
	public void setValeur(String valeur)
	{
		setLibelle(valeur);
	}

	@Override
	protected void afficherValeur(String valeur)
	{
		if (vue != null)
		{
			((TextView) vue).setText(valeur);
		}
	}

	public void setStyleLibelle(int couleur, int couleurFond, Police police, int options)
	{
		super.setStyleLibelle(couleur, police, options);
		// The background colour is kept here, since the parent method takes no background colour.
		couleurFondLibelle = couleurFond;
	}

	public void setCadrageHorizontal(int cadrage)
	{
		cadrageHorizontal = cadrage;
	}

	public void setCadrageVertical(int cadrage)
	{
		cadrageVertical = cadrage;
	}

	public void setTypeSaisie(int type) {}
	public void setMasqueSaisie(WDObjet masque) {}
	public void setEllipse(int ellipse) {}

	@Override
	public boolean isLibelle()
	{
		return true;
	}
}
