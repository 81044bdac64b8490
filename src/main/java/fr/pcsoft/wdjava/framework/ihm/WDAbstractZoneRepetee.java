package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Zone répétée, ses données : les attributs (dans l'ordre d'ajout), les lignes (une valeur par
 * attribut) et la ligne en cours.
 */
public abstract class WDAbstractZoneRepetee extends WDAbstractChamp
{
	/**
	 * Une ligne : la valeur de chaque attribut (null : valeur par défaut de l'attribut).
	 */
	public static class WDItemZR extends WDObjet
	{
		private final ArrayList<WDObjet> valeurs = new ArrayList<WDObjet>();

		public WDObjet getValeurAttribut(int indice)
		{
			return indice < valeurs.size() ? valeurs.get(indice) : null;
		}

		public void setValeurAttribut(int indice, WDObjet valeur)
		{
			while (valeurs.size() <= indice)
			{
				valeurs.add(null);
			}
			valeurs.set(indice, valeur);
		}

		public Object getInfoStyle(int info)
		{
			return null;
		}
	}

	/**
	 * Les lignes de la zone.
	 */
	static class ListeItems extends ArrayList<WDItemZR>
	{
		Object getItemAt(int indice)
		{
			return indice >= 0 && indice < size() ? get(indice) : null;
		}
	}

	protected final ArrayList<WDAttributZR> attributs = new ArrayList<WDAttributZR>();
	final LinkedHashMap<String, WDAbstractChamp> fieldMap = new LinkedHashMap<String, WDAbstractChamp>();
	final ListeItems itemList = new ListeItems();
	protected int ligneCourante = 0;

	public void ajouterAttributZR(WDAttributZR attribut)
	{
		attributs.add(attribut);
		WDAttributZR.attacher(attribut, this, attributs.size() - 1);
	}

	public void ajouterChamp(String nom, WDAbstractChamp champ)
	{
		fieldMap.put(nom, champ);
		champ.zoneRepetee = (WDZoneRepetee) this;
	}

	/**
	 * Un attribut automatique pour chaque champ de la zone qu'aucun attribut ne lie.
	 */
	public void creerAttributAuto()
	{
		for (WDAbstractChamp champ : fieldMap.values())
		{
			boolean lie = false;
			for (WDAttributZR attribut : attributs)
			{
				lie |= attribut.getChampAssocie() == champ;
			}
			if (!lie)
			{
				WDAttributZR attribut = new WDAttributZR();
				attribut.setNom(champ._getNom());
				attribut.setChampAssocie(champ);
				ajouterAttributZR(attribut);
			}
		}
	}

	/**
	 * Ajoute une ligne : les valeurs vont aux attributs dans l'ordre où ils ont été ajoutés.
	 */
	public int ajouterLigne(WDObjet[] valeurs)
	{
		WDItemZR ligne = new WDItemZR();
		for (int i = 0; i < valeurs.length && i < attributs.size(); i++)
		{
			ligne.setValeurAttribut(i, valeurs[i]);
		}
		itemList.add(ligne);
		majLignes();
		return itemList.size();
	}

	/**
	 * Ajoute une ligne décrite par une chaîne : une valeur par attribut, séparées par des
	 * tabulations.
	 */
	public int ajouterLigne(String ligne)
	{
		String[] parties = ligne.split("\t", -1);
		WDObjet[] valeurs = new WDObjet[parties.length];
		for (int i = 0; i < parties.length; i++)
		{
			valeurs[i] = new WDChaine(parties[i]);
		}
		return ajouterLigne(valeurs);
	}

	public void supprimerTout()
	{
		itemList.clear();
		ligneCourante = 0;
		majLignes();
	}

	public int getNombreLignes()
	{
		return itemList.size();
	}

	/**
	 * La ligne (à partir de 1).
	 */
	public WDObjet get(int indice)
	{
		return itemList.get(indice - 1);
	}

	public void setLigneCourante(int ligne)
	{
		ligneCourante = ligne;
	}

	public int getLigneCourante()
	{
		return ligneCourante;
	}

	/**
	 * Valeur d'un attribut dans une ligne (à partir de 1), sinon sa valeur par défaut.
	 */
	public WDObjet getValeurAttribut(int ligne, int indiceAttribut)
	{
		WDObjet valeur = null;
		if (ligne >= 1 && ligne <= itemList.size())
		{
			valeur = itemList.get(ligne - 1).getValeurAttribut(indiceAttribut);
		}
		return valeur != null ? valeur : attributs.get(indiceAttribut).getValeurDefautAttribut();
	}

	public void setValeurAttribut(int ligne, int indiceAttribut, WDObjet valeur)
	{
		if (ligne >= 1 && ligne <= itemList.size())
		{
			itemList.get(ligne - 1).setValeurAttribut(indiceAttribut, valeur);
			redessinerCellule(ligne - 1);
		}
	}

	public void redessinerCellule(int indice)
	{
		majLignes();
	}

	/**
	 * Les lignes ont changé : la vue est mise à jour.
	 */
	protected void majLignes()
	{
	}

	/**
	 * Sa valeur est le numéro de la ligne en cours.
	 */
	@Override
	public int getInt()
	{
		return ligneCourante;
	}

	@Override
	public String getString()
	{
		return String.valueOf(ligneCourante);
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier(ligneCourante);
	}

	@Override
	public WDEntier getOccurrence()
	{
		return new WDEntier(getNombreLignes());
	}
}
