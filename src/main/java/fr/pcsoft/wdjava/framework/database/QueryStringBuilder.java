/*
 * Builds text from a table's columns and from caller-supplied names, using a fixed array of
 * thirteen strings filled once when the class loads. describeAll walks the table's columns, asks
 * describeField for each visible one and joins the results with one dictionary entry, then puts
 * that text ahead of any statements produced for auto-increment columns. buildKey and
 * buildRangeKey join dictionary entries with caller values, and convertValue reparses values for
 * three type codes. The static toggleState flag is read by describeField and describeAll and can
 * be flipped by buildRangeKey, so results depend on the order of calls across these methods.
 */
package fr.pcsoft.wdjava.framework.database;

import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseDriverInterface;
import fr.pcsoft.wdjava.framework.hyperfile.AbstractConnection;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;

import java.util.Iterator;
import java.util.LinkedList;

public class QueryStringBuilder implements DatabaseDriverInterface {
    /**
     * Filled only in the static block; each entry is a literal passed through toDecodableChars and
     * then decodeChars.
     */
    private static String[] dictionnaire = new String[13];
    /**
     * Shared mutable state for all callers: read at entry by describeField and describeAll, and
     * inverted by buildRangeKey.
     */
    public static boolean toggleState = false;

    static {
        dictionnaire[0] = decodeChars(toDecodableChars(""));
        dictionnaire[1] = decodeChars(toDecodableChars(""));
        dictionnaire[2] = decodeChars(toDecodableChars(""));
        dictionnaire[3] = decodeChars(toDecodableChars(""));
        dictionnaire[4] = decodeChars(toDecodableChars(""));
        dictionnaire[5] = decodeChars(toDecodableChars(""));
        dictionnaire[6] = decodeChars(toDecodableChars(""));
        dictionnaire[7] = decodeChars(toDecodableChars(""));
        dictionnaire[8] = decodeChars(toDecodableChars(""));
        dictionnaire[9] = decodeChars(toDecodableChars(""));
        dictionnaire[10] = decodeChars(toDecodableChars(""));
        dictionnaire[11] = decodeChars(toDecodableChars(""));
        dictionnaire[12] = decodeChars(toDecodableChars(""));
    }

    /**
     * Returns the column name, a space, a suffix chosen by type code, then an optional default
     * clause and a required marker. When toggleState is false, each type group appends one entry
     * and a written default returns early. When it is true, the cases fall through, so type 3
     * appends entries 7, 6, 11, 8 and 9 in that order, and the required marker still follows a
     * default.
     */
    public static final String describeField(DatabaseTable table, ColumnDef column) {
        // Read once, so a change to toggleState during the call does not alter which branches run.
        boolean shouldSkipCheck = toggleState;
        StringBuffer buffer = new StringBuffer("");
        buffer.append(column.getName()).append(" ");

        // Lorsque toggleState est actif, les suffixes suivants sont ajoutés en cascade
        switch (column.getType()) {
            case 3:
            case 4:
            case 5:
            case 9:
            case 25:
            case 26:
            case 27:
            case 36:
            case 37:
                buffer.append(dictionnaire[7]);
                if (!shouldSkipCheck) break;
            case 2:
            case 11:
            case 12:
            case 14:
            case 17:
            case 34:
            case 35:
                buffer.append(dictionnaire[6]);
                if (!shouldSkipCheck) break;
            case 6:
            case 7:
                buffer.append(dictionnaire[11]);
                if (!shouldSkipCheck) break;
            case 24:
            case 38:
                buffer.append(dictionnaire[8]);
                if (!shouldSkipCheck) break;
            case 28:
            case 29:
            case 30:
                buffer.append(dictionnaire[9]);
                break;
            default:
                break;
        }

        // A default is written only when one is present and not flagged as ignored;
        // table.formatValue renders it for this column.
        if (column.getDefaultValue() != null && !column.isDefaultIgnored()) {
            buffer.append(dictionnaire[12])
                    .append(table.formatValue(column, column.getDefaultValue()));
            if (!shouldSkipCheck) {
                return buffer.toString();
            }
        }

        if (column.isRequired()) {
            buffer.append(dictionnaire[10]);
        }

        return buffer.toString();
    }

    public static final String withPrefix(String str) {
        return dictionnaire[3] + str;
    }

    /**
     * Joins entries 0 and 2 with the caller's parts; the index follows entry 1 only when it is
     * zero or greater, so -1 means no index.
     */
    public static final String buildKey(String prefix, String tableName, String databaseName, String suffix,
            int autoColumnIndex) {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(dictionnaire[0]).append(prefix).append(dictionnaire[2])
                .append(tableName).append(databaseName).append(suffix);
        if (autoColumnIndex > -1) {
            buffer.append(dictionnaire[1]).append(autoColumnIndex);
        }
        return buffer.toString();
    }

