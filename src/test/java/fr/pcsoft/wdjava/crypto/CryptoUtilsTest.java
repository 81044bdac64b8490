/*
 * Tests assorted helpers of the crypto package. It checks Base64 against the JDK encoder, HMAC
 * against a known vector, Stopwatch, seeded RandomUtils, and TimerRegistry firing a class's global
 * procedure on the main looper. It also checks that BlockingTask does not wait for a signal that
 * was already given.
 */
package fr.pcsoft.wdjava.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.util.concurrent.TimeUnit;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Base64, HMAC, stopwatch, random, timers, the blocking wait. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void base64RoundTripKeepsEveryLength() {
        // 513 and 1024 bytes lost their last bytes in the old encoder (a short read after a full buffer)
        for (int len : new int[] {0, 1, 2, 3, 511, 513, 1024, 1533}) {
            // The lengths cover each remainder modulo 3, which decides the padding, and sizes on
            // either side of 512 and 1024 bytes.
            byte[] data = new byte[len];
            // Because 31 is odd, i*31+7 runs through all 256 byte values over any 256 consecutive
            // values of i.
            for (int i = 0; i < len; i++) data[i] = (byte) (i * 31 + 7);
            String text = ByteEncoder.encode(data);
            // The JDK's padded encoder is the reference, and decoding must return the exact input.
            assertEquals("length " + len, Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals("length " + len, data, ByteEncoder.decode(text));
        }
    }

    @Test
    public void hmacOfAKnownVector() throws Exception {
        // RFC 4231, test case 2
        byte[] mac = new HmacDigest("HmacSHA256", "Jefe").transform("what do ya want for nothing?".getBytes("US-ASCII"));
        StringBuilder hex = new StringBuilder();
        // A byte passed to %02x prints as two hex digits even when it is negative.
        for (byte b : mac) hex.append(String.format("%02x", b));
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", hex.toString());
    }

    @Test
    public void stopwatchCountsWhileRunningAndKeepsTheTimeOnceStopped() throws Exception {
        Stopwatch chrono = new Stopwatch(1);
        chrono.start();
        Thread.sleep(30);
        // Elapsed time is counted in milliseconds, and after stop it no longer grows.
        assertTrue(chrono.getElapsed() >= 30);
        chrono.stop();
        long elapsed = chrono.getElapsed();
        Thread.sleep(20);
        assertEquals(elapsed, chrono.getElapsed());
    }

    @Test
    public void randomStaysInRangeAndReportsAnInvertedRange() {
        // A fixed seed makes the 200 draws repeatable, and both bounds are inclusive.
        RandomUtils.setSeed(42);
        for (int i = 0; i < 200; i++) {
            int n = RandomUtils.nextIntInRange(3, 5);
            assertTrue(n >= 3 && n <= 5);
        }
        assertThrows(WDException.class, () -> RandomUtils.nextIntInRange(5, 3));
    }

    /** A class whose global procedure counts the timer's calls. */
    public static class Horloge extends WDDino {
        /**
         * The counter is static, so it counts calls across every Horloge instance and is never
         * reset.
         */
        static int ticks = 0;

        public static void tick() {
            ticks++;
        }
    }

    @Test
    public void timerFiresItsProcedureUntilUnregistered() {
        WDAppelContexte.getContexte().initPCodeExecMethodeClasse("Lancer", new Horloge(), "Horloge");
        long id = TimerRegistry.register("::Tick", 10, TimerRegistry.nextId(), true);
        // registered again under the same id: the first timer is replaced, not kept beside it
        TimerRegistry.register("::Tick", 10, id, true);
        WDAppelContexte.getContexte().finPCode();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(2, Horloge.ticks);
        // After unregistering, a second unregister returns null and further idle time adds no
        // ticks, so no timer survives, the replaced one included.
        assertTrue(TimerRegistry.unregister((int) id) != null);
        assertTrue(TimerRegistry.unregister((int) id) == null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(2, Horloge.ticks);
    }

    @Test(timeout = 10000)
    public void blockingTaskCompletedDuringExecuteDoesNotWait() throws Exception {
        // Filled by the worker thread; if the wait throws, the worker dies and the assertion fails
        // on null.
        final Object[] result = new Object[1];
        Thread worker = new Thread(new Runnable() {
            public void run() {
                BlockingTask task = new BlockingTask() {
                    protected void execute() {
                        // The result is set and signalled inside execute, before any waiting
                        // starts, so the wait must see the signal and return; the test's 10-second
                        // timeout catches a hang.
                        setResult("fait");
                        signal();
                    }
                };
                try {
                    task.waitWithOptions(0, "", 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                result[0] = task.getResult();
            }
        });
        worker.start();
        worker.join();
        assertEquals("fait", result[0]);
    }
}
