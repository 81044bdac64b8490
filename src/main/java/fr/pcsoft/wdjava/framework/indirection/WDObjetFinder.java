/*
 * Checks that a WDObjet passed in by calling code has the expected concrete type and returns it
 * cast, mostly by delegating to VerificateurObjet through one shared instance from getInstance.
 * Its own checks cover camera and HTML fields, which go through convertirObjet with a numeric type
 * code. Geo positions and notifications are tested with instanceof directly, and a mismatch is
 * reported through WDAPIJava.afficherErreur using text from the messages table. verifierType
 * treats code 1024 as a WDChampHTML test and hands every other code to the parent.
 */
package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ObjetInvalideException;
import fr.pcsoft.wdjava.framework.geo.WDGeoPosition;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChampListe;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDChampCamera;
import fr.pcsoft.wdjava.framework.ihm.WDChampFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.WDChampHTML;
import fr.pcsoft.wdjava.framework.ihm.WDImage;
import fr.pcsoft.wdjava.framework.ihm.WDListe;
import fr.pcsoft.wdjava.framework.ihm.WDZoneRepetee;
import fr.pcsoft.wdjava.framework.ihm.zr.WDAttributZR;
import fr.pcsoft.wdjava.framework.notification.WDNotification;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDObjetFinder extends VerificateurObjet
{
	/**
	 * Decoded once when the class loads. messages[1] takes the client-side id, messages[0] takes
	 * the actual type name plus a label read from messages[2] or messages[3].
	 */
	private static String []messages = new String [] { decode(toCharArray("")),decode(toCharArray("")),decode(toCharArray("")),decode(toCharArray("")) };
	//-------------------------------------------------------------------
	public WDObjetFinder()
	{
		super();
	}

	public static final WDObjetFinder getInstance()
	{
		// The instance is created on the first call; later calls return the object held in the
		// inherited instance field, cast back to this class.
		if(instance == null)
		{
			instance = new WDObjetFinder();
		}
		return (WDObjetFinder)instance;
	}

	//-------------------------------------------------------------------
	// Déchiffrage des messages.
	//-------------------------------------------------------------------
	private static String decode(char[] _cryptedMessage)
	{
		char cKey = '?';
		// Each character is XORed in place with one of five keys chosen by its index modulo 5, so
		// indexes 0 and 5 share a key; the caller's array is changed.
		for (int i=0, iLenMsg=_cryptedMessage.length; i<iLenMsg; ++i)
		{
			switch(i % 5) {
				case 0 : cKey = 0x27; break;
				case 1 : cKey = 0x43; break;
				case 2 : cKey = 0x72; break;
				case 3 : cKey = 0x02; break;
				default : cKey = 0x3F; break;
			}
			_cryptedMessage[i] ^= cKey;
		}
		// Interning makes equal decoded texts share a single String object.
		return new String(_cryptedMessage).intern();
	}
	private static char[] toCharArray(String _strMessage)
	{
		char []message=_strMessage.toCharArray();
		// A one-character input is XORed with '?' here before decode runs; empty or longer inputs
		// pass through unchanged.
		if(message.length == 1)
		{
			message[0] ^= '?';
		}
		return message;
	}
	//-------------------------------------------------------------------
	@Override
	public WDObjet getChampByName(String nomChamp, int option) throws ObjetInvalideException
	{
		// This and the other plain overrides only forward to VerificateurObjet with the same
		// arguments, so their behaviour is the parent's.
		return super.getChampByName(nomChamp, option);
	}

	@Override
	public WDObjet getVariable(String nomVariable, int option)
	{
		return super.getVariable(nomVariable, option);
	}

	@Override
	public WDObjet rechercherVariable(String nomVariable, int option)
	{
		return super.rechercherVariable(nomVariable, option);
	}

	@Override
	public WDObjet rechercherZoneRepetee(String nomZoneRepetee)
	{
		return super.rechercherZoneRepetee(nomZoneRepetee);
	}

	@Override
	public WDAttributZR verifAttributZoneRepetee(WDObjet objetATester)
	{
		return super.verifAttributZoneRepetee(objetATester);
	}

	@Override
	public WDAttributZR verifAttributZoneRepetee(WDObjet objetATester, String contexte)
	{
		return super.verifAttributZoneRepetee(objetATester, contexte);
	}

	public WDChampCamera verifChampCamera(WDObjet objetATester)
	{
		// Type code 1023 is resolved by convertirObjet in the parent; the cast throws
		// ClassCastException if it returns anything other than a WDChampCamera or null.
		return (WDChampCamera) convertirObjet(objetATester, "", 1023);
	}

	@Override
	public WDAbstractFenetre verifChampFenetre(WDObjet objetATester, boolean bOption, boolean bOptionSecondaire)
	{
		return super.verifChampFenetre(objetATester, bOption, bOptionSecondaire);
	}

	@Override
	public WDChampFenetreInterne verifChampFenetreInterne(WDObjet objetATester)
	{
		return super.verifChampFenetreInterne(objetATester);
	}

	/**
	 * Retourne l'objet WDObjet transmis s'il est de type champ HTML.
	 * @param objetATester l'objet WDObjet à tester.
	 * @return L'objet WD transmis si celui-ci est un champ HTML.
	 */
	public WDChampHTML verifChampHTML(WDObjet objetATester)
	{
		// 1024 is the code that verifierType below maps to an instanceof WDChampHTML test.
		return (WDChampHTML) convertirObjet(objetATester, "", 1024);
	}

	@Override
	public WDImage verifChampImage(WDObjet objetATester)
	{
		return super.verifChampImage(objetATester);
	}

	@Override
	public WDAbstractChampListe verifChampListe(WDObjet objetATester, String contexte, boolean bOption)
	{
		return super.verifChampListe(objetATester, contexte, bOption);
	}

	@Override
	public WDAbstractChampListe verifChampListe(WDObjet objetATester, boolean bOption)
	{
		return super.verifChampListe(objetATester, bOption);
	}

	//-------------------------------------------------------------------

	public WDGeoPosition verifGeoPosition(WDObjet objetATester, int idSurCoteClient)
	{
		WDGeoPosition obj = null;
		// A null argument is not an error: null is returned without any report.
		if(objetATester != null)
		{
			if(objetATester instanceof WDGeoPosition)
			{
				obj = (WDGeoPosition)objetATester;
			}
			else
			{
				// On a wrong type the error has two lines: the client-side id, then the actual
				// type name with the expected-type label. obj stays null, so the caller still gets
				// null. For example, idSurCoteClient 7 is formatted as the string "7".
				WDAPIJava.afficherErreur(WDMSG.formaterMessage(messages[1],idSurCoteClient+"")+"\n"+WDMSG.formaterMessage(messages[0], objetATester.getNomType(), WDMSG.getLibelle(messages[2])));
			}
		}
		return obj;
	}

	@Override
	public WDListe verifListe(WDObjet objetATester)
	{
		return super.verifListe(objetATester);
	}

	@Override
	public WDListe verifListe(WDObjet objetATester, String contexte)
	{
		return super.verifListe(objetATester, contexte);
	}

	public WDNotification verifNotification(WDObjet objetATester, int idSurCoteClient)
	{
		WDNotification n = null;

		if(objetATester == null)
		{
			// Objet null : aucune erreur, on retourne null
		}
		else
		{
			if(objetATester instanceof WDNotification)
			{
				n = (WDNotification)objetATester;
			}
			else
			{
				// Same two-line error as verifGeoPosition, but labelled from messages[3]; n
				// remains null.
				WDAPIJava.afficherErreur(WDMSG.formaterMessage(messages[1],idSurCoteClient+"")+"\n"+WDMSG.formaterMessage(messages[0], objetATester.getNomType(), WDMSG.getLibelle(messages[3])));
			}
		}
		return n;
	}

	@Override
	public WDZoneRepetee verifZoneRepetee(WDObjet objetATester)
	{
		return super.verifZoneRepetee(objetATester);
	}

	@Override
	public WDZoneRepetee verifZoneRepetee(WDObjet objetATester, String contexte)
	{
		return super.verifZoneRepetee(objetATester, contexte);
	}
	//-------------------------------------------------------------------
	@Override
	public boolean verifierType(WDObjet objetATester, int iTypeObjet1)
	{
		boolean bVerif = true;
		switch(iTypeObjet1)
		{
			case 1024 :
				// Only code 1024 is decided here; a null objetATester gives false, because
				// instanceof is false for null.
				bVerif = objetATester instanceof WDChampHTML;
				break;
			default:
				// Every other code, including 1023 used by verifChampCamera, is checked by the
				// parent.
				bVerif = super.verifierType(objetATester, iTypeObjet1);
				break;
		}
		return bVerif;
	}
}
