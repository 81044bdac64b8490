/*
 * Input filter that passes any non-null typed text to ByteEncoder.replace with the pair "&" and
 * "1" and returns null input as is, without making the call.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.crypto.ByteEncoder;

class AmpersandFilter implements InputFilter {
    final MaskConfig config;

    AmpersandFilter(MaskConfig cfg) {
        config = cfg;
    }

    @Override
    public String filter(String input, int index, TextControl control) {
        return null != input ? ByteEncoder.replace(input, "&", "1") : input;
    }
}
