/*
 * Shows the looping zone's itemList as a list view through a BaseAdapter. Each row is a
 * RepeatedItemView that gets its index and height. Rows are drawn with a single ItemRenderer,
 * whose template layout holds one view per control and receives a row's values through
 * affecterAttributVersPropChamp. Tapping a row sets the 1-based current line and, when the
 * selection listener is active, runs the selection code. The context menu listener and the adapter
 * exist only once creerVue has run, so setMenuContextuel must come before it, and majLignes does
 * nothing until then.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import fr.pcsoft.wdjava.framework.ihm.menu.WDMenuContextuel;
import fr.pcsoft.wdjava.framework.ihm.style.fill.FillStyle;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;

/**
 * Zone répétée, sa vue : une liste (RepeatedListView) dont chaque ligne (RepeatedItemView)
 * dessine les champs de la zone avec les valeurs des attributs de la ligne.
 */
public class WDZoneRepetee extends WDAbstractZoneRepetee
{
	/**
	 * Appui sur un champ de saisie d'une ligne.
	 */
	interface FieldTouchListener
	{
		/**
		 * Gets the row index, the row's view and the touched control.
		 */
		void onFieldTouched(int ligne, View vueLigne, WDAbstractChamp champ);
	}

	/**
	 * Dessine les champs de la zone (posés dans une vue modèle) dans une ligne.
	 */
	class ItemRenderer
	{
		/**
		 * One set of control views shared by all rows and drawn again for each row.
		 */
		private final AbsoluteLayout modele;

		ItemRenderer(Context context)
		{
			modele = new AbsoluteLayout(context);
			// Each control in fieldMap builds its view once, here, at its own layout position.
			for (WDAbstractChamp champ : fieldMap.values())
			{
				modele.addView(champ.construireVue(context), champ.getLayoutParams(context));
			}
		}

		void draw(Canvas canvas)
		{
			// The row width is the list view's width; the height is hauteurLigneZR in dp converted
			// to pixels.
			int largeurLigne = listView.getWidth();
			int hauteurLigne = dp(listView.getContext(), hauteurLigneZR);
			// The template has no parent in the shown code, so it is measured and laid out at the
			// exact row size before each draw to give its children their positions.
			modele.measure(View.MeasureSpec.makeMeasureSpec(largeurLigne, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(hauteurLigne, View.MeasureSpec.EXACTLY));
			modele.layout(0, 0, largeurLigne, hauteurLigne);
			modele.draw(canvas);
		}
	}

	/**
	 * Row height in dp, 40 by default; setHauteurLigne, setRectCompPrincipal and setParamAffichage
	 * all overwrite it.
	 */
	private int hauteurLigneZR = 40;
	/**
	 * -1 means no colour, which gives a fill of 0, fully transparent in ARGB.
	 */
	private int couleurPaire = -1, couleurImpaire = -1;
	private boolean ecouteurSelection = false;
	private WDMenuContextuel menuContextuel = null;
	private FieldTouchListener fieldTouchListener = null;
	private ItemRenderer itemRenderer = null;
	private BaseAdapter adaptateur = null;
	RepeatedListView listView = null;

	static FieldTouchListener getFieldTouchListener(WDZoneRepetee zone)
	{
		return zone.fieldTouchListener;
	}

	static ItemRenderer getItemRenderer(WDZoneRepetee zone)
	{
		return zone.itemRenderer;
	}

	static FillStyle getEvenItemStyle(WDZoneRepetee zone)
	{
		return new FillStyle(zone.couleurPaire != -1 ? couleurAndroid(zone.couleurPaire) : 0);
	}

	static FillStyle getOddItemStyle(WDZoneRepetee zone)
	{
		return new FillStyle(zone.couleurImpaire != -1 ? couleurAndroid(zone.couleurImpaire) : 0);
	}

	@Override
	protected View creerVue(Context context)
	{
		listView = new RepeatedListView(this, context);
		itemRenderer = new ItemRenderer(context);
		adaptateur = new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				// The row count is read from itemList each time, so notifyDataSetChanged is enough
				// after the items change.
				return itemList.size();
			}

