/*
 * Keeps a static, case-insensitive registry from resource names to Android resource identifiers
 * and copies raw resources into files. putId registers a name in lowercase; getId looks it up the
 * same way and returns -1 for unknown names. copyRawResource resolves the identifier through
 * getId, creates the target file and any missing parent folders, and then streams the resource
 * bytes into the file through a 4096-byte buffer. Failures surface as DownloadException, with
 * texts formatted by WDMSG under the keys entries.
 */
package fr.pcsoft.wdjava.framework.ressource;

import android.content.res.Resources;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ResourceManager {
    public static boolean debugMode = false;

    /**
     * Maps lowercased names to Integer identifiers, shared by all callers through static methods.
     */
    private static final HashMap identifiers = new HashMap();
    /**
     * Message keys: index 1 is the main error text, formatted with the resource name; index 0 is
     * the detail used when the resource is not found.
     */
    private static final String[] keys=new String[2];

    static {
        keys[1]="";
        keys[0]="";
        for (int i = 0; i < 2; i++) keys[i] = decryptString(xorPad(keys[i]));
    }

    private static String decryptString(char[] encrypted) {
        for (int i = 0, len = encrypted.length; i < len; i++) {
            char c = encrypted[i];
            int key;
            switch (i % 5) {
                default: key = 82; break;
                case 0: key = 99; break;
                case 1: key = 62; break;
                case 2: key = 17; break;
                case 3: key = 118; break;
            }
            encrypted[i] = (char) (c ^ key);
        }
        return new String(encrypted).intern();
    }

    private static char[] xorPad(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 'R';
        return chars;
    }

    public static final int getId(String pName) {
        int identifier=-1;
        if (identifiers!=null)
        {
            // A null name throws NullPointerException from toLowerCase. An unregistered name
            // leaves the result at -1.
            Integer result = (Integer)identifiers.get(pName.toLowerCase());
            if (result!=null)
            {
                identifier = result;
            }
        }
        return identifier;
    }

    public static final void putId(String pName,int pIdentifier) {
        boolean testMode=debugMode;
        // Registering the same name again, in any letter case, replaces the earlier identifier.
        identifiers.put(pName.toLowerCase(), new Integer(pIdentifier));
        if (testMode) {
            WDObjet.flowCounter++;
        }
    }


    public static final void copyRawResource(String pRessourceName, String pTargetName) throws DownloadException {
        // An unregistered name yields -1. openRawResource then throws Resources.NotFoundException,
        // which is reported below with the not-found detail.
        int rscId=ResourceManager.getId(pRessourceName);
        // An empty target name means the copy is written under the resource's own name.
        if (pTargetName.equals("")) pTargetName=pRessourceName;
        BufferedInputStream in=null;
        BufferedOutputStream out=null;

        try {
            // The target path is resolved by BinaryEncodingDetector.toFile, and missing parent
            // folders are created first.
            File target= BinaryEncodingDetector.toFile(pTargetName);
            File dir=target.getParentFile();
            if (dir!=null && !dir.exists()) {
                dir.mkdirs();
            }

            // createNewFile returns false if the file exists. FileOutputStream then truncates it
            // anyway, so old content is replaced.
            target.createNewFile();
            in = new BufferedInputStream(ActivityTracker.getContext().getResources().openRawResource(rscId));
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                if (debugMode) {
                    break;
                }
            }
            out.flush();

        } catch (IOException ex) {
            // An I/O failure carries the exception's own message as the detail.
            throw new DownloadException(WDMSG.formatWithOneArg(keys[1], pRessourceName), ex.getMessage());
        } catch (Resources.NotFoundException ex) {
            throw new DownloadException(WDMSG.formatWithOneArg(keys[1], pRessourceName), WDMSG.formatNoArgs(keys[0]));
        } finally {
            // Closing out flushes any remaining buffered bytes. Close errors are ignored so they
            // do not replace an exception already being thrown.
            if (out!=null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
            if (in!=null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
