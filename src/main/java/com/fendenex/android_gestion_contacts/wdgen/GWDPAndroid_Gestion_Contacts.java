package com.fendenex.android_gestion_contacts.wdgen;

import com.fendenex.android_gestion_contacts.R;

import fr.pcsoft.wdandroid.WDAbstractLanceur;
import fr.pcsoft.wdjava.api.WDVM.WDAPIVM;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * <h3>Description du projet : Android Gestion Contacts</h3>
 * <p>
 * Cette classe gère le projet Android Gestion Contacts.<br>
 * Elle contient notamment une référence à toutes les fenêtres du projet.
 * </p>
 */
public class GWDPAndroid_Gestion_Contacts extends WDProjet
{
	/**
	 * Variable globale : identifiant du contact.
	 */
	public static WDObjet vWD_gsIdentifiant;

	/**
	 * Instance de la classe Android Gestion Contacts.
	 * <p>
	 * Cette instance est initialisée au lancement de l'application mobile, et est "détruite" à sa fermeture.
	 */
	public static GWDPAndroid_Gestion_Contacts ms_Project = new GWDPAndroid_Gestion_Contacts();

	//
	// REFERENCE A TOUTES LES FENETRES DU PROJET
	//
	/**
	 * <p>
	 * Référence à la fenêtre : FEN_TableContacts.
	 * </p>
	 */
	public GWDFFEN_TableContacts mWD_FEN_TableContacts = new GWDFFEN_TableContacts();
	/**
	 * <p>
	 * Référence à la fenêtre : FEN_EnvoiSMS.
	 * </p>
	 */
	public GWDFFEN_EnvoiSMS mWD_FEN_EnvoiSMS = new GWDFFEN_EnvoiSMS();
	/**
	 * <p>
	 * Référence à la fenêtre : FEN_Appel.
	 * </p>
	 */
	public GWDFFEN_Appel mWD_FEN_Appel = new GWDFFEN_Appel();
	/**
	 * <p>
	 * Référence à la fenêtre : FEN_NouveauContact.
	 * </p>
	 */
	public GWDFFEN_NouveauContact mWD_FEN_NouveauContact = new GWDFFEN_NouveauContact();
	/**
	 * <p>
	 * Référence à la fenêtre interne : FI_PopUp.
	 * </p>
	 */
	public GWDFIFI_PopUp mWD_FI_PopUp = new GWDFIFI_PopUp();

	/**
	 * Runs once at class load, after ms_Project is created above, since static initialisers
	 * execute in textual order.
	 */
	static
	{
		// Définition de la langue système des fenêtres du projet.
		ms_Project.setLangueProjet( new int[] { 1 }, 1);

		// On définit le nom de la collection de procédures stockées du projet.
		ms_Project.setNomCollectionProcedure(new String[] { "GWDCPCOL_ProceduresGlobales" });
	}

