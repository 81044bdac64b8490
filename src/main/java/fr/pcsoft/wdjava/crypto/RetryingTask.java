/*
 * Runs a subclass's attempt() and, after an OutOfMemoryError, logs a message, asks the JVM to
 * collect garbage and runs it once more. attempt() must therefore tolerate running twice. Only
 * OutOfMemoryError is caught; anything else propagates to the caller.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public abstract class RetryingTask {
   private static String[] messages = new String[]{
      xorDecode(toCharBuffer("")),
      xorDecode(toCharBuffer("")),
   };

   private static String xorDecode(char[] data) {
      int length = data.length;

      for (int i = 0; length > i; i++) {
         char originalChar = data[i];
         int key;
         switch (i % 5) {
            case 0 -> key = 15;
            case 1 -> key = 28;
            case 2 -> key = 68;
            case 3 -> key = 20;
            default -> key = 114;
         }
         data[i] = (char)(originalChar ^ key);
      }

      return new String(data).intern();
   }

   private static char[] toCharBuffer(String input) {
      char[] buffer = input.toCharArray();
      if (buffer.length == 1) {
         buffer[0] = (char)(buffer[0] ^ 114);
      }

      return buffer;
   }

   protected abstract void attempt();

   // On running out of memory, collects garbage and tries once more before reporting an error
   public final void runWithRetry() {
      try {
         this.attempt();
      } catch (OutOfMemoryError e) {
         // messages[1] is logged before the retry. messages[0] is formatted and reported only if
         // the second attempt also fails.
         ErrorLog.log(messages[1]);
         System.gc();

         try {
            this.attempt();
         } catch (OutOfMemoryError retryError) {
            // A second OutOfMemoryError ends here and is not rethrown, so the caller returns
            // normally.
            ErrorHandler.reportError(WDMSG.formatNoArgs(messages[0]));
         }
      }
   }
}
