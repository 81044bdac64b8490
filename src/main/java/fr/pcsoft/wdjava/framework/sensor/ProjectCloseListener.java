package fr.pcsoft.wdjava.framework.sensor;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

/**
 * Listener releasing sensor resources on project shutdown.
 */
final class ProjectCloseListener
        implements
            IEcouteurFermetureProjet {
    private static String errorTag = decrypt(toCharBuffer("")); //$NON-NLS-1$

    /**
     * Decodes a string using the embedded obfuscation routine.
     *
     * @param c
     *            Encoded characters.
     * @return Decoded string.
     */
    private static String decrypt(final char[] c) {
        for (int i = 0, t = c.length; t > i; i++) {
            int k;
            switch (i % 5) {
                case 0 :
                    k = 44;
                    break;
                case 1 :
                    k = 51;
                    break;
                case 2 :
                    k = 82;
                    break;
                case 3 :
                    k = 83;
                    break;
                default :
                    k = 20;
                    break;
            }
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c).intern();
    }

    /**
     * Converts an encoded literal into the buffer read by decrypt.
     *
     * @param s
     *            Encoded text.
     * @return Encoded buffer.
     */
    private static char[] toCharBuffer(final String s) {
        final char c[] = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 20);
        }
        return c;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFermetureProjet() {
        try {
            SensorController.onProjectClose();
        } catch (final SensorException exception) {
            // Log the error; the shutdown goes on.
            ErrorLog.log(errorTag, exception);
        }
    }
}
