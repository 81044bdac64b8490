/*
 * Reads, browses, creates, edits and deletes the device's contacts through the ContactsContract
 * provider. Browsing is stateful and shared. contactPremier and contactCherche snapshot matching
 * (id, name) pairs into a static list and reset the position. contactSuivant advances that
 * position, and lireParcours publishes the current entry into the WDStructContact fields.
 * contactLit builds a full WDContact from three separate queries, and contactAjoute writes one in
 * a single batch. contactCree and contactModifie only start the system editor.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.framework.contact.WDContact;
import fr.pcsoft.wdjava.framework.contact.WDContactSource;
import fr.pcsoft.wdjava.framework.contact.WDStructContact;
import fr.pcsoft.wdjava.framework.contact.data.WDContactAdresseEmail;
import fr.pcsoft.wdjava.framework.contact.data.WDContactTelephone;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;

import java.util.ArrayList;

/**
 * Fonctions WL de gestion des contacts de l'appareil (fournisseur ContactsContract, lu par le
 * ContentResolver de l'activité courante).
 */
public class WDAPIContact
{
	// Contacts du parcours en cours (identifiant, nom affiché), triés par nom
	private static ArrayList<String[]> ms_tabParcours = new ArrayList<String[]>();
	/**
	 * Index into ms_tabParcours. parcourir resets it to 0, and any value at or past the list size
	 * means the browse is out of range.
	 */
	private static int ms_nPosition = 0;

	private static ContentResolver getResolver()
	{
		// Every provider, account and intent call resolves the activity that is current at the
		// moment of the call, not the one that started a browse.
		return ActivityTracker.getCurrentActivity().getContentResolver();
	}

	/**
	 * Se place sur le premier contact (tri par nom) et remplit WDStructContact.
	 */
	public static void contactPremier(int nMode, int nTri)
	{
		// nMode and nTri are not read. The result is always every contact, sorted by display name,
		// ignoring case.
		parcourir(null, null);
	}

	/**
	 * Passe au contact suivant du parcours ; au-delà du dernier, WDStructContact.EnDehors est vrai.
	 */
	public static void contactSuivant(int nMode, int nTri)
	{
		// Not bounded: calls past the end keep incrementing, and lireParcours keeps reporting
		// EnDehors as true with an empty ID and name.
		ms_nPosition++;
		lireParcours();
	}

	/**
	 * Parcourt les contacts dont le nom contient la valeur cherchée (sans tenir compte de la casse).
	 * Paramètres : la valeur, la rubrique (1 : le nom), vrai pour "contient" (sinon "commence par").
	 */
	public static void contactCherche(int nMode, WDObjet[] tabParametres)
	{
		// tabParametres[1], the field to search, is never read, so only the display name is
		// matched.
		String sValeur = tabParametres[0].getString();
		boolean bContient = tabParametres.length > 2 && tabParametres[2].getBoolean();
		// For "ma", bContient true binds "%ma%" and false binds "ma%". The value is bound as an
		// argument, so any % or _ it contains still acts as a LIKE wildcard.
		parcourir(Contacts.DISPLAY_NAME + " LIKE ?", new String[] { (bContient ? "%" : "") + sValeur + "%" });
	}

