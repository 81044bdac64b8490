package fr.pcsoft.wdjava.api.WDOBJ;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ihm.WDChampCamera;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.media.BarcodeScanner;
import fr.pcsoft.wdjava.framework.media.WDCodeBarres;
import fr.pcsoft.wdjava.framework.media.MediaException;
import fr.pcsoft.wdjava.framework.media.VideoParameters;
import fr.pcsoft.wdjava.framework.media.SoundPlayer;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * API fonctionnelle Medias.
 */
public class WDAPIMedia {

	static private String[] s;
	static {
		int f = 0;
		s = new String[9];
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
		s[f++] = decodeChars(splitChars(""));
	}

	/**
	 * Capture de codes barres avec le mode 0.
	 */
	public static WDCodeBarres cbCapture() {
		return cbCapture(0);
	}
	/**
	 * Capture de codes barres.
	 * 
	 * @param mode
	 *            Mode de capture.
	 */
	public static WDCodeBarres cbCapture(final int mode) {
		WDContexte c = ContextFactory.startFunction(s[8]);
		try {
			return BarcodeScanner.scan(mode);
		} catch (MediaException e) {
			ErrorHandler.handleError(c, e.getMessage(), e.getErrorCode());
		} finally {
			c.finExecFoncWL();
		}
		return new WDCodeBarres();
	}

	// //////////////////////////////////////////////////////////////////////////////
	// SON
	/**
	 * Lecture d'un fichier son avec le mode 1.
	 * 
	 * @param sFichier
	 *            Nom du fichier son.
	 */
	public static void son(final String sFichier) {
		son(sFichier, 1);
	}

