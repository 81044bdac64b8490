/*
 * Supplies fixed byte-size figures: a constant per Java type, a lookup from numeric type codes to
 * value sizes, and formulas for strings and byte arrays.
 */
package fr.pcsoft.wdjava.crypto;

public class MemorySizes {
   public static final int TAILLE_OBJECT = 8;
   public static final int TAILLE_REFERENCE = 4;
   public static final int TAILLE_BOOLEAN = 16;
   public static final int TAILLE_BYTE = 12;
   public static final int TAILLE_SHORT = 16;
   public static final int TAILLE_INTEGER = 16;
   public static final int TAILLE_LONG = 16;
   public static final int TAILLE_FLOAT = 16;
   public static final int TAILLE_DOUBLE = 16;
   public static final int TAILLE_BIGDECIMAL = 72;
   public static final int TAILLE_BIGINTEGER = 56;
   public static final int TAILLE_DATE = 24;
   public static final int TAILLE_TIME = 24;
   public static final int TAILLE_TIMESTAMP = 24;

   // Size in bytes of a value of the given type code, 0 for an unknown type
   public static int getTypeSize(int type) {
      int knownSize = 0;
      // The default label sits among the cases, but Java still matches 30 and 111 wherever it is
      // placed; only codes without a case reach it and return 0. Example: code 10 gives 10, and
      // code 17 gives 1.
      switch (type) {
         case 1:
            knownSize = 4;
            break;
         case 17:
            knownSize = 1;
            break;
         case 4:
         case 8:
            knownSize = 4;
            break;
         case 5:
         case 9:
         case 14:
            knownSize = 8;
            break;
         case 10:
            knownSize = 10;
            break;
         case 12:
            knownSize = 8;
            break;
         case 19:
            knownSize = 4;
            break;
         case 24:
            knownSize = 9;
            break;
         case 25:
            knownSize = 10;
            break;
         case 26:
            knownSize = 8;
            break;
         case 27:
            knownSize = 8;
            break;
         case 28:
         case 37:
            knownSize = 4;
            break;
         default:
            break;
         case 30:
            knownSize = 4;
            break;
         case 111:
            knownSize = 4;
      }

      return knownSize;
   }

   public static long getStringSize(String str) {
      // Two bytes per character plus 38, so "abc" gives 44; null gives 0.
      return str == null ? 0L : str.length() * 2 + 38;
   }

   public static long getBytesSize(byte[] data) {
      // Length plus 14, so 10 bytes give 24; a null array throws NullPointerException.
      return data.length + 14;
   }
}