	private static void parcourir(String sSelection, String[] tabArguments)
	{
		// Cleared before querying, so a null cursor leaves an empty list, and lireParcours then
		// reports EnDehors.
		ms_tabParcours.clear();
		ms_nPosition = 0;
		Cursor curseur = getResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME },
				sSelection, tabArguments, Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
		if (curseur != null)
		{
			try
			{
				while (curseur.moveToNext())
				{
					// Column 0 is the contact id and column 1 the display name, both read as
					// strings.
					ms_tabParcours.add(new String[] { curseur.getString(0), curseur.getString(1) });
				}
			}
			finally
			{
				curseur.close();
			}
		}
		// Publishes the first entry, or EnDehors when nothing matched.
		lireParcours();
	}

	private static void lireParcours()
	{
		// With an empty list, 0 >= 0 gives true, and ID and Nom are set to empty strings.
		boolean bEnDehors = ms_nPosition >= ms_tabParcours.size();
		WDStructContact.EnDehors.setValeur(bEnDehors);
		WDStructContact.ID.setValeur(bEnDehors ? "" : ms_tabParcours.get(ms_nPosition)[0]);
		WDStructContact.Nom.setValeur(bEnDehors ? "" : ms_tabParcours.get(ms_nPosition)[1]);
	}

	/**
	 * Lit un contact par son identifiant : nom, prénom, téléphones et adresses e-mail.
	 */
	public static WDContact contactLit(WDObjet identifiant)
	{
		ContentResolver resolver = getResolver();
		// The same id string is bound in all three queries. contactSupprime and contactModifie
		// instead read the identifier as a long.
		String[] tabId = new String[] { identifiant.getString() };
		WDContact contact = new WDContact();
		// The ID is set before any query runs, so an unknown id still returns a WDContact, with no
		// name and empty phone and email arrays.
		contact.getID().setValeur(identifiant.getString());
		// Restricting the query to the structured-name mimetype keeps only name rows out of the
		// contact's data rows.
		Cursor curseur = resolver.query(Data.CONTENT_URI, new String[] { StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME },
				Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { tabId[0], StructuredName.CONTENT_ITEM_TYPE }, null);
		try
		{
			// Only the first name row is used; any further rows are ignored.
			if (curseur.moveToFirst())
			{
				contact.setProp(EWDPropriete.PROP_NOM, new WDChaine(curseur.getString(0)));
				contact.setProp(EWDPropriete.PROP_PRENOM, new WDChaine(curseur.getString(1)));
			}
		}
		finally
		{
			curseur.close();
		}
		// These are the contact's own arrays, and numbers and addresses are appended to them in
		// place, in provider order.
		AbstractTableau tabTelephone = (AbstractTableau) contact.getProp(EWDPropriete.PROP_TELEPHONE);
		curseur = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL }, Phone.CONTACT_ID + "=?", tabId, null);
		try
		{
			// Needed for resources, so that type labels come out in the device's language.
			Activity activite = ActivityTracker.getCurrentActivity();
			while (curseur.moveToNext())
			{
				WDContactTelephone telephone = new WDContactTelephone();
				telephone.setProp(EWDPropriete.PROP_NUMERO, new WDChaine(curseur.getString(0)));
				telephone.setProp(EWDPropriete.PROP_TYPE, curseur.getInt(1));
				// getTypeLabel returns the custom LABEL for a custom type and the localized
				// standard name otherwise. FEN_EnvoiSMS shows this text next to each number.
				telephone.setProp(EWDPropriete.PROP_ETIQUETTE, new WDChaine(
						Phone.getTypeLabel(activite.getResources(), curseur.getInt(1), curseur.getString(2)).toString()));
				tabTelephone.ajouterElement(telephone);
			}
		}
		finally
		{
			curseur.close();
		}
		// envoyerMail sends to element 1 of this array, which is the first address the provider
		// returns.
		AbstractTableau tabEmail = (AbstractTableau) contact.getProp(EWDPropriete.PROP_EMAIL);
		curseur = resolver.query(Email.CONTENT_URI, new String[] { Email.ADDRESS, Email.TYPE }, Email.CONTACT_ID + "=?", tabId, null);
		try
		{
			while (curseur.moveToNext())
			{
				WDContactAdresseEmail email = new WDContactAdresseEmail();
				email.setProp(EWDPropriete.PROP_ADRESSE, new WDChaine(curseur.getString(0)));
				email.setProp(EWDPropriete.PROP_TYPE, curseur.getInt(1));
				tabEmail.ajouterElement(email);
			}
		}
		finally
		{
			curseur.close();
		}
		return contact;
	}

	/**
	 * Supprime un contact par son identifiant.
	 */
	public static WDBooleen contactSupprime(WDObjet identifiant)
	{
		// True only when the provider reports at least one row deleted. An id that matches no
		// contact gives false.
		return new WDBooleen(getResolver().delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, identifiant.getLong()), null, null) > 0);
	}

	/**
	 * Ouvre l'éditeur de contacts du système sur un nouveau contact. Faux si aucune application ne
	 * peut le faire. Le retour de l'éditeur arrive plus tard dans WDActivite.onActivityResult.
	 */
	public static WDBooleen contactCree()
	{
		return new WDBooleen(lancerFiche(new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)));
	}

	/**
	 * Ouvre l'éditeur de contacts du système sur un contact existant.
	 */
	public static WDBooleen contactModifie(WDObjet identifiant)
	{
		return new WDBooleen(lancerFiche(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, identifiant.getLong()))));
	}

	private static boolean lancerFiche(Intent intent)
	{
		Activity activite = ActivityTracker.getCurrentActivity();
		// Checking first returns false instead of letting startActivityForResult throw
		// ActivityNotFoundException.
		if (intent.resolveActivity(activite.getPackageManager()) == null)
		{
			return false;
		}
		// Android hands this request code back with the editor's result.
		activite.startActivityForResult(intent, WDActivite.NOTIF_FICHE_CONTACT);
		return true;
	}

	/**
	 * Les sources de contacts : les comptes de l'appareil.
	 */
	public static WDTableauSimple contactListeSource()
	{
		// The allocator makes the array's element type WDContactSource, matching the elements
		// appended below.
		WDTableauSimple tabSource = new WDTableauSimple(1, new int[] { 0 }, 0, new IWDAllocateur()
		{
			public WDObjet creerInstance()
			{
				return new WDContactSource();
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
				return WDContactSource.class;
			}
		});
		// One entry per account, as (name, type). A device with no accounts yields an empty array.
		for (Account compte : AccountManager.get(ActivityTracker.getCurrentActivity()).getAccounts())
		{
			tabSource.ajouterElement(new WDContactSource(compte.name, compte.type));
		}
		return tabSource;
	}

	/**
	 * Ajoute un contact (nom, prénom, téléphones, adresses e-mail) dans une source.
	 */
	public static WDBooleen contactAjoute(WDObjet contact, WDObjet source)
	{
		// The order of operations matters. Operation 0 inserts the raw contact, and every later
		// insert takes its RAW_CONTACT_ID from operation 0's result through
		// withValueBackReference.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// The source's NOM and TYPE become the account name and type, as produced by
		// contactListeSource.
		operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, source.getProp(EWDPropriete.PROP_NOM).getString())
				.withValue(RawContacts.ACCOUNT_TYPE, source.getProp(EWDPropriete.PROP_TYPE).getString()).build());
		operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.FAMILY_NAME, contact.getProp(EWDPropriete.PROP_NOM).getString())
				.withValue(StructuredName.GIVEN_NAME, contact.getProp(EWDPropriete.PROP_PRENOM).getString()).build());
		AbstractTableau tabTelephone = (AbstractTableau) contact.getProp(EWDPropriete.PROP_TELEPHONE);
		// WL arrays are 1-based, so i runs from 1 to the count inclusive. With two phones after
		// the name row, their operations sit at indexes 2 and 3.
		for (int i = 1; i <= tabTelephone.getNbElementTotal(); i++)
		{
			// Les types WL (1 fixe, 2 mobile) sont ceux d'Android (TYPE_HOME, TYPE_MOBILE)
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, tabTelephone.get(i).getProp(EWDPropriete.PROP_NUMERO).getString())
					.withValue(Phone.TYPE, tabTelephone.get(i).getProp(EWDPropriete.PROP_TYPE).getInt()).build());
		}
		AbstractTableau tabEmail = (AbstractTableau) contact.getProp(EWDPropriete.PROP_EMAIL);
		for (int i = 1; i <= tabEmail.getNbElementTotal(); i++)
		{
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.ADDRESS, tabEmail.get(i).getProp(EWDPropriete.PROP_ADRESSE).getString())
					.withValue(Email.TYPE, tabEmail.get(i).getProp(EWDPropriete.PROP_TYPE).getInt()).build());
		}
		try
		{
			// Only RemoteException and OperationApplicationException turn into false. Any other
			// exception from the batch reaches the caller.
			getResolver().applyBatch(ContactsContract.AUTHORITY, operations);
			return new WDBooleen(true);
		}
		catch (RemoteException | OperationApplicationException e)
		{
			return new WDBooleen(false);
		}
	}
}
