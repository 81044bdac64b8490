/*
 * Drives the contact-list window through the app started with three contacts, and checks what the
 * user sees: the sorted list and its search, the Nouveau option that hands creation to the system
 * editor, and the FEN_NouveauContact form that writes a contact with its phones. Each test starts
 * the app through AppHost.demarrer and reaches windows through the project singleton
 * GWDPAndroid_Gestion_Contacts.ms_Project. It calls AppHost.idle after every click so that queued
 * UI work has run before the asserts. colonne and installerEditeur are shared with RowActionsTest.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The list, the search, Nouveau and FEN_NouveauContact, from the launcher with contacts
 * in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
	/**
	 * Each entry is a name, then phones separated by commas, then an optional e-mail, all split by
	 * semicolons; alice has no e-mail and Bob has two numbers. The lowercase "alice" lets the sort
	 * test show that the order ignores case, since plain character order would put "Bob" and "Zoé"
	 * before it.
	 */
	static final String[] CONTACTS = { "Zoé Martin;0611111111;zoe@exemple.fr", "alice Durand;0622222222",
			"Bob Leroy;0633333333,0144444444;bob@exemple.fr" };

	/**
	 * Reads one attribute from every row of a looping zone, with rows numbered from 1 up to
	 * getNombreLignes inclusive; a zone with no rows gives an empty list.
	 */
	static List<String> colonne(WDZoneRepetee zone, int attribut)
	{
		List<String> valeurs = new ArrayList<String>();
		for (int ligne = 1; ligne <= zone.getNombreLignes(); ligne++)
		{
			valeurs.add(zone.getValeurAttribut(ligne, attribut).getString());
		}
		return valeurs;
	}

	/** Makes the system contact editor take this intent. */
	static void installerEditeur(Intent intent)
	{
		// Registers a resolver entry for exactly this intent in Robolectric's package manager.
		// Without it nothing resolves the intent, which is the case the Nouveau test checks first.
		ResolveInfo editeur = new ResolveInfo();
		editeur.activityInfo = new ActivityInfo();
		editeur.activityInfo.packageName = "com.android.contacts";
		editeur.activityInfo.name = "Editeur";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, editeur);
	}

	/**
	 * Types the text, clicks Go and drains the queue, so the zone is refilled before the caller
	 * reads it.
	 */
	private static void rechercher(GWDFFEN_TableContacts fenetre, String texte)
	{
		((EditText) fenetre.mWD_SAI_Recherche.getCompPrincipal()).setText(texte);
		fenetre.mWD_BTN_Go.getCompPrincipal().performClick();
		AppHost.idle();
	}

	@Test
	public void listShowsEveryContactSortedAndTheSearchNarrowsIt()
	{
		AppHost.demarrer(CONTACTS);
		GWDFFEN_TableContacts fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		assertEquals(Arrays.asList("alice Durand", "Bob Leroy", "Zoé Martin"), colonne(fenetre.mWD_ZR_CONTACTS, 1));

		// "URA" keeps only alice Durand, so matching is a case-insensitive substring test on the
		// name: "durand" contains "ura" and neither other name does.
		rechercher(fenetre, "URA");
		assertEquals(Arrays.asList("alice Durand"), colonne(fenetre.mWD_ZR_CONTACTS, 1));
		rechercher(fenetre, "xyz");
		assertEquals(0, fenetre.mWD_ZR_CONTACTS.getNombreLignes());
		// An empty search brings back all three rows.
		rechercher(fenetre, "");
		assertEquals(3, fenetre.mWD_ZR_CONTACTS.getNombreLignes());
	}

	@Test
	public void nouveauShowsTheErrorWithoutAnEditorAndStartsTheInsertIntentWithOne()
	{
		Activity activite = AppHost.demarrer(CONTACTS);
		// No activity resolves the insert intent yet, so the option shows the error dialog and
		// starts nothing.
		AppHost.choisirOption(activite, "Nouveau");
		assertEquals("Impossible de créer le contact", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Intent insertion = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		installerEditeur(insertion);
		AppHost.choisirOption(activite, "Nouveau");
		// filterEquals compares action, data, type, class and categories but not extras, so this
		// checks that an insert on the contacts URI was started.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().filterEquals(insertion));
	}

	@Test
	public void nouveauContactListsTheSourcesAndValiderAddsTheContactWithItsNumbers()
	{
		AppHost.demarrer(CONTACTS);
		// The Google account is added after start and before the window opens, so the window's
		// source list has one entry to show.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("moi@gmail.com", "com.google"));
		WDAPIFenetre.ouvre("FEN_NouveauContact");
		// ouvre starts a new activity, and activiteSuivante hands it back so that its finishing
		// can be checked after Valider.
		Activity activite = AppHost.activiteSuivante();
		GWDFFEN_NouveauContact fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_NouveauContact;
		// Column 0 holds the account name and column 1 the label shown for the account type
		// com.google.
		assertEquals(Arrays.asList("moi@gmail.com"), colonne(fenetre.mWD_ZR_Sources, 0));
		assertEquals(Arrays.asList("Google"), colonne(fenetre.mWD_ZR_Sources, 1));

		((ListView) fenetre.mWD_ZR_Sources.getCompPrincipal()).performItemClick(null, 0, 0);
		AppHost.idle();
		((EditText) fenetre.mWD_SAI_Nom.getCompPrincipal()).setText("Petit");
		((EditText) fenetre.mWD_SAI_TelephoneFixe.getCompPrincipal()).setText("0155555555");
		((EditText) fenetre.mWD_SAI_TelephoneMobile.getCompPrincipal()).setText("0655555555");
		fenetre.mWD_BTN_Valider.getCompPrincipal().performClick();
		AppHost.idle();

		// Valider closes the form and refreshes the list, where Petit sorts third.
		assertTrue(activite.isFinishing());
		GWDFFEN_TableContacts liste = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		assertEquals(Arrays.asList("alice Durand", "Bob Leroy", "Petit", "Zoé Martin"), colonne(liste.mWD_ZR_CONTACTS, 1));
		// The window adds one phone object twice with other values: each add keeps its own copy
		Cursor telephones = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER, Phone.TYPE }, Phone.CONTACT_ID + "=?", new String[] { colonne(liste.mWD_ZR_CONTACTS, 0).get(2) }, null);
		// Row 3 of the sorted list is Petit, so column 0 of that row gave the contact id that
		// selects its phone rows; each row is read as number and type.
		List<String> numeros = new ArrayList<String>();
		while (telephones.moveToNext())
		{
			numeros.add(telephones.getString(0) + " " + telephones.getInt(1));
		}
		telephones.close();
		// The fixed number is stored with the home type and the mobile one with the mobile type,
		// in the order they were added.
		assertEquals(Arrays.asList("0155555555 " + Phone.TYPE_HOME, "0655555555 " + Phone.TYPE_MOBILE), numeros);
	}
}
