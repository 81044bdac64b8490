/*
 * Shows a window that lists the phone numbers of one contact and dials whichever number the user
 * taps. The contact arrives as the first window call parameter in declarerGlobale, which walks its
 * telephone collection and adds one row per number to the repeated zone ZR_Numéros. Each row binds
 * two attributes to two labels, one for the number and one for its label. Selecting a row triggers
 * selectionLigne, which opens the phone dialer with that row's number and closes the window.
 * Controls are created in creerChamps and must exist before initialiserObjet configures and
 * registers them.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import fr.pcsoft.wdjava.api.WDCOM.WDAPITel;
import fr.pcsoft.wdjava.api.WDOBJ.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDOBJ.WDAPIZoneRepetee;
import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDChaineU;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVarNonAllouee;
import fr.pcsoft.wdjava.framework.contact.WDContact;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDGroupe;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDLibelle;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.activite.WDActivite;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.pourtout.WDParcoursFactory;
import fr.pcsoft.wdjava.framework.projet.WDParametre;

public class GWDFFEN_Appel extends WDFenetre
{
	/**
	 * Looks up its window through the project singleton field mWD_FEN_Appel, so the activity and
	 * the project share one window instance.
	 */
	public static class WDActiviteFenetre extends WDActivite
	{ 
		protected WDFenetre getFenetre()
		{
			return GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_Appel;
		} 
	}

	/**
	 * Holds one row per phone number, with the columns ATT_Numéro and ATT_Libellé; tapping a row
	 * dials that number.
	 */
	class GWDZR_Numeros extends WDZoneRepetee 
	{
		class GWDATT_Numero extends WDAttributZR
		{
		
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			/**
			 * Binds the ATT_Numéro column to the value of LIB_Numéro, so each row's number is
			 * shown in that label.
			 */
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setNom("ATT_Numéro");
				setChampAssocie(mWD_LIB_Numero);
				setProprieteAssocie(EWDPropriete.PROP_VALEUR);

				// Calls the enclosing zone's activerEcoute, which turns on its selection listener;
				// zone init calls it again.
				GWDZR_Numeros.this.activerEcoute();
				terminerInitialisation();
			}
		}

		class GWDATT_Libelle extends WDAttributZR
		{
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			/**
			 * Binds the ATT_Libellé column to the value of LIB_Libellé, which shows the label of
			 * the phone entry.
			 */
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setNom("ATT_Libellé");
				setChampAssocie(mWD_LIB_Libelle);
				setProprieteAssocie(EWDPropriete.PROP_VALEUR);

				GWDZR_Numeros.this.activerEcoute();
				terminerInitialisation();
			}
		}

		/**
		 * Row template label for the phone number; the text set here is replaced per row through
		 * the ATT_Numéro binding.
		 */
		class GWDLIB_Numero extends WDLibelle
		{
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{

				super.initialiserObjet();
				setFenetre(GWDFFEN_Appel.this.getWDFenetreThis());
				setQuid(3416809366373232688L);
				setChecksum("861038476");
				setNom("LIB_Numéro");
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaineU("0"));
				setLibelle("0612345678");
				setNote("");
				setEtatInitial(0);
				setPositionInitiale(14, 11);
				setTailleInitiale(169, 21);
				setPlan(0);
				setCadrageHorizontal(0);
				setCadrageVertical(0);
				setAncrage(0);
				setTailleMin(0, 0);
				setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
				setVisibleInitial(true);
				setAltitude(1);
				setTauxAncrage(1000, 1000, 1000, 1000);
				setEllipse(0);

				setPresenceLibelle(true);
				setStyleLibelle(0, -1,
						creerPolice("Droid Sans", -9.0, 0), 3);
				setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);

				activerEcoute();
				terminerInitialisation();
			}

			/**
			 * Empty override, so this label registers no event handlers.
			 */
			public void activerEcoute()
			{
			}
		}

		/**
		 * Row template label for the phone entry's label, placed to the right of the number.
		 */
		class GWDLIB_Libelle extends WDLibelle
		{
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
			}

			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_Appel.this.getWDFenetreThis());
				setQuid(3416809452273253796L);
				setChecksum("861713684");
				setNom("LIB_Libellé");
				setType(3);
				setTypeSaisie(0);
				setMasqueSaisie(new WDChaineU("0"));
				setLibelle("fixe");
				setNote("");
				setEtatInitial(0);
				setPositionInitiale(176, 25);
				setTailleInitiale(79, 17);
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
				setStyleLibelle(15054131, -1, creerPolice("Droid Sans", -7.0,
						1), 3);
				setCadreExterieur(1, -1, 5000268, 0, 4, 4);

				activerEcoute();
				terminerInitialisation();
			}

			/**
			 * Empty override, so this label registers no event handlers.
			 */
			public void activerEcoute()
			{
			}
		}

		/**
		 * These four objects are built when the zone is constructed; their initialiserObjet runs
		 * only later, from initialiserSousObjets.
		 */
		public GWDATT_Numero mWD_ATT_Numero = new GWDATT_Numero();
		public GWDATT_Libelle mWD_ATT_Libelle = new GWDATT_Libelle();
		public GWDLIB_Numero mWD_LIB_Numero = new GWDLIB_Numero();
		public GWDLIB_Libelle mWD_LIB_Libelle = new GWDLIB_Libelle();

		/**
		 * Initialises and registers each attribute, then each label under its control name, and
		 * calls creerAttributAuto only after all of them are added. The attributes can point at
		 * the label fields because those objects already exist as field initialisers.
		 */
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
			mWD_ATT_Numero.initialiserObjet();
			ajouterAttributZR(mWD_ATT_Numero);
			mWD_ATT_Libelle.initialiserObjet();
			ajouterAttributZR(mWD_ATT_Libelle);
			mWD_LIB_Numero.initialiserObjet();
			ajouterChamp("LIB_Numéro", mWD_LIB_Numero);
			mWD_LIB_Libelle.initialiserObjet();
			ajouterChamp("LIB_Libellé", mWD_LIB_Libelle);
			creerAttributAuto();
		}

		/**
		 * Sets the zone's own window, layout and style first, then enables listening, and only
		 * then initialises the child attributes and labels, with terminerInitialisation last.
		 */
		public void initialiserObjet()
		{

			super.initialiserObjet();
			setFenetre(GWDFFEN_Appel.this.getWDFenetreThis());
			setRectCompPrincipal(0, 0, 277, 44);
			setQuid(3416809271880260180L);
			setChecksum("857358770");
			setNom("ZR_Numéros");
			setType(30);
			setLibelle("Zone répétée");
			setMenuContextuelSysteme();
			setNote("");
			setNavigable(true);
			setEtatInitial(0);
			setPositionInitiale(-8, 42);
			setTailleInitiale(277, 255);
			setValeurInitiale("");
			setPlan(0);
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
			setParamAffichage(0, 1, 272, 44);
			setBtnEnrouleDeroule(true);

			setPresenceLibelle(false);
			setStyleLibelle(0, creerPolice("Droid Sans", -9.0, 0),
					0);
			setCadreExterieur(2, -1, 14540253, 6118749, 4, 4);
			setCadreCelluleSelection9Images(
					"##SYSTEM##D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\ActivAndroid 4-HoloLight_Select.png?E5_3NP_4_4_4_4",
					new int[]
					{ 1, 4, 1, 2, 2, 2, 1, 4, 1 }, new int[]
					{ 4, 4, 4, 4 }, 1, 5);
			setStyleSeparateurVerticaux(true, 14540253);
			setStyleSeparateurHorizontaux(3, 16777215);
			setCouleurCellule(16777215, 16316664, 0, 15717253);
			setDessinerLigneVide(false);

			activerEcoute();
			initialiserSousObjets();
			terminerInitialisation();
		}

		/**
		 * Enables the selection listener; selectionLigne is the handler that reacts to a row being
		 * selected.
		 */
		public void activerEcoute()
		{
			activerEcouteurSelection();
		}

		/**
		 * Runs the base selection handling, reads ATT_Numéro as a string and passes it to the
		 * dialer compose call, then closes this window. For example, selecting a row that shows
		 * 0612345678 opens the dialer with 0612345678 filled in.
		 */
		public void selectionLigne()
		{
			super.selectionLigne();
			WDAPITel.telDialerCompose(mWD_ATT_Numero.getString());
			WDAPIFenetre.ferme();
		}
	}

	/**
	 * Background image for the header strip; it is placed in group GR_Recherche, so that group
	 * must already be created when this runs.
	 */
	class GWDIMG_SansNom1 extends WDImage
	{
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		public void initialiserObjet()
		{

			super.initialiserObjet();
			setFenetre(GWDFFEN_Appel.this.getWDFenetreThis());
			setGroupe(mWD_GR_Recherche);
			setQuid(3416887762469057369L);
			setChecksum("918829802");
			setNom("IMG_SansNom1");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setEtatInitial(0);
			setPositionInitiale(-16, -1);
			setTailleInitiale(292, 43);
			setValeurInitiale(
					"D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\ab_bg.png?_3NP_8_0_5_10");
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
			setStyleLibelle(16777215, creerPolice("Droid Sans", -9.0, 0),
					0);
			setCadreExterieur(1, -1, 1644825, 0, 4, 4);

			activerEcoute();
			terminerInitialisation();
		}

		/**
		 * Empty override, so the image registers no event handlers.
		 */
		public void activerEcoute()
		{
		}
	}

	/**
	 * Header label with the text Appeler, drawn above the background image because its altitude is
	 * higher.
	 */
	class GWDLIB_Titre extends WDLibelle
	{
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
		}

		public void initialiserObjet()
		{

			super.initialiserObjet();
			setFenetre(GWDFFEN_Appel.this.getWDFenetreThis());
			setQuid(3416887762468926297L);
			setChecksum("918696450");
			setNom("LIB_Titre");
			setType(3);
			setTypeSaisie(0);
			setMasqueSaisie(new WDChaineU("0"));
			setLibelle("Appeler");
			setNote("");
			setEtatInitial(0);
			setPositionInitiale(14, 11);
			setTailleInitiale(193, 22);
			setPlan(0);
			setCadrageHorizontal(0);
			setCadrageVertical(0);
			setAncrage(8);
			setTailleMin(0, 0);
			setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			setVisibleInitial(true);
			setAltitude(3);
			setTauxAncrage(1000, 1000, 1000, 1000);
			setEllipse(0);

			setPresenceLibelle(true);
			setStyleLibelle(0, -1, creerPolice("Droid Sans", -8.0, 0),
					3);
			setCadreExterieur(1, -1, 14540253, 6118749, 4, 4);

			activerEcoute();
			terminerInitialisation();
		}

		/**
		 * Empty override, so the title label registers no event handlers.
		 */
		public void activerEcoute()
		{
		}
	}

	/**
	 * These fields stay null until creerChamps runs; initialiserObjet dereferences all of them.
	 */
	public WDGroupe mWD_GR_Recherche;
	public GWDZR_Numeros mWD_ZR_Numeros;
	public GWDIMG_SansNom1 mWD_IMG_SansNom1;
	public GWDLIB_Titre mWD_LIB_Titre;

	/**
	 * Creates the group before the image, because the image's initialiserObjet passes
	 * mWD_GR_Recherche to setGroupe.
	 */
	protected void creerChamps()
	{
		mWD_GR_Recherche = new WDGroupe();
		mWD_ZR_Numeros = new GWDZR_Numeros();
		mWD_IMG_SansNom1 = new GWDIMG_SansNom1();
		mWD_LIB_Titre = new GWDLIB_Titre();
	}

	/**
	 * Takes the contact from the window's call parameters and fills the repeated zone with one row
	 * per phone number of that contact.
	 */
	public void declarerGlobale(WDObjet [] pParametreAppelFenetre)
	{
		super.declarerGlobale(pParametreAppelFenetre);
		// A null parameter array counts as zero parameters.
		int nb = pParametreAppelFenetre != null ? pParametreAppelFenetre.length : 0;
		if (nb > 0)
		{
			vWD_gContact = pParametreAppelFenetre[0];
		}
		else
		{
			// With no parameter, gContact is set to null and the parameter count error is reported
			// with nb and 0.
			vWD_gContact = null;
			erreurPassageParametreFenetre(nb, 0);
		}

		// Registers the variable under the name gContact before it is converted to the contact
		// class below.
		ajouterVariableGlobale("gContact", vWD_gContact);
		// Converts the raw parameter to a WDContact and stores the result back in the field that
		// the loop reads.
		vWD_gContact = WDParametre.traiterParametreClasse(vWD_gContact, 1, false, WDContact.class, 111);

		// One row per phone number of the contact
		IWDParcours parcours = null;
		try
		{
			// Builds a loop variable suited to the contact's telephone collection, then starts a
			// for-each over that collection. Each step adds a row whose values follow the
			// attribute order, number first and then label. A contact with two phone entries
			// therefore gives two rows.
			WDObjet varParcours = WDParcoursFactory.creerVariableParcours(vWD_gContact.getProp(EWDPropriete.PROP_TELEPHONE));
			parcours = WDParcoursFactory.pourTout(vWD_gContact.getProp(EWDPropriete.PROP_TELEPHONE), varParcours,
					null, null, null, 2);
			while (parcours.testParcours())
			{
				WDAPIZoneRepetee.zoneRepeteeAjouteLigne(mWD_ZR_Numeros, new WDObjet[]
				{ parcours.getVariableParcours().getProp(EWDPropriete.PROP_NUMERO),
						parcours.getVariableParcours().getProp(EWDPropriete.PROP_ETIQUETTE) });
			}

		}
		finally
		{
			// Ends the iteration even when adding a row throws; parcours is still null if creating
			// the iteration failed, so the check avoids a second error.
			if (parcours != null)
			{
				parcours.finParcours();
			}

		}
	}

	/**
	 * Sets the window properties, then initialises and registers the group, zone, image and title
	 * in that order, and calls terminerInitialisation last.
	 */
	public void initialiserObjet()
	{
		setQuid(3416808992705681926L);
		setChecksum("858703020");
		setNom("FEN_Appel");
		setType(1);
		setMenuContextuelSysteme();
		setNote("");
		setCouleur(0);
		setCouleurFond(16777215);
		setPositionInitiale(0, 0);
		setTailleInitiale(262, 280);
		setTitre("");
		setTailleMin(-1, -1);
		setTailleMax(20000, 20000);
		setVisibleInitial(true);
		setPersistant(true);
		setGFI(true);
		setAnimationFenetre(0);
		setImageFond("", 4, 0, 1);

		activerEcoute();
		// The group only receives its name here; the image joins it through setGroupe during its
		// own initialisation.
		mWD_GR_Recherche.init("GR_Recherche");
		ajouter("GR_Recherche", mWD_GR_Recherche);
		mWD_ZR_Numeros.initialiserObjet();
		ajouter("ZR_Numéros", mWD_ZR_Numeros);
		mWD_IMG_SansNom1.initialiserObjet();
		ajouter("IMG_SansNom1", mWD_IMG_SansNom1);
		mWD_LIB_Titre.initialiserObjet();
		ajouter("LIB_Titre", mWD_LIB_Titre);
		terminerInitialisation();
	}

	public void activerEcoute()
	{
	}

	/**
	 * The next five overrides fix the window chrome: not maximised, no title bar, a system bar,
	 * automatic scrollbars and no action bar.
	 */
	public boolean isMaximisee()
	{
		return false;
	}

	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	public boolean isAvecBarreSysteme()
	{
		return true;
	}

	public boolean isAvecAscenseurAuto()
	{
		return true;
	}

	public boolean isAvecActionBar()
	{
		return false;
	}

	/**
	 * Returns the name of the style template this window is built on.
	 */
	public String getNomGabarit()
	{
		return "170 ActivAndroid 4-HoloLight";
	}

	/**
	 * Starts as the shared unallocated reference until declarerGlobale assigns the contact passed
	 * to the window.
	 */
	public WDObjet vWD_gContact = WDVarNonAllouee.ref;
}
