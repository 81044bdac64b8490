package fr.pcsoft.wdjava.framework.ftp;

import java.io.IOException;
import java.net.Socket;

/**
 * Thread utilitaire ouvrant une connexion socket sur un hote et un port
 * donnes.
 */
class SocketConnector extends Thread {
    /** Client FTP proprietaire (contexte logique) */
    final FtpClient owner;

    /** Ressource socket retournee via le premier element du tableau */
    final Socket sockets[];

    /** Hote cible */
    final String host;

    /** Port cible */
    final int port;

    /**
     * Initialise le connecteur.
     *
     * @param ftpClient
     *            Client FTP proprietaire.
     * @param socketSlots
     *            Tableau dont l'index 0 recoit la socket ouverte.
     * @param targetHost
     *            Hote cible.
     * @param targetPort
     *            Port cible.
     */
    SocketConnector(final FtpClient ftpClient, final Socket[] socketSlots,
            final String targetHost, final int targetPort) {
        this.owner = ftpClient;
        this.sockets = socketSlots;
        this.host = targetHost;
        this.port = targetPort;
    }

    /**
     * Tente de creer la connexion et publie la socket ouverte.
     */
    @Override
    public void run() {
        final int index = 0;
        try {
            sockets[index] = new Socket(host, port);
        } catch (final IOException exception) {
            // Failure to open the socket is signaled through an empty slot.
        }
    }
}
