/*
 * Timer that repeats a callback on an Android Handler. start posts the timer after the period, and
 * each run fires the callback through runCallback and posts itself again while running. stop only
 * clears the flag, so the next run releases the window and handler instead of rescheduling.
 */
package fr.pcsoft.wdjava.crypto;

import android.os.Handler;

import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

public class HandlerTimer extends AbstractTimer implements Runnable {
   private int period = 0;
   private boolean running = false;
   private WDCallback callback = null;
   private Handler handler = null;

   public HandlerTimer(int id, int delay, WDCallback callback, WDAbstractFenetre window) {
      super(id, delay, callback, window);
      // The period is ten times delay in milliseconds, so a delay of 50 gives 500 ms.
      this.period = delay * 10;
      this.callback = callback;
   }

   @Override
   public void start() {
      this.running = true;
      // A run still posted by an earlier start must not start a second chain
      if (this.handler != null) {
         this.handler.removeCallbacks(this);
      }
      // A new Handler binds to the looper of the thread that calls start, so the runs happen on
      // that thread.
      this.handler = new Handler();
      this.handler.postDelayed(this, this.period);
   }

   @Override
   public void stop() {
      this.running = false;
   }

   public void run() {
      // runCallback may unregister the timer, which stops it; the check below then sees running
      // false.
      if (this.running && this.handler != null) {
         this.runCallback(this.callback);
      }

      // Reschedules itself while running, otherwise releases its references
      if (this.running && this.handler != null) {
         this.handler.postDelayed(this, this.period);
      } else {
         this.window = null;
         this.handler = null;
      }
   }
}
