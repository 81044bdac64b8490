/*
 * Holds one archive listing entry: its path, label, date, size, and folder and hidden flags, set
 * by constructors or setters. Dates are rendered by a single formatter shared across all entries.
 * It is created on first use from a pattern computed once at class load through prepareChars and
 * then xorDecode. getDatePart and getTimePart split that formatted text at position eight.
 */
package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.api.WDSTD.WDAPIFichier;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArchiveEntry {
    public static boolean enabled = false;

    private static String datePattern = xorDecode(prepareChars(""));

    private static SimpleDateFormat dateFormat = null;

    private String label;

    private String path;

    private Date date;

    private boolean directory;

    private boolean hidden;

    private long size;

    /**
     * Only the path is set here, and the date stays null until setDate is called, so the date and
     * time accessors need that call first.
     */
    public ArchiveEntry(String path) {
        this.label = "";
        this.path = "";
        this.date = null;
        this.directory = false;
        this.hidden = false;
        this.size = 0;
        this.path = path;
    }

    public ArchiveEntry(String path, Date date, boolean directory, boolean hidden, long size) {
        this.label = "";
        this.path = "";
        this.date = null;
        this.directory = false;
        this.hidden = false;
        this.size = 0;
        this.path = path;
        this.date = date;
        this.directory = directory;
        this.hidden = hidden;
        this.size = size;
    }

    private SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(datePattern);
        }
        return dateFormat;
    }

    /**
     * XORs each character in place with a key chosen by position modulo five: positions 0 and 5
     * use 0x3C, position 1 uses 0x5C, and position 4 uses 0x17, and the result is interned.
     */
    private static String xorDecode(char[] input) {
        for (int pos = 0, length = input.length; length > pos; pos++) {
            char c;
            switch (pos % 5) {
                case 0:
                    c = (char) 0x3C;
                    break;
                case 1:
                    c = (char) 0x5C;
                    break;
                case 2:
                    c = (char) 0xF;
                    break;
                case 3:
                    c = (char) 0x3C;
                    break;
                default:
                    c = (char) 0x17;
                    break;
            }
            input[pos] ^= c;
        }
        return new String(input).intern();
    }

    /**
     * Only a one-character input is changed, by an XOR with 0x17, before xorDecode applies its own
     * key; longer or empty inputs pass through unchanged.
     */
    private static char[] prepareChars(String str) {
        char[] res = str.toCharArray();
        if (res.length == 1)
            res[0] ^= 0x17;
        return res;
    }

    /**
     * Returns the full path of the entry
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the size from its text form; a value that is not a number is ignored
     */
    public void setSize(String szSize) {
        try {
            // Long.parseLong also rejects null and values beyond the long range, so "42" sets 42
            // while "4k" keeps the earlier size.
            this.size = Long.parseLong(szSize);
        } catch (NumberFormatException e) {
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * Returns the date part of the formatted entry date
     */
    public String getDatePart() {
        // The formatted text must hold at least eight characters, or substring throws
        // StringIndexOutOfBoundsException.
        return getDateFormat().format(date).substring(0, 8);
    }

    public void setPath(String path){
        // When the searched literal is found, the path is reduced by WDAPIFichier.fExtraitChemin
        // with option 12; otherwise it is stored as given, and a null path throws
        // NullPointerException.
        this.path = path.indexOf("") > -1 ? WDAPIFichier.fExtraitChemin(path, 12).getString() : path;
    }

    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }

    /**
     * Returns the time part of the formatted entry date
     */
    public String getTimePart() {
        return getDateFormat().format(date).substring(8);
    }

    public void setLabel(String label){
        this.label = label;
    }

    /**
     * Is the entry a folder
     */
    public boolean isDirectory() {
        return directory;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Returns the size of the file
     */
    public long getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns a string describing the flags of the entry
     */
    public String describe() {
        // Flag texts are appended hidden first, then directory, so an entry with both flags gets
        // the hidden text in front.
        String res = "";
        if (isHidden()) {
            res += "" + "";
        }

        if (isDirectory()) {
            res += "";
        }
        return res;
    }
}
