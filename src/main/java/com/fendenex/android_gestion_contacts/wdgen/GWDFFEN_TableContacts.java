/*
 * Builds and drives the main contact-list screen: a maximized window with a search bar, a repeated
 * zone listing device contacts, an internal pop-up window, a back button, a main menu and a row
 * context menu. creerChamps constructs the control objects, then initialiserObjet configures the
 * window and initializes and registers each control, so the first must have run before the second.
 * fWD_rafraichitListeContact fills the list; it runs at init, from the Go button, after a contact
 * is created and after one is deleted. Selecting a row stores its ID in the project-wide
 * vWD_gsIdentifiant and shows the pop-up, while the context menu options hand the zone's ATT_ID
 * attribute to procedures in GWDCPCOL_ProceduresGlobales. The pop-up is hidden again when the
 * window regains focus, and its group is hidden by the back button.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.contact.WDStructContact;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChamp;
import fr.pcsoft.wdjava.framework.ihm.WDBouton;
import fr.pcsoft.wdjava.framework.ihm.WDChampFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDChampSaisieSimple;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDGroupe;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDLibelle;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.menu.WDMenuContextuel;
import fr.pcsoft.wdjava.framework.ihm.menu.WDMenuPrincipal;
import fr.pcsoft.wdjava.framework.ihm.menu.WDOptionMenu;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Window whose control fields stay null until creerChamps runs; the controls are inner classes so
 * they can reach these fields and getWDFenetreThis() of this window.
 */
public class GWDFFEN_TableContacts extends WDFenetre
{
	// En-tête
	public WDGroupe mWD_GR_Recherche;	// Groupe
	public GWDIMG_SansNom1 mWD_IMG_SansNom1;	// Champ image
	public GWDZR_CONTACTS mWD_ZR_CONTACTS;	// Champ zone répétée
	public GWDSAI_Recherche mWD_SAI_Recherche;	// Champ saisie simple
	public GWDBTN_Go mWD_BTN_Go;	// Champ bouton
	/**
	 * Row pop-up: hidden by priseDeFocus, then shown and positioned by the zone's selectionLigne.
	 */
	public GWDFI_PopUp mWD_FI_PopUp;	// Champ fenêtre interne
	public GWDBTN_AnnulerClic mWD_BTN_AnnulerClic;	// Champ bouton
	public GWDM_Menu mWD__Menu;	// Menu principal
	public GWDMMENU_ClicDroitZR mWD_MENU_ClicDroitZR;	// Menu contextuel

	public GWDFFEN_TableContacts()
	{
			super();
	}

	/**
	 * Window style flags read by the framework: no automatic scroll bar, a title bar, a system bar
	 * and a maximized display.
	 */
	@Override
	public boolean isAvecAscenseurAuto()
	{
		return false;
	}
	
	@Override
	public boolean isAvecBarreDeTitre()
	{
		return true;
	}
	
	@Override
	public boolean isAvecBarreSysteme()
	{
		return true;
	}
	
	@Override
	public boolean isMaximisee()
	{
		return true;
	}
	
	/**
	 * Fills the list once when the window initializes; the search field still holds its empty
	 * initial value, so the refresh reads from the first contact instead of searching.
	 */
	@Override
	public void init()
	{
		fWD_rafraichitListeContact();
	}
	
	/**
	 * Calls the base handler first, then hides the pop-up each time the window regains focus, so a
	 * pop-up opened for a row does not stay shown.
	 */
	@Override
	public void priseDeFocus()
	{
		super.priseDeFocus();
		mWD_FI_PopUp.setVisible(false);
	}

	/**
	 * Rebuilds the zone from the device contacts, filtered by the search text when it is not
	 * empty. It moves a first/next cursor through the contacts and adds one row per contact until
	 * WDStructContact.EnDehors reports that the cursor has left the list; when nothing matches,
	 * the loop body never runs and the zone stays empty.
	 */
	public void fWD_rafraichitListeContact()
	{
		// Opens the local procedure context; the finally block closes it with finExecProcLocale
		// even if a contact call throws, so the two calls stay paired.
		initExecProcLocale("RafraichitListeContact"); //$NON-NLS-1$
		try
		{
			// Empties the zone first, so repeated refreshes replace the rows instead of appending
			// duplicates.
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeSupprimeTout(mWD_ZR_CONTACTS);
			// Non-empty search text starts the cursor with contactCherche on that text, an integer
			// and a boolean; an empty text starts it with contactPremier, so every contact is
			// read.
			if(mWD_SAI_Recherche.opDiff("")) //$NON-NLS-1$
			{
				fr.pcsoft.wdjava.api.WDCOM.WDAPIContact.contactCherche(1, new fr.pcsoft.wdjava.framework.WDObjet[] {mWD_SAI_Recherche, new WDEntier(1), new WDBooleen(true)});
			}
			else {
				fr.pcsoft.wdjava.api.WDCOM.WDAPIContact.contactPremier(1, 1);
			}
			// Loops while the cursor is inside the result; contactSuivant at the end of each pass
			// advances it, and once it runs past the last contact EnDehors becomes true and the
			// loop ends.
			for(;!WDStructContact.EnDehors.getBoolean();)
			{
				// Each row is a single string made of the contact ID, a tab, then the name; ID 12
				// with name N gives 12, a tab character, then N.
				fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeAjoute(mWD_ZR_CONTACTS, ((WDStructContact.ID.opPlus("\t")).opPlus(WDStructContact.Nom)).getString()); //$NON-NLS-1$
				fr.pcsoft.wdjava.api.WDCOM.WDAPIContact.contactSuivant(1, 1);
			}
		}
		finally
		{
			finExecProcLocale();
		}
	}
	
