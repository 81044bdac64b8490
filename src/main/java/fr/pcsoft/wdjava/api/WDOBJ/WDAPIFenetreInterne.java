/*
 * Static entry points act on an internal-window field: one changes the window it shows, the other
 * sets the window's usable size. Each public method opens a function context named from strs,
 * resolves the field with getChampFenetreInterne as parameter 1, acts on it, and closes the
 * context in a finally block.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.WDChampInvalideException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDTypeException;
import fr.pcsoft.wdjava.framework.ihm.WDChampFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.champ.WDChampUtils;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIFenetreInterne
{
	/**
	 * Built once at class load; entries 0 and 2 name function contexts, and entry 1 is a
	 * one-argument message template that takes the parameter number.
	 */
	private final static String [] strs = {
		decode(prepareChars("")),
		decode(prepareChars("")),
		decode(prepareChars(""))
			};
	/**
	 * If resolution fails, the error is reported and, if the handler returns, null comes back.
	 */
	private static final WDChampFenetreInterne getChampFenetreInterne( WDObjet p_champSrc, int p_iNumParam)
	{
		WDChampFenetreInterne res = null;
		try
		{
			res = WDChampUtils.getChamp( p_champSrc,WDChampFenetreInterne.class);
		}
		catch( WDChampInvalideException e)
		{
			ErrorHandler.signalerErreur( new String[] { WDMSG.formatWithOneArg(strs[1], String.valueOf(p_iNumParam)),e.getMessage() } );
		}
		catch( WDTypeException e)
		{
			// Unlike the catch above, the detail text comes from getMessageErreur rather than
			// getMessage.
			ErrorHandler.signalerErreur( new String[] { WDMSG.formatWithOneArg(strs[1], String.valueOf(p_iNumParam)),e.getMessageErreur(1018) });
		}
		return res;
	}

	public static void changeFenetreSource( WDObjet p_champFI, WDObjet p_fenetre )
	{
		// Passes null as the window parameters.
		changeFenetreSource( p_champFI, p_fenetre, null);
	}

	public static synchronized void changeFenetreSource( WDObjet p_champFI, WDObjet p_fenetre, WDObjet [] p_paramFen )
	{
		WDContexte contexte = ContextFactory.entrerFonction(strs[2]);
		try {
			WDChampFenetreInterne champ = getChampFenetreInterne( p_champFI,1);
			// A window object gives its class name without the package, and any other value gives
			// its string form.
			String nomClasse = ( p_fenetre instanceof WDAbstractFenetre ) ? WDPOOUtils.getNomClasseSansPackage( p_fenetre.getClass() ): p_fenetre.getString();
			champ.setFenetreInterne( nomClasse, p_paramFen );
		} finally {
			// Runs even if resolving or updating the field throws, so the context opened above is
			// always ended.
			contexte.finExecFoncWL();
		}
	}

	public static synchronized void fenTailleUtile( WDObjet p_champFI, int p_largeur, int p_hauteur )
	{
		WDContexte contexte = ContextFactory.entrerFonction(strs[0]);
		try {
			getChampFenetreInterne( p_champFI,1).setTailleUtileFenetreInterne( p_largeur, p_hauteur);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	// Décode une chaîne par XOR avec une clé cyclique de 5 valeurs
	private static String decode(char[] p_string) {
		int p_size = p_string.length;
		int[] p_key = new int[] { 0x1f, 0x5e, 0xa, 0x36, 0x77 };

		// The key cycles by index modulo 5, so index 7 uses p_key[2].
		for (int i = 0; p_size > i; ++i) {
			int c = p_string[i];
			int key;
			switch (i%p_key.length) {
				case 0:
					key = p_key[0];
					break;
				case 1:
					key = p_key[1];
					break;
				case 2:
					key = p_key[2];
					break;
				case 3:
					key = p_key[3];
					break;
				default:
					key = p_key[4];
			}
			p_string[i] = (char) (key ^ c);
		}

		return new String(p_string).intern();
	}

	private static char[] prepareChars(String input) {
		char[] output = input.toCharArray();
		// Only single-character input gets this extra XOR before decode.
		if (output.length == 1)
			output[0] ^= (char) 119;
		return output;
	}
}
