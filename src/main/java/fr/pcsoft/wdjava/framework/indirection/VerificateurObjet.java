package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.IWDTableau;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.exception.ObjetInvalideException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDAttribut;
import fr.pcsoft.wdjava.framework.ihm.WDChampFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDListe;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChamp;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;
import fr.pcsoft.wdjava.framework.ihm.Noeud;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.StringTokenizer;

/*
 * Utilitaire de conversion des WDObjet
 */
abstract class VerificateurObjet {
	
	protected static final int VALEUR_INDEFINIE = -1;
	
	private static String[] s = {dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer("")), dechiffrer(preparer("")), dechiffrer(preparer("")),
			dechiffrer(preparer(""))};
	
	protected static VerificateurObjet instance = null;
	
	
	/**
	 * Constructeur
	 */
	protected VerificateurObjet() {
	}
	
	
	public static IWDTableau convertirTableau(WDObjet objet, int _iTypeTableau, boolean _bAllocQuery) {
		return convertirTableau(objet, "", _iTypeTableau,_bAllocQuery);
	}	
	/**
	 * Convertit un objet en tableau de valeurs.
	 *@param objet Objet à convertir.
	 *@param nomFonction Nom de la fonction appelante (pour le rapport d'erreur).
	 *@param typeTableau Type de tableau attendu (repris dans le message d'erreur).
	 *@param tableauAlloue Indique si on doit faire une erreur quand le tableau n'est pas alloué.
	 *@return Tableau converti.
	 */
	public static IWDTableau convertirTableau(WDObjet objet,
			String nomFonction,
			int typeTableau,
			boolean tableauAlloue) {
		IWDTableau tabAA = null;
		if (objet == null) {
			tabAA = null;
		} else if (objet.isTableau()) {
			tabAA = (IWDTableau) objet;
			if (tableauAlloue && !tabAA.isAlloue()) {
				WDAPIJava.signalerErreur(WDMSG.getMessage(s[22]), "",
						nomFonction, 0);
			}
		} else {
			WDAPIJava.signalerErreur(WDMSG.formater(s[15], "" + typeTableau)
					+ "\n" + WDMSG.formater(s[4],
							objet.getNomType(),
							WDMSG.getTexte(s[23])),"",
							nomFonction,
							0);
		}
		return tabAA;
	}
	
	
	/**
	 * Recherche un fils par son nom dans une fenêtre ou un noeud.
	 * @param nomAttribut Nom du fils à rechercher.
	 * @param objetSource Fenêtre ou noeud dans lequel chercher.
	 * @param type Type d'objet recherché.
	 * @return Fils trouvé (ou null).
	 */
	public static WDObjet rechercherFils(String nomAttribut, WDObjet objetSource, int type) {
		WDObjet oObjetConverti = null;
		if (objetSource.isFenetre()) {
			oObjetConverti = ((WDFenetre) objetSource).getFils(nomAttribut, type);
		} else if (objetSource.isNoeud()) {
			oObjetConverti = ((Noeud) objetSource).getFils(nomAttribut, type);
		}		
		return oObjetConverti;
	}	
	
	
		
	/**
	 * Convertit un objet en composant d'interface.
	 * Le composant peut être uniquement associé au code.
	 * @param objetAConvertir Objet à convertir.
	 * @return Objet d'interface correspondant (convertit à partir de objetAConvertir).
	 */
	public static final WDElementIHM convertirObjetAPCode(WDObjet objetAConvertir) {
		WDObjet objetConverti = objetAConvertir;
		WDElementIHM oChamp = null;
		if (objetConverti == null) {
			objetConverti = new WDChaine("");
		}
		if (objetConverti.isChaine()) {
			// On recherche le champ par rapport à son nom
			WDChaine chaine = (WDChaine) objetConverti;
			if (chaine.getString().equals("")) {
				objetConverti = WDAppelContexte.getContexte().getObjetEnCours();
				if (WDCallback.counter != 0) {
					objetConverti = WDIndirection.get(chaine.getString(), 4);
				}
			} else {
				objetConverti = WDIndirection.get(chaine.getString(), 4);
			}
			if (objetConverti == null) {
				ErrorHandler.signalerErreur(WDMSG.formater(s[15], "")
						+ "\n"
						+ WDMSG.formater(s[14],chaine.getString()));
			}
		}
		if (objetConverti.isObjetAPCode()) {
			// On a déjà ce qu'il nous faut
			oChamp = (WDElementIHM) objetConverti;
		} else {
			ErrorHandler.signalerErreur(WDMSG.formater(s[15], "")
					+ "\n"
					+ WDMSG.formater(s[4], 
							objetConverti.getNomType(),
							WDMSG.getTexte(s[3])));
		}
		return oChamp;
	}
	
	
	/**
	 * Lève l'erreur correspondant à un objet qui n'est pas du type attendu.
	 * @param objet Objet converti.
	 * @param type Type attendu.
	 * @throws ObjetInvalideException Toujours, avec le message adapté au type.
	 */
	private static final void leverErreurType(WDObjet objet, int type)
			throws ObjetInvalideException {
		// Préparation des paramètres du message
		String message = "";

		if (objet.isObjetAPCode()) {
			// Types spécifiques de l'objet
			switch (type) {
			case 1002: // Liste
			case 1005: // Champ liste
				message = WDMSG.formater(s[5], objet.getNom().getString());
				break;

			case 1008: // Combo
				message = WDMSG.formater(s[10], objet.getNom().getString());
				break;

			case 1014: // Zone répétée
				message = WDMSG.formater(s[8], objet.getNom().getString(), objet.getNomType());
				break;

			case 1015: // Attribut de zone répétée
				message = WDMSG.formater(s[7], objet.getNom().getString(), objet.getNomType());
				break;

			case 1016: // Table ou zone répétée
				message = WDMSG.formater(s[1], objet.getNom().getString(), objet.getNomType());
				break;
			
			case 1003: // Table
			case 1011: // Menu contextuel
			case 1017: // Table hiérarchique
				message = WDMSG.formater(s[13], objet.getNom().getString(), EntierParser.versChaine(type));
				break;

			case 1004: // Colonne
				message = WDMSG.formater(s[9], objet.getNom().getString())
						+ "\n" + WDMSG.formater(s[2],objet.getNomType());
				break;

			case 1018: // Champ fenêtre interne
				message = WDMSG.formater(s[6], objet.getNom().getString(), objet.getNomType());
				break;

			default:
				message = WDMSG.formater(s[12], objet.getNom().getString(), EntierParser.versChaine(type));
				break;
			}
		} else {
			// Objet qui n'est pas un objet d'interface lié au code
			switch (type) {
			case 1010: // Champ image
			case 1012: // Forme
				message = WDMSG.formater(s[0], objet.getNom().getString(),
						WDMSG.getTexte(s[11]), objet.getNomType());
				break;	
			default:
				message = WDMSG.formater(s[4], objet.getNomType(),WDMSG.getTexte(s[3]));
				break;
			}
		}
		throw new ObjetInvalideException(message);
	}
	
	
	
	public static AbstractTableau convertirTableauNonAssociatif(WDObjet _oObjetAConvertir, int _iTypeTableau, boolean _bAllocQuery) {
		return convertirTableauNonAssociatif(_oObjetAConvertir, "", _iTypeTableau,_bAllocQuery);
	}
	
	/**
	 * Convertit un objet en tableau de valeurs non associatif.
	 *@param _oObjetAConvertir Objet à convertir.
	 *@param _sNomFonctionAppelante Nom de la fonction appelante (pour le rapport d'erreur).
	 *@param _iTypeTableau Type de tableau attendu (repris dans le message d'erreur).
	 *@param _bAllocQuery Indique si on doit faire une erreur quand le tableau n'est pas alloué.
	 *@return Tableau converti.
	 */
	public static AbstractTableau convertirTableauNonAssociatif(WDObjet _oObjetAConvertir,
			String _sNomFonctionAppelante,
			int _iTypeTableau,
			boolean _bAllocQuery) {
		AbstractTableau oRetour;
		if (_oObjetAConvertir == null) {
			oRetour = null;
		} else if (_oObjetAConvertir.isTableau()&&!_oObjetAConvertir.isTableauAssociatif()) {
			if (_bAllocQuery && !((IWDTableau)_oObjetAConvertir).isAlloue()) {
				ErrorHandler
						.signalerErreur(
								WDMSG
										.getMessage(s[22]),
								"",
								_sNomFonctionAppelante,
								0);
			}
			oRetour = (AbstractTableau) _oObjetAConvertir;
		} else {
			ErrorHandler.signalerErreur(WDMSG.formater(s[15], "" + _iTypeTableau)
					+ "\n" + WDMSG.formater(s[4], 
							_oObjetAConvertir.getNomType(),
							WDMSG.getTexte(s[23])),
							"",
							_sNomFonctionAppelante,
							0);
			return null;
		}
		return oRetour;
	}
	
	
	// Déchiffrement des chaînes de la table s
	private static String dechiffrer(char[] caracteres) {
		int longueur = caracteres.length;
		for (int i = 0; longueur > i; i++) {
			char c = caracteres[i];
			int cle;
			switch (i % 5) {
			case 0:
				cle = 60;
				break;
			case 1:
				cle = 60;
				break;
			case 2:
				cle = 60;
				break;
			case 3:
				cle = 119;
				break;
			default:
				cle = 31;
				break;
			}
			caracteres[i] = (char) (c ^ cle);
		}
		return new String(caracteres).intern();
	}

	private static char[] preparer(String chaine) {
		char[] caracteres = chaine.toCharArray();
		if (caracteres.length == 1) {
			caracteres[0] ^= 0x1f;
		}
		return caracteres;
	}
	
	/**
	 * Convertit un objet (ou un nom de champ) en objet du type attendu.
	 * En cas d'erreur, l'erreur est signalée et null est renvoyé.
	 */
	protected WDObjet convertirObjet(WDObjet _oObjetAConvertir,
			String nomFonction, int iType) {
		WDObjet oObjetConverti;
		boolean bOk;
		if (_oObjetAConvertir == null) {
			oObjetConverti = new WDChaine("");
		} else {
			oObjetConverti = _oObjetAConvertir;
		}
		try {
			if (oObjetConverti.isChaine()) {
				// On recherche le champ par rapport à son nom
				oObjetConverti = getChampByName(
						oObjetConverti.getString(),
						VALEUR_INDEFINIE);
			}

			// Vérification du type
			bOk = verifierType(oObjetConverti, iType);
			if (!bOk) {
				leverErreurType(oObjetConverti, iType);
			}
			if (iType == 1015
					&& oObjetConverti.isChamp()) {
				// Récupération du 1er attribut du champ
				oObjetConverti = ((WDAbstractChamp) oObjetConverti)
						.getPremierAttribut();
			}
		} catch (ObjetInvalideException e) {
			WDAPIJava.signalerErreur(WDMSG.formater(s[15], "") + "\n"
					+ e.getMessage(), "", nomFonction);
			return null;
		}
		return oObjetConverti;
	}
	
	public final WDAbstractChamp verifChamp(WDObjet objet) {
		return (WDAbstractChamp) convertirObjet(objet, "", 1021);
	}

	public WDObjet getChampByName(String sNomChamp, int _iTypeObjet)
			throws ObjetInvalideException {
		WDObjet oObjetReference;
		if (sNomChamp.equals("")) {
			oObjetReference = WDAppelContexte.getContexte()
					.getObjetEnCours();
		} else {
			oObjetReference = getVariable(sNomChamp, _iTypeObjet);
		}
		
		if (oObjetReference == null) {
			throw new ObjetInvalideException(WDMSG.formater(s[14], sNomChamp));
		}

		return oObjetReference;
	}

	public WDObjet getVariable(String sNomComplet, int iType) {
		WDObjet oObjetTrouve;
		if (sNomComplet == null || sNomComplet.equals("")) {
			oObjetTrouve = null;
		} else {
			if (sNomComplet.indexOf('.') == -1) {
				oObjetTrouve = rechercherVariable(sNomComplet, iType);
			} else {
				if (sNomComplet.indexOf(s[21]) != -1
						|| sNomComplet.startsWith("")
						|| sNomComplet.endsWith("")) {
					return null;
				}
				StringTokenizer st = new StringTokenizer(
						sNomComplet, "");
				int iNbComposantes = st.countTokens();
				oObjetTrouve = rechercherVariable(st.nextToken(),
						VALEUR_INDEFINIE);
				iNbComposantes--;
				while (oObjetTrouve != null && iNbComposantes > 1) {
					oObjetTrouve = rechercherFils(st.nextToken(),
							oObjetTrouve, VALEUR_INDEFINIE);
					iNbComposantes--;
					if (WDCallback.counter != 0) {
						break;
					}
				}
				if (oObjetTrouve != null) {
					oObjetTrouve = rechercherFils(st.nextToken(),
							oObjetTrouve, iType);
				}
			}
		}
		return oObjetTrouve;
	}
	
	public WDObjet rechercherVariable(String nomVariable, int iType) {
		int compteur = WDCallback.counter;
		WDContexte contexte = WDAppelContexte.getContexte();
		String nomEnMinuscule = nomVariable.toLowerCase();
		int iPassage = 0;

		WDElementIHM oFenParam = null;
		WDElementIHM oEnCours = null;
		WDAbstractFenetre oFenetre = null;

		while (oEnCours == null && iPassage < 4) {
			iPassage++;
			switch (iPassage) {
			case 1: // On recherche parmi les fils de l'objet en cours
				if (contexte.getObjetEnCours() == null) {
					break;
				}
				oEnCours = contexte.getObjetEnCours().getFils(nomEnMinuscule);
				if (compteur == 0) {
					break;
				}
			case 2: // On recherche parmi les frères de l'objet en cours
				if (contexte.getObjetEnCours() == null) {
					break;
				}
				oEnCours = contexte.getObjetEnCours().getFrere(nomEnMinuscule);
				if (compteur == 0) {
					break;
				}
			case 3: // On recherche chez la fenêtre en cours
				if (contexte.getFenetreEnCours() == null) {
					break;
				}
				oEnCours = contexte.getFenetreEnCours().getFils(nomEnMinuscule, iType);
				if (compteur == 0) {
					break;
				}
			case 4: // On recherche le nom d'une fenêtre (ouverte)
				oFenetre=(WDProjet.getInstance().getFenetre(nomEnMinuscule, true));
				if (oFenetre == null
						|| ((WDFenetre)oFenetre).estOuverte()) {
					oEnCours = oFenetre;
				} else {
					oEnCours = null;
				}
			}
			// Un objet trouvé mais du mauvais type arrête la recherche
			if (oEnCours != null) {
				if (verifierType(oEnCours, iType)) {
					oFenParam = oEnCours;
				} else {
					oFenParam = null;
				}
			}
		}
		return oFenParam;
	}

	/**
	 * Permet de retrouver une zone répétée déclarée dans une fenêtre.
	 * Contrairement à rechercherVariable(), le nom peut être décomposé.
	 * @param nomVariable Nom de la variable à rechercher.
	 * @return Objet backoffice correspondant trouvé (ou null).
	 */
	public WDObjet rechercherZoneRepetee(String nomVariable) {
		WDObjet retour = null;
		// On recherche la variable et on retourne le résultat voulu
		retour = getVariable(nomVariable, 1014);
		return (retour);
	}
	
	public WDAttributZR verifAttributZoneRepetee(WDObjet objet) {
		return verifAttributZoneRepetee( objet,"");
	}
	
	/**
	 * Retrouve un attribut de zone répétée.
	 * @param objet Objet à convertir.
	 * @param nomFonctionAppelante Nom de la fonction appelante.
	 * @return Objet backoffice correspondant.
	 */
	public WDAttributZR verifAttributZoneRepetee(WDObjet objet,
			String nomFonctionAppelante) {
		if (objet.isChaine() && objet.opEgal("")) {
			objet = WDAppelContexte.getContexte().getObjetEnCours();
		}

		// Un champ est remplacé par son premier attribut, s'il en a un
		if (objet != null && objet.isChamp()) {
			WDAttribut premierAttribut = ((WDAbstractChamp) objet).getPremierAttribut();
			if (premierAttribut != null) {
				objet = premierAttribut;
			}
		}
		return (WDAttributZR) convertirObjet(objet, nomFonctionAppelante,1015);
	}
	
	
	/**
	 * Vérifie qu'un objet est de type fenêtre à partir d'un chaîne (nom de la
	 * fenêtre), d'un objet à code ou d'une fenêtre. On renvoie l'erreur
	 * correspondante si ces conditions ne sont pas réunies.
	 * @param objet Objet WLangage à vérifier.
	 * @param autoriserFenetreNonChargee Transmis à WDProjet.getFenetre lors de la recherche par nom.
	 * @param ouvrirImplicitement Indique si on doit vérifier que la fenêtre est ouverte.
	 * @return La fenêtre correspondante.
	 */
	public WDAbstractFenetre verifChampFenetre(WDObjet objet,
			boolean autoriserFenetreNonChargee,
			boolean ouvrirImplicitement) {
		WDAbstractFenetre fenetre = null;
		WDObjet objetConverti;
		if (objet == null) {
			objetConverti = new WDChaine("");
		} else {
			objetConverti = objet;
		}

		if (objetConverti.isFenetre()) {
			// On a déjà ce qu'il nous faut
			fenetre = (WDAbstractFenetre) objetConverti;
		} else if (objetConverti.isObjetAPCode()) {
			// On n'a qu'un objet à code. On récupère le nom de la fenêtre et on va chercher
			fenetre = WDProjet.getInstance().getFenetre(
					objetConverti.getValeur().getString(),
					autoriserFenetreNonChargee);
			if (fenetre == null) {
				ErrorHandler.signalerErreur(WDMSG.formater(s[20], objetConverti.getNom().getString()));
			}
		} else if (objetConverti.isChaine()) {
			if (objetConverti.getString().equals("")) {
				fenetre = WDAppelContexte.getContexte().getFenetreEnCours();
			} else {
				// on a le nom de la fenêtre
				fenetre = WDProjet.getInstance().getFenetre(
						objetConverti.getString(), autoriserFenetreNonChargee);
			}
			if (fenetre == null) {
				ErrorHandler.signalerErreur(WDMSG.formater(s[16],objetConverti.getString())
						+ "\n" + s[19]
						+ WDMSG.formater(s[18], objetConverti.getString()));
			}
		} else {
			ErrorHandler.signalerErreur(WDMSG.formater(s[15], "")
					+ "\n" + WDMSG.formater(s[4], 
							objetConverti.getNomType(),
							WDMSG.getTexte(s[17])));
		}
		if (ouvrirImplicitement && !fenetre.estOuverte()) {
			ErrorHandler.signalerErreur(WDMSG.formater(s[20], objetConverti.getString()));
		}
		return fenetre;
	}
	
	public WDChampFenetreInterne verifChampFenetreInterne(
			WDObjet _oObjetAConvertir) {
		return (WDChampFenetreInterne) convertirObjet(_oObjetAConvertir, "",
				1018);
	}	
	public WDImage verifChampImage(WDObjet _oObjetAConvertir) {
		return (WDImage) convertirObjet(_oObjetAConvertir, "", 1010);
	}	

	/**
	 * Retrouve un champ liste.
	 * Si l'élément n'est pas trouvé ou n'est pas du bon type, erreur applicative.
	 * @param _oObjetAConvertir Objet à convertir.
	 * @param _sNomFonctionAppelante Nom de la fonction appelante.
	 * @param _bVerifAlloue Si faux, la liste doit être en mémoire.
	 * @return Objet backoffice correspondant.
	 */
	public WDAbstractChampListe verifChampListe( WDObjet _oObjetAConvertir,
			String _sNomFonctionAppelante,
			boolean _bVerifAlloue) {
		WDAbstractChampListe oListe = null;
		WDObjet oObjetConverti;
		if (_oObjetAConvertir == null) {
			oObjetConverti = new WDChaine("");
		} else {
			oObjetConverti = _oObjetAConvertir;
		}
		try {
			if (oObjetConverti.isChaine()) {
				// On recherche le champ par rapport à son nom
				oObjetConverti = getChampByName(oObjetConverti.getString(),
						VALEUR_INDEFINIE);
			}

			// Vérification du type
			if (oObjetConverti.isChampListe()) {
				oListe = (WDAbstractChampListe) oObjetConverti;
			} else {
				leverErreurType(oObjetConverti,
						1005);
			}

			// Vérifications...
			if (!_bVerifAlloue && !oListe.isMemoire()) {
				throw new ObjetInvalideException(
						WDMSG
								.formater(s[24], 
										oObjetConverti.getNom().getString(),
										oListe.getNomType()));
			}
		} catch (ObjetInvalideException e) {
			ErrorHandler.signalerErreur(WDMSG.formater(s[15], "") + "\n"
					+ e.getMessage(), "", _sNomFonctionAppelante);
		}
		return oListe;
	}
	
	public WDAbstractChampListe verifChampListe( WDObjet _oObjetAConvertir,
			boolean _bVerifAlloue) {
		return verifChampListe( _oObjetAConvertir,"",  _bVerifAlloue);

	}	
	
	/**
	 * Retrouve une liste déclarée dans une fenêtre.
	 * Si non définie, on envoie une erreur.
	 * @param objet Objet à convertir.
	 * @return Objet backoffice correspondant.
	 */
	public WDListe verifListe(WDObjet objet) {
		return verifListe(objet, "");
	}
	
	/**
	 * Retrouve une liste déclarée dans une fenêtre.
	 * Si non définie, on envoie une erreur.
	 * @param objet Objet à convertir.
	 * @param nomFonctionAppelante Nom de la fonction appelante.
	 * @return Objet backoffice correspondant.
	 */
	public WDListe verifListe(WDObjet objet,
			String nomFonctionAppelante) {
		return (WDListe) convertirObjet(objet,nomFonctionAppelante,1002);
	}
	public WDZoneRepetee verifZoneRepetee(WDObjet objet) {
		return (WDZoneRepetee) convertirObjet(objet, "", 1014);
	}
	
	/**
	 * Retrouve une zone répétée déclarée dans une fenêtre.
	 * Si non définie, on envoie une erreur.
	 * @param objet Objet à convertir.
	 * @param nomFonctionAppelante Nom de la fonction appelante.
	 * @return Objet backoffice correspondant.
	 */
	public WDZoneRepetee verifZoneRepetee(WDObjet objet,
			String nomFonctionAppelante) {
		return (WDZoneRepetee) convertirObjet(objet, nomFonctionAppelante,1014);
	}	
	
	

	public boolean verifierType(WDObjet objet, int iType) {
		boolean bOk = false;

		switch (iType) {
		case VALEUR_INDEFINIE:
			bOk = true;
			break;
		case 1021:
			bOk = objet.isChamp();
			break;
		case 1002:
			bOk= objet.isListe();
			break;
		case 1003:
			bOk= objet.isTable();
			break;
		case 1017:
			bOk= objet.isTableHierarchique();
			break;
		case 1005:
			bOk= objet.isChampListe();
			break;
		case 1015:
			bOk= (objet.isChamp() && ((WDAbstractChamp) objet)
								.getPremierAttribut() instanceof WDAttributZR) || objet.isAttributZR() ;
			break;
		case 1016:
			bOk= objet.isTable() || objet.isZoneRepetee();
			break;
		case 1004:
			bOk= objet.isColonne();
			break;
		case 1006:
			bOk= objet.isColonneCombo();
			break;
		case 1020:
			bOk= objet.isOptionMenu();
			break;
		case 1014:
			bOk= objet.isZoneRepetee();
			break;
		case 1008:
			bOk= objet.isCombo();
			break;
		case 1007:
			bOk= objet.isLibelle();
			break;
		case 1010:
			bOk= objet.isChampImage();
			break;
		case 1001:
			bOk= objet.isArbre();
			break;
		case 1012:
			bOk= objet.isForme();
			break;
		case 1013:
			bOk= objet.isListeImage();
			break;
		case 1018:
			bOk= objet.isChampFenetreInterne(); 
			break;
		case 1022:
			bOk= objet.isCalendrier();
			break;
		case 1009:
			bOk= objet.isBouton();
			break;
		case 1011:
			bOk= objet.isMenuContextuel();
			break;
		case 1023:
			bOk= objet.isChampCamera();
			break;
		default:
			bOk = false;
			break;
		}
		return bOk;
	}

	
}
