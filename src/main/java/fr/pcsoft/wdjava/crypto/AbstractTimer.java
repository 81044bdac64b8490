/*
 * Base for the repeating timers. A subclass schedules itself through start and stop and calls
 * runCallback on each tick. runCallback either fires the callback procedure or, once the timer's
 * window is no longer open, removes the timer from TimerRegistry. While a procedure runs,
 * TimerRegistry.activeId holds this timer's id.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DeferredException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.SilentException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.lang.reflect.InvocationTargetException;

public abstract class AbstractTimer {
   /**
    * Identifier that TimerRegistry matches when it replaces or removes timers.
    */
   protected int id = 0;
   protected WDAbstractFenetre window;

   public AbstractTimer(int id, int delay, WDCallback callback, WDAbstractFenetre window) {
      this.id = id;
      this.window = window;
   }

   /**
    * Called by TimerRegistry.unregister; with window null, runCallback fires the procedure without
    * checking any window.
    */
   public void detachWindow() {
      this.window = null;
   }

   protected void runCallback(WDCallback callback) {
      // A timer whose window has been closed is removed instead of fired
      if (this.window == null || this.window.estOuverte()) {
         // Set before the call so that TimerRegistry.getActiveId tells the procedure which timer
         // fired it.
         TimerRegistry.activeId = this.id;

         try {
            callback.executerProcedureCallback(new WDObjet[0], false);
         } catch (SilentException ignored) {
         } catch (DeferredException deferred) {
            deferred.handle();
         } catch (InvocationTargetException e) {
            // an error raised in the timer's procedure is shown, and the timers go on
            if (e.getTargetException() instanceof WDException) ((WDException) e.getTargetException()).afficher();
            else ErrorHandler.reportError(e.getMessage());
         } catch (Exception e) {
            ErrorHandler.reportError(e.getMessage());
         } finally {
            // Reset in finally so activeId returns to -1 even when the procedure throws.
            TimerRegistry.activeId = -1L;
         }
      } else {
         // Unregistering stops the timer, so the calling HandlerTimer.run sees running false and
         // does not reschedule.
         TimerRegistry.unregister(this.id);
      }
   }

   public int getId() {
      return this.id;
   }

   public abstract void start();

   public abstract void stop();
}
