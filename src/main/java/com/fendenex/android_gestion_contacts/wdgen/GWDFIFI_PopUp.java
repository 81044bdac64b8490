/*
 * Builds a pop-up internal window of 235 by 89 that holds a background image and three clickable
 * icons for calling, sending an SMS and sending an email, all attached to one group. creerChamps
 * allocates the controls and initialiserObjet then configures and registers them, so creerChamps
 * must run first. Each icon's click passes the project's static gsIdentifiant value, as it stands
 * at click time, to a procedure in GWDCPCOL_ProceduresGlobales.
 */
package com.fendenex.android_gestion_contacts.wdgen;

import fr.pcsoft.wdjava.framework.ihm.WDFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDGroupe;
import fr.pcsoft.wdjava.framework.ihm.WDImage;

public class GWDFIFI_PopUp extends WDFenetreInterne
{
	public WDGroupe mWD_GR_Popup;
	public GWDIMG_Appeler mWD_IMG_Appeler;
	public GWDIMG_SMS mWD_IMG_SMS;
	public GWDIMG_Email mWD_IMG_Email;
	public GWDIMG_Background mWD_IMG_Background;

	/**
	 * The group is allocated here along with the images because each image's initialiserObjet
	 * passes mWD_GR_Popup to setGroupe, which would receive null otherwise.
	 */
	protected void creerChamps()
	{
		mWD_GR_Popup = new WDGroupe();
		mWD_IMG_Background = new GWDIMG_Background();
		mWD_IMG_Email = new GWDIMG_Email();
		mWD_IMG_SMS = new GWDIMG_SMS();
		mWD_IMG_Appeler = new GWDIMG_Appeler();
	}

	public void initialiserObjet()
	{
		super.initialiserObjet();
		setQuid(3235100553048924753L);
		setChecksum("974991282");
		setNom("FI_PopUp");
		setType(1);
		setMenuContextuelSysteme();
		setNote("");
		setTailleInitiale(235,89);
		setTailleMin(-1,-1);
		setTailleMax(20000,20000);
		activerEcoute();

		// The group is initialised and registered before any image, so it is ready when each image
		// attaches itself to it.
		mWD_GR_Popup.init("GR_Popup");
		ajouter("GR_Popup",mWD_GR_Popup);

			// Each child is fully configured by its own initialiserObjet before ajouter registers
			// it under the same name it gives itself in setNom.
			mWD_IMG_Background.initialiserObjet();
		ajouter("IMG_Background",mWD_IMG_Background);

			mWD_IMG_Email.initialiserObjet();
		ajouter("IMG_Email",mWD_IMG_Email);

			mWD_IMG_SMS.initialiserObjet();
		ajouter("IMG_SMS",mWD_IMG_SMS);

			mWD_IMG_Appeler.initialiserObjet();
		ajouter("IMG_Appeler",mWD_IMG_Appeler);
	}

	/**
	 * The window registers no listeners of its own; clicks are handled by the icon images.
	 */
	public void activerEcoute()
	{
	}

	/**
	 * Backdrop image with no click handler; its activerEcoute below is empty.
	 */
	class GWDIMG_Background extends WDImage
	{
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetreInterne(GWDFIFI_PopUp.this.getWDFenetreInterneThis());
			setGroupe(GWDFIFI_PopUp.this.mWD_GR_Popup);
			setQuid(3235100583113899593L);
			setChecksum("974073696");
			setNom("IMG_Background");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setCouleurFond(-1);
			setEtatInitial(0);
			// The background starts at x = -2 and is 237 wide, so it spans -2 to 235 and covers
			// the window's full 235 width.
			setPositionInitiale(-2,0);
			setTailleInitiale(237,89);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\popup_black.png?_3NP");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0,0);
			setTailleMax(2147483647,2147483647);
			setVisibleInitial(true);
			// Altitude 1 is lower than the 2, 3 and 4 given to the three icons.
			setAltitude(1);
			setTauxAncrage(1000,1000,1000,1000);
			setTransparence(1);
			setPositionImage(4);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			// The colour expression evaluates to 16777215, with each of the three bytes at 255;
			// the same style is repeated on every image.
			setStyleLibelle(255*65536+255*256+255,creerPolice("Droid Sans",-9.000000d,0),0);
			activerEcoute();
		}