			@Override
			public Object getItem(int position)
			{
				return itemList.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A recycled row is reused when possible; otherwise a new one is built.
				RepeatedItemView ligne = convertView instanceof RepeatedItemView ? (RepeatedItemView) convertView
						: new RepeatedItemView(WDZoneRepetee.this, parent.getContext());
				ligne.setHeight(dp(parent.getContext(), hauteurLigneZR));
				// The position tells the row which item it shows.
				ligne.m_nIndiceItem = position;
				// Forces a reused row to redraw with its new index.
				ligne.invalidate();
				return ligne;
			}
		};
		listView.setAdapter(adaptateur);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				setLigneCourante(position + 1);
				if (ecouteurSelection)
				{
					executerPCode(20, new Runnable()
					{
						@Override
						public void run()
						{
							selectionLigne();
						}
					});
				}
			}
		});
		// The listener is installed only when a menu was set before the view was created.
		if (menuContextuel != null)
		{
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
			{
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info)
				{
					if (info instanceof AdapterView.AdapterContextMenuInfo)
					{
						// A long press sets the pressed row as the current line before the menu is
						// filled.
						setLigneCourante(((AdapterView.AdapterContextMenuInfo) info).position + 1);
					}
					menuContextuel.remplir(menu);
				}
			});
		}
		return listView;
	}

	@Override
	protected void majLignes()
	{
		// Null until creerVue has run.
		if (adaptateur != null)
		{
			adaptateur.notifyDataSetChanged();
		}
	}

	/**
	 * Donne aux champs de la zone les valeurs des attributs de la ligne.
	 */
	void affecterAttributVersPropChamp(WDItemZR ligne)
	{
		// Attribute i reads the row's value i; attributes without a linked control are skipped.
		for (int i = 0; i < attributs.size(); i++)
		{
			WDAttributZR attribut = attributs.get(i);
			if (attribut.getChampAssocie() != null)
			{
				fr.pcsoft.wdjava.framework.WDObjet valeur = ligne.getValeurAttribut(i);
				// A row with no value for the attribute shows the attribute's default value.
				attribut.getChampAssocie().afficherValeur(
						(valeur != null ? valeur : attribut.getValeurDefautAttribut()).getString());
			}
		}
	}

	public void selectionLigne()
	{
	}

	public void activerEcouteurSelection()
	{
		ecouteurSelection = true;
	}

	public void setMenuContextuel(WDMenuContextuel menu)
	{
		menuContextuel = menu;
	}

	public void setHauteurLigne(int hauteur)
	{
		hauteurLigneZR = hauteur;
	}

	@Override
	public void setRectCompPrincipal(int x, int y, int largeur, int hauteur)
	{
		// Only the height is kept, as the row height in dp.
		hauteurLigneZR = hauteur;
	}

	public void setParamAffichage(int a, int b, int largeurCellule, int hauteurCellule)
	{
		hauteurLigneZR = hauteurCellule;
	}

	public void setCouleurCellule(int couleurPaire, int couleurImpaire, int couleurTexteSelection, int couleurSelection)
	{
		this.couleurPaire = couleurPaire;
		this.couleurImpaire = couleurImpaire;
	}

	public void setModeAscenseur(int horizontal, int vertical) {}
	public void setModeSelection(int mode) {}
	public void setSaisieEnCascade(boolean cascade) {}
	public void setEnregistrementSortieLigne(boolean enregistrement) {}
	public void setStyleSeparateurHorizontaux(int type, int couleur) {}
	public void setStyleSeparateurVerticaux(boolean presence, int couleur) {}
	public void setDessinerLigneVide(boolean dessiner) {}
	public void setNombreColonne(int nombre) {}
	public void setModeAffichage(int mode) {}
	public void setLargeurColonne(int largeur) {}
	public void setBtnEnrouleDeroule(boolean bouton) {}
	public void setCadreCelluleSelection9Images(String image, int[] modes, int[] marges, int a, int b) {}

	@Override
	public boolean isZoneRepetee()
	{
		return true;
	}
}
