package fr.pcsoft.wdandroid.intent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Associe au fichier de l'intent le type correspondant au choix effectué dans le dialogue
 */
final class FileOpenListener implements
		android.content.DialogInterface.OnClickListener {
	
	/**
	 * Chaines obfusquées
	 */
	static private String[] ms_aIntachables = new String[] {
												decodeString(prepareChars("")),
												decodeString(prepareChars("")),
												decodeString(prepareChars("")),
												decodeString(prepareChars("")),
	};
	
	/**
	 * Intent à compléter
	 */
	final Intent m_intent;
	
	/**
	 * Fichier associé à l'intent
	 */
	final File m_fichier;

	/**
	 * Constructeur
	 * 
	 * @param _intent
	 * @param _fichier
	 */
	FileOpenListener(final Intent _intent, final File _fichier) {
		super();
		m_intent = _intent;
		m_fichier = _fichier;
	}

	@Override
	public void onClick(final DialogInterface _dialog, final int _valeur) {
		boolean bBreak = MessageLoop.loopFlag;
		String type = "";
		switch (_valeur) {
			case 0:
				type = ms_aIntachables[0];
				if (bBreak)
					type = ms_aIntachables[1];
				break;
			case 1:
				type = ms_aIntachables[3];
				if (bBreak)
					type = ms_aIntachables[1];
				break;
			case 2:
				type = ms_aIntachables[2];
				if (bBreak)
					type = ms_aIntachables[1];
				break;
			case 3:
				type = ms_aIntachables[1];
				break;
			default:
				break;
		}
		m_intent.setDataAndType(Uri.fromFile(m_fichier), type);
	}

	// ========================================================================================
	// INTERNE
	// ========================================================================================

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
					code = 72;
					break;
				case 1 :
					code = 1;
					break;
				case 2 :
					code = 120;
					break;
				case 3 :
					code = 112;
					break;
				default :
					code = 124;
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
			bytes[ 0 ] ^= 124;
		}
		return bytes;
	}

}
