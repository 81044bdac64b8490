/*
 * Checks that WDAPIMedia.son starts a player for a file and that the player is dropped once the
 * clip has ended. The test writes a tiny file to the app's files directory and registers it with
 * Robolectric's ShadowMediaPlayer as a 500 ms clip. It then advances the main looper past that
 * length and expects SoundPlayer to hold no player.
 */
package fr.pcsoft.wdjava.framework.media;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import fr.pcsoft.wdjava.DeviceHost;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	@Test
	public void sonPlaysAFileToItsEndThenReleasesThePlayer() throws Exception
	{
		DeviceHost.demarrer();
		File son = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bip.wav");
		try (FileOutputStream out = new FileOutputStream(son))
		{
			// Four header bytes are enough, because the shadow media player does not decode the
			// file and plays what the MediaInfo registered for its data source describes.
			out.write(new byte[] { 'R', 'I', 'F', 'F' });
		}
		// MediaInfo(500, 0) means a 500 ms duration with no preparation delay, so playback can
		// start as soon as the data source is set.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(son)),
				new ShadowMediaPlayer.MediaInfo(500, 0));

		WDAPIMedia.son(son.getPath());
		assertTrue(SoundPlayer.getPlayer(SoundPlayer.getInstance()).isPlaying());

		// 600 ms runs past the 500 ms clip, so completion is handled on the main looper before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(SoundPlayer.getPlayer(SoundPlayer.getInstance()));
	}
}
