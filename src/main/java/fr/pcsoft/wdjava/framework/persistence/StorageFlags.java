package fr.pcsoft.wdjava.framework.persistence;

/**
 * Opaque flag read by SharedPrefsStorage; stays 0.
 */
public class StorageFlags {
   public static int mode;
}
