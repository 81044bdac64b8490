/*
 * Persists control values in the application's SharedPreferences, obtained each time from
 * WDProjet, and reads them back. Each control maps to a node name built by buildNodeName from its
 * window, column or container path; that name is normalized and lowercased, and is also stored on
 * the control. saveValue writes three entries under the node: the value, the control's QUID and
 * its checksum. readValue returns the value only when both stored markers still match the control.
 * The key-based methods use splitKey to turn a raw key into an object part and a field name, which
 * are joined with getSeparator to form the entry name.
 */
package fr.pcsoft.wdjava.framework.persistence;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChamp;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDObjetAPCodeExtended;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Persistent storage backed by SharedPreferences.
 */
public class SharedPrefsStorage extends PersistenceStorage {
    /**
     * Four entry-name parts, filled by the static block. Indices 1, 2 and 3 are the suffixes for
     * the checksum, QUID and value entries. Index 0 is the pattern that splitKey strips from raw
     * keys.
     */
    private final static String[] keys=new String[4];

    static {
        keys[1]="";
        keys[0]="";
        keys[2]="";
        keys[3]="";
        // Each entry goes through xorPad first and then decryptString, and the result replaces the
        // slot in place.
        for (int i = 0; i < 4; i++) keys[i] = decryptString(xorPad(keys[i]));
    }

    /**
     * XORs each character in place with one of five values chosen by its position modulo 5;
     * position 4 takes the default. The result is interned, so equal results share one instance.
     * The array passed in is overwritten.
     */
    private static String decryptString(char[] encrypted) {
        for (int i = 0, len = encrypted.length; i < len; i++) {
            char c = encrypted[i];
            int key;
            switch (i % 5) {
                default: key = 120; break;
                case 0: key = 111; break;
                case 1: key = 82; break;
                case 2: key = 111; break;
                case 3: key = 75; break;
            }
            encrypted[i] = (char) (c ^ key);
        }
        return new String(encrypted).intern();
    }

    /**
     * Only a one-character string has its character XORed with 'x'. Strings of any other length
     * come back as a plain char array.
     */
    private static char[] xorPad(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 'x';
        return chars;
    }

    /**
     * The source argument is ignored and no instance state is kept; all data lives in the shared
     * preferences.
     */
    public SharedPrefsStorage(String source) {
    }

    @Override
    public String getSeparator() {
        return "";
    }

    @SuppressWarnings({ "deprecation", "unused" })
    @Override
    public String readValue(WDAbstractChamp field) {
        // The node name is rebuilt on every read. The build also writes the name back onto the
        // field.
        String nodeName = buildNodeName((WDObjetAPCodeExtended) field);
        String storedQuid = null;
        String storedChecksum = null;
        String fieldValue = null;
        SharedPreferences prefs = WDProjet.getInstance().getPreferences();
        if (prefs != null) {
            // The QUID is stored as a long and compared as decimal text. A missing entry reads as
            // 0, so it becomes "0".
            storedQuid = prefs.getLong(nodeName + getSeparator() + keys[2], 0L) + "";
            storedChecksum = prefs.getString(nodeName + getSeparator() + keys[1], "");
            // If either marker differs, the stored value is taken to belong to another definition
            // of the control, and null is returned instead of that value.
            if (!storedQuid.equals(field.getQUID() + "") || !storedChecksum.equals(field.getChecksum())) {
                fieldValue = null;
            } else {
                // Yields null when the value entry is absent, even if both markers matched.
                fieldValue = prefs.getString(nodeName + getSeparator() + keys[3], null);
            }
        }
        return fieldValue;
    }

