/*
 * Input filter for a single typed digit or dot that reads the control's text and selection to
 * decide what to insert. It drops a repeated dot at the end of the text. For two fixed pairs of
 * text and digit it swaps in a stored string and writes two cursor values into the static
 * MaskConfig.cursorPositions() array. MaskConfig.flowFlag decides whether the first swap returns
 * at once or lets the second check run.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;

class DecimalPointFilter implements InputFilter {
    /**
     * Built once when the class loads, each entry from toChars and then decode; filter compares
     * the control's text with entries 1 and 2 and returns entries 0 or 3.
     */
    private static String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    // XOR with a rotating five-value key
    private static String decode(char[] chars) {
        int i = chars.length;
        // Position 6 of a longer array uses the same key as position 1, because 6 % 5 = 1; the
        // array is changed in place and interned, so equal results share one instance.
        for (int j = 0; i > j; j++) {
            int k;
            switch (j % 5) {
            case 0:
                k = 0x6d;
                break;
            case 1:
                k = 0x1d;
                break;
            case 2:
                k = 0x39;
                break;
            case 3:
                k = 0x35;
                break;
            default:
                k = 0x22;
            }
            chars[j] = (char) (chars[j] ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * For a one-character text the char is first XORed with 0x22, the last key, and decode then
     * XORs position 0 with 0x6d, so the net mask is 0x6d ^ 0x22 = 0x4f; longer texts pass through
     * unchanged.
     */
    private static char[] toChars(String text) {
        char[] s = text.toCharArray();
        if (1 == s.length) {
            s[0] = (char) (0x22 ^ s[0]);
        }
        return s;
    }

    final MaskConfig config;

    DecimalPointFilter(MaskConfig cfg) {
        config = cfg;
    }

    @Override
    public String filter(String input, int index, TextControl control) {
        // input must not be null, since length() is called first; pasted text of any other length
        // goes through untouched.
        if (1 != input.length()) {
            return input;
        } else {
            char c;

            if (!Character.isDigit(c = input.charAt(0)) && '.' != c) {
                return input;
            } else {
                // The check below applies only when the selection is empty and the caret sits at
                // the very end of the text.
                String text = control.getTexteAffiche();
                int length = text.length();
                // A second decimal point typed at the end of the text is ignored
                if ('.' == c && length > 0 && '.' == text.charAt(length - 1) && control.getDebutSelection() == control.getFinSelection() && control.getFinSelection() == length) {
                    return "";
                }

                String result;
                // Typing '7' into text equal to strings[1] yields strings[0] and sets the cursor
                // pair to 3 and 9; with flowFlag at 0 it returns here, otherwise the second check
                // below still runs.
                if (text.equals(strings[1]) && '7' == c) {
                    result = strings[0];
                    MaskConfig.cursorPositions()[0] = 3;
                    MaskConfig.cursorPositions()[1] = 9;
                    if (0 == MaskConfig.flowFlag) {
                        return result;
                    }
                } else {
                    result = input;
                }

                // This uses the same text and character as above and, when it matches, overrides
                // whatever the first branch chose. In every other case the typed character itself
                // comes back, so '4' gives "4".
                if (text.equals(strings[2]) && '2' == c) {
                    result = strings[3];
                    MaskConfig.cursorPositions()[0] = 3;
                    MaskConfig.cursorPositions()[1] = 8;
                }

                return result;
            }
        }
    }
}
