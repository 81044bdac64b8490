/*
 * Computes an HMAC over byte arrays with a javax.crypto Mac of the named algorithm. The key is set
 * at construction through setKey and can be changed later. Each transform call returns the full
 * MAC of one input, independent of earlier calls.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class HmacDigest extends KeyedTransform {
   private Mac mac = null;
   private String currentKey = null;
   private static String emptyKeyMessage = xorDecode(toCharBuffer(""));

   private HmacDigest(String algorithm) throws NoSuchAlgorithmException {
      super(algorithm);
      this.mac = Mac.getInstance(algorithm);
   }

   public HmacDigest(String algorithm, String key) throws NoSuchAlgorithmException, InvalidKeyException {
      this(algorithm);
      this.setKey(key);
   }

   private static String xorDecode(char[] data) {
      int length = data.length;

      for (int i = 0; length > i; i++) {
         char originalChar = data[i];
         int key;
         switch (i % 5) {
            case 0 -> key = 103;
            case 1 -> key = 40;
            case 2 -> key = 90;
            case 3 -> key = 72;
            default -> key = 12;
         }
         data[i] = (char)(originalChar ^ key);
      }

      return new String(data).intern();
   }

   private static char[] toCharBuffer(String input) {
      char[] buffer = input.toCharArray();
      if (buffer.length == 1) {
         buffer[0] = (char)(buffer[0] ^ 12);
      }

      return buffer;
   }

   public void setKey(String key) throws InvalidKeyException {
      // The MAC is only re-initialised when the key actually changes
      if (this.currentKey == null || !key.equals(this.currentKey)) {
         // An empty key is reported through ErrorHandler, and execution then continues to the
         // store and init below.
         if (key.equals("")) {
            ErrorHandler.reportError(WDMSG.formatNoArgs(emptyKeyMessage));
         }

         this.currentKey = key;
         // The key bytes come from String.getBytes in the platform default charset, and the spec's
         // second argument is the value of getKey(). A null key throws NullPointerException at
         // key.equals above.
         this.mac.init(new SecretKeySpec(key.getBytes(), this.getKey()));
      }
   }

   @Override
   public byte[] transform(byte[] data) {
      // reset discards any pending input so the result covers only data.
      this.mac.reset();
      return this.mac.doFinal(data);
   }
}
