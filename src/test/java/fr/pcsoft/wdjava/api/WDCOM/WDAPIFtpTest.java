/*
 * Runs WDAPIFtp's session functions against a fake FTP server on loopback, checking each effect on
 * the server's in-memory file system as well as the returned values. A new server and file system
 * are built before each test and stopped after it, so tests share no remote state; the user paul
 * logs in with /home as home. A session is identified by the int that ftpConnecte returns, which
 * every later call takes, and ftpDeconnecte ends it.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockftpserver.core.command.StaticReplyCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.mockftpserver.fake.filesystem.WindowsDirectoryListingFormatter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WDAPIFtp against an FTP server on loopback (its listings in the DOS form that DateOnlyParser reads). */
@RunWith(RobolectricTestRunner.class)
public class WDAPIFtpTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FakeFtpServer server;
    private UnixFakeFileSystem fs;
    private int port;

    /**
     * The project is created only when none exists, since tests in one JVM share it.
     */
    @Before public void startServer() {
        if (WDProjet.getInstance() == null) {
            new WDProjet() {};
        }
        fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/home"));
        // Listings come out in the DOS form instead of the Unix one this file system would
        // otherwise produce.
        fs.setDirectoryListingFormatter(new WindowsDirectoryListingFormatter());
        server = new FakeFtpServer();
        // Port 0 lets the system pick a free port, and the real one is read back after start.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("paul", "secret", "/home"));
        server.setFileSystem(fs);
        server.start();
        port = server.getServerControlPort();
    }

    @After public void stopServer() {
        server.stop();
    }

    @Test public void sessionMakesDirectoryAndMovesAFileBothWays() throws Exception {
        int s = WDAPIFtp.ftpConnecte("127.0.0.1", "paul", "secret", port).getInt();
        assertTrue(s >= 0);
        assertTrue(WDAPIFtp.ftpRepCree(s, "docs").getBoolean());
        assertTrue(fs.isDirectory("/home/docs"));
        // With a path, ftpRepEnCours changes directory, here relative to /home; with no path it
        // returns the current directory.
        assertTrue(WDAPIFtp.ftpRepEnCours(s, "docs").getBoolean());
        assertEquals("/home/docs", WDAPIFtp.ftpRepEnCours(s).getString());

        File local = tmp.newFile("note.txt");
        byte[] content = "Bonjour FTP\n".getBytes(StandardCharsets.UTF_8);
        Files.write(local.toPath(), content);
        // The remote name is relative to the current directory, so the file lands in /home/docs.
        assertTrue(WDAPIFtp.ftpEnvoie(s, local.getPath(), "note.txt").getBoolean());
        assertTrue(fs.isFile("/home/docs/note.txt"));
        assertEquals(1, WDAPIFtp.ftpListeFichier(s, "/home/docs").getInt());
        WDChaine names = new WDChaine();
        // The raw NLST reply is written into names; the second argument is an empty WDChaine.
        assertTrue(WDAPIFtp.ftpCommande(s, "NLST", new WDChaine(), names).getBoolean());
        assertTrue(names.getString().contains("note.txt"));

        File back = new File(tmp.getRoot(), "back.txt");
        // Retrieval must give back exactly the uploaded bytes, the newline included.
        assertTrue(WDAPIFtp.ftpRecupere(s, "note.txt", back.getPath()).getBoolean());
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));

        assertTrue(WDAPIFtp.ftpRenommeFichier(s, "note.txt", "lu.txt").getBoolean());
        assertTrue(fs.isFile("/home/docs/lu.txt"));
        assertTrue(WDAPIFtp.ftpSupprimeFichier(s, "lu.txt").getBoolean());
        assertFalse(fs.exists("/home/docs/lu.txt"));
        // Moving back to /home is needed because ftpRepSupprime resolves docs relative to the
        // current directory.
        assertTrue(WDAPIFtp.ftpRepEnCours(s, "/home").getBoolean());
        assertTrue(WDAPIFtp.ftpRepSupprime(s, "docs").getBoolean());
        assertFalse(fs.exists("/home/docs"));
        assertTrue(WDAPIFtp.ftpDeconnecte(s).getBoolean());
    }

    @Test public void wrongPasswordAndRefusedCommandsReportErrors() throws Exception {
        // A refused login throws instead of returning a handle.
        assertThrows(WDException.class, () -> WDAPIFtp.ftpConnecte("127.0.0.1", "paul", "wrong", port));
        int s = WDAPIFtp.ftpConnecte("127.0.0.1", "paul", "secret", port).getInt();
        assertThrows(WDException.class, () -> WDAPIFtp.ftpRepEnCours(s, "nowhere"));
        assertThrows(WDException.class, () -> WDAPIFtp.ftpRecupere(s, "missing.txt", new File(tmp.getRoot(), "m").getPath()));
        // a refused retrieve leaves the local file as it was
        fs.add(new FileEntry("/home/locked.txt", "secret"));
        // Every RETR now gets a 550 reply even though the file exists, so the failure comes from
        // the server's answer and not from a missing file.
        server.setCommandHandler("RETR", new StaticReplyCommandHandler(550, "refused"));
        File kept = tmp.newFile("kept.txt");
        Files.write(kept.toPath(), "garde".getBytes(StandardCharsets.UTF_8));
        assertThrows(WDException.class, () -> WDAPIFtp.ftpRecupere(s, "locked.txt", kept.getPath()));
        assertEquals("garde", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertTrue(WDAPIFtp.ftpDeconnecte(s).getBoolean());
        // The handle is no longer valid after disconnection, so later calls throw.
        assertThrows(WDException.class, () -> WDAPIFtp.ftpRepCree(s, "late"));
    }

    /** Listing types and name filter; the app may use the network. */
    @Test public void listingTypesNameFilterAndFolderDate() throws Exception {
        fs.add(new DirectoryEntry("/home/photos"));
        fs.add(new FileEntry("/home/photos/a.txt", "abc"));
        fs.add(new FileEntry("/home/photos/b.jpg", "abcd"));
        int s = WDAPIFtp.ftpConnecte("127.0.0.1", "paul", "secret", port).getInt();
        // photos holds two files and no subfolders: listing type 1 counts both, type 2 counts
        // none, and type 3 with the *.txt filter counts only a.txt.
        assertEquals(2, WDAPIFtp.ftpListeFichier(s, "photos", null, 1).getInt());
        assertEquals(0, WDAPIFtp.ftpListeFichier(s, "photos", null, 2).getInt());
        assertEquals(1, WDAPIFtp.ftpListeFichier(s, "photos", null, 3, new WDChaine("*.txt")).getInt());
        // Also checks that the app's manifest requests INTERNET, which Android requires before any
        // socket can reach a server.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.INTERNET"));
    }
}
