/*
 * Exercises the file functions gathered in BinaryEncodingDetector on a temporary directory, the
 * named-parameter store PersistenceStorage, and the figures DeviceStorage reads from Robolectric's
 * StatFs. setUp gives each test a project and a path, dir, inside a fresh temporary folder. That
 * path does not exist yet, so the file tests create it themselves.
 */
package fr.pcsoft.wdjava.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Environment;

import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.persistence.PersistenceStorage;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The file functions (BinaryEncodingDetector), named parameters (SharedPrefsStorage), device storage. */
@RunWith(RobolectricTestRunner.class)
public class FileApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void setUp() {
        if (WDProjet.getInstance() == null) {
            new WDProjet() {};
        }
        // The path is not created here; createDirectories or mkdirs makes it later.
        dir = tmp.getRoot().getPath() + "/donnees";
    }

    @Test
    public void createReadListCopyMoveDelete() throws Exception {
        assertTrue(BinaryEncodingDetector.createDirectories(dir));
        assertTrue(BinaryEncodingDetector.isDirectory2(dir));
        // Creates the file empty and returns it, so its size is 0.
        File a = BinaryEncodingDetector.createFileIfMissing(dir + "/a.txt", false);
        assertTrue(BinaryEncodingDetector.isFile2(dir + "/a.txt"));
        assertEquals(0, BinaryEncodingDetector.getFileSize(dir + "/a.txt"));
        Files.write(a.toPath(), "Alice".getBytes("UTF-8"));
        assertArrayEquals("Alice".getBytes("UTF-8"), BinaryEncodingDetector.readFileBytes(dir + "/a.txt"));

        // With the last argument false the source stays, as the 0 from compareFiles and the later
        // search finding a.txt show; with true the source is removed.
        BinaryEncodingDetector.moveFile(dir + "/a.txt", dir + "/b.txt", 0, false, false);
        assertEquals(0, BinaryEncodingDetector.compareFiles(dir + "/a.txt", dir + "/b.txt"));
        BinaryEncodingDetector.moveFile(dir + "/b.txt", dir + "/c.txt", 0, false, true);
        assertFalse(BinaryEncodingDetector.isFile2(dir + "/b.txt"));
        // 5 is the byte length of "Alice".
        assertEquals(5, BinaryEncodingDetector.getFileSize(dir + "/c.txt"));

        HashSet<String> found = new HashSet<String>();
        // The first call, with a pattern, starts the search and matches .txt despite the
        // upper-case pattern. Each call with "" gets the next name, and "" comes back once none is
        // left. The order is not fixed, so the names are gathered in a set.
        found.add(BinaryEncodingDetector.findNextFile(dir + "/*.TXT", 0x27));
        found.add(BinaryEncodingDetector.findNextFile("", 0x27));
        assertEquals("", BinaryEncodingDetector.findNextFile("", 0x27));
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a.txt", "c.txt")), found);

        // The wildcard deletes every match.
        assertTrue(BinaryEncodingDetector.deleteFiles(dir + "/*.txt", 0));
        assertFalse(BinaryEncodingDetector.isFile2(dir + "/a.txt"));
        assertFalse(BinaryEncodingDetector.isFile2(dir + "/c.txt"));
    }

    @Test
    public void modificationTimesAreSetAsGiven() throws Exception {
        new File(dir).mkdirs();
        String path = BinaryEncodingDetector.createFileIfMissing(dir + "/d.txt", false).getPath();
        // An empty value reads back the current time, and the reply is cut to 6 or 14 characters
        // because it may carry more.
        BinaryEncodingDetector.setFileTime(path, "143000", 0);
        assertEquals("143000", BinaryEncodingDetector.setFileTime(path, "", 0).substring(0, 6));
        BinaryEncodingDetector.setFileDateTime(path, "20240102093015", 0);
        assertEquals("20240102093015", BinaryEncodingDetector.setFileDateTime(path, "", 0).substring(0, 14));
    }

    @Test
    public void missingFilesRaiseDownloadException() throws Exception {
        try {
            // Reading a missing file throws DownloadException, and so does deleting one.
            BinaryEncodingDetector.readFileBytes(dir + "/absent.bin");
            fail();
        } catch (DownloadException expected) {
        }
        try {
            BinaryEncodingDetector.deleteFiles(dir + "/absent.bin", 0);
            fail();
        } catch (DownloadException expected) {
        }
        // compareFiles returns -1 for missing files instead of throwing.
        assertEquals(-1, BinaryEncodingDetector.compareFiles(dir + "/absent.bin", dir + "/other.bin"));
    }

    @Test
    public void pathPartsAndByteOrderMarks() {
        String path = "/sdcard/Contacts/liste.csv";
        // The assertions show that part 2 is the directory with its trailing separator, 4 the bare
        // name, 8 the extension with its dot, and 12, the sum of 4 and 8, the name plus extension.
        assertEquals("/sdcard/Contacts/", BinaryEncodingDetector.extractPathPart(path, 2));
        assertEquals("liste", BinaryEncodingDetector.extractPathPart(path, 4));
        assertEquals(".csv", BinaryEncodingDetector.extractPathPart(path, 8));
        assertEquals("liste.csv", BinaryEncodingDetector.extractPathPart(path, 12));
        assertEquals("/sdcard/Contacts/", BinaryEncodingDetector.ensureTrailingSeparator("/sdcard/Contacts"));
        // A UTF-8 byte order mark gives 4, a UTF-16 little-endian mark gives 1, and no mark gives
        // 0.
        assertEquals(4, BinaryEncodingDetector.detectEncoding(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'}));
        assertEquals(1, BinaryEncodingDetector.detectEncoding(new byte[] {(byte) 0xFF, (byte) 0xFE, 'a', 0}));
        assertEquals(0, BinaryEncodingDetector.detectEncoding("<a/>".getBytes()));
    }

    @Test
    public void namedParametersAreKeptInThePreferences() {
        // A created activity is tracked before the store is fetched.
        ActivityTracker.track(Robolectric.buildActivity(Activity.class).create().get());
        PersistenceStorage store = PersistenceStorage.getInstance();
        store.saveByKey("Reglages/Theme", "sombre");
        assertEquals("sombre", store.readByKey("Reglages/Theme"));
        // Removing an existing key returns true, after which reading it gives null.
        assertTrue(store.removeByKey("Reglages/Theme"));
        assertNull(store.readByKey("Reglages/Theme"));
    }

    @Test
    public void deviceStorageFigures() {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Registers 1000 blocks in all, 300 free and 250 available, and Robolectric's StatFs
        // reports 4096-byte blocks.
        ShadowStatFs.registerStats(root, 1000, 300, 250);
        // Argument 4 gives the total, 1000 × 4096, and 0 gives the available space, 250 × 4096,
        // not the 300 free blocks.
        assertEquals(1000L * 4096, DeviceStorage.getStorageSize(4));
        assertEquals(250L * 4096, DeviceStorage.getStorageSize(0));
    }
}
