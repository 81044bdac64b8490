/*
 * Runs a wifi scan as a blocking task: execute requests a scan, then registers a
 * ScanResultReceiver bound to this task for the intent action held in st, and unblockTask later
 * calls signal on that task.
 */
package fr.pcsoft.wdjava.framework.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Tâche lançant un scan des réseaux wifi.<br>
 *<br>
 */
final class WifiScanTask extends BlockingTask
{
  private static String st=decrypt(prepareChars(""));

  private static String decrypt(char[] model)
  {
      for (int i=0,len=model.length;len>i;i++)
      {
        char c=model[i];
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // key pattern repeats every five characters.
        switch(i%5)
        {
          case 0: c^=0x41;break;
          case 1: c^=0x2D;break;
          case 2: c^=0x57;break;
          case 3: c^=0x14;break;
          default: c^=0x7D;break;
        }
        model[i] = c;
      }
      return new String(model).intern();
  }

  /**
   * Transformation préalable lors de la construction d'une chaine.<br>
   */
  private static char[] prepareChars(String s)
  {
      char[] cs=s.toCharArray();
      // A one-character string has that character XORed with 0x7D before decrypt applies its
      // position-0 key.
      if(cs.length == 1)
      {
        cs[0]^=0x7D;
      }
      return cs;
  }

  /**
   * Construction de la tâche de scan.
   */
  WifiScanTask(final WifiManager wMgr)
  {
    wifiManager = wMgr;
  }

  /**
   * Calls signal on the given task; a null task throws NullPointerException.
   */
  static void unblockTask(WifiScanTask task)
  {
    task.signal();
  }

  /**
   * Lancement du scan géré par le gestionnaire wifi.<br>
   * @see android.net.wifi.WifiManager#startScan()
   *
   */
  @Override
  public void execute()
  {
    WifiHelper.resetScan();
    wifiManager.startScan();
    final IntentFilter scanFilter = new IntentFilter();
    scanFilter.addAction(st);
    // The receiver is stored in WifiHelper first, so the instance registered below is the same one
    // WifiHelper returns.
    WifiHelper.setScanReceiver(new ScanResultReceiver(this));
    // Registering through the current activity's application context with RECEIVER_NOT_EXPORTED
    // keeps other apps' broadcasts from reaching it.
    ActivityTracker.getCurrentActivity().getApplicationContext()
        .registerReceiver(WifiHelper.getScanReceiver(), scanFilter, Context.RECEIVER_NOT_EXPORTED);
  }

  final WifiManager wifiManager;
}
