package fr.pcsoft.wdjava.framework.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parses listing lines made of a date, a time, a size or directory marker,
 * and a name.
 */
public class DateOnlyParser implements ArchiveAccess {
    private static final int maxParts = 4;

    private static final String emptyMarker = decrypt(toCharBuffer("")); //$NON-NLS-1$

    private static String[] strings = {
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer("")), //$NON-NLS-1$
    };

    private SimpleDateFormat dateFormat;

    /**
     * Creates the parser.
     */
    public DateOnlyParser() {
        dateFormat = new SimpleDateFormat(strings[0], Locale.US);
    }

    /**
     * Decodes an obfuscated string literal used by the parser.
     *
     * @param buffer
     *            The character buffer to decode.
     * @return The decoded string.
     */
    private static String decrypt(final char[] buffer) {
        for (int i = 0, c = buffer.length; c > i; i++) {
            int key = 1;
            switch (i % 5) {
                case 0 :
                    key = 5;
                    break;
                case 1 :
                    key = 66;
                    break;
                case 2 :
                    key = 30;
                    break;
                case 3 :
                    key = 91;
                    break;
                default :
                    key = 86;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }

        return new String(buffer).intern();
    }

    /**
     * Converts an obfuscated string into its character buffer form.
     *
     * @param source
     *            The obfuscated source string.
     * @return The obfuscated character buffer.
     */
    private static char[] toCharBuffer(final String source) {
        final char c[] = source.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 86);
        }
        return c;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArchiveEntry openEntry(final String baseDirectory,
            final String line) {
        final boolean flag = ArchiveEntry.enabled;
        ArchiveEntry entry = new ArchiveEntry(baseDirectory);
        final String tokens[] = line.split(strings[1]);
        if (tokens.length < maxParts) {
            // Too few tokens
            entry = null;
        } else {
            try {
                entry.setDate(dateFormat.parse(tokens[0] + " " + tokens[1])); //$NON-NLS-1$
            } catch (final ParseException exception) {
                // Leave date empty on parse errors.
            }
            if (tokens[2].equalsIgnoreCase(emptyMarker)) {
                entry.setDirectory(true);
                if (flag) {
                    entry.setSize(tokens[2]);
                }
            } else {
                entry.setSize(tokens[2]);
            }

            if (baseDirectory == null) {
                String path = ""; //$NON-NLS-1$
                boolean found = true;
                int pos = 0;
                // The name follows the first three fields
                for (int i = 0; i < maxParts - 1; i++) {
                    pos = line.indexOf(tokens[i], pos);
                    if (pos < 0) {
                        found = false;
                        if (!flag) {
                            break;
                        }
                    }
                    pos += tokens[i].length();
                    if (flag) {
                        break;
                    }
                }
                if (found) {
                    path = line.substring(pos).trim();
                } else {
                    path = ""; //$NON-NLS-1$
                }
                entry.setPath(path);
            }
        }
        return entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        dateFormat = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOpen() {
        return false;
    }
}
