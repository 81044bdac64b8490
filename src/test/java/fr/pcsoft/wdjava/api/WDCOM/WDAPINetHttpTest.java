/*
 * Checks WDAPINet's name lookups on localhost, and checks that WDAPIHttp.HTTPDestination creates
 * its file at once and records it in the HTTP call context.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import java.io.File;
import java.net.InetAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network names (WDAPINet) and the file that receives the next HTTP response (WDAPIHttp). */
@RunWith(RobolectricTestRunner.class)
public class WDAPINetHttpTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void localhostHasALoopbackAddressAndItsName() throws Exception {
        assertTrue(InetAddress.getByName(WDAPINet.netAdresseIP("localhost", 0).getString()).isLoopbackAddress());
        // Index 99 is past the addresses localhost has, so an empty string comes back.
        assertEquals("", WDAPINet.netAdresseIP("localhost", 99).getString());
        assertEquals("localhost", WDAPINet.netNomMachine("127.0.0.1").getString());
    }

    @Test public void destinationCreatesTheFileThatReceivesTheNextResponse() {
        if (WDProjet.getInstance() == null) {
            new WDProjet() {};
        }
        File target = new File(tmp.getRoot(), "page.html");
        // The file must exist right after the call, and the context's target is compared with it
        // as absolute files.
        assertTrue(WDAPIHttp.HTTPDestination(target.getPath()).getBoolean());
        assertTrue(target.isFile());
        assertEquals(target.getAbsoluteFile(), WDAppelContexte.getCtxHTTP().getTargetFile().getAbsoluteFile());
    }
}
