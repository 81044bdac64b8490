package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet;

/**
 * Disconnects all FTP sessions when the project closes.
 */
final class ProjectCloseListener implements WDAbstractProjet.IEcouteurFermetureProjet {
    @Override
    public void onFermetureProjet() {
        FtpManager.closeAll();
    }
}
