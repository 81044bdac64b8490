package com.fendenex.android_gestion_contacts.wdgen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import android.provider.ContactsContract;
import android.widget.PopupMenu;

import java.io.IOException;
import java.io.StringReader;
import java.time.Duration;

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
	 * Lays the activity's window out on the screen; returns its root view.
	 */
	public static View disposer(Activity activite)
	{
		View racine = activite.getWindow().getDecorView();
		int largeur = racine.getResources().getDisplayMetrics().widthPixels;
		int hauteur = racine.getResources().getDisplayMetrics().heightPixels;
		racine.measure(View.MeasureSpec.makeMeasureSpec(largeur, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(hauteur, View.MeasureSpec.EXACTLY));
		racine.layout(0, 0, largeur, hauteur);
		return racine;
	}

	/**
	 * Taps the laid-out window at (x, y), window coordinates in pixels; the tap's delayed work runs.
	 */
	public static void toucher(Activity activite, float x, float y)
	{
		View racine = disposer(activite);
		long t = SystemClock.uptimeMillis();
		racine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		racine.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
