package fr.pcsoft.wdjava.framework.ihm.zr;

import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChamp;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.WDAttribut;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;

/**
 * Attribut de zone répétée : sa valeur est celle de la ligne en cours ; lié à un champ de la
 * zone, il en donne la valeur affichée dans chaque ligne.
 */
public class WDAttributZR extends WDAttribut
{
	private WDAbstractZoneRepetee zoneRepetee = null;
	private int indiceAttribut = 0;
	private WDAbstractChamp champAssocie = null;

	public WDAttributZR()
	{
		super();
	}

	/**
	 * Rattache l'attribut à sa zone, à l'indice où il a été ajouté.
	 */
	public static void attacher(WDAttributZR attribut, WDAbstractZoneRepetee zone, int indice)
	{
		attribut.zoneRepetee = zone;
		attribut.indiceAttribut = indice;
	}

	public static WDAbstractZoneRepetee getZoneRepetee(WDAttributZR attribut)
	{
		return attribut.zoneRepetee;
	}

	public int getIndiceAttribut()
	{
		return indiceAttribut;
	}

	public void setChampAssocie(WDAbstractChamp champ)
	{
		champAssocie = champ;
	}

	public WDAbstractChamp getChampAssocie()
	{
		return champAssocie;
	}

	/**
	 * Propriété du champ associé que l'attribut donne (1 : sa valeur).
	 */
	public void setIdPropriete(int idPropriete)
	{
	}

	/**
	 * Propriété du champ associé que l'attribut donne (PROP_VALEUR : sa valeur).
	 */
	public void setProprieteAssocie(EWDPropriete propriete)
	{
	}

	/**
	 * Valeur d'une ligne qui n'en donne pas pour l'attribut : la valeur initiale du champ associé.
	 */
	public WDObjet getValeurDefautAttribut()
	{
		return new WDChaine(champAssocie != null ? champAssocie.getValeurInitiale() : "");
	}

	@Override
	public WDObjet getValeur()
	{
		return zoneRepetee.getValeurAttribut(zoneRepetee.getLigneCourante(), indiceAttribut);
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public int getInt()
	{
		return getValeur().getInt();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		zoneRepetee.setValeurAttribut(zoneRepetee.getLigneCourante(), indiceAttribut, valeur);
	}

	@Override
	public boolean isAttributZR()
	{
		return true;
	}
}