    @SuppressWarnings("deprecation")
    @Override
    public String readByKey(String key) {
        // Returns null when preferences are unavailable or the entry does not exist.
        String[] nodes = splitKey(key);
        String value = null;
        SharedPreferences prefs = WDProjet.getInstance().getPreferences();
        if (prefs != null) {
            value = prefs.getString(nodes[0] + getSeparator() + nodes[1], null);
        }
        return value;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void saveValue(WDAbstractChamp field, String value) {
        // The node name cached on the field is reused only if it is non-empty and was recorded for
        // this storage type. Otherwise it is rebuilt and recorded again.
        String nodeName = field.getNomNoeudPersistance();
        if (nodeName.equals("") || field.getTypeSupportPersistance() != getStorageType()) {
            nodeName = buildNodeName((WDObjetAPCodeExtended) field);
            field.setNomNoeudPersistance(nodeName, getStorageType());
        }
        String data = value;
        // A null value is stored as an empty string, so a later matching readValue returns "" and
        // not null.
        if (value == null) data = "";
        SharedPreferences prefs = WDProjet.getInstance().getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // The value, QUID and checksum go through one editor and a single synchronous commit,
            // so readValue sees all three written together.
            editor.putString(nodeName + getSeparator() + keys[3], data);
            editor.putLong(nodeName + getSeparator() + keys[2], field.getQUID());
            editor.putString(nodeName + getSeparator() + keys[1], field.getChecksum());
            editor.commit();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void saveByKey(String key, String value) {
        String[] nodes = splitKey(key);
        SharedPreferences prefs = WDProjet.getInstance().getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(nodes[0] + getSeparator() + nodes[1], value);
            editor.commit();
        }
    }

    @Override
    public void storeFields(String windowName, String controlName, String quid, String checksum,
                            String data) {
    }

    @Override
    public void storeExtended(String windowName, String controlName, String attrName,
                              String realQuid, String realChecksum, String objName, String objType,
                              String extraData, boolean isControl) {
    }

    @Override
    public void storeFlags(String windowName, String controlName, boolean readOnly,
                           boolean enabled, boolean hidden, boolean selected) {
    }

    @Override
    public WDEntier[] getPersistenceIds(WDObjetAPCodeExtended container) {
        return null;
    }

    @Override
    public int getStorageType() {
        return 0;
    }

    @Override
    public WDEntier getPersistentId(WDAbstractChamp field) {
        return null;
    }

    @Override
    public String buildNodeName(WDObjetAPCodeExtended obj) {
        // Shared mode switch. When it is 0, only the first matching kind (window, then column,
        // then control) contributes to the name; otherwise the later kinds append as well.
        int flag = StorageFlags.mode;
        StringBuffer key = new StringBuffer("");
        // Only the first matching kind contributes, unless the flag is set
        boolean done = false;

        if (obj.isFenetre()) {
            key.append(obj._getNom());
            done = flag == 0;
        }
        if (!done && obj.isColonne()) {
            key.append(getColumnPath(obj));
            done = flag == 0;
        }
        if (!done && obj.isChamp()) {
            // For a control, the name is its parent window's name, then the container path, then
            // the control's own name.
            key.append(obj.getFenetreMere()._getNom());
            key.append(buildContainerPath("", (WDAbstractChamp) obj, ""));
            key.append("").append(obj._getNom());
        }

        // Lowercasing after normalize makes node names case-insensitive. They therefore line up
        // with the lowercased parts that splitKey returns.
        String name = ByteEncoder.normalize(key.toString()).toLowerCase();
        obj.setNomNoeudPersistance(name, getStorageType());
        if (WDObjet.flowCounter != 0) {
            flag++;
            StorageFlags.mode = flag;
        }
        return name;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean removeByKey(String key) {
        // Removal first tries the exact entry. With mode 0 and an exact hit, that entry is the
        // only one removed.
        int flag = StorageFlags.mode;
        String[] nodes = splitKey(key);
        boolean removed = false;
        SharedPreferences prefs = WDProjet.getInstance().getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            String fullKey = nodes[0] + getSeparator() + nodes[1];
            if (prefs.contains(fullKey)) {
                editor.remove(fullKey);
                removed = true;
            }
            // When the exact key exists, only that entry is removed
            if (!removed || flag != 0) {
                // The editor only stages removals until commit, so iterating the getAll key set
                // while calling remove leaves that set unchanged.
                Map<String, ?> allEntries = prefs.getAll();
                Set<String> keys = allEntries.keySet();
                String prefix = nodes[0];
                int sepIndex = prefix.length();
                for (String entryKey : keys) {
                    // Matches entries whose name starts with the object part and whose last
                    // separator sits right after that prefix, that is, entries directly under this
                    // node. With a non-zero mode the scan stops at the first match.
                    if (entryKey.startsWith(prefix) && entryKey.lastIndexOf(getSeparator()) == sepIndex) {
                        editor.remove(entryKey);
                        removed = true;
                        if (flag != 0) break;
                    }
                }
            }
            // Commits only when something was staged. The return value tells whether any entry was
            // removed.
            if (removed) editor.commit();
        }
        return removed;
    }

    @Override
    public WDEntier[] getWindowIds(WDFenetre window) {
        return null;
    }

    @Override
    public WDEntier[] getAllIds() {
        return null;
    }

    @Override
    public String[] splitKey(String rawKey) {
        // A null key is treated as empty. keys[0] is used as a regular expression and every match
        // is deleted before tokenizing.
        int flag = StorageFlags.mode;
        String key = rawKey;
        if (key == null) key = "";
        key = key.replaceAll(keys[0], "");

        StringTokenizer st = new StringTokenizer(key, "");
        StringBuffer object = new StringBuffer("");
        String fieldName = "";

        while (st.hasMoreElements()) {
            String token = st.nextToken();
            boolean last = st.countTokens() == 0;
            // With mode 0, every token but the last goes into the object part and the last becomes
            // the field name. For tokens A, B, C the object is built from A and B and the field
            // name is C.
            if (last) {
                fieldName = token;
            }
            if (last && flag != 0) {
                WDObjet.flowCounter++;
            }
            if (!last || flag != 0) {
                if (!object.equals("")) object.append("");
                object.append(token);
            }
            if (flag != 0) break;
        }

        // Always returns exactly two elements. Both are normalized and lowercased so that they
        // match node names from buildNodeName.
        String[] result = new String[2];
        result[0] = ByteEncoder.normalize(object.toString()).toLowerCase();
        result[1] = ByteEncoder.normalize(fieldName.toString()).toLowerCase();
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean clearAll() {
        // Clears every entry in the preferences object, including entries this class did not
        // write. Returns true whenever preferences are available, even if nothing was stored.
        boolean deleted = false;
        SharedPreferences prefs = WDProjet.getInstance().getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
            deleted = true;
        }
        return deleted;
    }
}
