/*
 * Contract for an open archive: fetch entries by name, close, and query open state.
 */
package fr.pcsoft.wdjava.framework.ftp;

public abstract interface ArchiveAccess {

    public abstract ArchiveEntry openEntry(String name, String separator);

    public abstract void close();

    public abstract boolean isOpen();

}