    /**
     * Same layout as buildKey, with min and max separated by entry 4; operator and inclusive are
     * not read.
     */
    public static final String buildRangeKey(String prefix, String tableName, String databaseName, String suffix, long min,
            long max, String operator, boolean inclusive) {
        boolean previousState = toggleState;
        StringBuffer buffer = new StringBuffer("");

        buffer.append(dictionnaire[0]).append(prefix).append(dictionnaire[2])
                .append(tableName).append(databaseName).append(suffix)
                .append(dictionnaire[1]).append(min).append(dictionnaire[4])
                .append(max);

        String result = buffer.toString();
        // When WDObjet.stateCounter is nonzero, toggleState becomes the opposite of its value at
        // entry, which changes the output of later describeField and describeAll calls.
        if (WDObjet.stateCounter != 0) {
            toggleState = !previousState;
        }
        return result;
    }

    /**
     * Returns an array whose first element is the joined column text; the remaining elements are
     * the non-empty auto-increment statements, in column order.
     */
    public static final String[] describeAll(DatabaseTable table) {
		boolean shouldSkipCheck = toggleState;
        LinkedList statements = new LinkedList();

        StringBuffer buffer = new StringBuffer(dictionnaire[5]);
        buffer.append(table.getFilter(true, null));
        buffer.append("");

        /*
         * Declaration des champs
         */

        for (Iterator iter = table.getRubriques().values().iterator(); iter.hasNext(); ) {
            ColumnDef currentField = (ColumnDef) iter.next();

            // Hidden columns add no text but can still yield an auto-increment statement.
            if (!currentField.isHidden()) {
                buffer.append(describeField(table, currentField));
                buffer.append(dictionnaire[4]);
            }

            /*
             * Puis on declare les champs autoInc
             */
            if (currentField.isAutoIncrement()) {
                String aiStatement = AbstractConnection.buildStatement(table, currentField);
                if (aiStatement != null && !aiStatement.equals("")) {
                    statements.add(aiStatement);
                }
            }
            // With toggleState set, only the first column is processed and WDObjet.stateCounter is
            // incremented, which then lets buildRangeKey flip the flag.
            if (shouldSkipCheck) {
				WDObjet.stateCounter++;
				break;
			}
        }

        String remembered = buffer.toString().trim();
        // 44 is the comma character; after trimming, one trailing comma is removed.
        if (remembered.lastIndexOf(44) == remembered.length() - 1) {
            remembered = remembered.substring(0, remembered.length() - 1);
        }
        remembered = remembered + "";

        // Inserted at index 0 after the loop, so it comes before the statements added during it.
        statements.add(0, remembered);
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * Type codes 34, 11 and 14 reparse the string form of value through the matching EntierParser
     * method; any other code returns value unchanged. For those three codes, a null value throws
     * NullPointerException at toString.
     */
    public static final Object convertValue(Object value, int sourceType) {
        Object returnValue = value;
        switch (sourceType) {

            case 34:
                returnValue = EntierParser.parseForType34(value.toString());
                break;

            case 11:
                returnValue = EntierParser.parseForType11(value.toString());
                break;

            case 14:
                returnValue = EntierParser.parseForType14(value.toString());
                break;
        }

        return returnValue;
    }

    /**
     * Only a one-character input has its character XORed with 0x73; empty or longer arrays pass
     * through unchanged.
     */
    private static char[] toDecodableChars(String str) {
        char[] tabChars = str.toCharArray();
        if (tabChars.length == 1) {
            tabChars[0] ^= 0x73;
        }
        return tabChars;
    }

    /**
     * Each character is XORed in place with a key that cycles by position through 126, 94, 108, 84
     * and 115, so index 5 uses 126 again; the resulting string is interned.
     */
    private static String decodeChars(char[] tabChars) {
        int decodeKey;
        for (int i = 0, len = tabChars.length; len > i; ++i) {
            switch (i % 5) {
                case 0:
                    decodeKey = 126;
                    break;
                case 1:
                    decodeKey = 94;
                    break;
                case 2:
                    decodeKey = 108;
                    break;
                case 3:
                    decodeKey = 84;
                    break;
                default:
                    decodeKey = 115;
            }
            tabChars[i] = (char) (tabChars[i] ^ decodeKey);
        }
        return new String(tabChars).intern();
    }
}
