/*
 * Input filter that passes typed text to ByteEncoder.substitute with two strings built once at
 * class load, strings[0] as the second argument and strings[1] as the third. Each string comes
 * from toChars followed by decode, which XORs char j with the key chosen by j % 5.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.crypto.ByteEncoder;

class SubstituteFilterFour implements InputFilter {
    private static String[] strings = {decode(toChars("")), decode(toChars(""))};

    // XOR with a rotating five-value key
    private static String decode(char[] chars) {
        int i = chars.length;
        // Position 8 of a longer array uses the key of position 3, because 8 % 5 = 3.
        for (int j = 0; i > j; j++) {
            int k;
            switch (j % 5) {
            case 0:
                k = 0x50;
                break;
            case 1:
                k = 0x1;
                break;
            case 2:
                k = 0x24;
                break;
            case 3:
                k = 0x50;
                break;
            default:
                k = 0x57;
            }
            chars[j] = (char) (chars[j] ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * For one-character text the char is XORed with 0x57 here and with 0x50 in decode, giving a
     * net mask of 0x50 ^ 0x57 = 0x07; other lengths are left for decode alone.
     */
    private static char[] toChars(String text) {
        char[] s = text.toCharArray();
        if (1 == s.length) {
            s[0] = (char) (0x57 ^ s[0]);
        }
        return s;
    }

    final MaskConfig config;

    SubstituteFilterFour(MaskConfig cfg) {
        config = cfg;
    }

    @Override
    public String filter(String input, int index, TextControl control) {
        // The order of the two arguments matters: strings[0] comes before strings[1].
        return ByteEncoder.substitute(input, strings[0], strings[1]);
    }
}
