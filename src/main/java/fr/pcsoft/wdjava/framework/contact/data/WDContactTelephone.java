/*
 * Holds a phone entry as three fields reached by property: a number, an integer type starting at
 * 0, and a label. getProp returns the field objects, setProp and setValeur write into them, and
 * getClone fills a new instance through setValeur. Properties other than these three go to WDDino.
 */
package fr.pcsoft.wdjava.framework.contact.data;

import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * Type Contact Téléphone : un numéro d'un contact, son type (1 fixe, 2 mobile) et son libellé.
 */
public class WDContactTelephone extends WDDino
{
	private WDChaine m_sNumero = new WDChaine();
	private WDEntier m_nType = new WDEntier(0);
	private WDChaine m_sEtiquette = new WDChaine();

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		// The returned object is the field itself, so writing to it changes this telephone;
		// PROP_TYPE yields the WDEntier.
		switch (prop)
		{
			case PROP_NUMERO: return m_sNumero;
			case PROP_TYPE: return m_nType;
			case PROP_ETIQUETTE: return m_sEtiquette;
			default: return super.getProp(prop);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		switch (prop)
		{
			case PROP_NUMERO: m_sNumero.setValeur(valeur); break;
			case PROP_TYPE: m_nType.setValeur(valeur); break;
			case PROP_ETIQUETTE: m_sEtiquette.setValeur(valeur); break;
			default: super.setProp(prop, valeur);
		}
	}

	/**
	 * Affectation : copie les valeurs d'un autre téléphone.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Unwrapping first lets an indirect value be assigned; the three properties are then read
		// from it and copied one by one.
		valeur = valeur.getValeur();
		m_sNumero.setValeur(valeur.getProp(EWDPropriete.PROP_NUMERO));
		m_nType.setValeur(valeur.getProp(EWDPropriete.PROP_TYPE));
		m_sEtiquette.setValeur(valeur.getProp(EWDPropriete.PROP_ETIQUETTE));
	}

	@Override
	public WDObjet getClone()
	{
		WDContactTelephone copie = new WDContactTelephone();
		copie.setValeur(this);
		return copie;
	}

	@Override
	public String getNomType()
	{
		return "ContactTéléphone";
	}
}
