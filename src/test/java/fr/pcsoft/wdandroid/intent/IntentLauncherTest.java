package fr.pcsoft.wdandroid.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendenex.android_gestion_contacts.wdgen.AppHost;

import fr.pcsoft.wdjava.framework.exception.DownloadException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * File opening: IntentLauncher.openFile hands an address to the app that shows it; a local file
 * that does not exist is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest
{
	@Test
	public void openFileStartsAViewerOnTheAddressAndRefusesAMissingFile() throws Exception
	{
		AppHost.demarrer();

		IntentLauncher.openFile("https://example.org/fiche.pdf");
		Intent lance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://example.org/fiche.pdf", lance.getDataString());

		try
		{
			IntentLauncher.openFile("/pas/de/fichier.txt");
			fail("a missing file opens");
		}
		catch (DownloadException e)
		{
			// the file does not exist
		}
	}
}
