/*
 * Input filter that returns null as is and otherwise upper-cases, with the default locale's rules,
 * the result of ByteEncoder.normalize on the typed text.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.crypto.ByteEncoder;

class UpperCaseFilter implements InputFilter {
    final MaskConfig config;

    UpperCaseFilter(MaskConfig cfg) {
        config = cfg;
    }

    @Override
    public String filter(String input, int index, TextControl control) {
        return null != input ? ByteEncoder.normalize(input).toUpperCase() : input;
    }
}
