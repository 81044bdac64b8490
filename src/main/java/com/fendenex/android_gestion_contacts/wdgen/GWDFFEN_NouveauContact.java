/*
 * Runs a two-step form that adds a contact to a chosen contact source. First it lists the sources
 * returned by the contact API in a repeated zone. Picking a row shows the name, phone and e-mail
 * fields and the confirm button. declarerGlobale allocates the window-wide source array and the
 * selected-source variable. The zone's init fills the array and adds one row per source, and row
 * selection copies the chosen source and moves the window from plan 1 to plan 2. The confirm
 * button calls fWD_valider, which builds the contact, adds it to that source and closes the window
 * on success; the cancel button closes it without saving.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import fr.pcsoft.wdjava.api.WDVM.WDAPICollection;
import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaineA;
import fr.pcsoft.wdjava.framework.WDChaineU;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVarNonAllouee;
import fr.pcsoft.wdjava.framework.ihm.WDBouton;
import fr.pcsoft.wdjava.framework.ihm.WDChampSaisieSimple;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDGroupe;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDLibelle;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.poo.WDInstance;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.pourtout.WDParcoursFactory;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDParametre;

/**
 * Each control is an inner class whose initialiserObjet sets its layout and style and then calls
 * terminerInitialisation. The window keeps one field per control, created in creerChamps and
 * configured in initialiserObjet, in that order.
 */
public class GWDFFEN_NouveauContact extends WDFenetre
{
	/**
	 * Created first in creerChamps and initialised first in initialiserObjet, because IMG_SansNom1
	 * joins it through setGroupe while it is being configured; no other control here joins it.
	 */
	public WDGroupe mWD_GR_Recherche;

