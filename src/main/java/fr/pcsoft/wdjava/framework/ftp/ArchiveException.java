/*
 * Message-only WDException subtype that can be caught apart from ArchiveEntryException.
 */
package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.framework.exception.WDException;

public class ArchiveException extends WDException {

    public ArchiveException(String message) {
        super(message);
    }

}
