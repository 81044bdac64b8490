/*
 * Message-only WDException subtype that can be caught apart from ArchiveException.
 */
package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.framework.exception.WDException;

public class ArchiveEntryException extends WDException {

    public ArchiveEntryException(String message) {
        super(message);
    }

}