	/**
	 * Only constructs the control objects; nothing is configured here, and initialiserObjet
	 * dereferences every one of these fields, so it cannot run before this method.
	 */
	@Override
	protected void creerChamps()
	{
		// Création des champs de la fenêtre
		mWD_GR_Recherche = new WDGroupe();
		mWD_IMG_SansNom1 = new GWDIMG_SansNom1();
		mWD_ZR_CONTACTS = new GWDZR_CONTACTS();
		mWD_SAI_Recherche = new GWDSAI_Recherche();
		mWD_BTN_Go = new GWDBTN_Go();
		mWD_FI_PopUp = new GWDFI_PopUp();
		mWD_BTN_AnnulerClic = new GWDBTN_AnnulerClic();
		mWD__Menu = new GWDM_Menu();
		// The context menu exists from here on, before ZR_CONTACTS is initialized, because the
		// zone's initialiserObjet links to it with setMenuContextuel; the menu itself is
		// initialized last in the window setup.
		mWD_MENU_ClicDroitZR = new GWDMMENU_ClicDroitZR();
	}

	/**
	 * Sets the window properties, then initializes each control and registers it under its name
	 * with ajouter; the two menus go through ajouterMenuPrincipal and ajouterMenuContextuel
	 * instead. The 320 by 430 size fits the layout below: the zone starts at row 55 and is 373
	 * high, so it ends at 428.
	 */
	@Override
	public void initialiserObjet()
	{
		// Initialisation de la fenêtre
		setQuid(3229411413431980110L);
		setChecksum("810302409");  //$NON-NLS-1$
		setNom("FEN_TableContacts");  //$NON-NLS-1$
		setType(1);
		setMenuContextuelSysteme();
		setNote("");  //$NON-NLS-1$
		setCouleur(0);
		setCouleurFond(16777215);
		setPositionInitiale(0, 0);
		setTailleInitiale(320, 430);
		setTitre("Android Gestion Contacts"); //$NON-NLS-1$
		setTailleMin(-1, -1);
		setTailleMax(20000, 20000);
		setVisibleInitial(true);
		setPersistant(true);
		setGFI(true);
		setImageFond("", 4, 0, 1); //$NON-NLS-1$
		// Turns on focus listening, the event that priseDeFocus handles.
		activerEcoute();
		// Description des champs de la fenêtre
		mWD_GR_Recherche.init("GR_Recherche"); //$NON-NLS-1$
		ajouter("GR_Recherche", mWD_GR_Recherche); //$NON-NLS-1$
		mWD_IMG_SansNom1.initialiserObjet();
		ajouter("IMG_SansNom1", mWD_IMG_SansNom1); //$NON-NLS-1$
		mWD_ZR_CONTACTS.initialiserObjet();
		ajouter("ZR_CONTACTS", mWD_ZR_CONTACTS); //$NON-NLS-1$
		mWD_SAI_Recherche.initialiserObjet();
		ajouter("SAI_Recherche", mWD_SAI_Recherche); //$NON-NLS-1$
		mWD_BTN_Go.initialiserObjet();
		ajouter("BTN_Go", mWD_BTN_Go); //$NON-NLS-1$
		mWD_FI_PopUp.initialiserObjet();
		ajouter("FI_PopUp", mWD_FI_PopUp); //$NON-NLS-1$
		mWD_BTN_AnnulerClic.initialiserObjet();
		ajouter("BTN_AnnulerClic", mWD_BTN_AnnulerClic); //$NON-NLS-1$
		mWD__Menu.initialiserObjet();
		ajouterMenuPrincipal(mWD__Menu);
		mWD_MENU_ClicDroitZR.initialiserObjet();
		ajouterMenuContextuel(mWD_MENU_ClicDroitZR);
	}

	@Override
	public void activerEcoute() {
		activerEcouteurFocus();
	}
	
	/**
	 * Activity for this window: instead of building a window, it returns the instance held by the
	 * project object ms_Project, so the activity and the project share that one window.
	 */
	public static class WDActiviteFenetre extends fr.pcsoft.wdjava.framework.ihm.activite.WDActivite
	{
		@Override
		protected fr.pcsoft.wdjava.framework.ihm.WDFenetre getFenetre() {
			return GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
		}
	}
	
