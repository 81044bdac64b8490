package com.fendenex.android_gestion_contacts.wdgen;

import fr.pcsoft.wdjava.api.WDCOM.WDAPIContact;
import fr.pcsoft.wdjava.api.WDCOM.WDAPIEmail;
import fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVarNonAllouee;
import fr.pcsoft.wdjava.framework.projet.WDCollProc;

/**
 * Procédures globales du projet : les actions sur un contact, désigné par son identifiant.
 */
public class GWDCPCOL_ProceduresGlobales extends WDCollProc
{
	/**
	 * Ouvre FEN_Appel sur le contact : une ligne par numéro, un clic ouvre le composeur.
	 */
	public static void fWD_appelerContact(WDObjet vWD_sIdentifiant)
	{
		initExecProcGlobale("appelerContact");
		WDObjet vWD_contact = WDVarNonAllouee.ref;
		try
		{
			vWD_contact = WDAPIContact.contactLit(vWD_sIdentifiant);
			WDAPIFenetre.ouvre("FEN_Appel", new WDObjet[] { vWD_contact });
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Ouvre FEN_EnvoiSMS sur le contact : une ligne par numéro, un clic ouvre la messagerie.
	 */
	public static void fWD_envoyerSMS(WDObjet vWD_sIdentifiant)
	{
		initExecProcGlobale("envoyerSMS");
		WDObjet vWD_contact = WDVarNonAllouee.ref;
		try
		{
			vWD_contact = WDAPIContact.contactLit(vWD_sIdentifiant);
			WDAPIFenetre.ouvre("FEN_EnvoiSMS", new WDObjet[] { vWD_contact });
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Lance l'application de messagerie vers la première adresse e-mail du contact.
	 */
	public static void fWD_envoyerMail(WDObjet vWD_sIdentifiant)
	{
		initExecProcGlobale("envoyerMail");
		WDObjet vWD_contact = WDVarNonAllouee.ref;
		try
		{
			vWD_contact = WDAPIContact.contactLit(vWD_sIdentifiant);
			AbstractTableau vWD_tabEmail = (AbstractTableau) vWD_contact.getProp(EWDPropriete.PROP_EMAIL);
			WDAPIEmail.emailRAZ();
			if (vWD_tabEmail.getNbElementTotal() > 0)
			{
				WDAPIEmail.Destinataire.get(1).setValeur(vWD_tabEmail.get(1).getProp(EWDPropriete.PROP_ADRESSE));
				WDAPIEmail.NbDestinataire.setValeur(1);
			}
			WDAPIEmail.emailLanceAppli();
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Ouvre l'éditeur de contacts du système sur le contact.
	 */
	public static void fWD_modifierContact(WDObjet vWD_sIdentifiant)
	{
		initExecProcGlobale("modifierContact");
		try
		{
			WDAPIContact.contactModifie(vWD_sIdentifiant);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Supprime le contact ; l'appelant rafraîchit la liste.
	 */
	public static void fWD_supprimerContact(WDObjet vWD_sIdentifiant)
	{
		initExecProcGlobale("supprimerContact");
		try
		{
			WDAPIContact.contactSupprime(vWD_sIdentifiant);
		}
		finally
		{
			finExecProcGlobale();
		}
	}
}
