/*
 * Holds an e-mail entry as a WDChaine address and a WDEntier type starting at 0, both reached by
 * property. getProp returns the fields themselves, setProp and setValeur write into them, and
 * getClone fills a new instance through setValeur. Other properties fall back to WDDino.
 */
package fr.pcsoft.wdjava.framework.contact.data;

import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * Type Contact Adresse Email : une adresse e-mail d'un contact et son type.
 */
public class WDContactAdresseEmail extends WDDino
{
	private WDChaine m_sAdresse = new WDChaine();
	private WDEntier m_nType = new WDEntier(0);

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_ADRESSE: return m_sAdresse;
			case PROP_TYPE: return m_nType;
			default: return super.getProp(prop);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		switch (prop)
		{
			case PROP_ADRESSE: m_sAdresse.setValeur(valeur); break;
			case PROP_TYPE: m_nType.setValeur(valeur); break;
			default: super.setProp(prop, valeur);
		}
	}

	/**
	 * Affectation : copie les valeurs d'une autre adresse.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// The source is unwrapped before PROP_ADRESSE and PROP_TYPE are read from it, and the two
		// are copied into this object's own fields.
		valeur = valeur.getValeur();
		m_sAdresse.setValeur(valeur.getProp(EWDPropriete.PROP_ADRESSE));
		m_nType.setValeur(valeur.getProp(EWDPropriete.PROP_TYPE));
	}

	@Override
	public WDObjet getClone()
	{
		WDContactAdresseEmail copie = new WDContactAdresseEmail();
		copie.setValeur(this);
		return copie;
	}

	@Override
	public String getNomType()
	{
		return "ContactAdresseEmail";
	}
}
