/*
 * Keeps the HandlerTimers in one list shared by static synchronized methods. register looks up a
 * callback procedure by name and installs a timer under a given id, replacing any timer with the
 * same id in place. unregister stops and removes a timer by id. lastId feeds nextId, and activeId
 * is written by AbstractTimer.runCallback while a timer's procedure runs.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerRegistry {
   /**
    * Created on the first successful register and null until then.
    */
   static ArrayList timers;
   private static String registryMessage = xorDecode(toCharBuffer(""));
   /**
    * register raises it to the largest id seen, so later nextId values exceed every registered id.
    */
   static long lastId = 0L;
   static long activeId = -1L;

   public static final synchronized long nextId() {
      return ++lastId;
   }

   public static final synchronized long register(String callbackName, int delay, long id, boolean start) {
      WDCallback callback = WDCallback.chercherProcedure(callbackName, -1);
      if (callback != null) {
         if (timers == null) {
            timers = new ArrayList();
         }

         // When no timer matches, the loop runs to the end and position equals the list size, so
         // add appends. Example: with ids [3, 7, 9], id 7 removes the old timer at position 1 and
         // inserts the new one there, while id 5 appends at position 3.
         int position = 0;

         // A timer with the same id is stopped and the new one takes its position
         for (Iterator iterator = timers.iterator(); iterator.hasNext(); position++) {
            HandlerTimer timer = (HandlerTimer)iterator.next();
            if (timer.getId() == id) {
               timer.stop();
               iterator.remove();
               break;
            }
         }

         // The new timer is bound to the current window of the calling context, and its id is cast
         // to int.
         HandlerTimer timer = new HandlerTimer((int)id, delay, callback, WDAppelContexte.getContexte().getFenetreEnCours());
         timers.add(position, timer);
         lastId = Math.max(lastId, id);
         if (start) {
            timer.start();
         }
      } else {
         // For an unknown procedure name, the error is reported with the name and 0 is returned
         // instead of the id.
         ErrorHandler.reportError(WDMSG.formatWithOneArg(registryMessage, callbackName));
         id = 0L;
      }

      return id;
   }

   public static final synchronized HandlerTimer unregister(int id) {
      if (timers != null) {
         int position = 0;

         for (Iterator iterator = timers.iterator(); iterator.hasNext(); position++) {
            HandlerTimer timer = (HandlerTimer)iterator.next();
            if (timer.getId() == id) {
               timer.stop();
               // Removing by position and returning at once means the iterator is never advanced
               // after the list changes.
               timers.remove(position);
               // Detaching the window lets a pending run of the stopped timer release its
               // references.
               timer.detachWindow();
               return timer;
            }
         }
      }

      return null;
   }

   public static final int getActiveId() {
      // Returns -1 when no timer procedure is running; unlike the other methods, it is not
      // synchronized.
      return (int)activeId;
   }

    private static String xorDecode(char[] data) {
       int length = data.length;

       for (int i = 0; length > i; i++) {
          char originalChar = data[i];
          int key;
          switch (i % 5) {
             case 0 -> key = 103;
             case 1 -> key = 37;
             case 2 -> key = 118;
             case 3 -> key = 49;
             default -> key = 33;
          }
          data[i] = (char)(originalChar ^ key);
       }

       return new String(data).intern();
    }

    private static char[] toCharBuffer(String input) {
       char[] buffer = input.toCharArray();
       if (buffer.length == 1) {
          buffer[0] = (char)(buffer[0] ^ 33);
       }

       return buffer;
    }
}
