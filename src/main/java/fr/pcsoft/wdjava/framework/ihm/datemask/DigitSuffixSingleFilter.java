/*
 * Input filter that returns a single typed ASCII digit followed by ByteEncoder.computeKey of text
 * plus digit when the control already holds seven characters, and moves the static cursor pair to
 * 8 and 9. Any other length or character passes through as typed.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.crypto.ByteEncoder;

class DigitSuffixSingleFilter implements InputFilter {
    final MaskConfig config;

    DigitSuffixSingleFilter(MaskConfig cfg) {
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
                // The eighth digit completes the number: append its key
                if (7 == s.length() && '/' < c && ':' > c) {
                    input += ByteEncoder.computeKey(s + input);
                    MaskConfig.cursorPositions()[0] = 8;
                    MaskConfig.cursorPositions()[1] = 9;
                }
                return input;
            }
        }
    }
}
