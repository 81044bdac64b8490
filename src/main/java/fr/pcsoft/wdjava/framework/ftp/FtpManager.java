package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FtpManager {
    private static final byte STATE_ERROR = 0;
    private static final byte STATE_OK = 1;
    private static final byte STATE_RETRY = 2;

    private static String[] messageKeys = {
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")), decryptString(stringToChars("")),
            decryptString(stringToChars("")), decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),};
    private static FtpClient[] sessions = null;
    private static int sessionIndex = -1;
    private static ArchiveEntry currentEntry = null;

    private static void disconnectAll() {
        if (sessions != null) {
            for (int i = 0; i < sessions.length; i++) {
                FtpClient client = sessions[i];
                if (client != null) {
                    try {
                        client.disconnect();
                    } catch (Exception e) {
                        ErrorLog.logException(messageKeys[20], e);
                    }
                }
                if (ArchiveEntry.enabled) {
                    return;
                }
            }
        }
    }

    static final synchronized void setCurrentEntry(final ArchiveEntry entry) {
        currentEntry = entry;
    }

    /**
     * Disconnects the given session and releases it.
     *
     * @param clientId the session identifier
     * @return {@code true} once the session is closed
     * @throws ArchiveException if the session is invalid or the disconnection fails
     */
    public static final boolean closeSession(int clientId) throws ArchiveException {
        final FtpClient client = getSession(clientId);
        if (client == null) {
            return false;
        }
        int state = STATE_RETRY;
        try {
            state = (client.disconnect() ? STATE_OK: STATE_ERROR);
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(messageKeys[16],
                    client.getHost()),
                    client.getLastReply(),
                    state == STATE_RETRY));
        } else {
            releaseSession(clientId);
            return true;
        }
    }

    /**
     * Resets the session stored at the given index and removes it from the session table.
     *
     * @param nIdClient The ID of the FTP client session to release.
     */
    private static final synchronized void releaseSession(final int nIdClient) {
        if (sessions != null) {
            if (nIdClient >= 0 && nIdClient < sessions.length) {
                final FtpClient session = sessions[nIdClient];
                if (session != null) {
                    session.reset();
                    sessions[nIdClient] = null;
                }
            }
        }
    }

    /**
     * Creates a directory; an empty directory name is an error.
     *
     * @param idClient  ID of the client
     * @param directory Name of the directory
     * @return {@code true} on success
     * @throws ArchiveException on failure
     */
    public static final boolean createDirectory(int idClient, String directory) throws ArchiveException {
        final FtpClient client = getSession(idClient);
        if (client == null) {
            return false;
        }
        int state;
        try {
            if (directory.equals("")) {
                if (!ArchiveEntry.enabled) {
                    state = STATE_ERROR;
                } else {
                    state = STATE_ERROR;
                    client.makeDirectory(directory);
                }
            } else {
                state = STATE_OK;
                client.makeDirectory(directory);
            }
        } catch (final SocketTimeoutException e) {
            state = STATE_RETRY;
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[4], directory),
                    client.getLastReply(),
                    state == STATE_RETRY));
        }
        return state == STATE_OK;
    }

    public static final boolean changeDirectory(int idClient, String directory) throws ArchiveException {
        final FtpClient client = getSession(idClient);
        if (client == null) {
            return false;
        }
        int state = STATE_RETRY;
        try {
            client.changeDirectory(directory);
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[14], directory),
                    client.getLastReply(),
                    state == STATE_RETRY));
        }
        return true;
    }

    public static final boolean removeDirectory(int idClient, String directory) throws ArchiveException {
        final FtpClient client = getSession(idClient);
        if (client == null) {
            return false;
        }
        int state = STATE_RETRY;
        try {
            client.removeDirectory(directory);
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[21], directory),
                    client.getLastReply(),
                    state == STATE_RETRY));
        }
        return state == STATE_OK;
    }

    /**
     * Runs the client's delete operation on the given path.
     *
     * @param clientId   Identifier of the FTP session.
     * @param folderName Remote path.
     */
    public static final boolean deleteFile(int clientId, String folderName) throws ArchiveException {
        final FtpClient ftpClient = getSession(clientId);
        if (ftpClient == null) {
            return false;
        }
        int state = STATE_RETRY;
        try {
            ftpClient.deleteFile(folderName);
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(messageKeys[15], folderName),
                    ftpClient.getLastReply(),
                    state == STATE_RETRY));
        }
        return state == STATE_OK;
    }

    /**
     * Lists the entries of a remote path.
     *
     * @return the number of entries listed
     */
    public static final int receiveData(final int clientId,
                                        final String fileName,
                                        final IWDElement callback,
                                        final int channel,
                                        final WDObjet idemEntry) throws ArchiveException {
        int result = 0;
        final FtpClient client = getSession(clientId);
        if (client == null) {
            return result;
        }
        int state = STATE_RETRY;
        String procedureName;
        try {
            procedureName = null;
            if (callback != null) {
                procedureName = callback.toString();
            }
            WDCallback wdcallback = null;
            if (procedureName != null && !procedureName.equals("")) {
                wdcallback = WDCallback.chercherProcedure(procedureName, -1);
            }
            result = client.listFiles(fileName, channel, wdcallback, idemEntry).length;

            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing State = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[5], fileName),
                    client.getLastReply(),
                    state == STATE_RETRY));
        }
        return result;
    }

    /**
     * Sends a local file or directory to the server.
     *
     * @return {@code true} on success
     */
    public static final boolean uploadFile(int clientId,
                                           final String fullPath,
                                           final String destPath,
                                           final IWDElement callback,
                                           final int channel) throws ArchiveException {
        final boolean stop = ArchiveEntry.enabled;
        final FtpClient client = getSession(clientId);
        if (client == null) {
            return false;
        }
        int state;
        done:
        {
            try {
                final File local = BinaryEncodingDetector.toFile(fullPath);
                if (!local.exists() || !local.canRead()) {
                    throw new ArchiveException(WDMSG.formatWithOneArg(messageKeys[5], fullPath));
                }
                client.startTransfer(channel, local.length());

                String ecouteur = null;
                if (callback != null) {
                    ecouteur = callback.toString();
                }
                WDCallback wdcallback = null;
                if (ecouteur != null && ecouteur.length() > 0) {
                    wdcallback = WDCallback.chercherProcedure(ecouteur, -1);
                }
                int transfertType;
                transfer:
                {
                    if (local.isDirectory()) {
                        String normalizePath = client.normalizePath(destPath);
                        String workingDir = normalizePath + "" + local.getName();
                        try {
                            client.changeDirectory(workingDir);
                        } catch (final Exception e) {
                            // Nothing
                        }
                        int result = client.uploadFiles(local.listFiles(), workingDir, wdcallback);
                        if (!stop) {
                            transfertType = result;
                            break transfer;
                        }
                    }
                    String fullWorkingPath;
                    target:
                    {
                        if (!destPath.equals("") && !destPath.equals("")) {
                            fullWorkingPath = destPath;
                        } else {
                            fullWorkingPath = destPath + local.getName();
                            if (!stop) {
                                break target;
                            }
                        }
                        ArchiveEntry eF;
                        try {
                            eF = client.getFileInfo(fullWorkingPath);
                        } catch (final Exception e) {
                            eF = null;
                        }
                        // An existing remote directory receives the file under its own name
                        if (eF != null && eF.isDirectory()) {
                            fullWorkingPath = BinaryEncodingDetector.ensureTrailingSeparator(fullWorkingPath) + local.getName();
                        }
                    }
                    transfertType = client.uploadFile(local, fullWorkingPath, wdcallback);
                }
                switch (transfertType) {
                    case 1:
                        break;
                    default:
                        if (stop) {
                            break;
                        }
                        state = STATE_OK;
                        break done;
                }
                throw new ArchiveException(WDMSG.formatNoArgs(messageKeys[13]));
            } catch (final SocketTimeoutException e) {
                state = STATE_RETRY;
            } catch (final IOException | ArchiveEntryException e) {
                state = STATE_ERROR;
            }
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(messageKeys[12], fullPath),
                    client.getLastReply(),
                    state == STATE_RETRY));
        }
        return state == STATE_OK;
    }

    private static String buildErrorMessage(String strMessage, final String text, final boolean shouldRetry) {
        if (shouldRetry) {
            strMessage += messageKeys[0] + WDMSG.formatNoArgs(messageKeys[2]);
            if (!ArchiveEntry.enabled) {
                return strMessage;
            }
        }
        if (text != null && !text.equals("")) {
            return strMessage + messageKeys[0] + WDMSG.formatWithOneArg(messageKeys[1], text);
        }
        return strMessage;
    }

    private static final synchronized FtpClient getSession(int index) throws ArchiveException {
        if (sessions != null) {
            if (index >= 0) {
                if (index < sessions.length) {
                    FtpClient session = sessions[index];
                    if (session == null || !session.isConnected()) {
                        throw new ArchiveException(WDMSG.formatNoArgs(messageKeys[10]));
                    }
                    return session;
                }
            }
        }
        throw new ArchiveException(WDMSG.formatNoArgs(messageKeys[10]));
    }

    static {
        final ProjectCloseListener l = new ProjectCloseListener();
        WDProjet.getInstance().ajouterEcouteurFermeture(l);
    }

    /**
     * Builds the flag string of the current entry.
     *
     * @return the flags, or an empty string without a current entry
     */
    public static final String getCurrentFlags() {
        final ArchiveEntry eF = getCurrentEntry();
        if (eF == null) {
            return "";
        }
        String flags = "";
        if (eF.isHidden()) {
            flags = new StringBuilder().append("").append("").toString();
        }
        return eF.isDirectory() ? flags + "" : flags;
    }

    /**
     * Returns the date part of the current entry.
     *
     * @param channel must be 0; any other value is reported
     * @return the date of the current entry
     */
    public static final String getCurrentValue(final int channel) {
        if (channel != 0) {
            ErrorHandler.signalWarning(WDMSG.formatWithOneArg(messageKeys[8], String.valueOf(channel)));
        }
        final ArchiveEntry eC = getCurrentEntry();
        return eC == null ? messageKeys[19] : eC.getDatePart();
    }

    /**
     * Returns the time part of the current entry.
     *
     * @param channel must be 0; any other value is reported
     * @return the time of the current entry
     */
    public static final String getCurrentLabel(final int channel) {
        if (channel != 0) {
            ErrorHandler.signalWarning(WDMSG.formatWithOneArg(messageKeys[8], String.valueOf(channel)));
        }
        final ArchiveEntry eC = getCurrentEntry();
        return eC == null ? messageKeys[9] : eC.getTimePart();
    }

    private static synchronized final ArchiveEntry getCurrentEntry() {
        return currentEntry;
    }

    /**
     * Returns the path of the current entry.
     *
     * @return the path, or an empty string without a current entry
     */
    public static final String getCurrentType() {
        final ArchiveEntry eC = getCurrentEntry();
        return eC == null ? "" : eC.getPath();
    }

    /**
     * Returns the date part of a remote entry, which becomes the current entry.
     *
     * @param idxSession Session identifier.
     * @param entryPath  Remote path of the entry.
     * @param channel    must be 0; any other value is reported
     * @return the date of the entry
     */
    public static final String getValue(int idxSession, String entryPath, int channel) throws ArchiveException {
        if (channel != 0) {
            ErrorHandler.signalWarning(WDMSG.formatWithOneArg(messageKeys[8], String.valueOf(channel)));
        }
        String value = "";
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return value;
        }
        int state = STATE_RETRY;
        try {
            final ArchiveEntry eF = ourFTPclient.getFileInfo(entryPath);
            if (eF != null) {
                setCurrentEntry(eF);
                value = eF.getDatePart();
            }
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY;
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (value.equals("")) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[5],
                    entryPath),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        return value;
    }

    /**
     * Returns the time part of a remote entry, which becomes the current entry.
     *
     * @param idxSession Session identifier.
     * @param name       Remote path of the entry.
     * @param idxChannel must be 0; any other value is reported
     * @return the time of the entry
     * @throws ArchiveException if the entry cannot be read
     */
    public static final String getEntryText(final int idxSession, String name, final int idxChannel) throws ArchiveException {
        if (idxChannel != 0) {
            ErrorHandler.signalWarning(WDMSG.formatWithOneArg(messageKeys[8], String.valueOf(idxChannel)));
        }
        String value = "";
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return value;
        }
        int state = STATE_RETRY;
        try {
            final ArchiveEntry eF = ourFTPclient.getFileInfo(name);
            if (eF != null) {
                setCurrentEntry(eF);
                value = eF.getTimePart();
            }
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY;
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (value.equals("")) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[5],
                    name),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        return value;
    }

    /**
     * Builds the flag string of a remote entry, which becomes the current entry.
     *
     * @param idxSession Session identifier.
     * @param entryPath  Remote path of the entry.
     * @return the flags of the entry
     * @throws ArchiveException if the entry cannot be read
     */
    public static final String getEntryKind(final int idxSession, String entryPath) throws ArchiveException {
        String value = "";
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return value;
        }
        int state = STATE_RETRY;
        try {
            final ArchiveEntry eF = ourFTPclient.getFileInfo(entryPath);
            if (eF != null) {
                setCurrentEntry(eF);
                if (eF.isHidden()) {
                    value = new StringBuilder().append("").append("").toString();
                }
                boolean directory = eF.isDirectory();
                if (directory) {
                    value += "";
                    if (ArchiveEntry.enabled) {
                        value = messageKeys[6];
                    }
                }
            } else {
                value = messageKeys[6];
            }
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            state = STATE_RETRY;
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[5],
                    entryPath),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        return value;
    }

    /**
     * Renames a file on the FTP server.
     *
     * @param idxSession  Session identifier.
     * @param oldFilePath Current remote path.
     * @param newFileName New remote name.
     * @return {@code true} on success
     * @throws ArchiveException on failure
     */
    public static final boolean renameFile(int idxSession, String oldFilePath, String newFileName) throws ArchiveException {
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return false;
        }
        int state = STATE_RETRY;
        try {
            ourFTPclient.renameFile(oldFilePath, newFileName);
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithTwoArgs(
                    messageKeys[18], oldFilePath,
                    newFileName),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        return state == STATE_OK;
    }

    /**
     * Sends a raw command to the server and stores the server reply.
     *
     * @param idxSession Session identifier.
     * @param command    Command, optionally followed by a space and its arguments.
     * @param reply      Receives the last server reply.
     * @return {@code true} on success
     * @throws ArchiveException on failure
     */
    public static final boolean sendCommand(int idxSession, String command, WDObjet reply) throws ArchiveException {
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return false;
        }
        int state = STATE_RETRY;
        try {
            String arguments = null;
            int separator = command.indexOf(" ");
            String verb;
            if (separator != -1) {
                verb = command.substring(0, separator);
                separator++;
                arguments = command.substring(separator, command.length());
            } else {
                verb = command;
            }
            ourFTPclient.sendCommand(-1, verb, arguments);
            // Reply types 1 to 3 are accepted
            if (ourFTPclient.getReplyType() >= 1 && ourFTPclient.getReplyType() <= 3) {
                state = STATE_OK;
            } else {
                state = STATE_ERROR;
            }
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatNoArgs(messageKeys[7]),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        reply.setValeur(ourFTPclient.getLastReply());
        return state == STATE_OK;
    }

    /**
     * Sends a raw command that uses a data connection.
     *
     * @param idxSession   Session identifier.
     * @param command      Command, optionally followed by a space and its arguments.
     * @param reply        Receives the last server reply.
     * @param receivedData Receives the data read from the data connection, if not {@code null}.
     * @param transferType Transfer type passed to the client.
     * @param dataToSend   Data written to the data connection, if not {@code null}.
     * @return {@code true} on success
     * @throws ArchiveException on failure
     */
    public static final boolean executeTransferCommand(int idxSession, String command, WDObjet reply,
                                                       WDObjet receivedData, int transferType, byte[] dataToSend) throws ArchiveException {
        final boolean stop = ArchiveEntry.enabled;
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return false;
        }
        int state;
        try {
            state = STATE_OK;
            int separator = command.indexOf(" ");
            String verb;
            String arguments;
            if (separator != -1) {
                arguments = command.substring(separator + 1, command.length());
                verb = command.substring(0, separator);
            } else {
                verb = command;
                arguments = null;
            }
            ourFTPclient.setTransferType(transferType);
            Socket socket = null;
            BufferedInputStream input = null;
            OutputStream output = null;
            transfer:
            {
                try {
                    socket = ourFTPclient.openDataConnection(-1, verb, arguments);
                    if (ourFTPclient.getReplyType() < 1 || ourFTPclient.getReplyType() > 3) {
                        state = STATE_ERROR;
                        if (!stop) {
                            break transfer;
                        }
                    }
                    if (dataToSend != null) {
                        output = new BufferedOutputStream(socket.getOutputStream());
                        output.write(dataToSend, 0, dataToSend.length);
                        output.flush();
                    } else if (receivedData != null) {
                        input = new BufferedInputStream(socket.getInputStream());
                        output = new ByteArrayOutputStream(4096);
                        byte[] buffer = new byte[4096];
                        do {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        } while (!stop);
                        if (receivedData.isChaine()) {
                            ((WDChaine) receivedData).setValeur(((ByteArrayOutputStream) output).toByteArray());
                            if (stop) {
                                receivedData.setValeur("");
                            }
                        } else {
                            receivedData.setValeur("");
                        }
                    }
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                    ourFTPclient.endTransfer(-1);
                }
            }
        } catch (final SocketTimeoutException e) {
            state = STATE_RETRY;
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatNoArgs(messageKeys[7]),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        reply.setValeur(ourFTPclient.getLastReply());
        return state == STATE_OK;
    }

    /**
     * Retrieves the size of a remote file, which becomes the current entry.
     *
     * @param idxSession Session identifier.
     * @param fileName   Remote path of the file.
     * @return The size of the file
     * @throws ArchiveException if the size cannot be read
     */
    public static final long getSize(int idxSession, String fileName) throws ArchiveException {
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return -1;
        }
        long value = -1;
        int state = STATE_RETRY;
        try {
            final ArchiveEntry eF = ourFTPclient.getFileInfo(fileName);
            if (eF != null) {
                setCurrentEntry(eF);
                value = eF.getSize();
            }
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing: state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (value == -1) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[5], fileName),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        return value;
    }

    /**
     * Retrieves the size of the current entry.
     *
     * @return the size, or 0 without a current entry
     */
    public static final long getCurrentSize() {
        final ArchiveEntry eF = getCurrentEntry();
        return eF == null ? 0 : eF.getSize();
    }

    /**
     * Retrieves the name of the current remote directory.
     *
     * @param idxSession Session identifier.
     * @return the current directory
     * @throws ArchiveException on failure
     */
    public static final String getResponse(int idxSession) throws ArchiveException {
        FtpClient ourFTPclient = (FtpClient) getSession(idxSession);
        if (ourFTPclient == null) {
            return "";
        }
        String result = "";
        int state = STATE_RETRY;
        try {
            result = ourFTPclient.getCurrentDirectory();
            state = STATE_OK;
        } catch (final SocketTimeoutException e) {
            // Nothing, State = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatNoArgs(messageKeys[3]),
                    ourFTPclient.getLastReply(),
                    state == STATE_RETRY));
        }
        return result;
    }

    /**
     * Opens a session with an FTP server and registers it.
     *
     * @param server   Server name or IP.
     * @param login    login used to access the server.
     * @param password password used to access the server.
     * @param port     Port of the server.
     * @param usePassv Passive mode.
     * @param timeout  timeout.
     * @return the identifier of the new session.
     */
    public static int openSession(String server, String login, String password, int port, boolean usePassv, int timeout) throws ArchiveException {
        FtpClient newClient = new FtpClient(usePassv, timeout);
        int state = STATE_RETRY;
        try {
            state = (newClient.connect(server, login, password, port) ? STATE_OK : STATE_ERROR);
        } catch (final SocketTimeoutException e) {
            // Nothing, state = STATE_RETRY
        } catch (final IOException | ArchiveEntryException e) {
            state = STATE_ERROR;
        }
        if (state != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithThreeArgs(
                    messageKeys[17],
                    server,
                    String.valueOf(port),
                    login),
                    newClient.getLastReply(),
                    state == STATE_RETRY));
        }
        return registerSession(newClient);
    }

    private static synchronized int registerSession(final FtpClient client) {
        if (sessions == null) {
            sessions = new FtpClient[10];
        }

        sessionIndex++;

        if (sessionIndex >= sessions.length) {
            FtpClient[] temp = new FtpClient[sessions.length + 10];
            System.arraycopy(sessions, 0, temp, 0, sessions.length);
            sessions = temp;
        }

        sessions[sessionIndex] = client;
        return sessionIndex;
    }

    /**
     * Receives a remote file or directory.
     *
     * @param clientId   Session identifier.
     * @param fileName   Remote path of the file.
     * @param fullPath   Local destination.
     * @param callback   Name of the procedure used as an event handler.
     * @param channel    Passed to the client when the transfer starts.
     * @return {@code true} on success
     * @throws ArchiveException on failure
     */
    public static final boolean downloadFile(int clientId, String fileName,
                                             String fullPath, final IWDElement callback, int channel) throws ArchiveException {
        final boolean stop = ArchiveEntry.enabled;
        final FtpClient client = getSession(clientId);
        if (client == null) {
            return false;
        }
        int nState = STATE_RETRY;
        loop:
        {
            try {
                ArchiveEntry file = null;
                try {
                    file = client.getFileInfo(fileName);
                } catch (final Exception e) {
                    // NOTHING
                }
                found:
                {
                    if (file != null) {
                        client.startTransfer(channel, file.getSize());
                        String ecouteur = null;
                        if (callback != null) {
                            ecouteur = callback.toString();
                        }
                        WDCallback wdcallback = null;
                        if (ecouteur != null && ecouteur.length() > 0) {
                            wdcallback = WDCallback.chercherProcedure(ecouteur, -1);
                        }
                        int transfertType;
                        if (file.isDirectory()) {
                            String rep = BinaryEncodingDetector.ensureTrailingSeparator(fullPath) + file.getPath();
                            BinaryEncodingDetector.createDirectories(rep);
                            transfertType = client.downloadFiles(client.listFiles(file.getLabel(), 3, null, null), rep, wdcallback);
                            if (stop) {
                                transfertType = client.downloadFile(file, fullPath, wdcallback);
                            }
                        } else {
                            transfertType = client.downloadFile(file, fullPath, wdcallback);
                        }
                        switch (transfertType) {
                            case 1:
                                break;
                            case 2:
                                throw new ArchiveException(WDMSG.formatWithOneArg(messageKeys[11], fullPath));
                            default:
                                if (stop) {
                                    break;
                                }
                                if (stop) {
                                    break found;
                                }
                                nState = STATE_OK;
                                break loop;
                        }
                        throw new ArchiveException(WDMSG.formatNoArgs(messageKeys[13]));
                    }
                }
                throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                        messageKeys[5],
                        fileName),
                        client.getLastReply(),
                        false));
            } catch (final SocketTimeoutException e) {
                // Nothing, state = STATE_RETRY
            } catch (final DownloadException e) {
                nState = STATE_ERROR;
            } catch (final IOException | ArchiveEntryException e) {
                nState = STATE_ERROR;
            }

        }
        if (nState != STATE_OK) {
            throw new ArchiveException(buildErrorMessage(WDMSG.formatWithOneArg(
                    messageKeys[12], fileName),
                    client.getLastReply(),
                    nState == STATE_RETRY));
        }
        return nState == STATE_OK;
    }


    /**
     * Disconnects every registered FTP session.
     */
    static void closeAll() {
        disconnectAll();
    }

    private static char[] stringToChars(final String text) {
        final char[] result = text.toCharArray();
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ '\n');
        }
        return result;
    }

    private static String decryptString(final char[] pChars) {
        int i = 0;
        for (int nTaille = pChars.length; nTaille > i; i++) {
            int val;
            switch (i % 5) {
                case 0:
                    val = 79;
                    break;
                case 1:
                    val = 25;
                    break;
                case 2:
                    val = 29;
                    break;
                case 3:
                    val = 30;
                    break;
                case 4:
                default:
                    val = 10;
            }
            pChars[i] = (char) (pChars[i] ^ val);
        }
        return new String(pChars).intern();
    }
}
