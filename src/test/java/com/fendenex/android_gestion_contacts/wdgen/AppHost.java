package com.fendenex.android_gestion_contacts.wdgen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.provider.ContactsContract;
import android.widget.PopupMenu;

import java.io.IOException;
import java.io.StringReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher does, and runs the activities it starts.
 */
public final class AppHost
{
	private AppHost()
	{
	}

	/**
	 * Registers the contacts stand-in with these contacts ("name;phone,phone;e-mail" each), starts
	 * the launcher activity; returns the first window's activity, shown.
	 */
	public static Activity demarrer(String... contacts)
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		try
		{
			ContactsProviderStandIn.seed(RuntimeEnvironment.getApplication().getContentResolver(),
					new StringReader(String.join("\n", contacts)));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		Robolectric.buildActivity(GWDPAndroid_Gestion_Contacts.WDLanceur.class).setup();
		return activiteSuivante();
	}

	/**
	 * Creates and shows the next activity the app started (null when none).
	 */
	public static Activity activiteSuivante()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
		{
			return null;
		}
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activite = Robolectric.buildActivity(classe, intent).setup().get();
			idle();
			return activite;
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The options menu as the activity prepares it.
	 */
	public static Menu menuOptions(Activity activite)
	{
		Menu menu = new PopupMenu(activite, activite.getWindow().getDecorView()).getMenu();
		activite.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * Chooses the option with this title in the activity's options menu.
	 */
	public static void choisirOption(Activity activite, String titre)
	{
		Menu menu = menuOptions(activite);
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (titre.contentEquals(item.getTitle()))
			{
				menu.performIdentifierAction(item.getItemId(), 0);
				idle();
				return;
			}
		}
		throw new AssertionError("no option " + titre);
	}
}