		public void activerEcoute()
		{
		}
	}

	class GWDIMG_Email extends WDImage
	{
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetreInterne(GWDFIFI_PopUp.this.getWDFenetreInterneThis());
			setGroupe(GWDFIFI_PopUp.this.mWD_GR_Popup);
			setQuid(3235100583114161737L);
			setChecksum("974335840");
			setNom("IMG_Email");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setCouleurFond(-1);
			setEtatInitial(0);
			// The icons are 35 wide at x = 165, 100 and 35, so they are 65 apart with 30 between
			// them, and this last one ends at 200, leaving a 35 margin on each side of the 235
			// width.
			setPositionInitiale(165,23);
			setTailleInitiale(35,35);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\sym_action_email.png");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0,0);
			setTailleMax(2147483647,2147483647);
			setVisibleInitial(true);
			setAltitude(2);
			setTauxAncrage(1000,1000,1000,1000);
			setTransparence(1);
			setPositionImage(327681);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(255*65536+255*256+255,creerPolice("Droid Sans",-9.000000d,0),0);
			activerEcoute();
		}

		public void activerEcoute()
		{
			// initialiserObjet calls this last, so the click listener is only registered after all
			// properties are set.
			activerEcouteurClic();
		}

		public void clicSurBoutonGauche()
		{
			// Base click handling runs first; then the global identifier is passed on to the email
			// procedure.
			super.clicSurBoutonGauche();
			GWDCPCOL_ProceduresGlobales.fWD_envoyerMail((GWDPAndroid_Gestion_Contacts.vWD_gsIdentifiant));
		}
	}

	class GWDIMG_SMS extends WDImage
	{
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetreInterne(GWDFIFI_PopUp.this.getWDFenetreInterneThis());
			setGroupe(GWDFIFI_PopUp.this.mWD_GR_Popup);
			setQuid(3235100583114423897L);
			setChecksum("974598000");
			setNom("IMG_SMS");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setCouleurFond(-1);
			setEtatInitial(0);
			setPositionInitiale(100,23);
			setTailleInitiale(35,35);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\sym_action_chat.png");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0,0);
			setTailleMax(2147483647,2147483647);
			setVisibleInitial(true);
			setAltitude(3);
			setTauxAncrage(1000,1000,1000,1000);
			setTransparence(1);
			setPositionImage(327681);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(255*65536+255*256+255,creerPolice("Droid Sans",-9.000000d,0),0);
			activerEcoute();
		}

		public void activerEcoute()
		{
			activerEcouteurClic();
		}

		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			// Same pattern as the email icon, sending the current identifier to the SMS procedure.
			GWDCPCOL_ProceduresGlobales.fWD_envoyerSMS((GWDPAndroid_Gestion_Contacts.vWD_gsIdentifiant));
		}
	}

	class GWDIMG_Appeler extends WDImage
	{
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetreInterne(GWDFIFI_PopUp.this.getWDFenetreInterneThis());
			setGroupe(GWDFIFI_PopUp.this.mWD_GR_Popup);
			setQuid(3235100583114686041L);
			setChecksum("974860144");
			setNom("IMG_Appeler");
			setType(30001);
			setLibelle("");
			setMenuContextuelSysteme();
			setNote("");
			setCouleurFond(-1);
			setEtatInitial(0);
			setPositionInitiale(35,23);
			setTailleInitiale(35,35);
			setValeurInitiale("D:\\WXSpooler\\Exemples\\Android Gestion Contacts\\images\\sym_action_call.png");
			setPlan(0);
			setAncrage(0);
			setTailleMin(0,0);
			setTailleMax(2147483647,2147483647);
			setVisibleInitial(true);
			setAltitude(4);
			setTauxAncrage(1000,1000,1000,1000);
			setTransparence(1);
			setPositionImage(327681);
			setZoneClicage(true);
			setSymetrie(0);
			setPresenceLibelle(false);
			setStyleLibelle(255*65536+255*256+255,creerPolice("Droid Sans",-9.000000d,0),0);
			activerEcoute();
		}

		public void activerEcoute()
		{
			activerEcouteurClic();
		}

		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			// Same pattern again, passing the current identifier to the call procedure.
			GWDCPCOL_ProceduresGlobales.fWD_appelerContact((GWDPAndroid_Gestion_Contacts.vWD_gsIdentifiant));
		}
	}
}
