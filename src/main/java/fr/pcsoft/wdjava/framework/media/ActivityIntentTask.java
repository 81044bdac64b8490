/*
 * Runs an external activity for a result as a blocking task. execute builds an intent from entries
 * of the decoded string table, adds data as an extra only when it is non-empty, starts the
 * activity with request code 4099 and registers an ActivityResultReceiver bound to this task.
 * runTask and reportError are static hooks that forward to the task's signal and setError.
 */
package fr.pcsoft.wdjava.framework.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.framework.dialogue.DialogManager;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

final class ActivityIntentTask extends BlockingTask {

   final Activity activity;
   final String data;
   /**
    * Decoded once when the class loads; execute picks the entries it needs by index.
    */
   private static String[] strings = { xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
         xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
         xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
         xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
         xorDecode(toCharBuffer("")) };

   ActivityIntentTask(String _data, Activity _activity) {
      data = _data;
      activity = _activity;
   }

   static void runTask(ActivityIntentTask _task) {
      _task.signal();
   }

   static void reportError(ActivityIntentTask _task, Exception _ex) {
      _task.setError(_ex);
   }

   /**
    * Undoes a per-character XOR whose key repeats every five characters (index 6 uses the same key
    * value as index 1), then interns the result.
    */
   private static String xorDecode(char[] hx) {
      int _len = hx.length;
      for (int i = 0; _len > i; i++)
         hx[i] ^= (i % 5 == 0 ? 0x36 : i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x72 : i % 5 == 3 ? 0x61 : 0x52);
      return new String(hx).intern();
   }

   private static char[] toCharBuffer(String str) {
      char[] hx = str.toCharArray();
      if (hx.length == 1) hx[0] ^= 0x52;
      return hx;
   }

   @Override
   protected void execute() {
      Intent intent = new Intent(strings[5]);
      intent.addCategory(strings[8]);
      if (!data.equals("")) // $NON-NLS-1$ 
         intent.putExtra(strings[1], data.toString()); 
      ActivityResultReceiver rec = new ActivityResultReceiver(this);
      try {
         activity.startActivityForResult(intent, 4099); 
         activity.registerReceiver(rec, new IntentFilter(strings[5]), Context.RECEIVER_NOT_EXPORTED);
      } catch (ActivityNotFoundException _e) {
         // The dialog's two buttons map to the values 1 and 0, so only the first button leads to
         // the second intent below.
         int choix = DialogManager.getInstance().showDialog(WDMSG.getAltNoArgMessage(strings[7]), null, new String[] { WDMSG.getAltNoArgMessage(strings[2]), WDMSG.getAltNoArgMessage(strings[6]) }, new int[] { 1, 0 }, 0, 1, 1, ""); 
         if (choix == 1) {
            final Uri uri = Uri.parse(strings[0]);
            intent = new Intent(strings[3], uri);
            activity.startActivity(intent);
         }
         // Whatever the user chooses, the task ends with a MediaException, so callers see a
         // failure even after the fallback activity is started.
         setError(new MediaException(WDMSG.formatNoArgs(strings[4]))); 
      }
   }
}