	// Champ image
	class GWDIMG_SansNom1 extends WDImage
	{
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			// Each control calls super.initialiserObjet, then binds itself to this outer window
			// with setFenetre before setting its own properties; the nested controls and menus
			// below follow the same order, except the zone attributes.
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			setGroupe(mWD_GR_Recherche);
			// Initialisation de l'image
			setQuid(3240568157875841714L);
			setChecksum("765102212");  //$NON-NLS-1$
			setNom("IMG_SansNom1");  //$NON-NLS-1$
			setType(30001);
			setLibelle(""); //$NON-NLS-1$
			setMenuContextuelSysteme();
			setNote("");  //$NON-NLS-1$
			setCouleurFond(-1);
			setEtatInitial(0);
			setPositionInitiale(0, -1);
			// Header background band, 320 by 60 at the top of the window and part of the search
			// group; its empty activerEcoute registers no handler.
			setTailleInitiale(320, 60);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ad_panel_bg.9.png"); //$NON-NLS-1$
			setPlan(0);
			setAncrage(8);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(1);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setTransparence(1);
			setPositionImage(3);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(16777215, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0), 0); //$NON-NLS-1$
			// Code local image
			activerEcoute();
		}

		@Override
		public void activerEcoute()
		{
		}

	}
	
	// Zone répétée
	class GWDZR_CONTACTS extends WDZoneRepetee
	{
		/**
		 * ATT_ID is the value read by selectionLigne and passed to all five context menu options,
		 * while ATT_NOM is bound to the LIB_NOM cell.
		 */
		public GWDATT_ID mWD_ATT_ID;	// Attribut
		public GWDATT_NOM mWD_ATT_NOM;	// Attribut
		public GWDLIB_NOM mWD_LIB_NOM;	// Champ libellé
		public GWDIMG_SansNom2 mWD_IMG_SansNom2;	// Champ image

		/**
		 * Creates the attributes and cells here so they exist when initialiserSousObjets
		 * initializes and registers them.
		 */
		public GWDZR_CONTACTS()
		{
			super();
			mWD_ATT_ID = new GWDATT_ID();
			mWD_ATT_NOM = new GWDATT_NOM();
			mWD_LIB_NOM = new GWDLIB_NOM();
			mWD_IMG_SansNom2 = new GWDIMG_SansNom2();
		}

		/**
		 * Registers the two attributes before the cells, then calls creerAttributAuto; it runs at
		 * the end of initialiserObjet, after the zone's own properties are set.
		 */
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
			// Initialisation de l'attribut ATT_ID
			mWD_ATT_ID.initialiserObjet();
			ajouterAttributZR(mWD_ATT_ID);
			// Initialisation de l'attribut ATT_NOM
			mWD_ATT_NOM.initialiserObjet();
			ajouterAttributZR(mWD_ATT_NOM);
			// Initialisation de la cellule
			mWD_LIB_NOM.initialiserObjet();
			ajouterChamp("LIB_NOM", mWD_LIB_NOM);  //$NON-NLS-1$
			mWD_IMG_SansNom2.initialiserObjet();
			ajouterChamp("IMG_SansNom2", mWD_IMG_SansNom2);  //$NON-NLS-1$
			creerAttributAuto();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			// Initialisation de la zone répétée
			setRectCompPrincipal(0, 0, 317, 54);
			setQuid(3229411469269058055L);
			setChecksum("808199190");  //$NON-NLS-1$
			setNom("ZR_CONTACTS");  //$NON-NLS-1$
			setType(30);
			setLibelle("&Zone r\u00e9p\u00e9t\u00e9e");  //$NON-NLS-1$
			// Attaches the window's context menu, whose options all read this zone's ATT_ID.
			setMenuContextuel(mWD_MENU_ClicDroitZR);
			setNote("");  //$NON-NLS-1$
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(0, 55);
			setTailleInitiale(320, 373);
			setValeurInitiale(""); //$NON-NLS-1$
			setPlan(0);
			setAncrage(10);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setNumTab(1);
			setAltitude(2);
			setHauteurLigne(54);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setModeAscenseur(1, 1);
			setModeSelection(3);
			setSaisieEnCascade(false);
			setNombreColonne(1);
			setLettreAppel(65535);
			setEnregistrementSortieLigne(true);
			setPersistant(false);
			setModeAffichage(1);
			setLargeurColonne(317);
			setPresenceLibelle(false);
			setStyleLibelle(16777215, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0), 0); //$NON-NLS-1$
			setStyleSeparateurHorizontaux(0, 16777215);
			setCouleurCellule(-1, -1, 0, 47102);
			setDessinerLigneVide(false);
			// Code local zone répétée
			activerEcoute();
			initialiserSousObjets();
		}

		/**
		 * Handles row selection by recording the row's identifier, showing the pop-up and placing
		 * it near the touched row.
		 */
		@Override
		public void selectionLigne()
		{
			super.selectionLigne();
			// Copies the row's ATT_ID into the project variable vWD_gsIdentifiant, which keeps the
			// value after this handler returns.
			GWDPAndroid_Gestion_Contacts.vWD_gsIdentifiant.setValeur(mWD_ATT_ID);
			// Shows the pop-up control on this window and, through ms_Project, the GR_Popup group
			// inside the project's FI_PopUp; the back button later reads that same group's
			// visibility.
			mWD_FI_PopUp.setVisible(true);
			GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_GR_Popup.setVisible(true);
			// Centre horizontalement la fenêtre interne et la place à la hauteur du clic
			mWD_FI_PopUp.setColonne(WDContexte.getMaFenetre().getLargeur().opMoins(mWD_FI_PopUp.getLargeur()).opDiv(2).getInt());
			// The line is the current mouse Y, so the pop-up's top edge lands at the height of the
			// touch.
			mWD_FI_PopUp.setLigne(fr.pcsoft.wdjava.api.WDOBJ.WDAPIDivers.sourisPosY().getInt());
			
		}

		/**
		 * Turns on selection listening, the event handled by selectionLigne; the attributes call
		 * this again while they initialize.
		 */
		@Override
		public void activerEcoute()
		{
			activerEcouteurSelection();
		}

		// Champ image
		class GWDIMG_SansNom2 extends WDImage
		{
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
				// Initialisation de l'image
				setQuid(3240603415369738788L);
				setChecksum("872474631");  //$NON-NLS-1$
				setNom("IMG_SansNom2");  //$NON-NLS-1$
				setType(30001);
				setLibelle(""); //$NON-NLS-1$
				setMenuContextuelSysteme();
				setNote("");  //$NON-NLS-1$
				setCouleurFond(-1);
				setEtatInitial(0);
				// Separator at offset 52 and 1 high inside each 54-high row, so it lies on the
				// row's lower edge, spanning 320 from column -2.
				setPositionInitiale(-2, 52);
				setTailleInitiale(320, 1);
				setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\dialog_divider_horizontal_dark.9.png"); //$NON-NLS-1$
				setPlan(0);
				setAncrage(8);
				setTailleMin(0, 0);
				setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
				setVisibleInitial(true);
				setAltitude(2);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setTransparence(1);
				setPositionImage(3);
				setZoneClicage(true);
				setSymetrie(0);
				setPresenceLibelle(false);
				setStyleLibelle(16777215, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0), 0); //$NON-NLS-1$
				// Code local image
				activerEcoute();
			}

			@Override
			public void activerEcoute()
			{
			}

		}

		class GWDLIB_NOM extends WDLibelle
		{
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
				// Initialisation du libellé
				setQuid(3229411469269516807L);
				setChecksum("808645630");  //$NON-NLS-1$
				setNom("LIB_NOM");  //$NON-NLS-1$
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaine("0")); //$NON-NLS-1$
				setLibelle("Nom du Contact"); //$NON-NLS-1$
				setNote("");  //$NON-NLS-1$
				setEtatInitial(0);
				// Name label at column 9 and row 16, 22 high, so it ends at 38 inside the 54-high
				// row; ATT_NOM names it as its associated control.
				setPositionInitiale(9, 16);
				setTailleInitiale(293, 22);
				setPlan(0);
				setCadrageHorizontal(0);
				setCadrageVertical(0);
				setAncrage(8);
				setTailleMin(0, 0);
				setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
				setVisibleInitial(true);
				setAltitude(1);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setEllipse(0);
				setPresenceLibelle(true);
				setStyleLibelle(3355443, -1, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 1), 0x00000003); //$NON-NLS-1$
				// Code local libellé
				activerEcoute();
			}

			@Override
			public void activerEcoute()
			{
			}

		}

		// Attributs zone répétée
		class GWDATT_NOM extends WDAttributZR
		{
			public GWDATT_NOM()
			{
				super();
			}
		
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			@Override
			public void initialiserObjet()
			{
				// Binds ATT_NOM to LIB_NOM with setChampAssocie, then calls the enclosing zone's
				// activerEcoute.
				super.initialiserObjet();
				// Initialisation de l'attribut ATT_NOM
				setNom("ATT_NOM"); //$NON-NLS-1$
				setChampAssocie(mWD_LIB_NOM);
				setIdPropriete(1);
				GWDZR_CONTACTS.this.activerEcoute();
			}

		}

		// Attributs zone répétée
		class GWDATT_ID extends WDAttributZR
		{
			public GWDATT_ID()
			{
				super();
			}

			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			@Override
			public void initialiserObjet()
			{
				// ATT_ID has no associated control, so its value is held but not displayed;
				// selectionLigne and the context menu options read it.
				super.initialiserObjet();
				// Initialisation de l'attribut ATT_ID
				setNom("ATT_ID"); //$NON-NLS-1$
				setIdPropriete(1);
				GWDZR_CONTACTS.this.activerEcoute();
			}

		}

	}
	
	// Champ saisie simple
	class GWDSAI_Recherche extends WDChampSaisieSimple
	{
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			setGroupe(mWD_GR_Recherche);
			// Initialisation de la saisie simple
			setRectCompPrincipal(0, 2, 268, 48);
			setQuid(3240596710905157514L);
			setChecksum("851838116");  //$NON-NLS-1$
			setNom("SAI_Recherche");  //$NON-NLS-1$
			setType(20001);
			setLibelle(""); //$NON-NLS-1$
			setMenuContextuelSysteme();
			setNote("");  //$NON-NLS-1$
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaine("0")); //$NON-NLS-1$
			setTaille(0);
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(5, 5);
			setTailleInitiale(268, 52);
			setValeurInitiale(""); //$NON-NLS-1$
			setPlan(0);
			setCadrageHorizontal(0);
			setMotDePasse(false);
			setAncrage(8);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setNumTab(3);
			setAltitude(3);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setIndication("Rechercher..."); //$NON-NLS-1$
			setModeAscenseur(2, 2);
			setEffacementAutomatique(true);
			setFinSaisieAutomatique(false);
			setLettreAppel(65535);
			setSelectionEnAffichage(true);
			setPersistant(false);
			setPresenceLibelle(true);
			setStyleLibelle(16777215, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0), -2); //$NON-NLS-1$
			setCadreInterne9Images("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid_Edt.png", new int[]{1, 4, 1, 4, 2, 4, 1, 4, 1}, new int[] {6, 6, 8, 12}, 5, 5); //$NON-NLS-1$
			setStyleSaisie(0, -1, WDAbstractChamp.creerPolice("Trebuchet MS", -11.0, 0)); //$NON-NLS-1$
			// Code local saisie simple
			activerEcoute();
		}

		@Override
		public void activerEcoute()
		{
		}

	}
	
	// Champ bouton
	class GWDBTN_Go extends WDBouton
	{
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			setGroupe(mWD_GR_Recherche);
			// Initialisation du bouton
			setQuid(3240602921443666106L);
			setChecksum("867639050");  //$NON-NLS-1$
			setNom("BTN_Go");  //$NON-NLS-1$
			setType(4);
			setLibelle(""); //$NON-NLS-1$
			setMenuContextuelSysteme();
			setNote("");  //$NON-NLS-1$
			setNavigable(true);
			setEtatInitial(0);
			// Square 40 by 40 search button at column 270, right of the search field in the header
			// group.
			setPositionInitiale(270, 8);
			setTailleInitiale(40, 40);
			setPlan(0);
			setAncrage(4);
			setImageEtat(1);
			setImageFondEtat(2);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setNumTab(4);
			setAltitude(4);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setLettreAppel(65535);
			setTypeBouton(0);
			setTypeActionPredefinie(0);
			setPresenceLibelle(true);
			setImage("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ic_menu_search.png", 0, 2); //$NON-NLS-1$
			setLibelleVAlign(1);
			setLibelleHAlign(1);
			setStyleLibelleRepos(0, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0)); //$NON-NLS-1$
			setStyleLibelleSurvol(0, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0)); //$NON-NLS-1$
			setStyleLibelleEnfonce(0, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0)); //$NON-NLS-1$
			setStyleCadreRepos(2, 13553358, 1644825, 0, 4, 4);
			setStyleCadreSurvol(2, 13553358, 1644825, 0, 4, 4);
			setStyleCadreEnfonce(2, 13553358, 1644825, 0, 4, 4);
			setImageFond9Images(new int[]{1, 4, 1, 2, 2, 2, 1, 4, 1}, 10, 10, 6, 9);
			setImageFond("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\top_btn.png?E2_3NP", 1, 0, 1, 1); //$NON-NLS-1$
			// Code local bouton
			activerEcoute();
		}

		/**
		 * Wraps the refresh between sablier(true) and sablier(false), showing the hourglass while
		 * the zone is rebuilt with the current search text.
		 */
		@Override
		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIDivers.sablier(true);
			fWD_rafraichitListeContact();
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIDivers.sablier(false);
			
		}

		@Override
		public void activerEcoute()
		{
           // Registers the click listener that leads taps to clicSurBoutonGauche.
           activerEcouteurClic();
		}

	}
	
	// Champ fenêtre interne
	class GWDFI_PopUp extends WDChampFenetreInterne
	{
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			// Initialisation de la fenêtre interne
			setQuid(3235100359774368729L);
			setChecksum("972852660");  //$NON-NLS-1$
			setNom("FI_PopUp");  //$NON-NLS-1$
			setType(31);
			setLibelle(""); //$NON-NLS-1$
			setNote("");  //$NON-NLS-1$
			setCouleurFond(-1);
			// Starts at column -360 with width 235, so its right edge is at -125, left of the
			// window, until selectionLigne sets its column and line.
			setPositionInitiale(-360, 26);
			setTailleInitiale(235, 89);
			setValeurInitiale(""); //$NON-NLS-1$
			setPlan(0);
			setAncrage(0);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setNumTab(2);
			setAltitude(5);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setPersistant(false);
			setFenetreInterne("FI_PopUp");  //$NON-NLS-1$
			setPresenceLibelle(false);
			// Code local fenêtre interne
			activerEcoute();
		}

	}
	
	// Champ bouton
	class GWDBTN_AnnulerClic extends WDBouton
	{
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			// Initialisation du bouton
			setQuid(3240610326002366778L);
			setChecksum("902723142");  //$NON-NLS-1$
			setNom("BTN_AnnulerClic");  //$NON-NLS-1$
			setType(4);
			setLibelle("retour");  //$NON-NLS-1$
			setMenuContextuelSysteme();
			setNote("");  //$NON-NLS-1$
			setNavigable(true);
			setEtatInitial(0);
			// Button labelled retour, starting at column -234 with width 156.
			setPositionInitiale(-234, 178);
			setTailleInitiale(156, 48);
			setPlan(0);
			setAncrage(0);
			setImageEtat(1);
			setImageFondEtat(5);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setNumTab(5);
			setAltitude(6);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setLettreAppel(0);
			setTypeBouton(3);
			setTypeActionPredefinie(0);
			setPresenceLibelle(true);
			setImage("", 0, 2); //$NON-NLS-1$
			setLibelleVAlign(1);
			setLibelleHAlign(1);
			setStyleLibelleRepos(0, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0)); //$NON-NLS-1$
			setStyleLibelleSurvol(0, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0)); //$NON-NLS-1$
			setStyleLibelleEnfonce(0, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0)); //$NON-NLS-1$
			setStyleCadreRepos(2, 13553358, 1644825, 0, 4, 4);
			setStyleCadreSurvol(2, 13553358, 1644825, 0, 4, 4);
			setStyleCadreEnfonce(2, 13553358, 1644825, 0, 4, 4);
			setImageFond9Images(new int[]{1, 4, 1, 2, 2, 2, 1, 4, 1}, 10, 10, 6, 9);
			setImageFond("##SYSTEM##?E5_3NP", 1, 0, 1, 1); //$NON-NLS-1$
			// Code local bouton
			activerEcoute();
		}

		/**
		 * Works in two steps: while the project's pop-up group is visible, a press only hides it;
		 * once the group is hidden, the next press closes this window. The FI_PopUp control itself
		 * stays visible here; priseDeFocus is what hides it.
		 */
		@Override
		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			if(GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_GR_Popup.getVisible().getBoolean()){
				GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FI_PopUp.mWD_GR_Popup.setVisible(false);
			}else{
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre.ferme();
			}
		}

		@Override
		public void activerEcoute()
		{
           activerEcouteurClic();
		}

	}
	
	/**
	 * Main menu with Nouveau and Quitter; the constructor creates both options, and
	 * initialiserSousObjets, run at the end of initialiserObjet, initializes and adds them in that
	 * order.
	 */
	class GWDM_Menu extends WDMenuPrincipal
	{
		public GWDMOPT_Nouveau mWD_OPT_Nouveau;	// Option de menu
		public GWDMOPT_Quitter mWD_OPT_Quitter;	// Option de menu

		public GWDM_Menu()
		{
			super();
			mWD_OPT_Nouveau = new GWDMOPT_Nouveau(true);
			mWD_OPT_Quitter = new GWDMOPT_Quitter(true);
		}

		@Override
		public void initialiserSousObjets()
		{
			mWD_OPT_Nouveau.initialiserObjet();
			ajouterMenu(mWD_OPT_Nouveau);
			mWD_OPT_Quitter.initialiserObjet();
			ajouterMenu(mWD_OPT_Quitter);
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			setNom("_Menu");  //$NON-NLS-1$
			setType(40001);
			setStyleOptionRepos(-150994944, -16777215, 
				WDAbstractChamp.creerPolice("Tahoma", -11.0, 0)); //$NON-NLS-1$
			setStyleOptionSurvol(-150994944, -16777215, 
				WDAbstractChamp.creerPolice("Tahoma", -11.0, 0)); //$NON-NLS-1$
			initialiserSousObjets();
		}

		// Option de menu
		class GWDMOPT_Nouveau extends WDOptionMenu
		{
			public GWDMOPT_Nouveau(boolean identifierPlaceDansFenetre)
			{
				super(identifierPlaceDansFenetre, true);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
				setConteneurMenu(GWDM_Menu.this);
				setQuid(3229414153662056971L);
				setNom("OPT_Nouveau");  //$NON-NLS-1$
				setType(40001);
				setLibelle("Nouveau"); //$NON-NLS-1$
				setEtat(0);
				setImage("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ic_menu_add.png"); //$NON-NLS-1$
				setVisible(true);
				setCochee(false);
				setNumero(9);
				activerEcoute();
			}

			/**
			 * Asks contactCree to create a contact; a false result shows an error and leaves the
			 * list as it was, a true result refreshes it, so the new contact appears if it matches
			 * the current search text.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				if(!fr.pcsoft.wdjava.api.WDCOM.WDAPIContact.contactCree().getBoolean()){
					fr.pcsoft.wdjava.api.WDOBJ.WDAPIDivers.erreur("Impossible de cr\u00e9er le contact"); //$NON-NLS-1$
				}else{
					fWD_rafraichitListeContact();
				}
			}

			public void activerEcoute()
			{
	           activerEcouteurSelectionMenu();
			}

		}

		// Option de menu
		class GWDMOPT_Quitter extends WDOptionMenu
		{
			public GWDMOPT_Quitter(boolean identifierPlaceDansFenetre)
			{
				super(identifierPlaceDansFenetre, true);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
				setConteneurMenu(GWDM_Menu.this);
				setQuid(3234676819966150302L);
				setNom("OPT_Quitter");  //$NON-NLS-1$
				setType(40001);
				setLibelle("Quitter"); //$NON-NLS-1$
				setEtat(0);
				setImage("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ic_menu_close_clear_cancel.png"); //$NON-NLS-1$
				setVisible(true);
				setCochee(false);
				setNumero(10);
				activerEcoute();
			}

			/**
			 * Closes this window through ferme, as the back button does once the pop-up group is
			 * hidden.
			 */
			@Override
			public void selectionOptionMenu()
			{
				super.selectionOptionMenu();
				fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre.ferme();
			}

			public void activerEcoute()
			{
	           activerEcouteurSelectionMenu();
			}

		}

	}

	/**
	 * Context menu of ZR_CONTACTS with five options; each passes the zone's ATT_ID to a procedure
	 * of GWDCPCOL_ProceduresGlobales, and only Supprimer refreshes the list afterwards.
	 */
	class GWDMMENU_ClicDroitZR extends WDMenuContextuel
	{
		public GWDMOPT_Appeler2 mWD_OPT_Appeler2;	// Option de menu
		public GWDMOPT_EnvoyerSMS2 mWD_OPT_EnvoyerSMS2;	// Option de menu
		public GWDMOPT_EnvoyerMail2 mWD_OPT_EnvoyerMail2;	// Option de menu
		public GWDMOPT_Modifier2 mWD_OPT_Modifier2;	// Option de menu
		public GWDMOPT_Supprimer2 mWD_OPT_Supprimer2;	// Option de menu

		public GWDMMENU_ClicDroitZR()
		{
			super();
			mWD_OPT_Appeler2 = new GWDMOPT_Appeler2(true);
			mWD_OPT_EnvoyerSMS2 = new GWDMOPT_EnvoyerSMS2(true);
			mWD_OPT_EnvoyerMail2 = new GWDMOPT_EnvoyerMail2(true);
			mWD_OPT_Modifier2 = new GWDMOPT_Modifier2(true);
			mWD_OPT_Supprimer2 = new GWDMOPT_Supprimer2(true);
		}

		@Override
		public void initialiserSousObjets()
		{
			mWD_OPT_Appeler2.initialiserObjet();
			ajouterMenu(mWD_OPT_Appeler2);
			mWD_OPT_EnvoyerSMS2.initialiserObjet();
			ajouterMenu(mWD_OPT_EnvoyerSMS2);
			mWD_OPT_EnvoyerMail2.initialiserObjet();
			ajouterMenu(mWD_OPT_EnvoyerMail2);
			mWD_OPT_Modifier2.initialiserObjet();
			ajouterMenu(mWD_OPT_Modifier2);
			mWD_OPT_Supprimer2.initialiserObjet();
			ajouterMenu(mWD_OPT_Supprimer2);
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
			setNom("MENU_ClicDroitZR");  //$NON-NLS-1$
			setType(40001);
			setStyleOptionRepos(-150994944, -234881024, 
				WDAbstractChamp.creerPolice("Tahoma", -11.0, 0)); //$NON-NLS-1$
			setStyleOptionSurvol(-176160768, -184549376, 
				WDAbstractChamp.creerPolice("Tahoma", -11.0, 0)); //$NON-NLS-1$
			initialiserSousObjets();
		}

		// Option de menu
class GWDMOPT_Appeler2 extends WDOptionMenu
{
	public GWDMOPT_Appeler2(boolean identifierPlaceDansFenetre)
	{
super(identifierPlaceDansFenetre);
	}

	@Override
	public void initialiserObjet()
	{
super.initialiserObjet();
setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
setConteneurMenu(GWDMMENU_ClicDroitZR.this);
setQuid(3229411469268992488L);
setNom("OPT_Appeler2");  //$NON-NLS-1$
setType(40001);
setLibelle("Appeler"); //$NON-NLS-1$
setEtat(0);
setImage(""); //$NON-NLS-1$
setVisible(true);
setCochee(false);
setNumero(8);
activerEcoute();
	}

	@Override
	public void selectionOptionMenu()
	{
		super.selectionOptionMenu();
		// Hands the ATT_ID attribute to fWD_appelerContact; no refresh follows.
		GWDCPCOL_ProceduresGlobales.fWD_appelerContact(mWD_ZR_CONTACTS.mWD_ATT_ID);
	}

	public void activerEcoute()
	{
activerEcouteurSelectionMenu();
	}

}

// Option de menu
class GWDMOPT_EnvoyerSMS2 extends WDOptionMenu
{
	public GWDMOPT_EnvoyerSMS2(boolean identifierPlaceDansFenetre)
	{
super(identifierPlaceDansFenetre);
	}

	@Override
	public void initialiserObjet()
	{
super.initialiserObjet();
setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
setConteneurMenu(GWDMMENU_ClicDroitZR.this);
setQuid(3229411469268861416L);
setNom("OPT_EnvoyerSMS2");  //$NON-NLS-1$
setType(40001);
setLibelle("Envoyer un SMS"); //$NON-NLS-1$
setEtat(0);
setImage(""); //$NON-NLS-1$
setVisible(true);
setCochee(false);
setNumero(6);
activerEcoute();
	}

	@Override
	public void selectionOptionMenu()
	{
		super.selectionOptionMenu();
		// Hands the ATT_ID attribute to fWD_envoyerSMS; the list is left as it is.
		GWDCPCOL_ProceduresGlobales.fWD_envoyerSMS(mWD_ZR_CONTACTS.mWD_ATT_ID);
	}

	public void activerEcoute()
	{
activerEcouteurSelectionMenu();
	}

}

// Option de menu
class GWDMOPT_EnvoyerMail2 extends WDOptionMenu
{
	public GWDMOPT_EnvoyerMail2(boolean identifierPlaceDansFenetre)
	{
super(identifierPlaceDansFenetre);
	}

	@Override
	public void initialiserObjet()
	{
super.initialiserObjet();
setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
setConteneurMenu(GWDMMENU_ClicDroitZR.this);
setQuid(3229411469268926952L);
setNom("OPT_EnvoyerMail2");  //$NON-NLS-1$
setType(40001);
setLibelle("Envoyer un mail"); //$NON-NLS-1$
setEtat(0);
setImage(""); //$NON-NLS-1$
setVisible(true);
setCochee(false);
setNumero(7);
activerEcoute();
	}

	@Override
	public void selectionOptionMenu()
	{
		super.selectionOptionMenu();
		// Hands the ATT_ID attribute to fWD_envoyerMail; the list is left as it is.
		GWDCPCOL_ProceduresGlobales.fWD_envoyerMail(mWD_ZR_CONTACTS.mWD_ATT_ID);
	}

	public void activerEcoute()
	{
activerEcouteurSelectionMenu();
	}

}

// Option de menu
class GWDMOPT_Modifier2 extends WDOptionMenu
{
	public GWDMOPT_Modifier2(boolean identifierPlaceDansFenetre)
	{
super(identifierPlaceDansFenetre);
	}

	@Override
	public void initialiserObjet()
	{
super.initialiserObjet();
setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
setConteneurMenu(GWDMMENU_ClicDroitZR.this);
setQuid(3229411469268599272L);
setNom("OPT_Modifier2");  //$NON-NLS-1$
setType(40001);
setLibelle("Modifier"); //$NON-NLS-1$
setEtat(0);
setImage(""); //$NON-NLS-1$
setVisible(true);
setCochee(false);
setNumero(2);
activerEcoute();
	}

	@Override
	public void selectionOptionMenu()
	{
		super.selectionOptionMenu();
		// Hands the ATT_ID attribute to fWD_modifierContact with no refresh here, so any change it
		// makes appears only after a later refresh, such as the one run by Go.
		GWDCPCOL_ProceduresGlobales.fWD_modifierContact(mWD_ZR_CONTACTS.mWD_ATT_ID);
	}

	public void activerEcoute()
	{
activerEcouteurSelectionMenu();
	}

}

// Option de menu
class GWDMOPT_Supprimer2 extends WDOptionMenu
{
	public GWDMOPT_Supprimer2(boolean identifierPlaceDansFenetre)
	{
super(identifierPlaceDansFenetre);
	}

	@Override
	public void initialiserObjet()
	{
super.initialiserObjet();
setFenetre(GWDFFEN_TableContacts.this.getWDFenetreThis());
setConteneurMenu(GWDMMENU_ClicDroitZR.this);
setQuid(3229411469268730344L);
setNom("OPT_Supprimer2");  //$NON-NLS-1$
setType(40001);
setLibelle("Supprimer"); //$NON-NLS-1$
setEtat(0);
setImage(""); //$NON-NLS-1$
setVisible(true);
setCochee(false);
setNumero(4);
activerEcoute();
	}

	@Override
	public void selectionOptionMenu()
	{
		super.selectionOptionMenu();
		// The refresh runs right after the deletion call whatever it did, rebuilding the zone with
		// the current search text so a removed contact's row disappears.
		GWDCPCOL_ProceduresGlobales.fWD_supprimerContact(mWD_ZR_CONTACTS.mWD_ATT_ID);
		fWD_rafraichitListeContact();
	}

	public void activerEcoute()
	{
activerEcouteurSelectionMenu();
	}

}

		
	}

}
