package fr.pcsoft.wdjava.framework.hyperfile;

/**
 * Marker of the database layer's classes (tables, connections, SQL dialects).
 */
public interface DatabaseDriverInterface {
}
