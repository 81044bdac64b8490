package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceManager;

/**
 * Image : un ImageView ; sa valeur est le chemin de l'image, associé à une ressource drawable
 * par le projet (WDProjet.ajouterFichierAssocie).
 */
public class WDImage extends WDAbstractChamp
{
	private int positionImage = 0;

	@Override
	protected View creerVue(Context context)
	{
		ImageView image = new ImageView(context);
		// 3 et 4 (fonds, images en plusieurs parties) : étirée sur le champ, sinon : centrée
		image.setScaleType(positionImage == 3 || positionImage == 4 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
		vue = image;
		afficherValeur(valeur);
		return image;
	}

	@Override
	protected void afficherValeur(String valeur)
	{
		if (vue != null)
		{
			int id = ResourceManager.getId(valeur);
			if (id > 0)
			{
				((ImageView) vue).setImageResource(id);
			}
			else
			{
				((ImageView) vue).setImageDrawable(null);
			}
		}
	}

	public void setPositionImage(int position)
	{
		positionImage = position;
	}

	public void setParamImage(int position, int a, boolean b, int c)
	{
		positionImage = position;
	}

	public void setTransparence(int transparence) {}
	public void setZoneClicage(boolean zone) {}
	public void setSymetrie(int symetrie) {}
	public void setPCodeMultitouch(boolean multitouch) {}

	@Override
	public boolean isChampImage()
	{
		return true;
	}
}