	/**
	 * Lecture d'un fichier son.
	 * 
	 * @param sFichier
	 *            Nom du fichier son.
	 * @param mode
	 *            Mode de lancement :
	 *            <ul>
	 *            <li>0 : synchrone (attend la fin de la lecture)</li>
	 *            <li>8 : en boucle</li>
	 *            </ul>
	 */
	public static void son(String sFichier, final int mode) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[2]);
		try {
			SoundPlayer.getInstance().play(sFichier, mode == 0, mode == 8);
		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Demarre l'affichage de flux vidéo sur le champs caméra
	 * {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à afficher. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @return Retourne vrai si l'affichage a démarré.
	 */
	public static WDBooleen videoAffiche(WDObjet videoChamp) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[5]);
		try {
			WDObjetFinder.getInstance().verifChampCamera(videoChamp).demarrerFlux();
			return new WDBooleen(true);
		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Arrete l'affichage en cours sur le champs caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à arrêter. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @return Retourne vrai si l'arrêt de l'affichage a réussi.
	 */
	public static WDBooleen videoArrete(WDObjet videoChamp) {
		return videoArrete(videoChamp, 3);
	}

	/**
	 * Arrete l'affichage en cours sur le champs caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à arrêter. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @param mode
	 *            Mode d'arret de la caméra : combinaison des bits 1 et 2
	 * @return Retourne vrai si l'arrêt de l'affichage a réussi.
	 */

	public static WDBooleen videoArrete(WDObjet videoChamp, final int mode) {
		boolean checkFlag = WDAPIDessin_Commun.checkFlag;
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[1]);
		WDBooleen resultat;
		try {
			WDObjetFinder.getInstance().verifChampCamera(videoChamp).arreterFlux((mode & 1) == 1, (mode & 2) == 2);
			resultat = new WDBooleen(true);
		} finally {
			c.finExecFoncWL();
		}
		if (checkFlag) {
			WDObjet.checkCounter++;
		}
		return resultat;
	}

	/**
	 * Capture le flux vidéo affiché sur le champ caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à capturer. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @param sNomVideo
	 *            Chemin de stockage du flux capturé.
	 * @return Retourne l'information indiquant si la capture vidéo a réussi ou
	 *         non.
	 */

	public static WDBooleen videoCapture(WDObjet videoChamp, String sNomVideo) {
		return videoCapture(videoChamp, sNomVideo, 1, 0, 15, true);
	}

	/**
	 * Capture le flux vidéo affiché sur le champ caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à capturer. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @param sNomVideo
	 *            Chemin de stockage du flux capturé.
	 * @param videoMode
	 *            Mode de capture.
	 * @return Retourne l'information indiquant si la capture vidéo a réussi ou
	 *         non.
	 */
	public static WDBooleen videoCapture(WDObjet videoChamp, String sNomVideo, int videoMode) {
		return videoCapture(videoChamp, sNomVideo, videoMode, 0, 15, true);
	}

	/**
	 * Capture le flux vidéo affiché sur le champ caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à capturer. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @param sNomVideo
	 *            Chemin de stockage du flux capturé.
	 * @param videoMode
	 *            Mode de capture.
	 * @param videoFormat
	 *            Format de capture.
	 * @return Retourne l'information indiquant si la capture vidéo a réussi ou
	 *         non.
	 */
	public static WDBooleen videoCapture(WDObjet videoChamp, String sNomVideo, int videoMode, int videoFormat) {
		return videoCapture(videoChamp, sNomVideo, videoMode, videoFormat, 15, true);
	}

	/**
	 * Capture le flux vidéo affiché sur le champ caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à capturer. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @param sNomVideo
	 *            Chemin de stockage du flux capturé.
	 * @param videoMode
	 *            Mode de capture.
	 * @param videoFormat
	 *            Format de capture.
	 * @param videoQualite
	 *            Qualité de capture.
	 * @return Retourne l'information indiquant si la capture vidéo a réussi ou
	 *         non.
	 */
	public static WDBooleen videoCapture(WDObjet videoChamp, String sNomVideo, int videoMode, int videoFormat, int videoQualite) {
		return videoCapture(videoChamp, sNomVideo, videoMode, videoFormat, videoQualite, true);
	}

	/**
	 * Capture le flux vidéo affiché sur le champ caméra {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à capturer. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @param sNomVideo
	 *            Chemin de stockage du flux capturé.
	 * @param videoMode
	 *            Mode de capture.
	 * @param videoFormat
	 *            Format de capture.
	 * @param videoQualite
	 *            Qualité de capture.
	 * @param videoCapturerLeSon
	 *            Indique si le son est capturé.
	 * @return Retourne l'information indiquant si la capture vidéo a réussi ou
	 *         non.
	 */
	public static WDBooleen videoCapture(WDObjet videoChamp, String sNomVideo, int videoMode, int videoFormat, int videoQualite, boolean videoCapturerLeSon) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[6]);
		try {
			WDObjetFinder.getInstance().verifChampCamera(videoChamp).capturerFlux(sNomVideo, videoMode, videoFormat, videoQualite, videoCapturerLeSon);
			return new WDBooleen(true);
		} catch (MediaException me) {
			ErrorHandler.handleError(c, me.getMessage(), me.getErrorCode());
			return new WDBooleen(false);
		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Retourne l'état de l'affichage d'un flux vidéo sur le champs caméra
	 * {@code videoChamp}.
	 * 
	 * @param videoChamp
	 *            Caméra à interroger. Cet objet est un objet champ caméra
	 *            (WDChampCamera).
	 * @return Etat de l'affichage du flux.
	 */
	public static WDEntier videoEtat(WDObjet videoChamp) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[7]);
		try {
			WDChampCamera cc = WDObjetFinder.getInstance().verifChampCamera(videoChamp);
			return new WDEntier(cc.getEtatAffichageFlux());

		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Lance l'application du système pour obtenir une video, avec le mode 1.
	 * 
	 * @return Retourne le chemin vers la video.
	 */
	public static WDChaine videoLanceAppli() {
		return videoLanceAppli(1);
	}

	/**
	 * Lance l'application du système pour obtenir une video.
	 * 
	 * @param videoAppli
	 *            L'application à lancer
	 * @return Retourne le chemin vers la video.
	 */
	public static WDChaine videoLanceAppli(int videoAppli) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[0]);
		try {
			return new WDChaine(VideoParameters.launchApplication(videoAppli));
		} catch (MediaException me) {
			ErrorHandler.handleError(c, me.getMessage(), me.getErrorCode());
			return new WDChaine();
		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Retourne la liste des paramètres vidéo correspondant à la chaine de
	 * caractères {@code sParamsCamera}.
	 * 
	 * @param sParamsCamera
	 *            Chaine de caractères à filtrer.
	 * @return Liste des paramètres ou une chaine vide en cas d'erreur.
	 */
	public static WDChaine videoListeParametre(String sParamsCamera) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[4]);
		try {
			return new WDChaine(VideoParameters.listParameters(sParamsCamera));
		} catch (MediaException me) {
			ErrorHandler.handleError(c, me.getMessage(), me.getErrorCode());
			return new WDChaine();
		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Accesseur en lecture de la valeur du paramètre vidéo dont le nom est
	 * donné par {@code sParamsCamera}.
	 * 
	 * @param sParamsCamera
	 *            Nom du paramètre
	 * @return Valeur du paramètre
	 */
	public static WDObjet videoParametre(String sParamsCamera) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[3]);
		try {
			return VideoParameters.getParameter(sParamsCamera);
		} catch (MediaException me) {
			ErrorHandler.handleError(c, me.getMessage(), me.getErrorCode());
			return new WDChaine();
		} finally {
			c.finExecFoncWL();
		}
	}

	/**
	 * Accesseur en écriture de la valeur du paramètre vidéo dont le nom est
	 * donné par {@code sParamsCamera}.
	 * 
	 * @param sParamsCamera
	 *            Nom du paramètre
	 * @param sParamsValeurCamera
	 *            Valeur du paramètre
	 * @return retourne vrai si le paramètre a été positionné.
	 */
	public static WDObjet videoParametre(String sParamsCamera, WDObjet sParamsValeurCamera) {
		// Recherche le contexte courant
		WDContexte c = ContextFactory.startFunction(s[3]);
		try {
			return new WDBooleen(VideoParameters.setParameter(sParamsCamera, sParamsValeurCamera));
		} catch (MediaException me) {
			ErrorHandler.handleError(c, me.getMessage(), me.getErrorCode());
			return new WDChaine();
		} finally {
			c.finExecFoncWL();
		}
	}

	// Décode une chaîne masquée par XOR
	private static String decodeChars(char[] t) {
		for (int i = 0, size = t.length; i < size; i++) {
			t[i] = (char) (t[i] ^ (i % 5 == 0 ? 0x66 : (i % 5 == 1 ? 0x15 : (i % 5 == 2 ? 0x01 : (i % 5 == 3 ? 60 : 0x70)))));
		}
		return new String(t).intern();
	}

	private static char[] splitChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x70);
		}
		return chars;
	}

}
