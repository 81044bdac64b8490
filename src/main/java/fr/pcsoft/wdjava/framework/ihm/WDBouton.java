/*
 * Builds the Android Button for a button field when its view is created, using the label, the
 * image and the background image that the generated code has stored beforehand; these are read
 * only in creerVue, so changing them later does not touch an existing view. Image and background
 * are resource names that ResourceManager turns into ids. Of the style setters, only the rest
 * style of the label is kept, and the other state and style setters keep nothing. The call letter
 * is checked against key events through isLettreAppel.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import fr.pcsoft.wdjava.framework.ressource.ResourceManager;

/**
 * Bouton : un Button avec son libellé, son image et son image de fond.
 */
public class WDBouton extends WDAbstractChamp
{
	private int typeBouton = 0;
	private int lettreAppel = 0;
	private String image = "";
	private String imageFond = "";

	@Override
	protected View creerVue(Context context)
	{
		Button bouton = new Button(context);
		bouton.setText(libelle);
		// Both the TextView minimums and the View minimums are zeroed, so the Button's default
		// minimum size cannot exceed the size its layout params give it.
		bouton.setMinHeight(0);
		bouton.setMinWidth(0);
		bouton.setMinimumHeight(0);
		bouton.setMinimumWidth(0);
		bouton.setPadding(0, 0, 0, 0);
		bouton.setGravity(Gravity.CENTER);
		int idFond = ResourceManager.getId(imageFond);
		// Only a positive id is applied; otherwise the button keeps its default background.
		if (idFond > 0)
		{
			bouton.setBackgroundResource(idFond);
		}
		int idImage = ResourceManager.getId(image);
		if (idImage > 0)
		{
			Drawable dessin = context.getResources().getDrawable(idImage, context.getTheme());
			dessin.setBounds(0, 0, dessin.getIntrinsicWidth(), dessin.getIntrinsicHeight());
			// The image goes above the text, sized to its intrinsic bounds.
			bouton.setCompoundDrawables(null, dessin, null, null);
			// Top padding centres the image vertically: a 48 dp height at density 2 is 96 px, and
			// a 40 px image gives (96 - 40) / 2 = 28 px; an image taller than the button gives 0.
			bouton.setPadding(0, Math.max(0, (dp(context, hauteur) - dessin.getIntrinsicHeight()) / 2), 0, 0);
		}
		return bouton;
	}

	@Override
	public String getString()
	{
		return libelle;
	}

	/**
	 * Type du bouton (3 : bouton d'abandon, actionné par la touche Retour).
	 */
	public void setTypeBouton(int type)
	{
		typeBouton = type;
	}

	public int getTypeBouton()
	{
		return typeBouton;
	}

	@Override
	public void setLettreAppel(int lettre)
	{
		lettreAppel = lettre;
	}

	/**
	 * Indique si la touche est la lettre d'appel du bouton.
	 */
	boolean isLettreAppel(KeyEvent event)
	{
		// A letter of 0 or 65535 never matches; otherwise the typed character is upper-cased
		// before it is compared.
		return lettreAppel > 0 && lettreAppel != 65535 && Character.toUpperCase(event.getUnicodeChar()) == lettreAppel;
	}

	public void setImage(String image, int a, int b)
	{
		this.image = image;
	}

	public void setImageFond(String image, int a, int b, int c, int d)
	{
		imageFond = image;
	}

	public void setImageEtat(int etat) {}
	public void setImageFondEtat(int etat) {}
	public void setTypeActionPredefinie(int type) {}
	public void setLibelleVAlign(int align) {}
	public void setLibelleHAlign(int align) {}
	public void setStyleLibelleRepos(int couleur, Police police) { couleurLibelle = couleur; this.police = police; }
	public void setStyleLibelleSurvol(int couleur, Police police) {}
	public void setStyleLibelleEnfonce(int couleur, Police police) {}
	public void setStyleCadreRepos(int a, int b, int c, int d, int e, int f) {}
	public void setStyleCadreSurvol(int a, int b, int c, int d, int e, int f) {}
	public void setStyleCadreEnfonce(int a, int b, int c, int d, int e, int f) {}
	public void setImageFond9Images(int[] modes, int a, int b, int c, int d) {}
	public void setBoutonOnOff(boolean onOff) {}

	@Override
	public boolean isBouton()
	{
		return true;
	}
}
