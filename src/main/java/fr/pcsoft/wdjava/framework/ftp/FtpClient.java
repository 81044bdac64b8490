package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.fichier.repertoire.filtre.PatternFilenameFilter;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One FTP session (RFC 959) over a control connection, with passive or active data connections.
 * Listing lines are read by the parsers of this package.
 */
public class FtpClient {
    private final boolean passive;
    private final int timeout;
    private String host = "";
    private Socket control = null;
    private BufferedReader reader = null;
    private Writer writer = null;
    private String lastReply = "";
    private int replyCode = 0;
    private boolean replyPending = false;
    private long transferSize = 0;
    private long transferred = 0;

    /**
     * @param passive    data connections opened by the client (PASV) rather than by the server (PORT)
     * @param timeoutSec maximum wait for the server, in seconds
     */
    public FtpClient(boolean passive, int timeoutSec) {
        this.passive = passive;
        this.timeout = Math.max(timeoutSec, 0) * 1000;
    }

    /**
     * Opens the control connection and logs in.
     *
     * @return {@code true} once logged in
     */
    public boolean connect(String host, String login, String pwd, int port) throws IOException, ArchiveEntryException {
        this.host = host;
        final Socket[] slot = new Socket[1];
        final SocketConnector connector = new SocketConnector(this, slot, host, port);
        connector.start();
        try {
            connector.join(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (slot[0] == null) {
            if (connector.isAlive()) {
                throw new SocketTimeoutException(host + ":" + port);
            }
            throw new IOException(host + ":" + port);
        }
        control = slot[0];
        control.setSoTimeout(timeout);
        reader = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
        readReply();
        if (replyCode / 100 == 2) {
            sendCommand(-1, "USER", login);
            if (replyCode / 100 == 3) {
                sendCommand(-1, "PASS", pwd);
            }
            if (replyCode / 100 == 2) {
                return true;
            }
        }
        close();
        return false;
    }

    /** Logs out and closes the connection; {@code true} if the server acknowledged. */
    public boolean disconnect() throws IOException, ArchiveEntryException {
        if (control == null) {
            return true;
        }
        try {
            sendCommand(-1, "QUIT", null);
        } finally {
            close();
        }
        return replyCode / 100 == 2;
    }

    public boolean isConnected() {
        return control != null && !control.isClosed();
    }

    /** Drops the connection without a word to the server. */
    public void reset() {
        close();
        lastReply = "";
        replyCode = 0;
    }

    private void close() {
        if (control != null) {
            try {
                control.close();
            } catch (IOException e) {
                // already closed
            }
        }
        control = null;
        reader = null;
        writer = null;
    }

    public String getHost() {
        return host;
    }

    /** Text of the last reply of the server. */
    public String getLastReply() {
        return lastReply;
    }

    /** First digit of the last reply code: 1 preliminary, 2 done, 3 more needed, 4 and 5 refused. */
    public int getReplyType() {
        return replyCode / 100;
    }

    /** Sends a command and reads its reply. */
    public void sendCommand(int channel, String verb, String args) throws IOException, ArchiveEntryException {
        if (writer == null) {
            throw new IOException(verb);
        }
        writer.write(args == null ? verb + "\r\n" : verb + " " + args + "\r\n");
        writer.flush();
        readReply();
    }

    private void readReply() throws IOException {
        String line = reader.readLine();
        if (line == null || line.length() < 3) {
            throw new IOException(String.valueOf(line));
        }
        final StringBuilder text = new StringBuilder(line);
        if (line.length() > 3 && line.charAt(3) == '-') {
            final String end = line.substring(0, 3) + " ";
            do {
                line = reader.readLine();
                if (line == null) {
                    throw new IOException(text.toString());
                }
                text.append('\n').append(line);
            } while (!line.startsWith(end));
        }
        try {
            replyCode = Integer.parseInt(line.substring(0, 3));
        } catch (NumberFormatException e) {
            throw new IOException(line);
        }
        lastReply = text.toString();
    }

    private void command(String verb, String args) throws IOException, ArchiveEntryException {
        sendCommand(-1, verb, args);
        if (replyCode / 100 != 2 && replyCode / 100 != 3) {
            throw new ArchiveEntryException(lastReply);
        }
    }

    public void makeDirectory(String path) throws IOException, ArchiveEntryException {
        command("MKD", path);
    }

    public void changeDirectory(String path) throws IOException, ArchiveEntryException {
        command("CWD", path);
    }

    public void removeDirectory(String path) throws IOException, ArchiveEntryException {
        command("RMD", path);
    }

    public void deleteFile(String path) throws IOException, ArchiveEntryException {
        command("DELE", path);
    }

    public void renameFile(String from, String to) throws IOException, ArchiveEntryException {
        command("RNFR", from);
        command("RNTO", to);
    }

    /** The working directory, as the PWD reply quotes it. */
    public String getCurrentDirectory() throws IOException, ArchiveEntryException {
        command("PWD", null);
        final int start = lastReply.indexOf('"');
        final int end = lastReply.lastIndexOf('"');
        return start >= 0 && end > start ? lastReply.substring(start + 1, end).replace("\"\"", "\"") : lastReply.substring(4).trim();
    }

    /** Remote paths use '/'. */
    public String normalizePath(String path) {
        return path.replace('\\', '/');
    }

    /** TYPE: 1 for text (A), any other value for bytes (I). */
    public void setTransferType(int type) throws IOException, ArchiveEntryException {
        command("TYPE", type == 1 ? "A" : "I");
    }

    /**
     * Opens a data connection and sends the command that uses it.
     *
     * @return the data socket, or {@code null} when the server refused the command
     */
    public Socket openDataConnection(int channel, String verb, String args) throws IOException, ArchiveEntryException {
        Socket data = null;
        ServerSocket listener = null;
        try {
            if (passive) {
                sendCommand(-1, "PASV", null);
                if (replyCode != 227) {
                    return null;
                }
                final String[] n = lastReply.substring(lastReply.indexOf('(') + 1, lastReply.indexOf(')')).split(",");
                data = new Socket();
                data.connect(new java.net.InetSocketAddress(n[0].trim() + "." + n[1].trim() + "." + n[2].trim() + "." + n[3].trim(),
                        Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim())), timeout);
            } else {
                final InetAddress local = control.getLocalAddress();
                listener = new ServerSocket(0, 1, local);
                listener.setSoTimeout(timeout);
                final int port = listener.getLocalPort();
                sendCommand(-1, "PORT", local.getHostAddress().replace('.', ',') + "," + (port >> 8) + "," + (port & 0xFF));
                if (replyCode / 100 != 2) {
                    return null;
                }
            }
            sendCommand(-1, verb, args);
            if (replyCode / 100 != 1) {
                return null;
            }
            replyPending = true;
            if (listener != null) {
                data = listener.accept();
            }
            data.setSoTimeout(timeout);
            final Socket result = data;
            data = null;
            return result;
        } catch (RuntimeException e) {
            throw new IOException(lastReply, e);
        } finally {
            if (data != null) {
                data.close();
            }
            if (listener != null) {
                listener.close();
            }
        }
    }

    /** Reads the reply that closes a transfer, once its data connection is closed. */
    public void endTransfer(int channel) throws IOException {
        if (replyPending) {
            replyPending = false;
            readReply();
        }
    }

    /** Prepares the progress report (bytes done, bytes in all) of the next transfer. */
    public void startTransfer(int channel, long size) {
        transferSize = size;
        transferred = 0;
    }

    private boolean progress(WDCallback callback, long count) throws ArchiveEntryException {
        transferred += count;
        return callback == null || call(callback, new WDObjet[]{new WDEntier8(transferred), new WDEntier8(transferSize)});
    }

    /** Calls a WL procedure; it stops the loop by returning False. */
    private static boolean call(WDCallback callback, WDObjet[] params) throws ArchiveEntryException {
        try {
            final Object result = callback.executerProcedureCallback(params, true);
            return !(result instanceof WDObjet) || ((WDObjet) result).getBoolean();
        } catch (Exception e) {
            throw new ArchiveEntryException(String.valueOf(e.getMessage()));
        }
    }

    private ArrayList<String> readLines(String verb, String path) throws IOException, ArchiveEntryException {
        final ArrayList<String> lines = new ArrayList<>();
        setTransferType(1);
        final Socket data = openDataConnection(-1, verb, path);
        if (data == null) {
            throw new ArchiveEntryException(lastReply);
        }
        try {
            final BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0) {
                    lines.add(line);
                }
            }
        } finally {
            data.close();
            endTransfer(-1);
        }
        return lines;
    }

    private static ArchiveEntry parse(String path, String line) {
        final ArchiveAccess parser = DateTimeParser.startsWithMarker(line) ? new DateTimeParser() : new DateOnlyParser();
        return parser.openEntry(path, line);
    }

    /**
     * Lists a remote directory; each entry is passed to the callback (name, size, attributes) when there is one.
     *
     * @param mode   1 files, 2 folders, 3 both
     * @param filter a name pattern (wildcards * and ?), or {@code null} for every name
     * @return the entries, their label holding their remote path
     */
    public ArchiveEntry[] listFiles(String path, int mode, WDCallback callback, WDObjet filter) throws IOException, ArchiveEntryException {
        final ArrayList<ArchiveEntry> entries = new ArrayList<>();
        for (String line : readLines("LIST", path)) {
            final ArchiveEntry entry = parse(null, line);
            if (entry != null && (mode & (entry.isDirectory() ? 2 : 1)) != 0
                    && (filter == null || new PatternFilenameFilter(filter.getString()).accept(null, entry.getPath()))) {
                entry.setLabel(path == null || path.equals("") ? entry.getPath() : normalizePath(path) + "/" + entry.getPath());
                entries.add(entry);
                if (callback != null && !call(callback, new WDObjet[]{new WDChaine(entry.getPath()), new WDEntier8(entry.getSize()), new WDChaine(entry.describe())})) {
                    break;
                }
            }
        }
        return entries.toArray(new ArchiveEntry[0]);
    }

    /**
     * Describes one remote file or directory.
     *
     * @return the entry, or {@code null} when the server gives none that can be read
     */
    public ArchiveEntry getFileInfo(String path) throws IOException, ArchiveEntryException {
        final String current = getCurrentDirectory();
        sendCommand(-1, "CWD", path);
        if (replyCode / 100 == 2) {
            changeDirectory(current);
            // A folder's date is on its own line in its parent's listing (the root has none)
            final String dir = normalizePath(path);
            final int cut = dir.lastIndexOf('/');
            ArchiveEntry entry = new ArchiveEntry(path, null, true, false, 0);
            for (String line : readLines("LIST", cut < 0 ? null : dir.substring(0, cut + 1))) {
                final ArchiveEntry parsed = line.endsWith(" " + dir.substring(cut + 1)) ? parse(path, line) : null;
                if (parsed != null) {
                    entry = parsed;
                    entry.setDirectory(true);
                    break;
                }
            }
            entry.setLabel(path);
            return entry;
        }
        for (String line : readLines("LIST", path)) {
            final ArchiveEntry entry = parse(path, line);
            if (entry != null) {
                entry.setLabel(path);
                return entry;
            }
        }
        return null;
    }

    private int copy(InputStream in, OutputStream out, WDCallback callback) throws IOException, ArchiveEntryException {
        final byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
            if (!progress(callback, n)) {
                return 1;
            }
        }
        out.flush();
        return 0;
    }

    /** Sends a local file: 0 when done, 1 on failure. */
    public int uploadFile(File local, String remote, WDCallback callback) throws IOException, ArchiveEntryException {
        setTransferType(0);
        final Socket data = openDataConnection(-1, "STOR", normalizePath(remote));
        if (data == null) {
            return 1;
        }
        int result;
        try (InputStream in = new FileInputStream(local)) {
            result = copy(in, data.getOutputStream(), callback);
        } finally {
            data.close();
            endTransfer(-1);
        }
        return result == 0 && replyCode / 100 == 2 ? 0 : 1;
    }

    /** Sends local files and directories into a remote directory, which is created when missing. */
    public int uploadFiles(File[] files, String remoteDir, WDCallback callback) throws IOException, ArchiveEntryException {
        sendCommand(-1, "MKD", remoteDir);
        for (int i = 0; files != null && i < files.length; i++) {
            final String remote = normalizePath(remoteDir) + "/" + files[i].getName();
            final int result = files[i].isDirectory() ? uploadFiles(files[i].listFiles(), remote, callback) : uploadFile(files[i], remote, callback);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /** Receives a remote file: 0 when done, 1 on failure, 2 when the local file cannot be written. */
    public int downloadFile(ArchiveEntry entry, String local, WDCallback callback) throws IOException, ArchiveEntryException {
        File target = new File(local);
        if (target.isDirectory()) {
            target = new File(target, new File(entry.getPath()).getName());
        }
        int result = 1;
        setTransferType(0);
        final Socket data = openDataConnection(-1, "RETR", entry.getLabel());
        if (data != null) {
            try {
                // the local file is opened (and emptied) only once the server sends it
                final OutputStream out;
                try {
                    out = new FileOutputStream(target);
                } catch (IOException e) {
                    return 2;
                }
                try {
                    result = copy(data.getInputStream(), out, callback);
                } finally {
                    out.close();
                }
            } finally {
                data.close();
                endTransfer(-1);
            }
        }
        return result == 0 && replyCode / 100 == 2 ? 0 : 1;
    }

    /** Receives remote entries into a local directory, sub-directories included. */
    public int downloadFiles(ArchiveEntry[] entries, String localDir, WDCallback callback) throws IOException, ArchiveEntryException {
        for (int i = 0; entries != null && i < entries.length; i++) {
            int result;
            if (entries[i].isDirectory()) {
                final File dir = new File(localDir, new File(entries[i].getPath()).getName());
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return 2;
                }
                result = downloadFiles(listFiles(entries[i].getLabel(), 3, null, null), dir.getPath(), callback);
            } else {
                result = downloadFile(entries[i], localDir, callback);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
