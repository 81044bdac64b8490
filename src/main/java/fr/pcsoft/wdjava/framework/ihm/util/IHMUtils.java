package fr.pcsoft.wdjava.framework.ihm.util;

import java.io.File;

/**
 * Helpers of the file functions that touch the user side.
 */
public class IHMUtils {
   /**
    * Whether the running operation was asked to stop (its thread was interrupted).
    */
   public static boolean isInterrupted(int option) {
      return Thread.currentThread().isInterrupted();
   }

   /**
    * Whether the file is a system entry: it exists but is neither a plain file nor a directory (device, pipe, socket).
    */
   public static boolean hasExtraAttribute(File file) {
      return file.exists() && !file.isFile() && !file.isDirectory();
   }
}
