package fr.pcsoft.wdjava.framework.dialog;

import java.io.File;

/**
 * Answers the overwrite question of a file copy. The runtime shows no modal dialog (no modal wait), so the
 * answer is to overwrite the existing file: 1 (0 skips, 2 fails, 4 overwrites and stops asking).
 */
public class CopyConfirmation {
   private static CopyConfirmation instance = null;

   public static synchronized CopyConfirmation getInstance() {
      if (instance == null) {
         instance = new CopyConfirmation();
      }
      return instance;
   }

   public int confirmOverwrite(File source, File destination) {
      return 1;
   }
}
