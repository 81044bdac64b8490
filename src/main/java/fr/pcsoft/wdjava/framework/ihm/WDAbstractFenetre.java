package fr.pcsoft.wdjava.framework.ihm;

import android.widget.AbsoluteLayout;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Base des fenêtres et des fenêtres internes : leurs champs, créés et décrits par le code
 * généré, et posés dans une seule vue à positions absolues.
 */
public abstract class WDAbstractFenetre extends WDElementIHM
{
	protected final LinkedHashMap<String, WDElementIHM> champs = new LinkedHashMap<String, WDElementIHM>();
	protected int largeur = 0, hauteur = 0;
	protected AbsoluteLayout vueFenetre = null;
	private int planCourant = 1;

	/**
	 * Crée les objets des champs (code généré).
	 */
	protected void creerChamps()
	{
	}

	public void init()
	{
	}

	public void ajouter(String nom, WDElementIHM champ)
	{
		champs.put(nom, champ);
	}

	public WDElementIHM getChamp(String nom)
	{
		return champs.get(nom);
	}

	/** Le champ de ce nom, sans distinguer les majuscules (indirection). */
	@Override
	public WDElementIHM getFils(String nom, int type)
	{
		for (java.util.Map.Entry<String, WDElementIHM> e : champs.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(nom))
				return e.getValue();
		}
		return null;
	}

	/**
	 * Crée et décrit les champs : à chaque ouverture, la fenêtre repart de ses champs initiaux.
	 */
	void preparerChamps()
	{
		champs.clear();
		planCourant = 1;
		creerChamps();
		initialiserObjet();
	}

	/**
	 * Pose la vue de chaque champ dans la vue de la fenêtre, par ordre d'altitude.
	 */
	void ajouterVues(AbsoluteLayout conteneur)
	{
		vueFenetre = conteneur;
		ArrayList<WDAbstractChamp> liste = new ArrayList<WDAbstractChamp>();
		for (WDElementIHM element : champs.values())
		{
			if (element instanceof WDAbstractChamp)
			{
				liste.add((WDAbstractChamp) element);
			}
		}
		Collections.sort(liste, new Comparator<WDAbstractChamp>()
		{
			@Override
			public int compare(WDAbstractChamp a, WDAbstractChamp b)
			{
				return a.altitude - b.altitude;
			}
		});
		for (WDAbstractChamp champ : liste)
		{
			conteneur.addView(champ.construireVue(conteneur.getContext()), champ.getLayoutParams(conteneur.getContext()));
		}
	}

	/**
	 * Exécute l'initialisation de chaque champ puis celle de la fenêtre.
	 */
	void initialiserChamps()
	{
		for (final WDElementIHM element : new ArrayList<WDElementIHM>(champs.values()))
		{
			if (element instanceof WDAbstractChamp)
			{
				element.executerPCode(0, new Runnable()
				{
					@Override
					public void run()
					{
						((WDAbstractChamp) element).init();
					}
				});
			}
		}
		executerPCode(0, new Runnable()
		{
			@Override
			public void run()
			{
				init();
			}
		});
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	/** Opens the window with its parameters (mode: how it is opened). */
	public abstract void ouvre(int mode, WDObjet[] parametres);

	/** Global declarations of the window, with the parameters it was opened with (generated code). */
	public void declarerGlobale(WDObjet[] parametres)
	{
	}

	public void setTailleInitiale(int largeur, int hauteur)
	{
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	/**
	 * Largeur de la fenêtre affichée (en dp), sinon sa largeur décrite.
	 */
	@Override
	public WDObjet getLargeur()
	{
		if (vueFenetre != null && vueFenetre.getWidth() > 0)
		{
			return new WDEntier(Math.round(vueFenetre.getWidth() / vueFenetre.getResources().getDisplayMetrics().density));
		}
		return new WDEntier(largeur);
	}

	/**
	 * Affiche le plan : les champs des autres plans se cachent.
	 */
	@Override
	public void setPlan(int plan)
	{
		planCourant = plan;
		for (WDElementIHM element : champs.values())
		{
			if (element instanceof WDAbstractChamp)
			{
				((WDAbstractChamp) element).majVisibilite();
			}
		}
	}

	public int getPlan()
	{
		return planCourant;
	}

	/**
	 * Un champ de la fenêtre, par son nom.
	 */
	@Override
	public WDObjet getElement(String nom)
	{
		for (java.util.Map.Entry<String, WDElementIHM> entree : champs.entrySet())
		{
			if (entree.getKey().equalsIgnoreCase(nom))
			{
				return entree.getValue();
			}
		}
		return super.getElement(nom);
	}

	/** Ouverte : ses champs sont posés dans une vue (une fenêtre le dit d'après son activité). */
	public boolean estOuverte()
	{
		return vueFenetre != null;
	}

	public void setTailleMin(int largeur, int hauteur) {}
	public void setTailleMax(int largeur, int hauteur) {}

	// Screen <-> data file (HFDataAccess): copies between the controls linked to a table's
	// fields and the table; no control of this runtime carries such a link, so none is copied.
	public void ecranVersFichier(String nomFichier) {}
	public void fichierVersEcran(String nomFichier) {}
}
