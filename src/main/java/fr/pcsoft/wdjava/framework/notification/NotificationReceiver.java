/*
 * Handles the broadcast sent when a notification is tapped. It reads the WDNotification parcelled
 * into the intent and an integer status. For status 1 it runs the procedure named by the
 * notification's click target, passing the notification as the first argument when the procedure
 * has any parameter. It then cancels the system notification with the same id, unless the
 * procedure returned a non-null value that is either not a WDObjet or a WDObjet reading false.
 * Status 2 is ignored, and any other status or a missing notification is only logged.
 */
package fr.pcsoft.wdjava.framework.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Cette classe implémente le support des évènements systèmes des notifications attentes.
 * <br>
 * Cette classe ne doit jamais être instanciée manuellement.
 */
final class NotificationReceiver extends BroadcastReceiver {

   /**
    * Index 0 is the notification extra key, index 3 the status extra key, index 1 the message
    * shown when no procedure is found, and indexes 2 and 4 are log texts.
    */
   private static String[] strings = { xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

   private final static String xorDecode(char[] hx) {
      int _len = hx.length;
      for (int i = 0; _len > i; i++)
         hx[i] ^= (i % 5 == 0 ? 0x3b : i % 5 == 1 ? 0x02 : i % 5 == 2 ? 0x6d : i % 5 == 3 ? 0x1f : 0x57);
      return new String(hx).intern();
   }

   /**
    * A one-character input is XORed once here with the fifth key value, and xorDecode then applies
    * the index-0 key value on top.
    */
   private final static char[] toCharArray(String str) {
      char[] hx = str.toCharArray();
      if (hx.length == 1) hx[0] ^= 0x57;
      return hx;
   }

   @Override
   public void onReceive(Context _context, Intent _intent) {

      // Récupération de la notification
      WDNotification notif = (WDNotification) _intent.getParcelableExtra(strings[0]);
      if (notif != null) {
         // on vérifie le certificat
         int certif = _intent.getIntExtra(strings[3], 0);
         switch (certif) {
            case 1: {
               // ouverture du process associé à la notification
               final String sActionAssocie = notif.getActionClickTarget();
               boolean bContinuer = true;
               // With an empty click target no callback runs, so bContinuer stays true and the
               // notification is cancelled.
               if (!sActionAssocie.equals("")) { //$NON-NLS-1$
                  WDCallback callback = WDCallback.chercherProcedure(sActionAssocie, -1);
                  if (callback == null) {
                     ErrorHandler.reportError(WDMSG.formatWithOneArg(strings[1], sActionAssocie));
                  }
                  // l'action est un callback, on prépare ses paramètres
                  WDObjet[] tabAParam = new WDObjet[callback.getNbParametre()];
                  if (callback.getNbParametre() >= 1) {
                     tabAParam[0] = notif;
                  }

                  try {
                     Object res = callback.executerProcedureCallback(tabAParam, true);
                     if (res != null
                           && (!(res instanceof WDObjet) || ((WDObjet) res).getBoolean() == false)) {
                        bContinuer = false;
                     }
                  } catch (WDException _e) {
                     _e.afficher();
                  } catch (Exception _e) {
                     ErrorHandler.reportError(_e.getMessage());
                  }
               }
               // On supprime la notification système associée
               if (bContinuer) {
                  try {
                     NotificationHelper.getManager().cancel(notif.getId());
                  } catch (NotificationException _e) {
                     ErrorHandler.reportError(_e.getMessage());
                  }
               }
            }
               break;
            // Status 2 is accepted and nothing is done.
            case 2:
               break;
            default:
               ErrorLog.log(strings[4] + certif + ""); //$NON-NLS-1$
               break;
         }
      }
      else {
         ErrorLog.log(strings[2]);
      }
   }
}
