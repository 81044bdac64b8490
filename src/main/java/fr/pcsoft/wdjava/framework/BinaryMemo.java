/*
 * Holds a WDChaine value that can also carry a BufferedInputStream of bytes, which the stream
 * constructor stores and getFluxOctet hands back. Each setValeur overload first stores the new
 * boolean, int, double or String value through the superclass, then closes and drops any held
 * stream. finalize releases the stream the same way. Type queries report the object as a binary
 * memo with the fixed type code 30.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.IOException;

public class BinaryMemo extends WDChaine {
   /**
    * The message key is built once at class load by decrypt followed by decode, and getNomType
    * resolves it through WDMSG.
    */
   private static String typeNameKey = decode(decrypt(""));
   BufferedInputStream byteStream;

   public BinaryMemo(String value) {
   }

   public BinaryMemo() {
   }

   public BinaryMemo(boolean value) {
      super(new WDBooleen(value));
   }

   public BinaryMemo(int value) {
      super(new WDEntier(value));
   }

   public BinaryMemo(double value) {
      super(new WDReel(value));
   }

   public BinaryMemo(WDObjet value) {
      super(value);
   }

   public BinaryMemo(BufferedInputStream stream) {
      // The text part starts empty because the content is carried by the stream.
      super("");
      this.byteStream = stream;
   }

   @Override
   protected void finalize() throws Throwable {
      if (this.byteStream != null) {
         try {
            this.byteStream.close();
            this.byteStream = null;
         } catch (IOException ex) {
            // The field is cleared even when close throws, so later calls skip the close and do
            // not try again.
            this.byteStream = null;
         }
      }

      super.finalize();
   }

   @Override
   public void setValeur(boolean value) {
      super.setValeur(value);
      // The old stream is released only after the new value is stored, so getFluxOctet then
      // returns null; the other setValeur overloads repeat this step.
      if (this.byteStream != null) {
         try {
            this.byteStream.close();
            this.byteStream = null;
         } catch (IOException ex) {
            this.byteStream = null;
         }
      }

   }

   @Override
   public void setValeur(int value) {
      super.setValeur(value);
      if (this.byteStream != null) {
         try {
            this.byteStream.close();
            this.byteStream = null;
         } catch (IOException ex) {
            this.byteStream = null;
         }
      }

   }

   @Override
   public void setValeur(double value) {
      super.setValeur(value);
      if (this.byteStream != null) {
         try {
            this.byteStream.close();
            this.byteStream = null;
         } catch (IOException ex) {
            this.byteStream = null;
         }
      }

   }

   @Override
   public void setValeur(String value) {
      super.setValeur(value);
      if (this.byteStream != null) {
         try {
            this.byteStream.close();
            this.byteStream = null;
         } catch (IOException ex) {
            this.byteStream = null;
         }
      }

   }

   @Override
   public String getNomType() {
      return WDMSG.getText(typeNameKey);
   }

   @Override
   public int getTypeVar() {
      // A fixed type code, reported alongside isMemoBinaire returning true.
      return 30;
   }

   @Override
   public boolean isMemoBinaire() {
      return true;
   }

   /**
    * Returns null if no stream was given, or if a setValeur call or finalize has released it.
    */
   public BufferedInputStream getFluxOctet() {
      return this.byteStream;
   }

   // XORs each character with a repeating five-value key
   private static String decode(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 7;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 21;
               break;
            case 3:
               key = 77;
               break;
            default:
               key = 77;
         }

         chars[i] = (char) (c ^ key);
      }

      // Interning makes every use of the decoded key share one String instance.
      return (new String(chars)).intern();
   }

   /**
    * Only a one-character array gets this extra XOR with 77 before decode's pass. For example,
    * that character ends up XORed with 77 and then 7, a net XOR of 74.
    */
   private static char[] decrypt(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 77;
      }

      return chars;
   }
}
