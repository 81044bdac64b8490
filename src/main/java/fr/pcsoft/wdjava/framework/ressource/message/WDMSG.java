/*
 * Looks up localized message texts from six ResourceBundles and returns them either raw or
 * formatted with MessageFormat. Each bundle is loaded on first use from a base name in keys plus
 * the current locale, then cached in its own static field. A missing bundle or key yields an empty
 * string instead of an exception. setLocale only affects bundles that are not yet loaded, so a
 * bundle already cached stays in its earlier language. The short methods at the end are other
 * names that forward to these lookups, with arguments turned to strings.
 */
package fr.pcsoft.wdjava.framework.ressource.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WDMSG {
    /**
     * Built with the same xorPad and decryptString steps as the keys. Those helpers use only their
     * arguments, so they work here even though this field is initialized before keys is filled.
     */
    private static Locale locale=new Locale(decryptString(xorPad("")));

    /**
     * Bundle base names. 0 is used by getMessage; 1 by the secondary formatters and
     * getAltNoArgMessage; 2 by formatWith*Args and formatNoArgs; 3 by getSecondaryMessage; 4 by
     * getExtraMessage; 5 by getNoArgMessage.
     */
    private static String[] keys=new String[6];
    static {
        keys[0]="";
        keys[1]="";
        keys[2]="";
        keys[3]="";
        keys[4]="";
        keys[5]="";
        for (int i = 0; i < 6; i++) keys[i] = decryptString(xorPad(keys[i]));
    }

    /**
     * XORs each character in place with a value picked by position modulo 5, then interns the
     * result.
     */
    private static String decryptString(char[] encrypted) {
        for (int i = 0, len = encrypted.length; i < len; i++) {
            char c = encrypted[i];
            int key;
            switch (i % 5) {
                default: key = 123; break;
                case 0: key = 67; break;
                case 1: key = 11; break;
                case 2: key = 85; break;
                case 3: key = 10; break;
            }
            encrypted[i] = (char) (c ^ key);
        }
        return new String(encrypted).intern();
    }

    private static char[] xorPad(String s) {
        char[] chars = s.toCharArray();
        // Only a lone character is XORed with '{'. Other lengths pass through unchanged.
        if (chars.length == 1) chars[0] ^= '{';
        return chars;
    }

    private static ResourceBundle forPrefNoParam = null;

    /**
     * Shared by the five formatters that use keys[2], so whichever of them runs first loads it for
     * all.
     */
    private static ResourceBundle forAltPref = null;

    private static ResourceBundle forExtraMessages = null;

    private static ResourceBundle forAltPrefNoParam = null;

    private static ResourceBundle forPrefNoParamSuite = null;

    /**
     * Shared by formatSecondaryOneArg, formatSecondaryTwoArgs and getAltNoArgMessage.
     */
    private static ResourceBundle forPrefAndParamSuite = null;

    public static int messageCount;

    /**
     * Returns the text exactly as stored, without MessageFormat, so braces and quotes stay
     * literal.
     */
    public static String getMessage(String pIdentifier) {
        String result="";
        try
        {
            if (forPrefNoParam==null)
            {
                forPrefNoParam=ResourceBundle.getBundle(keys[0],locale);
            }
            // An absent key throws MissingResourceException, which is caught below; the result
            // then stays "".
            result=forPrefNoParam.getString(pIdentifier);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Fills {0} with the argument. For example, the pattern "File {0} missing" with "a.txt" gives
     * "File a.txt missing". A single quote in the pattern starts a quoted section, so a literal
     * apostrophe must be doubled.
     */
    public static String formatWithOneArg(String pKey, String pParamValue) {
        String[] parameterTable=new String[]{pParamValue};
        String result="";
        try
        {
            if (forAltPref==null)
            {
                forAltPref=ResourceBundle.getBundle(keys[2],locale);
            }
            result=MessageFormat.format(forAltPref.getString(pKey),parameterTable);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Fills {0} and {1}. Any placeholder without a matching argument, such as {2}, is left in the
     * output as literal text.
     */
    public static String formatWithTwoArgs(String pKey, String pParam1, String pParam2) {
        String[] parameterTable=new String[]{pParam1,pParam2};
        String result="";
        try
        {
            if (forAltPref==null)
            {
                forAltPref=ResourceBundle.getBundle(keys[2],locale);
            }
            result=MessageFormat.format(forAltPref.getString(pKey),parameterTable);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Same as the two-argument form but with three arguments, filling {0} to {2}.
     */
    public static String formatWithThreeArgs(String pKey, String pParam1, String pParam2, String pParam3) {
        String[] parameterTable=new String[]{pParam1,pParam2,pParam3};
        String result="";
        try
        {
            if (forAltPref==null)
            {
                forAltPref=ResourceBundle.getBundle(keys[2],locale);
            }
            result=MessageFormat.format(forAltPref.getString(pKey),parameterTable);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Fills {0} to {3} from the four arguments.
     */
    public static String formatWithFourArgs(String pKey, String pParam1, String pParam2, String pParam3, String pParam4) {
        String[] parameterTable=new String[]{pParam1,pParam2,pParam3,pParam4};
        String result="";
        try
        {
            if (forAltPref==null)
            {
                forAltPref=ResourceBundle.getBundle(keys[2],locale);
            }
            result=MessageFormat.format(forAltPref.getString(pKey),parameterTable);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    public static void setLocale(Locale pLocale) {
        // Bundles already loaded are not reloaded, so only lookups that first load a bundle use
        // the new locale.
        locale = pLocale;
    }

    /**
     * Raw text from the keys[3] bundle, with no formatting applied.
     */
    public static String getSecondaryMessage(String pKey) {
        String result="";
        try
        {
            if (forPrefNoParamSuite==null)
            {
                forPrefNoParamSuite=ResourceBundle.getBundle(keys[3],locale);
            }
            result = forPrefNoParamSuite.getString(pKey);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Formats through the keys[1] bundle rather than the keys[2] bundle used by formatWithOneArg.
     */
    public static String formatSecondaryOneArg(String pKey, String pParamValue) {
        String[] parameterTable=new String[]{pParamValue};
        String result="";
        try
        {
            if (forPrefAndParamSuite==null)
            {
                forPrefAndParamSuite=ResourceBundle.getBundle(keys[1],locale);
            }
            result=MessageFormat.format(forPrefAndParamSuite.getString(pKey),parameterTable);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Fills {0} and {1} from the keys[1] bundle.
     */
    public static String formatSecondaryTwoArgs(String pKey, String pParam1, String pParam2) {
        String[] parameterTable=new String[]{pParam1,pParam2};
        String result = "";
        try
        {
            if (forPrefAndParamSuite==null)
            {
                forPrefAndParamSuite=ResourceBundle.getBundle(keys[1],locale);
            }
            result=MessageFormat.format(forPrefAndParamSuite.getString(pKey),parameterTable);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Unlike getMessage, the text still passes through MessageFormat. Doubled quotes become single
     * ones, and placeholders such as {0} remain as written.
     */
    public static String formatNoArgs(String pKey) {
        String result="";
        try
        {
            if (forAltPref==null)
            {
                forAltPref=ResourceBundle.getBundle(keys[2],locale);
            }
            result=MessageFormat.format(forAltPref.getString(pKey),(Object[])null);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Same formatting with no arguments as formatNoArgs, but from the keys[5] bundle.
     */
    public static String getNoArgMessage(String pKey) {
        String result="";
        try
        {
            if (forAltPrefNoParam==null)
            {
                forAltPrefNoParam=ResourceBundle.getBundle(keys[5],locale);
            }
            result = MessageFormat.format(forAltPrefNoParam.getString(pKey),(Object[])null);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * No-argument formatting from the same keys[1] bundle used by the secondary formatters.
     */
    public static String getAltNoArgMessage(String pKey) {
        String result = "";
        try
        {
            if (forPrefAndParamSuite==null)
            {
                forPrefAndParamSuite=ResourceBundle.getBundle(keys[1],locale);
            }
            result = MessageFormat.format(forPrefAndParamSuite.getString(pKey),(Object[])null);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }

    /**
     * Raw text from the keys[4] bundle.
     */
    public static String getExtraMessage(String pKey) {
        String result="";
        try
        {
            if (forExtraMessages==null)
            {
                forExtraMessages=ResourceBundle.getBundle(keys[4],locale);
            }
            result=forExtraMessages.getString(pKey);
        }
        catch(MissingResourceException lMissingResourceException)
        {

        }
        return result;
    }


    // Other names callers use, by arity: one key -> getMessage; key and n arguments -> formatWith<n>Args.
    private static String s(Object o) { return String.valueOf(o); }
    public static String getTexte(String pKey) { return getMessage(pKey); }
    public static String getText(String pKey) { return getMessage(pKey); }
    /**
     * Reads from the keys[5] bundle with formatting with no arguments, not through getMessage.
     */
    public static String getLibelle(String pKey) { return getNoArgMessage(pKey); }
    /**
     * The one-key form returns raw text with no formatting.
     */
    public static String getMessageFormate(String pKey) { return getMessage(pKey); }
    public static String getMessageFormate(String pKey, Object p1) { return formatWithOneArg(pKey, s(p1)); }
    public static String getMessageFormate(String pKey, Object p1, Object p2) { return formatWithTwoArgs(pKey, s(p1), s(p2)); }
    public static String formater(String pKey, Object p1) { return formatWithOneArg(pKey, s(p1)); }
    public static String formater(String pKey, Object p1, Object p2) { return formatWithTwoArgs(pKey, s(p1), s(p2)); }
    /**
     * Converts all three arguments to strings and fills {0} to {2}.
     */
    public static String formater(String pKey, Object p1, Object p2, Object p3) { return formatWithThreeArgs(pKey, s(p1), s(p2), s(p3)); }
    public static String formaterMessage(String pKey, Object p1) { return formatWithOneArg(pKey, s(p1)); }
    /**
     * Same as formater with two arguments.
     */
    public static String formaterMessage(String pKey, Object p1, Object p2) { return formatWithTwoArgs(pKey, s(p1), s(p2)); }
}
