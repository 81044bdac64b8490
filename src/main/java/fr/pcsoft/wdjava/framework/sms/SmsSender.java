/*
 * Sends one text message as a BlockingTask. execute() registers an SmsResultReceiver that holds
 * this sender, builds a broadcast PendingIntent for the same action, and passes it to SmsManager
 * as the sent callback. complete() calls signal() on a given sender, which connects a result back
 * to the task. execute() also bumps SmsAccess.requeryOnMove when WDObjet.controlFlag is nonzero.
 */
package fr.pcsoft.wdjava.framework.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

final class SmsSender extends BlockingTask {
	
	final String destinationAddress;//destinataire
	final String message;//message
	private static String strings;
   static {
      // The decoded action string is shared by the Intent and the IntentFilter in execute(), so
      // the broadcast matches the receiver.
      strings = xorDecode(toCharBuffer(""));
   }
	
	SmsSender(final String destinationAddress, final String message) {
		super();
		this.destinationAddress = destinationAddress;
		this.message = message;
	}

	static void complete(final SmsSender sender) {
		sender.signal();
	}

	@Override
	protected void execute() {
		final int wasMoved = SmsAccess.requeryOnMove;
		final Context context = ActivityTracker.getCurrentContext();
		final String action = SmsSender.strings;
		// Because this is a FLAG_IMMUTABLE PendingIntent, the sender of the broadcast cannot alter
		// the intent.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
		// The receiver is registered before sending, so a sent-result broadcast cannot arrive
		// before anyone listens. RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
		context.registerReceiver(new SmsResultReceiver(this), new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		final Object object = SmsManager.getDefault();
		((SmsManager) object).sendTextMessage(destinationAddress, null, message, pendingIntent,
				null);
		// The new value is built from the one read on entry, not from the current field.
		if (WDObjet.controlFlag != 0) {
			SmsAccess.requeryOnMove = wasMoved + 1;
		}
	}
   
   
   /**
    * Each char is XORed in place with a key chosen by i % 5, and the result is interned.
    */
   private static String xorDecode(char[] chars) {
      final int length = chars.length;
      for (int i = 0; length > i; i++) {
         final char c = chars[i];
         final int val;
         switch (i % 5) {
            case 0:
               val = 0x17;
               break;
            case 1:
               val = 0x5f;
               break;
            case 2:
               val = 0x63;
               break;
            case 3:
               val = 0x77;
               break;
            default:
               val = 0x5a;
               break;
         }
         chars[i] = (char) (c ^ val);
      }
      return new String(chars).intern();
   }
   
   /**
    * A one-char input is pre-XORed with 0x5a. Combined with the position 0 key 0x17, the net key
    * is 0x4d.
    */
   private static char[] toCharBuffer(final String string) {
      char[] ar = string.toCharArray();
      if (1 == ar.length) {
         ar[0] ^= 0x5a;
      }
      return ar;
   }
   
   
}
