/*
 * Input filter that upper-cases typed text. After a single digit or space, it may append a space,
 * judged from the control's text passed through ByteEncoder.replace with " " and "", and it moves
 * both static cursor values past that space.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.crypto.ByteEncoder;

class UpperCaseDigitFilter implements InputFilter {
    final MaskConfig config;

    UpperCaseDigitFilter(MaskConfig cfg) {
        config = cfg;
    }

    @Override
    public String filter(String input, int index, TextControl control) {
        // This runs before any check, so text of every length comes back upper-cased with the
        // default locale's rules.
        input = input.toUpperCase();
        if (1 == input.length()) {
            char c = input.charAt(0);
            if (Character.isDigit(c) || ' ' == c) {
                String text = control.getTexteAffiche();
                String s = ByteEncoder.replace(text, " ", "");
                // Insert a separator after every group of four characters
                if (3 == s.length() % 4 && 42 > s.length()) {
                    input = input + " ";
                    MaskConfig.cursorPositions()[0] = text.length() + 2;
                    MaskConfig.cursorPositions()[1] = text.length() + 2;
                }
            }
        }
        return input;
    }
}