	/**
	 * Repeated zone listing contact sources, one row per entry of vWD_gtabContactSource. Its init
	 * builds the rows and its selectionLigne drives the switch to the entry form.
	 */
	class GWDZR_Sources extends WDZoneRepetee
	{
		/**
		 * Attribute carrying the source name for each row. It is declared before mWD_LIB_Compte
		 * but only configured from initialiserSousObjets, and by then the label field already
		 * holds its object.
		 */
		public GWDATT_Compte mWD_ATT_Compte = new GWDATT_Compte();
		class GWDATT_Compte extends WDAttributZR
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
				setNom("ATT_Compte");
				// Links this attribute to the value property of LIB_Compte, the label in each row.
				setChampAssocie(mWD_LIB_Compte);
				setProprieteAssocie(EWDPropriete.PROP_VALEUR);
				// Activates listening on the enclosing zone (GWDZR_Sources.this), not on this
				// attribute.
				GWDZR_Sources.this.activerEcoute();
				terminerInitialisation();
			}

		}

		/**
		 * Attribute for the display type of each row, linked to LIB_Type; its row values come from
		 * fWD_donneTypeSource.
		 */
		public GWDATT_TypeAffiche mWD_ATT_TypeAffiche = new GWDATT_TypeAffiche();
		class GWDATT_TypeAffiche extends WDAttributZR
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
				setNom("ATT_TypeAffiché");
				setChampAssocie(mWD_LIB_Type);
				setProprieteAssocie(EWDPropriete.PROP_VALEUR);
				GWDZR_Sources.this.activerEcoute();
				terminerInitialisation();
			}

		}

		/**
		 * Per-row label for the source name; the setLibelle text below is only its design-time
		 * caption, and row values reach it through ATT_Compte.
		 */
		public GWDLIB_Compte mWD_LIB_Compte = new GWDLIB_Compte();
		class GWDLIB_Compte extends WDLibelle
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
				setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
				setQuid(3416862525781527039L);
				setChecksum("1459122612");
				setNom("LIB_Compte");
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaineU("0"));
				setLibelle("moncompte@gmail.com");
				setNote("");
				setEtatInitial(0);
				setPositionInitiale(9, 11);
				setTailleInitiale(242, 21);
				setPlan(0);
				setCadrageHorizontal(0);
				setCadrageVertical(0);
				setAncrage(0);
				setTailleMin(0, 0);
				setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
				setVisibleInitial(true);
				setAltitude(1);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setEllipse(32768);
				setPresenceLibelle(true);
				setStyleLibelle(0, -1, creerPolice("Droid Sans", -8.0, 0), 3);
				setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
				activerEcoute();
				terminerInitialisation();
			}

			/**
			 * Empty override: this label registers no event listener, and neither do the other
			 * controls below that override activerEcoute with an empty body.
			 */
			@Override
			public void activerEcoute()
			{
			}

		}

		/**
		 * Per-row label showing the display type, filled through ATT_TypeAffiche.
		 */
		public GWDLIB_Type mWD_LIB_Type = new GWDLIB_Type();
		class GWDLIB_Type extends WDLibelle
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
				setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
				setQuid(3416862525781592575L);
				setChecksum("1459188148");
				setNom("LIB_Type");
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaineU("0"));
				setLibelle("Google");
				setNote("");
				setEtatInitial(0);
				setPositionInitiale(90, 25);
				setTailleInitiale(218, 17);
				setPlan(0);
				setCadrageHorizontal(2);
				setCadrageVertical(0);
				setAncrage(4);
				setTailleMin(0, 0);
				setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
				setVisibleInitial(true);
				setAltitude(2);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setEllipse(0);
				setPresenceLibelle(true);
				setStyleLibelle(15054131, -1, creerPolice("Droid Sans", -7.0, 1), 3);
				setCadreExterieur(1, -1, 5000268, 0, 4, 4);
				activerEcoute();
				terminerInitialisation();
			}

			@Override
			public void activerEcoute()
			{
			}

		}

		public GWDZR_Sources()
		{
			super();
		}

		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
			// Each attribute and control is configured before it is added. The attributes go
			// first, which works because the label objects they point to were created as fields
			// when the zone was constructed.
			mWD_ATT_Compte.initialiserObjet();
			ajouterAttributZR(mWD_ATT_Compte);
			mWD_ATT_TypeAffiche.initialiserObjet();
			ajouterAttributZR(mWD_ATT_TypeAffiche);
			mWD_LIB_Compte.initialiserObjet();
			ajouterChamp("LIB_Compte", mWD_LIB_Compte);
			mWD_LIB_Type.initialiserObjet();
			ajouterChamp("LIB_Type", mWD_LIB_Type);
			// Called after both attributes and both labels are registered.
			creerAttributAuto();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setRectCompPrincipal(0, 0, 320, 44);
			setQuid(3416862525781330431L);
			setChecksum("1458938316");
			setNom("ZR_Sources");
			setType(30);
			setLibelle("Zone répétée");
			setMenuContextuelSysteme();
			setNote("");
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(0, 47);
			setTailleInitiale(320, 411);
			setValeurInitiale("");
			// Plan 1 holds the source list. The window's init selects plan 1 and selectionLigne
			// moves to plan 2, where all the SAI_ fields are placed.
			setPlan(1);
			setAncrage(10);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(1);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setNumTab(1);
			setModeAscenseur(1, 1);
			setModeSelection(3);
			setSaisieEnCascade(false);
			setLettreAppel(65535);
			setEnregistrementSortieLigne(true);
			setPersistant(false);
			setParamAffichage(0, 1, 315, 44);
			setBtnEnrouleDeroule(true);
			setPresenceLibelle(false);
			setStyleLibelle(0, creerPolice("Droid Sans", -9.0, 0), 0);
			setCadreExterieur(2, -1, 14540253, 6118749, 4, 4);
			setCadreCelluleSelection9Images("##SYSTEM##D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Select.png?E5_3NP_4_4_4_4", new int[] { 1, 4, 1, 2, 2, 2, 1, 4, 1 }, new int[] { 4, 4, 4, 4 }, 1, 5);
			setStyleSeparateurVerticaux(true, 14540253);
			setStyleSeparateurHorizontaux(3, 16777215);
			setCouleurCellule(16777215, 14540253, 0, 15717253);
			setDessinerLigneVide(false);
			activerEcoute();
			// The zone's sub-objects are set up here, after activerEcoute and before
			// terminerInitialisation. The window's initialiserObjet only calls this
			// initialiserObjet and never calls initialiserSousObjets itself.
			initialiserSousObjets();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
			// Only the selection listener is enabled; selectionLigne below handles its events.
			activerEcouteurSelection();
		}

		/**
		 * Fills the global source array from the contact API and appends one row per source. It
		 * reads vWD_gtabContactSource, so declarerGlobale must already have replaced the
		 * unallocated placeholder.
		 */
		@Override
		public void init()
		{
			super.init();
			// Loads the current list of sources into the array. If the list is empty the zone gets
			// no rows, and the entry form cannot be reached, because only row selection moves the
			// window to plan 2.
			vWD_gtabContactSource.setValeur(fr.pcsoft.wdjava.api.WDCOM.WDAPIContact.contactListeSource());
			IWDParcours parcoursPourTout = null;
			try
			{
				// A loop variable with null lower bound, upper bound and order, so the loop walks
				// the whole array.
				WDObjet variableParcours = WDParcoursFactory.creerVariableParcours(vWD_gtabContactSource);
				WDObjet rangMini = null;
				WDObjet rangMaxi = null;
				WDObjet ordreParcours = null;
				parcoursPourTout = WDParcoursFactory.pourTout(vWD_gtabContactSource, variableParcours, rangMini, rangMaxi, ordreParcours, 2);
				// Each source adds one row holding two values: the source name, then the display
				// type from fWD_donneTypeSource. This matches the order in which ATT_Compte and
				// ATT_TypeAffiche were registered. Rows are appended in the order the loop visits
				// the array, which is what lets selectionLigne find the right source again.
				while (parcoursPourTout.testParcours()) {
					fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee.zoneRepeteeAjouteLigne(this, new WDObjet[]{parcoursPourTout.getVariableParcours().getProp(EWDPropriete.PROP_NOM), fWD_donneTypeSource(parcoursPourTout.getVariableParcours().getProp(EWDPropriete.PROP_TYPE))});
				}
			}
			finally
			{
				// The iterator stays null if creating the loop variable or the iterator throws.
				// Otherwise finParcours releases it both after a normal end of the loop and after
				// an exception inside it.
				if (parcoursPourTout != null)
				{
					parcoursPourTout.finParcours();
				}
			}
			
		}

		/**
		 * Handles a row selection. It stores the matching source in gSource, which fWD_valider
		 * later passes to contactAjoute, retitles the window, shows the confirm button that starts
		 * hidden, and moves to plan 2.
		 */
		@Override
		public void selectionLigne()
		{
		super.selectionLigne();
			// Reads the array using the zone itself as the index. The row and the source stay
			// paired only while rows remain in the order init appended them, so sorting or
			// deleting rows would hand contactAjoute a different source.
			vWD_gSource.setValeur(vWD_gtabContactSource.get(this));
			mWD_LIB_Titre.setValeur("Edition du contact");
			mWD_BTN_Valider.setVisible(true);
			// WDContexte.getMaFenetre() returns the current window; setting plan 2 brings up the
			// name, phone and e-mail fields.
			WDContexte.getMaFenetre().setPlan(2);
		
		}

	}

	public GWDZR_Sources mWD_ZR_Sources;

	/**
	 * Full-width 320x48 image at the window origin. It is the only control placed in GR_Recherche.
	 */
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setGroupe(mWD_GR_Recherche);
			setQuid(3416868624720655473L);
			setChecksum("1544694426");
			setNom("IMG_SansNom1");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setEtatInitial(0);
			setPositionInitiale(0, 0);
			setTailleInitiale(320, 48);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ab_bg.png?_3NP_8_20_5_10");
			setPlan(0);
			setAncrage(8);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(2);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setTransparence(1);
			setParamImage(3, 0, true, 2500);
			setZoneClicage(true);
			setPCodeMultitouch(false);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(16777215, creerPolice("Droid Sans", -9.0, 0), 0);
			setCadreExterieur(1, -1, 1644825, 0, 4, 4);
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDIMG_SansNom1 mWD_IMG_SansNom1;

	/**
	 * Small 36x36 image at the left of the top strip, next to the title label.
	 */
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setQuid(3416868624720917632L);
			setChecksum("1544956585");
			setNom("IMG_SansNom2");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setEtatInitial(0);
			setPositionInitiale(6, 6);
			setTailleInitiale(36, 36);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\contact.png");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(3);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setTransparence(1);
			setParamImage(6, 0, true, 100);
			setZoneClicage(true);
			setPCodeMultitouch(false);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(0, creerPolice("Droid Sans", -9.0, 0), 0);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDIMG_SansNom2 mWD_IMG_SansNom2;

	/**
	 * Confirm button. It is created invisible (setVisibleInitial(false)) and made visible only by
	 * selectionLigne, so fWD_valider normally runs after a source has been chosen.
	 */
	class GWDBTN_Valider extends WDBouton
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setQuid(3416868624720524385L);
			setChecksum("1544561514");
			setNom("BTN_Valider");
			setType(4);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(236, 6);
			setTailleInitiale(36, 36);
			setPlan(0);
			setAncrage(4);
			setImageEtat(1);
			setImageFondEtat(3);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(false);
			setAltitude(4);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setNumTab(2);
			setLettreAppel(65535);
			setTypeBouton(0);
			setTypeActionPredefinie(0);
			setBoutonOnOff(false);
			setPresenceLibelle(true);
			setImage("", 0, 2);
			setLibelleVAlign(1);
			setLibelleHAlign(1);
			setStyleLibelleRepos(0, creerPolice("Droid Sans", -9.0, 0));
			setStyleLibelleSurvol(0, creerPolice("Droid Sans", -9.0, 0));
			setStyleLibelleEnfonce(0, creerPolice("Droid Sans", -9.0, 0));
			setStyleCadreRepos(2, 15132390, 14540253, 6118749, 4, 4);
			setStyleCadreSurvol(2, 15132390, 14540253, 6118749, 4, 4);
			setStyleCadreEnfonce(2, 15132390, 14540253, 6118749, 4, 4);
			setImageFond("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ic_action_done.png?E3", 3, 0, 1, 1);
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
			activerEcouteurClic();
		}

		@Override
		public void clicSurBoutonGauche()
		{
		super.clicSurBoutonGauche();
			// All saving logic lives in fWD_valider; the window closes from there only when the
			// contact was created.
			fWD_valider();
		
		}

	}

	public GWDBTN_Valider mWD_BTN_Valider;

	/**
	 * Title label; its design-time text asks for an account, and selectionLigne replaces it once a
	 * row is chosen.
	 */
	class GWDLIB_Titre extends WDLibelle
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setQuid(3416862525781658111L);
			setChecksum("1459253684");
			setNom("LIB_Titre");
			setType(3);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("0"));
			setLibelle("Sélectionnez un compte");
			setNote("");
			setEtatInitial(0);
			setPositionInitiale(48, 14);
			setTailleInitiale(193, 22);
			setPlan(0);
			setCadrageHorizontal(0);
			setCadrageVertical(0);
			setAncrage(8);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(5);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setPresenceLibelle(true);
			setStyleLibelle(0, -1, creerPolice("Droid Sans", -8.0, 0), 3);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDLIB_Titre mWD_LIB_Titre;

	class GWDBTN_Annuler extends WDBouton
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setQuid(3416868817996260244L);
			setChecksum("1546769098");
			setNom("BTN_Annuler");
			setType(4);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(277, 6);
			setTailleInitiale(36, 36);
			setPlan(0);
			setAncrage(4);
			setImageEtat(1);
			setImageFondEtat(3);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(6);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setNumTab(3);
			setLettreAppel(65535);
			setTypeBouton(0);
			setTypeActionPredefinie(0);
			setBoutonOnOff(false);
			setPresenceLibelle(true);
			setImage("", 0, 2);
			setLibelleVAlign(1);
			setLibelleHAlign(1);
			setStyleLibelleRepos(0, creerPolice("Droid Sans", -9.0, 0));
			setStyleLibelleSurvol(0, creerPolice("Droid Sans", -9.0, 0));
			setStyleLibelleEnfonce(0, creerPolice("Droid Sans", -9.0, 0));
			setStyleCadreRepos(2, 15132390, 14540253, 6118749, 4, 4);
			setStyleCadreSurvol(2, 15132390, 14540253, 6118749, 4, 4);
			setStyleCadreEnfonce(2, 15132390, 14540253, 6118749, 4, 4);
			setImageFond("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ic_menu_cancel_holo_light.png?E3", 3, 0, 1, 1);
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
			activerEcouteurClic();
		}

		@Override
		public void clicSurBoutonGauche()
		{
		super.clicSurBoutonGauche();
			// Closes the window without calling fWD_valider, so no contact is added to any source.
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre.ferme();
		
		}

	}

	public GWDBTN_Annuler mWD_BTN_Annuler;

	/**
	 * Name field. fWD_valider copies its value into the contact's name property unconditionally,
	 * even when it is empty.
	 */
	class GWDSAI_Nom extends WDChampSaisieSimple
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setRectLibelle(0, 2, 106, 32);
			setRectCompPrincipal(106, 2, 194, 32);
			setQuid(3416869475161078144L);
			setChecksum("1581589951");
			setNom("SAI_Nom");
			setType(20001);
			setLibelle("Nom :");
			setMenuContextuelSysteme();
			setNote("");
			setTaille(0);
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(10, 55);
			setTailleInitiale(300, 36);
			setValeurInitiale("");
			// Plan 2, like every SAI_ field. The window starts on plan 1 and only selectionLigne
			// moves it to plan 2.
			setPlan(2);
			setCadrageHorizontal(0);
			setMotDePasse(false);
			setAncrage(8);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("0"));
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(7);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setIndication("");
			setNumTab(4);
			setModeAscenseur(2, 2);
			setEffacementAutomatique(true);
			setFinSaisieAutomatique(false);
			setLettreAppel(65535);
			setSelectionEnAffichage(true);
			setPersistant(false);
			setClavierEnSaisie(true);
			setMasqueAffichage(new WDChaineU(""));
			setPresenceLibelle(true);
			setStyleLibelle(0, creerPolice("Droid Sans", -8.0, 0), -2);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			setCadreInterne9Images("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Edt.png?E5_3NP_8_8_8_8", new int[] { 1, 4, 1, 4, 2, 4, 1, 4, 1 }, new int[] { 8, 8, 8, 8 }, 3, 5);
			setStyleSaisie(0, -1, creerPolice("Droid Sans", -8.0, 0));
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDSAI_Nom mWD_SAI_Nom;

	/**
	 * First-name field, copied into the contact unconditionally, like the name.
	 */
	class GWDSAI_Prenom extends WDChampSaisieSimple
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setRectLibelle(0, 2, 106, 32);
			setRectCompPrincipal(106, 2, 194, 32);
			setQuid(3416869573947250223L);
			setChecksum("1583514245");
			setNom("SAI_Prénom");
			setType(20001);
			setLibelle("Prénom :");
			setMenuContextuelSysteme();
			setNote("");
			setTaille(0);
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(10, 104);
			setTailleInitiale(300, 36);
			setValeurInitiale("");
			setPlan(2);
			setCadrageHorizontal(0);
			setMotDePasse(false);
			setAncrage(8);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("0"));
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(8);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setIndication("");
			setNumTab(5);
			setModeAscenseur(2, 2);
			setEffacementAutomatique(true);
			setFinSaisieAutomatique(false);
			setLettreAppel(65535);
			setSelectionEnAffichage(true);
			setPersistant(false);
			setClavierEnSaisie(true);
			setMasqueAffichage(new WDChaineU(""));
			setPresenceLibelle(true);
			setStyleLibelle(0, creerPolice("Droid Sans", -8.0, 0), -2);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			setCadreInterne9Images("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Edt.png?E5_3NP_8_8_8_8", new int[] { 1, 4, 1, 4, 2, 4, 1, 4, 1 }, new int[] { 8, 8, 8, 8 }, 3, 5);
			setStyleSaisie(0, -1, creerPolice("Droid Sans", -8.0, 0));
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDSAI_Prenom mWD_SAI_Prenom;

	/**
	 * Optional fixed-line number. fWD_valider adds a phone entry with type value 1 only when this
	 * field is not empty.
	 */
	class GWDSAI_TelephoneFixe extends WDChampSaisieSimple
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setRectLibelle(0, 2, 106, 32);
			setRectCompPrincipal(106, 2, 194, 32);
			setQuid(3416873301992509943L);
			setChecksum("1597161905");
			setNom("SAI_TéléphoneFixe");
			setType(20001);
			setLibelle("Tél. fixe :");
			setMenuContextuelSysteme();
			setNote("");
			setTaille(0);
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(10, 153);
			setTailleInitiale(300, 36);
			setValeurInitiale("");
			setPlan(2);
			setCadrageHorizontal(0);
			setMotDePasse(false);
			setAncrage(8);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("9"));
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(9);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setIndication("");
			setNumTab(6);
			setModeAscenseur(2, 2);
			setEffacementAutomatique(false);
			setFinSaisieAutomatique(false);
			setLettreAppel(65535);
			setSelectionEnAffichage(true);
			setPersistant(false);
			setClavierEnSaisie(true);
			setMasqueAffichage(new WDChaineU(""));
			setPresenceLibelle(true);
			setStyleLibelle(0, creerPolice("Droid Sans", -8.0, 0), -2);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			setCadreInterne9Images("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Edt.png?E5_3NP_8_8_8_8", new int[] { 1, 4, 1, 4, 2, 4, 1, 4, 1 }, new int[] { 8, 8, 8, 8 }, 3, 5);
			setStyleSaisie(0, -1, creerPolice("Droid Sans", -8.0, 0));
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDSAI_TelephoneFixe mWD_SAI_TelephoneFixe;

	/**
	 * Optional mobile number, added by fWD_valider with type value 2 only when the field is not
	 * empty.
	 */
	class GWDSAI_TelephoneMobile extends WDChampSaisieSimple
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setRectLibelle(0, 2, 106, 32);
			setRectCompPrincipal(106, 2, 194, 32);
			setQuid(3416875110214861320L);
			setChecksum("1638282087");
			setNom("SAI_TéléphoneMobile");
			setType(20001);
			setLibelle("Tél. mobile :");
			setMenuContextuelSysteme();
			setNote("");
			setTaille(0);
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(10, 202);
			setTailleInitiale(300, 36);
			setValeurInitiale("");
			setPlan(2);
			setCadrageHorizontal(0);
			setMotDePasse(false);
			setAncrage(8);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("9"));
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(10);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setIndication("");
			setNumTab(7);
			setModeAscenseur(2, 2);
			setEffacementAutomatique(false);
			setFinSaisieAutomatique(false);
			setLettreAppel(65535);
			setSelectionEnAffichage(true);
			setPersistant(false);
			setClavierEnSaisie(true);
			setMasqueAffichage(new WDChaineU(""));
			setPresenceLibelle(true);
			setStyleLibelle(0, creerPolice("Droid Sans", -8.0, 0), -2);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			setCadreInterne9Images("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Edt.png?E5_3NP_8_8_8_8", new int[] { 1, 4, 1, 4, 2, 4, 1, 4, 1 }, new int[] { 8, 8, 8, 8 }, 3, 5);
			setStyleSaisie(0, -1, creerPolice("Droid Sans", -8.0, 0));
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDSAI_TelephoneMobile mWD_SAI_TelephoneMobile;

	/**
	 * Optional e-mail address, added with type value 1 only when not empty. Unlike the other
	 * fields it passes 0x104 (260) to setTaille instead of 0.
	 */
	class GWDSAI_Email extends WDChampSaisieSimple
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
			setFenetre(GWDFFEN_NouveauContact.this.getWDFenetreThis());
			setRectLibelle(0, 2, 106, 32);
			setRectCompPrincipal(106, 2, 194, 32);
			setQuid(3416875247656402692L);
			setChecksum("1640870019");
			setNom("SAI_Email");
			setType(20001);
			setLibelle("E-mail :");
			setMenuContextuelSysteme();
			setNote("");
			setTaille(0x104);
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(10, 251);
			setTailleInitiale(300, 36);
			setValeurInitiale("");
			setPlan(2);
			setCadrageHorizontal(0);
			setMotDePasse(false);
			setAncrage(8);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("17"));
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(11);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);
			setIndication("");
			setNumTab(8);
			setModeAscenseur(2, 2);
			setEffacementAutomatique(true);
			setFinSaisieAutomatique(false);
			setLettreAppel(65535);
			setSelectionEnAffichage(true);
			setPersistant(false);
			setClavierEnSaisie(true);
			setMasqueAffichage(new WDChaineU(""));
			setPresenceLibelle(true);
			setStyleLibelle(0, creerPolice("Droid Sans", -8.0, 0), -2);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);
			setCadreInterne9Images("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Edt.png?E5_3NP_8_8_8_8", new int[] { 1, 4, 1, 4, 2, 4, 1, 4, 1 }, new int[] { 8, 8, 8, 8 }, 3, 5);
			setStyleSaisie(0, -1, creerPolice("Droid Sans", -8.0, 0));
			activerEcoute();
			terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
		}

	}

	public GWDSAI_Email mWD_SAI_Email;

	/**
	 * Window-global array of contact sources. It holds the unallocated placeholder until
	 * declarerGlobale replaces it, and the zone's init then fills it.
	 */
	public WDObjet vWD_gtabContactSource = WDVarNonAllouee.ref;

	/**
	 * Source chosen in the zone. It starts as a new WDContactSource from declarerGlobale, is
	 * overwritten on each row selection, and receives the contact in fWD_valider.
	 */
	public WDObjet vWD_gSource = WDVarNonAllouee.ref;


	/**
	 * Builds a contact from the entry fields and adds it to gSource. initExecProcLocale and
	 * finExecProcLocale bracket the body, so the local frame is closed even when a call throws.
	 */
	public void fWD_valider()
	{
		initExecProcLocale("Valider");
		WDObjet vWD_contact = WDVarNonAllouee.ref;
		WDObjet vWD_telephone = WDVarNonAllouee.ref;
		WDObjet vWD_email = WDVarNonAllouee.ref;
		try
		{
		// A new contact, phone object and e-mail object are created on each call, so nothing is
		// kept from an earlier click that failed.
		vWD_contact = (new WDInstance(new fr.pcsoft.wdjava.framework.contact.WDContact()));
		vWD_telephone = (new WDInstance(new fr.pcsoft.wdjava.framework.contact.data.WDContactTelephone()));
		vWD_email = (new WDInstance(new fr.pcsoft.wdjava.framework.contact.data.WDContactAdresseEmail()));
		// Name and first name are set whether or not they are empty; only the phone and e-mail
		// entries depend on their fields.
		vWD_contact.setProp(EWDPropriete.PROP_NOM, mWD_SAI_Nom);
		vWD_contact.setProp(EWDPropriete.PROP_PRENOM, mWD_SAI_Prenom);
		// opDiff("") is true when the field is not the empty string. Example: fixed field empty
		// and mobile field filled skips this block and adds a single phone entry with type 2 in
		// the next one.
		if (mWD_SAI_TelephoneFixe.opDiff(""))
		{
			vWD_telephone.setProp(EWDPropriete.PROP_NUMERO, mWD_SAI_TelephoneFixe);
			vWD_telephone.setProp(EWDPropriete.PROP_TYPE, 1);
			WDAPICollection.ajoute(vWD_contact.getProp(EWDPropriete.PROP_TELEPHONE), vWD_telephone);
		}
		if (mWD_SAI_TelephoneMobile.opDiff(""))
		{
			vWD_telephone.setProp(EWDPropriete.PROP_NUMERO, mWD_SAI_TelephoneMobile);
			vWD_telephone.setProp(EWDPropriete.PROP_TYPE, 2);
			WDAPICollection.ajoute(vWD_contact.getProp(EWDPropriete.PROP_TELEPHONE), vWD_telephone);
		}
		// The e-mail goes into the contact's e-mail collection, separate from the phone collection
		// filled above.
		if (mWD_SAI_Email.opDiff(""))
		{
			vWD_email.setProp(EWDPropriete.PROP_ADRESSE, mWD_SAI_Email);
			vWD_email.setProp(EWDPropriete.PROP_TYPE, 1);
			WDAPICollection.ajoute(vWD_contact.getProp(EWDPropriete.PROP_EMAIL), vWD_email);
		}
		// contactAjoute is read through getBoolean(). On false the error dialog is shown and the
		// window stays open with its fields unchanged, so the user can edit them and confirm
		// again.
		if (fr.pcsoft.wdjava.api.WDCOM.WDAPIContact.contactAjoute(vWD_contact, vWD_gSource).getBoolean()==false)
		{
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIDialogue.erreur((new WDChaineA("Impossible de créer le contact")).getString());
		}
		else
		{
			// On success the contact list window held by the project singleton is refreshed first,
			// and only then is this window closed.
			GWDPAndroid_Gestion_Contacts.ms_Project.getFEN_TableContacts().fWD_rafraichitListeContact();
			fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre.ferme();
		}
		}
		finally
		{
			finExecProcLocale();
		}
	}

	/**
	 * Maps a raw source type to a display name. The first of four lowercase keywords found in the
	 * string decides the result; if none is found, the processed input comes back unchanged.
	 */
	public WDObjet fWD_donneTypeSource(WDObjet vWD_typeMoche)
	{
		initExecProcLocale("DonneTypeSource");
		try
		{
			// The argument is passed through WDParametre.traiterParametre before any test, and the
			// fallback return gives back this processed object.
			vWD_typeMoche = WDParametre.traiterParametre(vWD_typeMoche, 1, false, 19);
			// chaineOccurrence counts matches, and opSup(0) means at least one. Example: a type
			// containing the first keyword once gives 1 > 0 and returns its display name without
			// checking the rest. A type containing both the second and the fourth keyword returns
			// the second one's name, because the tests run in this fixed order.
			if (fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.chaineOccurrence(vWD_typeMoche, (new WDChaineA("google")), 4).opSup(0))
			{
				return new WDChaineA("Google");
			}
			if (fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.chaineOccurrence(vWD_typeMoche, (new WDChaineA("facebook")), 4).opSup(0))
			{
				return new WDChaineA("Facebook");
			}
			if (fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.chaineOccurrence(vWD_typeMoche, (new WDChaineA("linkedin")), 4).opSup(0))
			{
				return new WDChaineA("LinkedIn");
			}
			if (fr.pcsoft.wdjava.api.WDVM.WDAPIChaine.chaineOccurrence(vWD_typeMoche, (new WDChaineA("twitter")), 4).opSup(0))
			{
				return new WDChaineA("Twitter");
			}
			// No keyword matched, so the type is returned as received and LIB_Type shows the raw
			// value.
			return vWD_typeMoche;
		}
		finally
		{
			// Runs on every early return above as well as on the fallback, so the local frame is
			// always closed.
			finExecProcLocale();
		}
	}

	/**
	 * Allocates the window's two globals and registers them by name. The zone's init and
	 * fWD_valider read them, so this method must have run before either of them.
	 */
	@Override
	public void declarerGlobale(WDObjet[] tabParametres)
	{
		// The array's allocator builds WDContactSource elements, so every element the array
		// allocates has the type selectionLigne copies into gSource.
		vWD_gtabContactSource = new fr.pcsoft.wdjava.framework.WDTableauSimple(1, new int[] { 0 }, 0, new fr.pcsoft.wdjava.framework.allocation.IWDAllocateur()
		{
			public WDObjet creerInstance()
			{
				return new fr.pcsoft.wdjava.framework.contact.WDContactSource();
			}

			public boolean isDynamique()
			{
				return false;
			}

			public int getTypeWL()
			{
				return 111;
			}

			@SuppressWarnings("rawtypes")
			public Class getClasseWD()
			{
				return fr.pcsoft.wdjava.framework.contact.WDContactSource.class;
			}

		});
		// Registered under the names gtabContactSource and gSource, which differ from the Java
		// field names.
		ajouterVariableGlobale("gtabContactSource", vWD_gtabContactSource);
		// gSource gets a real WDContactSource here, so it is no longer the unallocated placeholder
		// even before any row is selected.
		vWD_gSource = (new WDInstance(new fr.pcsoft.wdjava.framework.contact.WDContactSource()));
		ajouterVariableGlobale("gSource", vWD_gSource);
	}

	/**
	 * Opens on plan 1, the source list; the fields on plan 2 are reached only through a row
	 * selection.
	 */
	@Override
	public void init()
	{
		super.init();
		// Runs after super.init(), so it sets the starting plan once the framework's own
		// initialisation is done.
		WDContexte.getMaFenetre().setPlan(1);
	}
	
	@Override
	public void activerEcoute()
	{
	}

	/**
	 * Only creates the control objects. Each must exist before initialiserObjet configures it, and
	 * GR_Recherche must exist before IMG_SansNom1 is configured, because that image joins the
	 * group.
	 */
	@Override
	protected void creerChamps()
	{
		mWD_GR_Recherche = new WDGroupe();
		mWD_ZR_Sources = new GWDZR_Sources();
		mWD_IMG_SansNom1 = new GWDIMG_SansNom1();
		mWD_IMG_SansNom2 = new GWDIMG_SansNom2();
		mWD_BTN_Valider = new GWDBTN_Valider();
		mWD_LIB_Titre = new GWDLIB_Titre();
		mWD_BTN_Annuler = new GWDBTN_Annuler();
		mWD_SAI_Nom = new GWDSAI_Nom();
		mWD_SAI_Prenom = new GWDSAI_Prenom();
		mWD_SAI_TelephoneFixe = new GWDSAI_TelephoneFixe();
		mWD_SAI_TelephoneMobile = new GWDSAI_TelephoneMobile();
		mWD_SAI_Email = new GWDSAI_Email();
	}

	/**
	 * Sets the window properties, then configures and registers each control in turn. The names
	 * passed to ajouter, including accented ones such as SAI_Prénom, are kept exactly as given.
	 */
	@Override
	public void initialiserObjet()
	{
		setQuid(3416862525781264895L);
		setChecksum("1463729109");
		setNom("FEN_NouveauContact");
		setType(1);
		setMenuContextuelSysteme();
		setNote("");
		setCouleur(0);
		setCouleurFond(16777215);
		setPositionInitiale(0, 0);
		setTailleInitiale(320, 455);
		setTitre("");
		setTailleMin(-1, -1);
		setTailleMax(20000, 20000);
		setVisibleInitial(true);
		setPersistant(true);
		setGFI(true);
		setAnimationFenetre(0);
		setImageFond("", 4, 0, 1);
		activerEcoute();
		// The group is initialised and added before any control, because IMG_SansNom1 references
		// it during its own initialisation.
		mWD_GR_Recherche.init("GR_Recherche");
		ajouter("GR_Recherche", mWD_GR_Recherche);
		mWD_ZR_Sources.initialiserObjet();
		ajouter("ZR_Sources", mWD_ZR_Sources);
		mWD_IMG_SansNom1.initialiserObjet();
		ajouter("IMG_SansNom1", mWD_IMG_SansNom1);
		mWD_IMG_SansNom2.initialiserObjet();
		ajouter("IMG_SansNom2", mWD_IMG_SansNom2);
		mWD_BTN_Valider.initialiserObjet();
		ajouter("BTN_Valider", mWD_BTN_Valider);
		mWD_LIB_Titre.initialiserObjet();
		ajouter("LIB_Titre", mWD_LIB_Titre);
		mWD_BTN_Annuler.initialiserObjet();
		ajouter("BTN_Annuler", mWD_BTN_Annuler);
		mWD_SAI_Nom.initialiserObjet();
		ajouter("SAI_Nom", mWD_SAI_Nom);
		mWD_SAI_Prenom.initialiserObjet();
		ajouter("SAI_Prénom", mWD_SAI_Prenom);
		mWD_SAI_TelephoneFixe.initialiserObjet();
		ajouter("SAI_TéléphoneFixe", mWD_SAI_TelephoneFixe);
		mWD_SAI_TelephoneMobile.initialiserObjet();
		ajouter("SAI_TéléphoneMobile", mWD_SAI_TelephoneMobile);
		mWD_SAI_Email.initialiserObjet();
		ajouter("SAI_Email", mWD_SAI_Email);
		// Called after every control is added.
		terminerInitialisation();
	}

	/**
	 * Activity wrapper whose getFenetre returns the window instance held by the project singleton.
	 * The activity and the rest of the code therefore share one window object.
	 */
	public static class WDActiviteFenetre extends WDActivite
	{
		protected WDFenetre getFenetre()
		{
		return GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_NouveauContact;		}

	}

	/**
	 * Fixed template name for the window.
	 */
	public String getNomGabarit()
	{
		return "170 ActivAndroid 4-HoloLight";
	}

	/**
	 * Fixed layout flags: system bar on and window maximised, while the title bar, automatic
	 * scrollbar and action bar are all off.
	 */
	public boolean isAvecBarreSysteme()
	{
		return true;
	}

	public boolean isMaximisee()
	{
		return true;
	}

	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	public boolean isAvecAscenseurAuto()
	{
		return false;
	}

	public boolean isAvecActionBar()
	{
		return false;
	}

}
