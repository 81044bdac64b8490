/*
 * Drives window controls of the started contacts project under Robolectric: typing into a
 * numeric-mask entry field, switching the window shown in an internal-window control by class name
 * or project name with parameters, and an error raised in click code. AppHost.demarrer starts the
 * project and AppHost.idle runs pending work, so asserts that follow typing or clicks come after
 * idle. The parameter test swaps the project's popup for a subclass and restores it in finally.
 */
package fr.pcsoft.wdjava.framework.ihm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.fendenex.android_gestion_contacts.wdgen.AppHost;
import com.fendenex.android_gestion_contacts.wdgen.GWDFFEN_TableContacts;
import com.fendenex.android_gestion_contacts.wdgen.GWDFIFI_PopUp;
import com.fendenex.android_gestion_contacts.wdgen.GWDPAndroid_Gestion_Contacts;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetreInterne;
import fr.pcsoft.wdjava.crypto.DateUtils;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.datemask.SimpleMaskFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChampsFenetreTest
{
	@Test
	public void numericMaskRefusesLettersAndKeepsDigitsAsValue()
	{
		Activity activite = AppHost.demarrer();
		WDChampSaisieSimple champ = new WDChampSaisieSimple();
		// The formatter and its type are set before construireVue builds the EditText.
		champ.formatter = new SimpleMaskFormatter(false);
		champ.formatterType = 1;
		EditText saisie = (EditText) champ.construireVue(activite);

		saisie.append("12");
		saisie.append("a");
		saisie.append("-");
		saisie.append("3");
		AppHost.idle();

		// The letter and the minus sign that is not first are dropped, so both the text and the
		// field value are 123.
		assertEquals("123", saisie.getText().toString());
		assertEquals("123", champ.getValeur().getString());

		// a second minus sign typed before the first is refused
		saisie.getText().insert(0, "-");
		// The first insert at position 0 gives -123. The second would give --123 and is refused.
		saisie.getText().insert(0, "-");
		AppHost.idle();
		assertEquals("-123", saisie.getText().toString());
	}

	@Test
	public void changeFenetreSourceShowsTheProjectsInternalWindowByClassName()
	{
		AppHost.demarrer();
		GWDFFEN_TableContacts fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		WDChampFenetreInterne champ = fenetre.mWD_FI_PopUp;
		AbsoluteLayout conteneur = (AbsoluteLayout) champ.getCompPrincipal();
		// The container is emptied first, so a child count above zero shows that the switch added
		// the new window's views.
		conteneur.removeAllViews();

		WDAPIFenetreInterne.changeFenetreSource(champ, new WDChaine("GWDFIFI_PopUp"));

		// The class name resolves to the project's own popup instance.
		assertSame(GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp, champ.getFenetreInterne());
		assertTrue(conteneur.getChildCount() > 0);
	}

	@Test
	public void anErrorRaisedInClickCodeIsShownAndStopsThatCodeOnly()
	{
		Activity activite = AppHost.demarrer();
		final int[] avantEtApres = new int[2];
		WDBouton bouton = new WDBouton()
		{
			@Override
			public void clicSurBoutonGauche()
			{
				avantEtApres[0]++;
				WDTableauSimple tableau = new WDTableauSimple(1, new int[] { 0 }, 0, WDObjet.TYPE_ENTIER);
				tableau.ajouterElement(new WDEntier(5));
				// Indices start at 1, so removing index 0 fails and the line that counts after it
				// is never reached.
				tableau.supprimerElement(0);
				avantEtApres[1]++;
			}
		};
		bouton.activerEcouteurClic();
		View vue = bouton.construireVue(activite);

		vue.performClick();
		AppHost.idle();
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		// The error is shown in a dialog and the rest of the click code is skipped.
		assertTrue(dialogue.isShowing());
		assertEquals(0, avantEtApres[1]);
		dialogue.dismiss();

		// A second click runs the code again, so the first error did not disable the button.
		vue.performClick();
		AppHost.idle();
		assertEquals(2, avantEtApres[0]);
		assertEquals(0, avantEtApres[1]);
		// Each error shows its own new dialog, and the activity keeps running.
		assertNotSame(dialogue, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activite.isFinishing());
	}

	@Test
	public void projectsNamesAndInternalWindowParameters()
	{
		AppHost.demarrer();
		// Month numbers start at 1, and the names come back in French, capitalised.
		assertEquals("Janvier", DateUtils.getMonthName(1));
		assertEquals("Mars", DateUtils.getMonthName(3));
		assertEquals("Dimanche", DateUtils.getDayName(DateUtils.DIMANCHE));

		GWDPAndroid_Gestion_Contacts projet = GWDPAndroid_Gestion_Contacts.ms_Project;
		final WDChampFenetreInterne champ = projet.mWD_FEN_TableContacts.mWD_FI_PopUp;
		final WDObjet[][] recus = new WDObjet[1][];
		GWDFIFI_PopUp popUp = projet.mWD_FI_PopUp;
		// The popup as a window that declares a parameter
		projet.mWD_FI_PopUp = new GWDFIFI_PopUp()
		{
			@Override
			public void declarerGlobale(WDObjet[] parametres)
			{
				recus[0] = parametres;
			}
		};
		try
		{
			// The project name FI_PopUp works as well as the class name, and the parameters reach
			// declarerGlobale in order.
			WDAPIFenetreInterne.changeFenetreSource(champ, new WDChaine("FI_PopUp"), new WDObjet[] { new WDChaine("Ada") });
			assertEquals("Ada", recus[0][0].getString());

			// An unknown name raises a WDException and leaves the current internal window in
			// place.
			assertThrows(WDException.class, () -> WDAPIFenetreInterne.changeFenetreSource(champ, new WDChaine("FI_Inconnue")));
			assertSame(projet.mWD_FI_PopUp, champ.getFenetreInterne());
		}
		finally
		{
			// The original popup is put back and shown again, so the control ends in its starting
			// state even if an assert failed.
			projet.mWD_FI_PopUp = popUp;
			WDAPIFenetreInterne.changeFenetreSource(champ, new WDChaine("FI_PopUp"));
		}
	}
}
