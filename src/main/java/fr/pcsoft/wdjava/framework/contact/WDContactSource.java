/*
 * Holds a contact source's name and type as two WDChaine fields reached by property. getProp hands
 * out the fields, setProp and setValeur write into them, and getClone builds an empty source and
 * fills it through setValeur. Properties other than name and type go to WDDino.
 */
package fr.pcsoft.wdjava.framework.contact;

import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * Type Contact Source : un compte de l'appareil dans lequel les contacts sont enregistrés.
 */
public class WDContactSource extends WDDino
{
	private WDChaine m_sNom = new WDChaine();
	private WDChaine m_sType = new WDChaine();

	public WDContactSource()
	{
	}

	public WDContactSource(String nom, String type)
	{
		m_sNom.setValeur(nom);
		m_sType.setValeur(type);
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		// Returns the field object itself, not a copy, so a change made through the result reaches
		// this source.
		switch (prop)
		{
			case PROP_NOM: return m_sNom;
			case PROP_TYPE: return m_sType;
			default: return super.getProp(prop);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		switch (prop)
		{
			case PROP_NOM: m_sNom.setValeur(valeur); break;
			case PROP_TYPE: m_sType.setValeur(valeur); break;
			default: super.setProp(prop, valeur);
		}
	}

	/**
	 * Affectation : copie le nom et le type d'une autre source.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Unwraps the value first, then reads PROP_NOM and PROP_TYPE from it, so any object
		// answering those properties can be assigned.
		valeur = valeur.getValeur();
		m_sNom.setValeur(valeur.getProp(EWDPropriete.PROP_NOM));
		m_sType.setValeur(valeur.getProp(EWDPropriete.PROP_TYPE));
	}

	@Override
	public WDObjet getClone()
	{
		WDContactSource copie = new WDContactSource();
		copie.setValeur(this);
		return copie;
	}

	@Override
	public String getNomType()
	{
		return "ContactSource";
	}
}
