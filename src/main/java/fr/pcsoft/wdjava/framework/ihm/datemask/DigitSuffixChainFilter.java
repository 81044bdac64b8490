/*
 * Input filter that, when one ASCII digit is typed into text of 7 or 12 characters, appends
 * ByteEncoder.computeKey of the text plus that digit. It also writes the new cursor pair into
 * MaskConfig's static array. MaskConfig.flowFlag only decides whether the length-7 case returns
 * early. Any other input is returned unchanged.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.crypto.ByteEncoder;

class DigitSuffixChainFilter implements InputFilter {
    final MaskConfig config;

    DigitSuffixChainFilter(MaskConfig cfg) {
        config = cfg;
    }

    @Override
    public String filter(String input, int index, TextControl control) {
        if (1 != input.length()) {
            return input;
        } else {
            char c;

            if (!Character.isDigit(c = input.charAt(0))) {
                return input;
            } else {
                String s = control.getTexteAffiche();
                String result;
                // Character.isDigit also accepts non-ASCII digits, so the '/' and ':' bounds keep
                // only '0' to '9'. With the 7 chars "1234567" and '8' typed, the key is computed
                // from "12345678" and the cursor pair becomes 8 and 9.
                if (7 == s.length() && '/' < c && ':' > c) {
                    result = input + ByteEncoder.computeKey(s + input);
                    MaskConfig.cursorPositions()[0] = 8;
                    MaskConfig.cursorPositions()[1] = 9;
                    if (0 == MaskConfig.flowFlag) {
                        return result;
                    }
                } else {
                    result = input;
                }

                // s is the same text as above, so this never follows a length-7 match and result
                // still equals input here; at 12 chars the key is appended and the pair becomes 13
                // and 14.
                if (12 == s.length() && '/' < c && ':' > c) {
                    result += ByteEncoder.computeKey(s + result);
                    MaskConfig.cursorPositions()[0] = 13;
                    MaskConfig.cursorPositions()[1] = 14;
                }

                return result;
            }
        }
    }
}
