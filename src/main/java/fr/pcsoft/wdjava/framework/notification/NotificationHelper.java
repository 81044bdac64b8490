package fr.pcsoft.wdjava.framework.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ihm.couleur.ColorConverter;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Helper pour la gestion interne des notifications android (LED, flash, etc...)
 * 
 * 
 */
public class NotificationHelper {
	
	static final String ENCODED_TAG;
	static final String ENCODED_PREFIX;
	static final String ENCODED_KEY;
	
	/**
	 * Indique que l'on active que les LED
	 */
	static final int FLAG_SHOW_LIGHTS = 1;
	static final int CODE_SECONDARY = 2;
	private final static int NOTIFICATION_ID = -5182;
	
	public static boolean blinkEnabled;
	
	private static String[] strings;
   static {
      String[] table = new String[4];
      ENCODED_TAG =  decodeString(toDecodeChars(""));
      ENCODED_PREFIX =  decodeString(toDecodeChars(""));
      ENCODED_KEY =  decodeString(toDecodeChars(""));
      table[0] =  decodeString(toDecodeChars(""));
      table[1] =  decodeString(toDecodeChars(""));
      table[2] =  decodeString(toDecodeChars(""));
      table[3] =  decodeString(toDecodeChars(""));
      strings = table;
   }
	
   private static final NotificationManager getNotificationManager() throws NotificationException {
      final NotificationManager result = (NotificationManager)ActivityTracker.getCurrentContext().getSystemService(strings[1]);
      if (result == null) {
         throw new NotificationException(WDMSG.formatNoArgs(strings[0]));
      }
      return result;
   }
   
   /**
	 * Envoi d'une notification par les LED
	 * 
	 * @param color
	 *           couleur de la LED
	 * @param duration
	 *           durée pendant laquelle la lumière doit s'afficher en milisecondes, si supérieure à 0 la
	 *           notification est annulée après ce délai.
	 * @param blink
	 *           si true la LED clignote
	 */
   public static final void notifyLed(final int color, final int duration, final boolean blink) {
		try {
			final NotificationManager manager = getNotificationManager();
			manager.cancel(NOTIFICATION_ID);
			final Notification not = new Notification();
			not.ledARGB = ColorConverter.toArgb(color);
			if (blink) {
				not.ledOnMS = 300;
				not.ledOffMS = 300;
				if (NotificationHelper.blinkEnabled) {
					not.ledOnMS = 300;
					not.ledOffMS = 0;
				}
			} else {
				not.ledOnMS = 300;
				not.ledOffMS = 0;
			}
			not.flags = FLAG_SHOW_LIGHTS;
			manager.notify(NOTIFICATION_ID, not);
			if (duration > 0) {
				new Handler().postDelayed(new DelayedClearTask(), duration);
			}
		} catch (final NotificationException e) {
			ErrorLog.log(strings[3], e);
		}
	}
	
	/**
	 * Affichage d'une notification sur les entrés de la barre des taches
	 * 
	 * @param notification
	 *           la notification à afficher
	 * @throws NotificationException
	 *            en cas d'exception
	 */
	public static final void show(final WDNotification notification) throws NotificationException {
		if (notification.getId() != -1) {
			update(notification);
			if (!blinkEnabled) {
				return;
			}
		}
		final NotificationManager manager = getNotificationManager();
		final String action = notification.show();
		NotificationHelper.registerCloseReceiver();
		ActivityTracker.getCurrentContext().getApplicationContext().registerReceiver(NotificationHelper.closeReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		manager.notify(notification.getId(), notification.getNotification());
	}
	
	/**
	 * Annulation de toutes les notifications à la fermeture du programme
	 */
	private static final void cancelAll2() {
		try {
			getNotificationManager().cancelAll();
		} catch (final NotificationException e) {
		}
		if (NotificationHelper.closeReceiver != null) {
			ActivityTracker.getCurrentContext().getApplicationContext().unregisterReceiver(NotificationHelper.closeReceiver);
			NotificationHelper.closeReceiver = null;
		}
	}
	
	/**
	 * Mise à jour d'un notification déjà existante
	 * 
	 * @param notification
	 *           notification à mettre à jour
	 * @throws NotificationException
	 *            en cas d'exception
	 */
	public static final void update(final WDNotification notification) throws NotificationException {
		if (notification.getId() == -1) {
			throw new NotificationException(WDMSG.formatNoArgs(strings[2]));
		}
		final NotificationManager manager = NotificationHelper.getNotificationManager();
		notification.show();
		manager.notify(notification.getId(), notification.getNotification());
	}
	
	private static BroadcastReceiver closeReceiver = null;
	
	private final static void registerCloseReceiver() {
		if (NotificationHelper.closeReceiver == null) {
			NotificationHelper.closeReceiver = new NotificationReceiver();
		}
	}
	
	/**
	 * Suppression d'une notification déjà présente dans la barre de notification
	 * 
	 * @param notification
	 *           notification a annuler
	 * @throws NotificationException
	 *            en cas d'exception
	 */
	public static final void cancel2(final WDNotification notification) throws NotificationException {
		if (notification.getId() == -1) {
			throw new NotificationException(WDMSG.formatNoArgs(strings[2]));
		}
		getNotificationManager().cancel(notification.getId());
	}
	
	/**
	 * Annulation du flash de notification par LED
	 */
	public static final void cancelLedNotification() {
		try {
			final NotificationManager manager = getNotificationManager();
			manager.cancel(NOTIFICATION_ID);
		} catch (final NotificationException e) {
			ErrorLog.log(strings[3], e);
		}
	}
	
   static {
      WDProjet.getInstance().ajouterEcouteurFermeture(new CloseListener());
   }
   
   static void onProjectClosed() {
      NotificationHelper.cancelAll2();
   }
   
   static NotificationManager getManager() throws NotificationException {
      return NotificationHelper.getNotificationManager();
   }
   
   private static String decodeString(char[] chars) {
      final int length = chars.length;
      for (int i = 0; length > i; i++) {
         final char c = chars[i];
         final int val;
         switch (i % 5) {
            case 0:
               val = 0x71;
               break;
            case 1:
               val = 0x63;
               break;
            case 2:
               val = 0x04;
               break;
            case 3:
               val = 0x2c;
               break;
            default:
               val = 0x31;
               break;
         }
         chars[i] = (char) (c ^ val);
      }
      return new String(chars).intern();
   }
   
   private static char[] toDecodeChars(final String string) {
      final char[] ar = string.toCharArray();
      if (1 == ar.length) {
         ar[0] ^= 0x31;
      }
      return ar;
   }
}
