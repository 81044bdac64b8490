package fr.pcsoft.wdjava.framework.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses UNIX-style directory listing lines.
 */
public class DateTimeParser implements ArchiveAccess {
    private static final char localMarker = 'l';

    private static final char dateMarker = 'd';

    private static final int maxTokens = 8;

    private static final String suffixMarker = decrypt(toCharBuffer("")); //$NON-NLS-1$

    private static String[] strings = {
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer("")), //$NON-NLS-1$
            decrypt(toCharBuffer("")), //$NON-NLS-1$
    };

    private static final char[] separators = {'-', 'p'};

    private static Calendar calendar = Calendar.getInstance();

    private SimpleDateFormat dateFormat;

    /**
     * Creates the parser.
     */
    public DateTimeParser() {
        dateFormat = new SimpleDateFormat(strings[0], Locale.US);
    }

    /**
     * Indicates whether the line starts with one of the entry type characters
     * handled by this parser.
     *
     * @param line
     *            The listing line to inspect.
     * @return {@code true} if the first character is a known entry type.
     */
    public static boolean startsWithMarker(final String line) {
        char c = line.charAt(0);
        if (c == dateMarker || c == localMarker) {
            return true;
        }
        for (int i = 0; i < separators.length; i++) {
            if (c == separators[i]) {
                return true;
            }
            if (ArchiveEntry.enabled) {
                break;
            }
        }
        return false;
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
                    key = 115;
                    break;
                case 1 :
                    key = 28;
                    break;
                case 2 :
                    key = 101;
                    break;
                case 3 :
                    key = 75;
                    break;
                default :
                    key = 112;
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
            c[0] = (char) (c[0] ^ 112);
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
        String tokens[] = line.split(strings[2]);
        if (tokens.length < maxTokens) {
            entry = null;
        } else {
            char c;
            String value;
            String str;
            int tokenIndex = 0;

            value = tokens[tokenIndex++];
            c = value.charAt(0);
            final boolean directory = (c == dateMarker);
            entry.setDirectory(directory);
            final boolean isLocal = (c == localMarker);
            // Readable but not writable
            if (value.length() > 3 && value.charAt(2) != 'w'
                    && value.charAt(1) == 'r') {
                entry.setHidden(true);
            }

            // Skip number of links
            if (Character.isDigit(tokens[tokenIndex].charAt(0))) {
                tokenIndex++;
            }
            // Skip user name
            tokenIndex++;

            // Read size
            str = tokens[tokenIndex++];
            value = tokens[tokenIndex];
            if (Character.isDigit(value.charAt(0))
                    || !Character.isDigit(str.charAt(0))) {
                str = value;
                tokenIndex++;
            } else if (flag) {
                tokenIndex++;
            }
            entry.setSize(str);

            // Read time
            StringBuffer timeString = new StringBuffer(tokens[tokenIndex++]);
            timeString.append('-');
            timeString.append(tokens[tokenIndex++]).append('-');
            value = tokens[tokenIndex++];
            try {
                final boolean hasTime = value.indexOf(':') >= 0;
                if (!hasTime) {
                    timeString.append(value);
                    timeString.append(" ").append(strings[1]); //$NON-NLS-1$
                    entry.setDate(dateFormat.parse(timeString.toString()));
                }
                if (hasTime || flag) {
                    // Recent entries show a time instead of the year; a date
                    // in the future belongs to the previous year
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    timeString.append(calendar.get(Calendar.YEAR));
                    timeString.append(" ").append(value); //$NON-NLS-1$
                    Date date = dateFormat.parse(timeString.toString());
                    if (date.after(calendar.getTime())) {
                        calendar.setTime(date);
                        calendar.add(Calendar.YEAR, -1);
                        date = calendar.getTime();
                    }
                    entry.setDate(date);
                }
                // Read the path name
                if (baseDirectory == null) {
                    str = ""; //$NON-NLS-1$
                    for (int i = tokenIndex; i < tokens.length; i++) {
                        if (i > tokenIndex) {
                            str += " "; //$NON-NLS-1$
                        }
                        str += tokens[i];
                        if (flag) {
                            break;
                        }
                    }
                    if (str.length() > 0) {
                        if (isLocal) {
                            int pos = str.indexOf(suffixMarker);
                            if (pos >= 0) {
                                str = str.substring(0, pos);
                            }
                        }
                        entry.setPath(str);
                    }
                }
            } catch (final ParseException exception) {
                entry = null;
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
        return true;
    }
}
