/*
 * Keeps a menu's options in a list, in the order they were added, and copies the visible ones into
 * an Android Menu. Each item it creates runs its option's selection handler from a click listener.
 * The two style setters have empty bodies here.
 */
package fr.pcsoft.wdjava.framework.ihm.menu;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import fr.pcsoft.wdjava.framework.ihm.Police;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;
import fr.pcsoft.wdjava.framework.ressource.ResourceManager;

import java.util.ArrayList;

/**
 * Base des menus (principal et contextuel) : ses options, dans l'ordre d'ajout.
 */
public abstract class WDMenu extends WDElementIHM
{
	/**
	 * getOptions hands out this same list, so a caller that changes it changes what remplir shows.
	 * Adding order is display order.
	 */
	protected final ArrayList<WDOptionMenu> options = new ArrayList<WDOptionMenu>();

	public void ajouterMenu(WDOptionMenu option)
	{
		options.add(option);
	}

	public ArrayList<WDOptionMenu> getOptions()
	{
		return options;
	}

	/**
	 * Remplit un menu Android avec les options visibles ; choisir une option exécute son
	 * traitement.
	 */
	public void remplir(Menu menu)
	{
		// Only visible options take an order value, so hidden ones leave no gap: with A hidden and
		// then B and C, B gets order 0 and C gets order 1.
		int ordre = 0;
		for (final WDOptionMenu option : options)
		{
			if (!option.visible)
			{
				continue;
			}
			// The option's number becomes the item id.
			MenuItem item = menu.add(Menu.NONE, option.numero, ordre++, option.libelle);
			int idImage = ResourceManager.getId(option.image);
			// An icon is set only when the resource id is positive, and never in a context menu.
			if (idImage > 0 && !(menu instanceof ContextMenu))
			{
				item.setIcon(idImage);
			}
			// Only state 0 leaves the item enabled; any other state greys it out.
			item.setEnabled(option.etat == 0);
			if (option.cochee)
			{
				// An option that is not checked is left non-checkable, so it shows no empty box.
				item.setCheckable(true).setChecked(true);
			}
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					option.executerSelection();
					// Returning true marks the click as handled.
					return true;
				}
			});
		}
	}

	public void setStyleOptionRepos(int couleur, int couleurFond, Police police) {}
	public void setStyleOptionSurvol(int couleur, int couleurFond, Police police) {}
}
