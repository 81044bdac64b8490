/*
 * Exercises the actions reached from a row of the contact list: the popup's call, SMS and mail
 * icons, and the long-press Modifier and Supprimer options. Each test starts the app with
 * ContactsTest.CONTACTS through demarrerEtToucher, which taps a row and keeps the window and
 * activity in the fields. Later windows come from the project singleton, and started intents are
 * popped from Robolectric's application shadow. AppHost.idle follows each click so the handlers
 * have run before anything is read.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import fr.pcsoft.wdjava.api.WDCOM.WDAPIEmail;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The popup's icons and the long-press menu on a row, through GWDCPCOL_ProceduresGlobales.
 * Rows after sorting: 1 alice Durand, 2 Bob Leroy (two numbers, an e-mail), 3 Zoé Martin.
 */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest
{
	/**
	 * Set by demarrerEtToucher and null until a test calls it.
	 */
	private GWDFFEN_TableContacts fenetre;
	private Activity activite;

	/**
	 * The position is 0-based in the ListView, so position 1 is Bob Leroy, who is row 2 of the
	 * zone.
	 */
	private ListView demarrerEtToucher(int position)
	{
		activite = AppHost.demarrer(ContactsTest.CONTACTS);
		fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		ListView liste = (ListView) fenetre.mWD_ZR_CONTACTS.getCompPrincipal();
		liste.performItemClick(null, position, position);
		AppHost.idle();
		return liste;
	}

	/**
	 * Pops the next started activity, so each call consumes one intent and returns null when none
	 * is left.
	 */
	private static Intent activiteLancee()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Long-presses the row at this position and chooses the option with this title. */
	private static void menuContextuel(Activity activite, ListView liste, int position, String titre)
	{
		AppHost.disposer(activite);
		// getChildAt counts visible children, which matches the adapter position here because the
		// list is short and not scrolled.
		liste.showContextMenuForChild(liste.getChildAt(position));
		// The menu is built by hand from the list's context-menu creation, and the matching item's
		// action is then run as if chosen; an unknown title fails the test.
		ContextMenuBuilder menu = new ContextMenuBuilder(activite);
		liste.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem option = menu.getItem(i);
			if (titre.contentEquals(option.getTitle()))
			{
				menu.performIdentifierAction(option.getItemId(), 0);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no option " + titre);
	}

	@Test
	public void popupCallIconListsTheNumbersInFenAppelAndARowOpensTheDialer()
	{
		// Touches Bob, who has two numbers, and the popup must then be visible.
		demarrerEtToucher(1);
		assertTrue(fenetre.mWD_FI_PopUp.getVisible().getBoolean());
		GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_IMG_Appeler.getCompPrincipal().performClick();
		AppHost.idle();
		Activity appel = AppHost.activiteSuivante();
		GWDFFEN_Appel fenetreAppel = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_Appel;
		// The numbers are listed in their stored order, and the window title reads Appeler.
		assertEquals(Arrays.asList("0633333333", "0144444444"), ContactsTest.colonne(fenetreAppel.mWD_ZR_Numeros, 0));
		assertEquals("Appeler", fenetreAppel.mWD_LIB_Titre.getString());

		((ListView) fenetreAppel.mWD_ZR_Numeros.getCompPrincipal()).performItemClick(null, 1, 1);
		AppHost.idle();
		Intent composeur = activiteLancee();
		assertEquals(Intent.ACTION_DIAL, composeur.getAction());
		assertEquals("tel:0144444444", composeur.getDataString());
		assertTrue(appel.isFinishing());
	}

	@Test
	public void popupSmsIconListsTheNumbersInFenEnvoiSMSAndARowOpensTheMessagingApp()
	{
		demarrerEtToucher(1);
		GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_IMG_SMS.getCompPrincipal().performClick();
		AppHost.idle();
		Activity sms = AppHost.activiteSuivante();
		GWDFFEN_EnvoiSMS fenetreSms = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_EnvoiSMS;
		assertEquals(Arrays.asList("0633333333", "0144444444"), ContactsTest.colonne(fenetreSms.mWD_ZR_Numeros, 0));

		((ListView) fenetreSms.mWD_ZR_Numeros.getCompPrincipal()).performItemClick(null, 0, 0);
		AppHost.idle();
		Intent messagerie = activiteLancee();
		assertEquals(Intent.ACTION_SENDTO, messagerie.getAction());
		assertEquals("smsto:0633333333", messagerie.getDataString());
		assertTrue(sms.isFinishing());
	}

	@Test
	public void popupMailIconReachesEmailLanceAppliWithTheAddress()
	{
		demarrerEtToucher(1);
		GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_IMG_Email.getCompPrincipal().performClick();
		AppHost.idle();
		// Bob's single address becomes the only recipient; Destinataire is indexed from 1.
		assertEquals(1, WDAPIEmail.NbDestinataire.getInt());
		assertEquals("bob@exemple.fr", WDAPIEmail.Destinataire.get(1).getString());
	}

	@Test
	public void longPressModifierEditsTheContactAndSupprimerRemovesIt()
	{
		// Touching row 0 only starts the app; the menu is then opened on position 1, which is Bob.
		ListView liste = demarrerEtToucher(0);
		// Column 0 of zone row 2 holds Bob's contact id, which builds the expected edit URI.
		String idBob = fenetre.mWD_ZR_CONTACTS.getValeurAttribut(2, 0).getString();

		Intent editionBob = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(idBob)));
		// Without this resolver entry the edit intent would resolve to no editor.
		ContactsTest.installerEditeur(editionBob);
		menuContextuel(activite, liste, 1, "Modifier");
		assertTrue(activiteLancee().filterEquals(editionBob));

		// Supprimer on the same row removes Bob, and the other two keep their order.
		menuContextuel(activite, liste, 1, "Supprimer");
		assertEquals(Arrays.asList("alice Durand", "Zoé Martin"), ContactsTest.colonne(fenetre.mWD_ZR_CONTACTS, 1));
	}
}
