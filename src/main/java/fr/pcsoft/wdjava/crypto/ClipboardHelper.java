/*
 * Reads and writes plain text on the system clipboard of the current activity through the
 * android.text ClipboardManager. The service name used to look it up is decoded at class load. The
 * three public methods are synchronized on the class and fetch the manager anew on each call.
 */
package fr.pcsoft.wdjava.crypto;

import android.text.ClipboardManager;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

public class ClipboardHelper {
   private static String serviceName = xorDecode(toCharBuffer(""));

   public static final synchronized String getText() {
      ClipboardManager clipboard = getClipboardManager();
      // Returns an empty string when the clipboard holds no text.
      return clipboard.hasText() ? clipboard.getText().toString() : "";
   }

   public static final synchronized boolean setText2(WDObjet text) {
      ClipboardManager clipboard = getClipboardManager();
      // Stores the object's value as a string and always reports true.
      clipboard.setText(text.getValeur().getString());
      return true;
   }

   public static synchronized int hasText2() {
      ClipboardManager clipboard = getClipboardManager();
      // Returns 1 or -1, never 0.
      return clipboard.hasText() ? 1 : -1;
   }

   private static final ClipboardManager getClipboardManager() {
      return (ClipboardManager) ActivityTracker.getCurrentActivity().getSystemService(serviceName);
   }

   /**
    * Each character is XORed with one of five keys, chosen by its index modulo 5, and the
    * resulting string is interned.
    */
   private static String xorDecode(char[] data) {
      int length = data.length;

      for (int i = 0; length > i; i++) {
         char originalChar = data[i];
         int key;
         switch (i % 5) {
            case 0 -> key = 31;
            case 1 -> key = 42;
            case 2 -> key = 3;
            case 3 -> key = 121;
            default -> key = 51;
         }
         data[i] = (char)(originalChar ^ key);
      }

      return new String(data).intern();
   }

   private static char[] toCharBuffer(String input) {
      char[] buffer = input.toCharArray();
      if (buffer.length == 1) {
         buffer[0] = (char)(buffer[0] ^ 51);
      }

      return buffer;
   }
}
