package fr.pcsoft.wdjava.framework.ihm.thread;

import android.os.Looper;

/**
 * Tells whether the caller runs on the application's UI (main) thread.
 */
public class UIThreadHelper {
   public static boolean isUIThread() {
      return Looper.myLooper() == Looper.getMainLooper();
   }
}
