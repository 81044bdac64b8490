package com.fendenex.android_gestion_contacts.wdgen;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChamp;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDLibelle;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;

/**
 * FEN_EnvoiSMS : the contact's numbers, one row each (number, label); picking one sends the SMS.
 * The window FEN_Appel is a copy of it. Filled by the SMS step of the row actions.
 */
public class GWDFFEN_EnvoiSMS extends WDFenetre
{
	public GWDLIB_Titre mWD_LIB_Titre;
	public GWDZR_Numeros mWD_ZR_Numeros;

	public GWDFFEN_EnvoiSMS()
	{
		super();
	}

	@Override
	public boolean isMaximisee()
	{
		return false;
	}

	@Override
	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	@Override
	public boolean isAvecBarreSysteme()
	{
		return true;
	}

	@Override
	protected void creerChamps()
	{
		mWD_LIB_Titre = new GWDLIB_Titre();
		mWD_ZR_Numeros = new GWDZR_Numeros();
	}

	@Override
	public void initialiserObjet()
	{
		setNom("FEN_EnvoiSMS"); //$NON-NLS-1$
		setType(1);
		setCouleurFond(16777215);
		setTailleInitiale(262, 280);
		setTitre(""); //$NON-NLS-1$
		activerEcoute();
		mWD_LIB_Titre.initialiserObjet();
		ajouter("LIB_Titre", mWD_LIB_Titre); //$NON-NLS-1$
		mWD_ZR_Numeros.initialiserObjet();
		ajouter("ZR_Numéros", mWD_ZR_Numeros); //$NON-NLS-1$
	}

	public static class WDActiviteFenetre extends fr.pcsoft.wdjava.framework.ihm.activite.WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			return GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_EnvoiSMS;
		}
	}

	class GWDLIB_Titre extends WDLibelle
	{
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_EnvoiSMS.this.getWDFenetreThis());
			setNom("LIB_Titre"); //$NON-NLS-1$
			setType(3);
			setLibelle("Envoyer un SMS"); //$NON-NLS-1$
			setPositionInitiale(14, 11);
			setTailleInitiale(193, 22);
			setAltitude(3);
			setStyleLibelle(0, -1, WDAbstractChamp.creerPolice("Droid Sans", -8.0, 0), 3); //$NON-NLS-1$
		}
	}

	class GWDZR_Numeros extends WDZoneRepetee
	{
		public GWDATT_Numero mWD_ATT_Numero = new GWDATT_Numero();
		public GWDATT_Libelle mWD_ATT_Libelle = new GWDATT_Libelle();
		public GWDLIB_Numero mWD_LIB_Numero = new GWDLIB_Numero();
		public GWDLIB_Libelle mWD_LIB_Libelle = new GWDLIB_Libelle();

		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
			mWD_ATT_Numero.initialiserObjet();
			ajouterAttributZR(mWD_ATT_Numero);
			mWD_ATT_Libelle.initialiserObjet();
			ajouterAttributZR(mWD_ATT_Libelle);
			mWD_LIB_Numero.initialiserObjet();
			ajouterChamp("LIB_Numéro", mWD_LIB_Numero); //$NON-NLS-1$
			mWD_LIB_Libelle.initialiserObjet();
			ajouterChamp("LIB_Libellé", mWD_LIB_Libelle); //$NON-NLS-1$
			creerAttributAuto();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setFenetre(GWDFFEN_EnvoiSMS.this.getWDFenetreThis());
			setNom("ZR_Numéros"); //$NON-NLS-1$
			setType(30);
			setPositionInitiale(-8, 42);
			setTailleInitiale(277, 255);
			setHauteurLigne(44);
			setAltitude(1);
			setCouleurCellule(16777215, 16316664, 0, 15717253);
			activerEcoute();
			initialiserSousObjets();
		}

		@Override
		public void activerEcoute()
		{
			activerEcouteurSelection();
		}

		class GWDATT_Numero extends WDAttributZR
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setNom("ATT_Numéro"); //$NON-NLS-1$
				setChampAssocie(mWD_LIB_Numero);
				setIdPropriete(1);
			}
		}

		class GWDATT_Libelle extends WDAttributZR
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setNom("ATT_Libellé"); //$NON-NLS-1$
				setChampAssocie(mWD_LIB_Libelle);
				setIdPropriete(1);
			}
		}

		class GWDLIB_Numero extends WDLibelle
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_EnvoiSMS.this.getWDFenetreThis());
				setNom("LIB_Numéro"); //$NON-NLS-1$
				setType(3);
				setMasqueSaisie(new WDChaine("0")); //$NON-NLS-1$
				setPositionInitiale(14, 11);
				setTailleInitiale(169, 21);
				setStyleLibelle(0, -1, WDAbstractChamp.creerPolice("Droid Sans", -9.0, 0), 3); //$NON-NLS-1$
			}
		}

		class GWDLIB_Libelle extends WDLibelle
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setFenetre(GWDFFEN_EnvoiSMS.this.getWDFenetreThis());
				setNom("LIB_Libellé"); //$NON-NLS-1$
				setType(3);
				setPositionInitiale(176, 25);
				setTailleInitiale(79, 17);
				setCadrageHorizontal(2);
				setStyleLibelle(15054131, -1, WDAbstractChamp.creerPolice("Droid Sans", -7.0, 1), 3); //$NON-NLS-1$
			}
		}
	}
}
