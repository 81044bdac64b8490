package fr.pcsoft.wdjava.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** R6: Base64, stopwatch, random. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void base64RoundTripKeepsEveryLength() {
        // 513 and 1024 bytes lost their last bytes in the old encoder (a short read after a full buffer)
        for (int len : new int[] {0, 1, 2, 3, 511, 513, 1024, 1533}) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) data[i] = (byte) (i * 31 + 7);
            String text = ByteEncoder.encode(data);
            assertEquals("length " + len, Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals("length " + len, data, ByteEncoder.decode(text));
        }
    }

    @Test
    public void stopwatchCountsWhileRunningAndKeepsTheTimeOnceStopped() throws Exception {
        Stopwatch chrono = new Stopwatch(1);
        chrono.start();
        Thread.sleep(30);
        assertTrue(chrono.getElapsed() >= 30);
        chrono.stop();
        long elapsed = chrono.getElapsed();
        Thread.sleep(20);
        assertEquals(elapsed, chrono.getElapsed());
    }

    @Test
    public void randomStaysInRangeAndReportsAnInvertedRange() {
        RandomUtils.setSeed(42);
        for (int i = 0; i < 200; i++) {
            int n = RandomUtils.nextIntInRange(3, 5);
            assertTrue(n >= 3 && n <= 5);
        }
        ShadowLog.reset();
        RandomUtils.nextIntInRange(5, 3);
        assertFalse(ShadowLog.getLogsForTag("WDJava").isEmpty());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("WDJava").get(0).type);
    }
}
