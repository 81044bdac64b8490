/*
 * Robolectric tests of the generated app's start and navigation. Each test starts the app through
 * AppHost.demarrer, which runs the launcher activity and returns the first window's activity. The
 * tests then drive that activity through its options menu, button clicks, API calls, taps and the
 * back key. They check both the Android activities and the project state reached through the
 * static ms_Project.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void launcherOpensTableContactsWithItsControlsAndMenu()
	{
		Activity activite = AppHost.demarrer();
		GWDFFEN_TableContacts fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;

		assertTrue(activite instanceof GWDFFEN_TableContacts.WDActiviteFenetre);
		assertEquals("Android Gestion Contacts", activite.getTitle().toString());
		EditText recherche = (EditText) fenetre.mWD_SAI_Recherche.getCompPrincipal();
		assertTrue(recherche.isShown());
		assertEquals("Rechercher...", recherche.getHint().toString());
		assertTrue(fenetre.mWD_BTN_Go.getCompPrincipal() instanceof Button);
		assertTrue(fenetre.mWD_BTN_Go.getCompPrincipal().isShown());
		assertTrue(fenetre.mWD_ZR_CONTACTS.getCompPrincipal() instanceof ListView);
		// The menu as onPrepareOptionsMenu fills it; both the count and the order of the items are
		// checked.
		Menu menu = AppHost.menuOptions(activite);
		assertEquals(2, menu.size());
		assertEquals("Nouveau", menu.getItem(0).getTitle().toString());
		assertEquals("Quitter", menu.getItem(1).getTitle().toString());
	}

	@Test
	public void quitterClosesTheWindowAndEndsTheApp()
	{
		Activity activite = AppHost.demarrer();

		// choisirOption performs the item found by its title, then runs the pending main-looper
		// work, so the effects can be checked right away.
		AppHost.choisirOption(activite, "Quitter");

		assertTrue(activite.isFinishing());
		assertFalse(GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts.estOuverte());
		assertTrue(GWDPAndroid_Gestion_Contacts.ms_Project.isTermine());
	}

	@Test
	public void closingAnotherWindowGoesBackToTheFirstOne()
	{
		Activity premiere = AppHost.demarrer();
		// Opening a window starts a new activity; activiteSuivante builds it from the next started
		// intent.
		WDAPIFenetre.ouvre("FEN_NouveauContact");
		Activity seconde = AppHost.activiteSuivante();
		assertTrue(seconde instanceof GWDFFEN_NouveauContact.WDActiviteFenetre);

		GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_NouveauContact.mWD_BTN_Annuler.getCompPrincipal().performClick();

		assertTrue(seconde.isFinishing());
		// Closing a window other than the first leaves the first activity and the project running.
		assertFalse(premiere.isFinishing());
		assertFalse(GWDPAndroid_Gestion_Contacts.ms_Project.isTermine());
	}

	@Test
	public void backHidesThePopupThenClosesTheWindow()
	{
		Activity activite = AppHost.demarrer();
		GWDFFEN_TableContacts fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		// The looper runs so the list shows the new row before the window is laid out.
		WDAPIZoneRepetee.zoneRepeteeAjoute(fenetre.mWD_ZR_CONTACTS, "7\tDurand");
		AppHost.idle();
		View liste = fenetre.mWD_ZR_CONTACTS.getCompPrincipal();
		View contenu = activite.findViewById(android.R.id.content);

		// tap the row: its ID becomes the current one, the popup shows centred at the tap's height
		AppHost.disposer(activite);
		int[] position = new int[2];
		liste.getLocationInWindow(position);
		int[] origine = new int[2];
		contenu.getLocationInWindow(origine);
		// Taps 20 px below the top edge of the list, at x = 100.
		AppHost.toucher(activite, 100, position[1] + 20);
		assertEquals("7", GWDPAndroid_Gestion_Contacts.vWD_gsIdentifiant.getString());
		assertTrue(fenetre.mWD_FI_PopUp.getVisible().getBoolean());
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) fenetre.mWD_FI_PopUp.getCompPrincipal().getLayoutParams();
		// Integer division: (320 - 235) / 2 = 42.
		assertEquals((320 - 235) / 2, place.x);
		// The popup's y is the tap height measured from the content view: with the list at 100 and
		// the content at 25, it is 100 + 20 - 25 = 95.
		assertEquals(position[1] + 20 - origine[1], place.y);
		assertTrue(GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_GR_Popup.getVisible().getBoolean());

		KeyEvent retour = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only hides the popup group, so the activity keeps running.
		activite.onKeyDown(KeyEvent.KEYCODE_BACK, retour);
		assertFalse(GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_GR_Popup.getVisible().getBoolean());
		assertFalse(activite.isFinishing());

		// With nothing left to hide, the second back press closes the window.
		activite.onKeyDown(KeyEvent.KEYCODE_BACK, retour);
		assertTrue(activite.isFinishing());
	}
}
