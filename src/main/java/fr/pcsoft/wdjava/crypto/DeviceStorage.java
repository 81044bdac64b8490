/*
 * Reports facts about the device: free or total bytes of external storage, that storage's state as
 * a small code, the app's database directory, the telephony device id and a string built from
 * Build fields. The strings it compares against or looks up are in storageStates, decoded once at
 * class load. Entries 0 and 1 are compared with the storage state, entry 2 is used as a database
 * name and entry 3 as a system service name.
 */
package fr.pcsoft.wdjava.crypto;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

import java.io.File;

public class DeviceStorage {
   private static String[] storageStates = new String[]{
      xorDecode(toCharBuffer("")),
      xorDecode(toCharBuffer("")),
      xorDecode(toCharBuffer("")),
      xorDecode(toCharBuffer("")),
   };

   /**
    * Returns 0 when there is no external storage directory or it does not exist. Example: with
    * what 4, 1000 blocks of 4096 bytes give 4,096,000; any other value multiplies the available
    * blocks instead. The product is computed in long.
    */
   public static final long getStorageSize(int what) {
      File file = getExternalStorageDir();
      long size = 0L;
      if (file != null && file.exists()) {
         StatFs statfs = new StatFs(file.getPath());
         if (statfs != null) {
            // 4 asks for the total size, anything else for the free space
            if (what == 4) {
               long totalBlocks = statfs.getBlockCount();
               long blockSize = statfs.getBlockSize();
               size = totalBlocks * blockSize;
            } else {
               long availableBlocks = statfs.getAvailableBlocks();
               long blockSize = statfs.getBlockSize();
               size = availableBlocks * blockSize;
            }
         }
      }

      return size;
   }

   public static final File getDatabaseDirectory() {
      // Asks the activity for the path of a database with this name, removes the name so only the
      // directory remains, and passes the rest through normalizePath.
      String databaseName = storageStates[2];
      String databasePath = ActivityTracker.getCurrentActivity().getDatabasePath(databaseName).getPath();
      databasePath = BinaryEncodingDetector.normalizePath(ByteEncoder.replace(databasePath, databaseName, ""));
      return new File(databasePath);
   }

   public static final File getExternalStorageDir() {
      return Environment.getExternalStorageDirectory();
   }

   public static final int getStorageState() {
      int result = 0;
      String state = Environment.getExternalStorageState();
      // The state maps to 1 on a match with entry 1, to 2 on a match with entry 0, and to 0
      // otherwise.
      if (storageStates[1].equals(state)) {
         result = 1;
      } else if (storageStates[0].equals(state)) {
         result = 2;
      }

      return result;
   }

   public static final String getDeviceId() {
      TelephonyManager telephonyManager = (TelephonyManager) ActivityTracker.getCurrentActivity().getSystemService(storageStates[3]);
      // Returns an empty string when the service lookup gives no manager.
      return telephonyManager != null ? telephonyManager.getDeviceId() : "";
   }

   public static final String getDeviceModel() {
      StringBuffer sb = new StringBuffer();
      // The Build fields are joined in the order brand, product, device.
      sb.append(Build.BRAND).append("").append(Build.PRODUCT).append("").append(Build.DEVICE);
      return sb.toString();
   }

    private static String xorDecode(char[] data) {
       int length = data.length;

       for (int i = 0; length > i; i++) {
          char originalChar = data[i];
          int key;
          switch (i % 5) {
             case 0 -> key = 64;
             case 1 -> key = 95;
             case 2 -> key = 74;
             case 3 -> key = 26;
             default -> key = 14;
          }
          data[i] = (char)(originalChar ^ key);
       }

       return new String(data).intern();
    }

    private static char[] toCharBuffer(String input) {
       char[] buffer = input.toCharArray();
       if (buffer.length == 1) {
          buffer[0] = (char)(buffer[0] ^ 14);
       }

       return buffer;
    }
}
