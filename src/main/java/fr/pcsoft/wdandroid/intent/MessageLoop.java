package fr.pcsoft.wdandroid.intent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.SparseArray;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.FrameworkException;
import fr.pcsoft.wdjava.framework.ihm.thread.UIThreadHelper;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Method;

/**
 * Boucle de pompage des messages du thread courant
 */
public class MessageLoop {

	
	/**
	 * Chaines obfusquées
	 */
	private static String[] ms_aIntachables = new String[] {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
	};
	
	public static boolean loopFlag = false;
	/**
	 * Identifiant du message vide
	 */
	public final static int ID_MESSAGE_VIDE = 3183;
	
	/**
	 * Identifiant du message d'ouverture de fenêtre
	 */
	public final static int ID_MESSAGE_OUVERTURE_FENETRE = 5182;

	/**
	 * Premier identifiant de message attribué par la boucle
	 */
	public final static int ID_FIRST_MESSAGE_LOOP = 5500;
	
	/**
	 * Id du dernier message affecté
	 */
	static public int ms_nIdLastMessage = ID_FIRST_MESSAGE_LOOP;

	/**
	 * Pour stocker les handler par thread
	 */
	public final static ThreadLocal<Handler> ms_handler = new ThreadLocal<Handler>();
	
	/**
	 * Identifiants des messages attendus
	 */
	private static final SparseArray<Object> pendingIds = new SparseArray<Object>();
	
	/**
	 * Valeur associée à chaque identifiant attendu
	 */
	private static final Object lock = new Object();
	
	/**
	 * Appelé pour récupérer le handler de Loop des messages
	 * @return le handler en charge de traiter les messages<br>
	 * Si le thread courant ne possède pas encore un looper, un looper est automatiquement initialisé
	 */
	public final static synchronized Handler getHandler() {
		Handler handler = ms_handler.get();
		if (handler == null) {
			MessageLoop.prepareLooper();
			handler = new Handler();
			ms_handler.set(handler);
		}
		return handler;
	}
	
	/**
	 * Pompe les messages du thread courant jusqu'à la réception du message attendu
	 * @param _lTimeout : délai au bout duquel l'attente est interrompue (0 : sans délai)
	 * @param _nMessageId : identifiant du message attendu
	 */
	static public void pumpMessages(final long _lTimeout, final int _nMessageId)
	{
		boolean bBreak = MessageLoop.loopFlag;
		
		pendingIds.put(_nMessageId, MessageLoop.lock);
		final Handler handler = MessageLoop.getHandler();
		final MessageQueue queue = Looper.myQueue();
		Method void_next = null;
		try {
			void_next = MessageQueue.class
					.getDeclaredMethod(ms_aIntachables[1]);
			void_next.setAccessible(true);
		} catch (NoSuchMethodException e) {
			ErrorHandler.signal(WDMSG.formatNoArgs(ms_aIntachables[2]));
		}
		// Programme l'arrêt de l'attente au bout du délai
		if (_lTimeout != 0)
			handler.postDelayed(new TimeoutRunnable(handler, _nMessageId), Math
					.abs(_lTimeout));
		// Boucle pour puiser dans la file des messages.
		Message next = null;
		while (true) {
			// Obtient le prochain message de la file
			try {
				next = (Message) void_next.invoke(queue);
			} catch (final Exception ex) {
				WDAPIJava.signalerErreur(ex.getMessage(), ex.getStackTrace());
				next = null;
			}
			if (next != null) {
				int what = -1;
				if (next.getTarget() != null
						&& (next.getTarget() != handler || (what = pendingIds.indexOfKey(next.what)) < 0)) {
					try {
						next.getTarget().dispatchMessage(next);
					} catch (final StackOverflowError stack) {
						ErrorLog.logException(ms_aIntachables[3], null);
					} catch (final FrameworkException exp) {
						ErrorLog.logException(ms_aIntachables[0], null);
					}
					next.recycle();
					continue;
				}
				if (what >= 0) {
					if (next.what == _nMessageId) {
						pendingIds.remove(next.what);
						if (!bBreak)
							return;
					}
					// Message attendu par une autre attente : renvoyé au handler
					handler.sendMessage(Message.obtain(next));
					next.recycle();
					
					if (!bBreak)
						continue;
				}
				return;
			}
			// File quittée ou illisible : l'attente s'arrête
			return;
		}
	}
	
	/**
	 * Permet de retourner l'id d'un nouveau message.<br>
	 * Cet id est incrémenté progressivement.<br>
	 * Si l'id atteint la limite d'entier signé,<br>
	 * il est réinitialisé à la valeur ID_FIRST_MESSAGE_LOOP<br>
	 * 
	 * @return int
	 */
	static public final int nextMessageId() {
		if (ms_nIdLastMessage == Integer.MAX_VALUE) {
			ms_nIdLastMessage = ID_FIRST_MESSAGE_LOOP;
			if ( MessageLoop.loopFlag )
			{
				++ms_nIdLastMessage;
			}
		} else {
			++ms_nIdLastMessage;
		}
		return ms_nIdLastMessage;
	}
	
	/**
	 * Installe un looper dans le thread courant
	 */
	public final static void prepareLooper() {
		/* Hors du thread UI, si le thread n'a pas encore de looper, on lui en affecte un */
		if (!UIThreadHelper.isUIThread() && Looper.myLooper() == null) {
				Looper.prepare();
		}
	}

	
	/**
	 * Décode une chaine obfusquée par un XOR avec une clé cyclique de 5 valeurs.
	 * 
	 * @param _chars
	 *            : les caractères à décoder
	 * @return String : La chaine décodée
	 */
	private static String decodeString(final char[] _chars) {
		final int length = _chars.length;
		int code = 0;
		for (int i = 0; length > i; ++i) {
			switch (i % 5) {
				case 0 :
					code = 1;
					break;
				case 1 :
					code = 110;
					break;
				case 2 :
					code = 26;
					break;
				case 3 :
					code = 92;
					break;
				default :
					code = 92;
					break;
			}
			_chars[i] ^= code;
		}
		return new String(_chars).intern();
	}

	/**
	 * Prépare une chaine obfusquée au décodage par {@link #decodeString(char[])}.<br>
	 * Si la chaine a moins de 2 caractères, le premier caractère est préalablement masqué.
	 * 
	 * @param _sChaine
	 *            : La chaine à préparer
	 * @return char[] : Le tableau à décoder avec {@link #decodeString(char[])}
	 */
	private static char[] prepareChars(final String _sChaine) {
		final char[] bytes = _sChaine.toCharArray();
		final int longueur = bytes.length;
		
		if ( longueur == 1 )
		{
			bytes[ 0 ] ^= 92;
		}
		return bytes;
	}

}
