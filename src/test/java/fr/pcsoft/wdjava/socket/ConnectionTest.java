/*
 * Runs a ServerConnection and a client SocketConnection over loopback on one thread. The server
 * must report ready before accept returns the peer end. In mode 3, receive takes a byte count, and
 * bytes beyond it stay buffered for the next receive. In mode 2, receive with a count of 0 returns
 * one message up to the delimiter. The test ends by checking a delimiter whose match is broken
 * partway.
 */
package fr.pcsoft.wdjava.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** A server and a client socket on loopback, in raw mode (3), then delimited (2). */
public class ConnectionTest {
    @Test public void serverAndClientExchangeMessages() throws Exception {
        int port;
        // Port 0 lets the system choose a free port, and the probe is closed so the server can
        // bind that same port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        ServerConnection server = new ServerConnection(port, "127.0.0.1");
        server.setMode(3);
        SocketConnection client = new SocketConnection(port, "127.0.0.1", 2000);
        client.setMode(3);
        try {
            // accept is reached only after the server reports ready within 2000 ms.
            assertTrue(server.waitReady(2000));
            SocketConnection peer = server.accept();
            client.send("bonjour".getBytes(StandardCharsets.UTF_8));
            // 7 is the UTF-8 byte length of "bonjour".
            assertEquals("bonjour", new String(peer.receive(2000, 7), StandardCharsets.UTF_8));
            peer.send("salut".getBytes(StandardCharsets.UTF_8));
            assertEquals("salut", new String(client.receive(2000, 5), StandardCharsets.UTF_8));
            // What arrives beyond one receive is kept for the next: raw, then delimited
            client.send("abcdef".getBytes(StandardCharsets.UTF_8));
            // A single 6-byte send is read as two 3-byte receives, so "def" must wait in the
            // peer's buffer.
            assertEquals("abc", new String(peer.receive(2000, 3), StandardCharsets.UTF_8));
            assertEquals("def", new String(peer.receive(2000, 3), StandardCharsets.UTF_8));
            // Both ends need the same mode and delimiter, since one end frames messages and the
            // other splits them.
            for (Connection c : new Connection[] { client, peer }) {
                c.setMode(2);
                c.setDelimiter("\n");
            }
            client.send("un".getBytes(StandardCharsets.UTF_8));
            client.send("deux".getBytes(StandardCharsets.UTF_8));
            // Neither text holds a newline, yet "un" and "deux" arrive apart, which shows the
            // sender adds the delimiter and the receiver strips it.
            assertEquals("un", new String(peer.receive(2000, 0), StandardCharsets.UTF_8));
            assertEquals("deux", new String(peer.receive(2000, 0), StandardCharsets.UTF_8));
            // A byte that breaks a partial match may start the delimiter
            client.setDelimiter("\r\n");
            peer.setDelimiter("\r\n");
            client.send("trois\r".getBytes(StandardCharsets.UTF_8));
            // "trois\r" followed by the added "\r\n" gives "trois\r\r\n". The first \r starts a
            // match that the second \r breaks, and that second \r then starts the real delimiter,
            // so "trois\r" comes back whole.
            assertEquals("trois\r", new String(peer.receive(2000, 0), StandardCharsets.UTF_8));
            // Only the accepted peer is closed here; the client and server close in finally, even
            // when an assertion fails.
            peer.close2();
        } finally {
            client.close2();
            server.close2();
        }
    }
}
