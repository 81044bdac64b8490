/*
 * Orders two WDObjet values by running a WDCallback with both as arguments and reading its result
 * as an int, whose sign gives the order. An IllegalArgumentException from the callback is reported
 * through ErrorHandler. Any other exception makes the pair compare as equal. A null callback
 * result triggers an error message built from the class's decoded key.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Comparator;

class CallbackComparator implements Comparator {
   private static String errorMessageKey = decode(decrypt(""));
   private WDCallback callback;

   public CallbackComparator(WDCallback callback) {
      this.callback = callback;
   }

   @Override
   public int compare(Object o1, Object o2) {
      WDObjet objet = (WDObjet) o1;
      WDObjet objet2 = (WDObjet) o2;
      WDObjet objet3 = null;
      int ret = 0;

      try {
         objet3 = (WDObjet) this.callback.executerProcedureCallback(new WDObjet[]{objet, objet2}, false);
      } catch (IllegalArgumentException ex) {
         ErrorHandler.signalError(ex.getMessage());
      } catch (Exception ex) {
         // Any other callback failure returns 0, so the pair counts as equal and comparison goes
         // on.
         return ret;
      }

      if (objet3 == null) {
         ErrorHandler.signalError(WDMSG.getMessage(errorMessageKey));
      }

      // The callback's value is used as is, so its sign alone decides the order.
      ret = objet3.getInt();
      return ret;
   }

   // XORs each character with a repeating five-value key
   private static String decode(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 22;
               break;
            case 1:
               key = 67;
               break;
            case 2:
               key = 30;
               break;
            case 3:
               key = 116;
               break;
            default:
               key = 75;
         }

         chars[i] = (char) (c ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] decrypt(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         // A one-character array is XORed with 75 and then with 22 in decode, a net XOR of 93.
         chars[0] ^= 75;
      }

      return chars;
   }
}
