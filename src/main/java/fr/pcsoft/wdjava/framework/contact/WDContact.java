/*
 * Models a contact as an ID, a last name, a first name and two one-dimensional arrays whose
 * allocators create telephone or e-mail elements. getProp and setProp route those four properties
 * to the fields and send every other property to WDDino. Assignment reads the source through its
 * properties, replaces both arrays with fresh empty ones and copies the source elements into them.
 * Cloning goes through this assignment.
 */
package fr.pcsoft.wdjava.framework.contact;

import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.framework.contact.data.WDContactAdresseEmail;
import fr.pcsoft.wdjava.framework.contact.data.WDContactTelephone;

/**
 * Type Contact : nom, prénom, et les collections de ses téléphones et de ses adresses e-mail.
 */
public class WDContact extends WDDino
{
	private WDChaine m_sID = new WDChaine();
	private WDChaine m_sNom = new WDChaine();
	private WDChaine m_sPrenom = new WDChaine();
	private WDTableauSimple m_tabTelephone = creerCollection(false);
	private WDTableauSimple m_tabEmail = creerCollection(true);

	// Tableau à une dimension, vide, dont les éléments sont des téléphones ou des adresses e-mail
	private static WDTableauSimple creerCollection(final boolean bEmail)
	{
		return new WDTableauSimple(1, new int[] { 0 }, 0, new IWDAllocateur()
		{
			public WDObjet creerInstance()
			{
				return bEmail ? new WDContactAdresseEmail() : new WDContactTelephone();
			}

			public boolean isDynamique()
			{
				return false;
			}

			public int getTypeWL()
			{
				return 111;
			}

			@SuppressWarnings("rawtypes")
			public Class getClasseWD()
			{
				return bEmail ? WDContactAdresseEmail.class : WDContactTelephone.class;
			}
		});
	}

	/**
	 * Identifiant du contact dans le carnet de l'appareil ("" pour un contact pas encore ajouté).
	 */
	public WDChaine getID()
	{
		return m_sID;
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_NOM: return m_sNom;
			case PROP_PRENOM: return m_sPrenom;
			case PROP_TELEPHONE: return m_tabTelephone;
			case PROP_EMAIL: return m_tabEmail;
			default: return super.getProp(prop);
		}
	}

	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		switch (prop)
		{
			case PROP_NOM: m_sNom.setValeur(valeur); break;
			case PROP_PRENOM: m_sPrenom.setValeur(valeur); break;
			case PROP_TELEPHONE: m_tabTelephone.setValeur(valeur); break;
			case PROP_EMAIL: m_tabEmail.setValeur(valeur); break;
			default: super.setProp(prop, valeur);
		}
	}

	/**
	 * Affectation : copie un autre contact, ses téléphones et ses adresses compris.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Dereferences a wrapper such as a dynamic reference to the object it holds; valeur must
		// not be null.
		valeur = valeur.getValeur();
		// Only another WDContact supplies an ID; any other source leaves this contact's ID
		// unchanged.
		if (valeur instanceof WDContact)
		{
			m_sID.setValeur(((WDContact) valeur).m_sID);
		}
		m_sNom.setValeur(valeur.getProp(EWDPropriete.PROP_NOM));
		m_sPrenom.setValeur(valeur.getProp(EWDPropriete.PROP_PRENOM));
		// Both casts require the source's telephone and e-mail properties to be arrays, otherwise
		// a ClassCastException is thrown.
		AbstractTableau tabTelephone = (AbstractTableau) valeur.getProp(EWDPropriete.PROP_TELEPHONE);
		AbstractTableau tabEmail = (AbstractTableau) valeur.getProp(EWDPropriete.PROP_EMAIL);
		// The source arrays were read first, so when valeur is this contact, as in getClone, the
		// old elements are still copied rather than the new empty arrays. Arrays obtained earlier
		// through getProp stop reflecting this contact.
		m_tabTelephone = creerCollection(false);
		m_tabEmail = creerCollection(true);
		copierCollection(tabTelephone, m_tabTelephone);
		copierCollection(tabEmail, m_tabEmail);
	}

	private static void copierCollection(AbstractTableau source, AbstractTableau cible)
	{
		// Array indices are 1-based, so the loop runs from 1 to the element count inclusive; an
		// empty source adds nothing.
		for (int i = 1; i <= source.getNbElementTotal(); i++)
		{
			cible.ajouterElement(source.get(i));
		}
	}

	@Override
	public WDObjet getClone()
	{
		// The copy receives the ID as well, since the source is a WDContact.
		WDContact copie = new WDContact();
		copie.setValeur(this);
		return copie;
	}

	@Override
	public String getNomType()
	{
		return "Contact";
	}
}