	/**
	 * Le constructeur du projet Android Gestion Contacts.
	 * <p>
	 * Prépare l'initialisation des fenêtres du projet.
	 * </p>
	 */
	public GWDPAndroid_Gestion_Contacts()
	{
		// Fields are initialised before this body runs, so the window objects passed here already
		// exist.
		super();
		ajouterFenetre("FEN_TableContacts", mWD_FEN_TableContacts);
		ajouterFenetre("FEN_EnvoiSMS", mWD_FEN_EnvoiSMS);
		ajouterFenetre("FEN_Appel", mWD_FEN_Appel);
		ajouterFenetre("FEN_NouveauContact", mWD_FEN_NouveauContact);
		// The internal window is registered by name only, unlike the two full windows which are
		// passed with their instance.
		ajouterFenetreInterne("FI_PopUp");

		// Maps each design-time image path to its packaged Android drawable; the keys must match
		// the setValeurInitiale strings, suffixes such as "?_3NP" included, compared here in upper
		// case.
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\SYM_ACTION_EMAIL.PNG",
				R.drawable.sym_action_email_16);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\SYM_ACTION_CHAT.PNG",
				R.drawable.sym_action_chat_15);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\SYM_ACTION_CALL.PNG",
				R.drawable.sym_action_call_14);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\POPUP_BLACK.PNG?_3NP",
				R.drawable.popup_black_13_np3_24_19_22_23);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\TOP_BTN.PNG?E2_3NP",
				R.drawable.top_btn_12_np3_9_6_10_10_selector);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\IC_MENU_SEARCH.PNG",
				R.drawable.ic_menu_search_11);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\IC_MENU_CLOSE_CLEAR_CANCEL.PNG",
				R.drawable.ic_menu_close_clear_cancel_10);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\IC_MENU_ADD.PNG",
				R.drawable.ic_menu_add_9);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\DIALOG_DIVIDER_HORIZONTAL_DARK.9.PNG",
				R.drawable.dialog_divider_horizontal_dark_9_8);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\AD_PANEL_BG.9.PNG",
				R.drawable.ad_panel_bg_9_7);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\ACTIVANDROID_TABLE_COLTITLE.GIF",
				R.drawable.activandroid_table_coltitle_6);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\ACTIVANDROID_SELECT.GIF",
				R.drawable.activandroid_select_5);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\ACTIVANDROID_ROLLOVER.GIF",
				R.drawable.activandroid_rollover_4);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\ACTIVANDROID_EDT.PNG",
				R.drawable.activandroid_edt_3);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\ACTIVANDROID_COMBO.PNG",
				R.drawable.activandroid_combo_2);
		// The images of FEN_Appel, FEN_EnvoiSMS and FEN_NouveauContact.
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\AB_BG.PNG?_3NP_8_0_5_10",
				R.drawable.ab_bg_17);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\AB_BG.PNG?_3NP_8_20_5_10",
				R.drawable.ab_bg_17);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\IC_ACTION_DONE.PNG?E3",
				R.drawable.ic_action_done_18);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\IMAGES\\IC_MENU_CANCEL_HOLO_LIGHT.PNG?E3",
				R.drawable.ic_menu_cancel_holo_light_19);
		ajouterFichierAssocie(
				"D:\\WXSPOOLER\\EXEMPLES\\ANDROID GESTION CONTACTS\\CONTACT.PNG",
				R.drawable.contact_20);

	}

	/**
	 * La fenêtre FEN_TableContacts.
	 * 
	 * @return La fenêtre FEN_TableContacts.
	 */
	public GWDFFEN_TableContacts getFEN_TableContacts()
	{
		// Both full-window getters check the window is open before returning it; the internal
		// popup getter does not.
		mWD_FEN_TableContacts.verifierOuverte();
		return mWD_FEN_TableContacts;
	}

	/**
	 * La fenêtre FEN_EnvoiSMS.
	 * 
	 * @return La fenêtre FEN_EnvoiSMS.
	 */
	public GWDFFEN_EnvoiSMS getFEN_EnvoiSMS()
	{
		mWD_FEN_EnvoiSMS.verifierOuverte();
		return mWD_FEN_EnvoiSMS;
	}

	/**
	 * La fenêtre FEN_Appel.
	 * 
	 * @return La fenêtre FEN_Appel.
	 */
	public GWDFFEN_Appel getFEN_Appel()
	{
		mWD_FEN_Appel.verifierOuverte();
		return mWD_FEN_Appel;
	}

	/**
	 * La fenêtre FEN_NouveauContact.
	 * 
	 * @return La fenêtre FEN_NouveauContact.
	 */
	public GWDFFEN_NouveauContact getFEN_NouveauContact()
	{
		mWD_FEN_NouveauContact.verifierOuverte();
		return mWD_FEN_NouveauContact;
	}

	/**
	 * La fenêtre FI_PopUp.
	 * 
	 * @return La fenêtre FI_PopUp.
	 */
	public GWDFIFI_PopUp getFI_PopUp()
	{
		return mWD_FI_PopUp;
	}

	/**
	 * Initialisation du projet.
	 */
	@Override
	public void initProjet()
	{
		// Initialisation des variables globales
		vWD_gsIdentifiant = new WDChaine();
		// The global is created and registered before the simulator check, so it exists even when
		// the program is about to end.
		ajouterVariableGlobale("gsIdentifiant", vWD_gsIdentifiant);

		// Message en cas de simulateur
		if (WDAPIVM.enModeSimulateur().getBoolean())
		{
			// In the simulator the program stops here with a two-line message, since contact
			// handling needs an emulator or a real device.
			WDAPIVM
					.finProgramme(new WDObjet[]
					{
							new WDChaine(
									"La gestion des contacts ne fonctionne pas en mode simulateur."),
							new WDChaine(
									"Lancez plutôt l'application sur un émulateur ou un téléphone Android.")});
		}
	}

	/**
	 * Version de l'application telle qu'elle est définie dans le projet.
	 * 
	 * @return Version de l'application mobile
	 */
	@Override
	public String getVersionApplication()
	{
		// An empty string is returned as the application version.
		return "";
	}

	/**
	 * Nom de l'application mobile.
	 * 
	 * @return Le nom de l'application mobile.
	 */
	@Override
	public String getNomApplication()
	{
		return "Android Gestion Contacts";
	}

	/**
	 * Le package racine des classes de l'application mobile.
	 * <p>
	 * Ex : com.fendenex.monapplication
	 * </p>
	 * 
	 * @return Le package racine des classes de l'application mobile.
	 */
	@Override
	public String getPackageRacine()
	{
		return "com.fendenex.android_gestion_contacts";
	}

	/**
	 * Identifiant de la ressource correspondant à l'icône de l'application.
	 * 
	 * @return Identifiant de la ressource correspondant à l'icône de l'application.
	 */
	@Override
	public int getIdIconeApplication()
	{
		return R.drawable.contact_0;
	}

	/**
	 * Format Masque de date.
	 * 
	 * @return Format de la date utilisé dans le projet
	 */
	public String getFormatMasqueDate()
	{
		// Date mask in French notation: JJ day, MM month, AAAA four-digit year.
		return "JJ/MM/AAAA";
	}

	/**
	 * Liste des jours de la semaine.
	 * <p>
	 * Liste des jours séparé par le caractère point virgule ";"
	 * </p>
	 * 
	 * @return Liste des jours de la semaine séparé par ;
	 */
	public String getJourSemaine()
	{
		// Seven names starting on Monday, separated by ";" with no trailing separator.
		return "Lundi;Mardi;Mercredi;Jeudi;Vendredi;Samedi;Dimanche";
	}

	/**
	 * Liste des mois de l'année.
	 * <p>
	 * Liste des mois séparé par le caractère point virgule ";"
	 * </p>
	 * 
	 * @return Liste des mois de l'année séparé par ;
	 */
	public String getMoisAnnee()
	{
		// Twelve names starting on January, separated by ";".
		return "Janvier;Février;Mars;Avril;Mai;Juin;Juillet;Août;Septembre;Octobre;Novembre;Décembre";
	}

	/**
	 * Initialisation du projet Android Gestion Contacts.
	 * <p>
	 * Cette méthode est appelée au lancement de l'application mobile et initialise le projet Android Gestion Contacts.
	 * </p>
	 * 
	 * @param parametres
	 *            Liste des paramètres du projet.
	 */
	protected static void GWDPAndroid_Gestion_Contacts_InitProjet(
			String[] parametres)
	{
		ms_Project.initialiserProjet("Android Gestion Contacts",
				"Android Gestion Contacts", parametres);
	}

	/**
	 * Fin du projet Android Gestion Contacts.
	 * <p>
	 * Supprime de la mémoire le projet Android Gestion Contacts.
	 * </p>
	 */
	protected static void GWDPAndroid_Gestion_Contacts_TermineProjet()
	{
		// Drops the static reference; any later access through ms_Project would hit null.
		ms_Project = null;
	}

	/**
	 * Classe de lancement de l'application.
	 * <p>
	 * C'est depuis cette classe que le projet est initialisé et que la première fenêtre est lancée.
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{
		/**
		 * Constructeur de la classe de lancement de l'application.
		 */
		public WDLanceur()
		{
			super();
		}

		/**
		 * Point de lancement de l'application.
		 */
		@Override
		public void main()
		{
			// An empty array, not null, is passed as parameters.
			GWDPAndroid_Gestion_Contacts.main(new String[0]);
		}
	}

	/**
	 * Point de démarrage de l'exécution de l'application.
	 * 
	 * @param parametres
	 *            Les paramètres passés à l'application.
	 */
	public static void main(String[] parametres)
	{
		// The project must be initialised before a window is launched; FEN_TableContacts is the
		// first window shown.
		GWDPAndroid_Gestion_Contacts_InitProjet(parametres);
		ms_Project.lancerProjet("FEN_TableContacts");
	}
}
