// Host runner (test side): starts the app under Robolectric, the Android host.
package com.fendenex.android_gestion_contacts.wdgen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host runner (Robolectric is the Android host): starts the app from its launcher activity, lets
 * the first window open, prints what it shows and writes a screenshot to target/.
 * Run with: mvn -B test -Dtest=LanceApplication [-Dcontacts=file] (default stubs/contacts.txt)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanceApplication
{
	@Test
	public void lancer() throws Exception
	{
		// The device's contacts: one per line "name;phone,phone;e-mail", from the file named by -Dcontacts
		List<String> contacts = Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.txt")), StandardCharsets.UTF_8);
		Activity activite = AppHost.demarrer(contacts.toArray(new String[0]));
		View racine = AppHost.disposer(activite);
		int largeur = racine.getWidth();
		int hauteur = racine.getHeight();

		System.out.println("Fenêtre : " + activite.getTitle());
		imprimer(activite.findViewById(android.R.id.content));
		GWDFFEN_TableContacts fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		for (int ligne = 1; ligne <= fenetre.mWD_ZR_CONTACTS.getNombreLignes(); ligne++)
		{
			System.out.println("  ligne " + ligne + " : " + fenetre.mWD_ZR_CONTACTS.getValeurAttribut(ligne, 1).getString());
		}
		Menu menu = AppHost.menuOptions(activite);
		for (int i = 0; i < menu.size(); i++)
		{
			System.out.println("Menu : " + menu.getItem(i).getTitle());
		}

		Bitmap image = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888);
		racine.draw(new Canvas(image));
		File fichier = new File("target/ecran-FEN_TableContacts.png");
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		}
		System.out.println("Capture : " + fichier.getAbsolutePath());
	}

	private static void imprimer(View vue)
	{
		if (vue instanceof EditText)
		{
			System.out.println("  saisie : \"" + ((EditText) vue).getText() + "\" (" + ((EditText) vue).getHint() + ")");
		}
		else if (vue instanceof TextView)
		{
			System.out.println("  " + vue.getClass().getSimpleName() + " : \"" + ((TextView) vue).getText() + "\"");
		}
		else if (vue instanceof ViewGroup && !(vue instanceof android.widget.ListView))
		{
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
			{
				imprimer(((ViewGroup) vue).getChildAt(i));
			}
		}
		else
		{
			System.out.println("  " + vue.getClass().getSimpleName());
		}
	}
}
