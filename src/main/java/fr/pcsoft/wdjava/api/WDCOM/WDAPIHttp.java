/*
 * Exposes HTTP functions to WL code as static wrappers that delegate to HttpRequest: configuring a
 * proxy, sending a request, saving a download to a path, and reading the last response as text or
 * bytes. Each full entry point takes a WDContexte keyed by one of the strings decoded at class
 * load, and releases it with finExecFoncWL in a finally block, so the context is closed even when
 * the delegate throws. The shorter overloads only fill in defaults and forward to the
 * full-argument versions.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDException2;
import fr.pcsoft.wdjava.framework.net.HttpRequest;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIHttp
{
	// Strings decoded once at class load
	private static String strings[] = new String[]{
			decodeXor(toCharArrayXor("")),
			decodeXor(toCharArrayXor("")),
			decodeXor(toCharArrayXor("")),
			decodeXor(toCharArrayXor(""))
	};

	public static WDBooleen HTTPDestination(String pCheminFichier)
	{
		// The result is true whenever downloadFile returns; any exception it throws propagates to
		// the caller after the context is released.
		WDContexte contexte = ContextFactory.getContext(strings[1]);
		try
		{
			HttpRequest.downloadFile(pCheminFichier);
			return new WDBooleen(true);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDChaine HTTPDonneResultat()
	{
		// With no argument the mode defaults to 2, the byte form of the response.
		return HTTPDonneResultat(2);
	}

	public static WDChaine HTTPDonneResultat(int pModeRetour)
	{
		WDContexte contexte = ContextFactory.getContext(strings[3]);
		try
		{
			// Mode 1 gives text and mode 2 gives bytes; any other value is reported through
			// ErrorHandler and yields an empty WDChaine instead of throwing.
			if (pModeRetour == 1)
			{
				return new WDChaine(HttpRequest.getLastResponseText());
			}
			else if (pModeRetour == 2)
			{
				return new WDChaine(HttpRequest.getLastResponseBytes());
			}
			else
			{
				ErrorHandler.report(WDMSG.formatNoArgs(strings[2]));
				return new WDChaine("");
			}
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static WDBooleen HTTPRequete(String pURL)
	{
		// Omitted arguments become an empty method, null post parameters and headers, and empty
		// path, error page and cookies.
		return HTTPRequete(pURL, "", null, null, "", "", "");
	}

	public static WDBooleen HTTPRequete(String pURL, String pMethode)
	{
		return HTTPRequete(pURL, pMethode, null, null, "", "", "");
	}

	public static WDBooleen HTTPRequete(String pURL, String pMethode, WDObjet pParametresPost)
	{
		return HTTPRequete(pURL, pMethode, pParametresPost, null, "", "", "");
	}

	public static WDBooleen HTTPRequete(String pURL, String pMethode, WDObjet pParametresPost, WDObjet pEntetes)
	{
		return HTTPRequete(pURL, pMethode, pParametresPost, pEntetes, "", "", "");
	}

	public static WDBooleen HTTPRequete(String pURL, String pMethode, WDObjet pParametresPost, WDObjet pEntetes, String pChemin)
	{
		return HTTPRequete(pURL, pMethode, pParametresPost, pEntetes, pChemin, "", "");
	}

	public static WDBooleen HTTPRequete(String pURL, String pMethode, WDObjet pParametresPost, WDObjet pEntetes, String pChemin, String pPageWebErreur)
	{
		return HTTPRequete(pURL, pMethode, pParametresPost, pEntetes, pChemin, pPageWebErreur, "");
	}

	public static WDBooleen HTTPRequete(String 	pURL, String pMethode, WDObjet pParametresPost,WDObjet pEntetes,String pChemin,String pPageWebErreur, String pCookies)
	{
		WDContexte contexte = ContextFactory.getContext(strings[1]);
		try
		{
			return new WDBooleen(HttpRequest.sendRequest(pURL,pMethode,pParametresPost,pEntetes,pChemin,pPageWebErreur,pCookies));
		}
		catch(WDException2 e)
		{
			// Only WDException2 is caught here, reported with its detail, and turned into false;
			// other exceptions still propagate.
			ErrorHandler.report(contexte,e.getMessage(),e.getDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	public static void proxy(String pAdresseServeurMandataire)
	{
		// The port defaults to 80, and the user and password default to empty strings.
		proxy(pAdresseServeurMandataire, 80, "", "");
	}

	public static void proxy(String pAdresseServeurMandataire, int pPort)
	{
		proxy(pAdresseServeurMandataire, pPort, "", "");
	}

	public static void proxy(String pAdresseServeurMandataire, int pPort, String pUtilisateur)
	{
		proxy(pAdresseServeurMandataire, pPort, pUtilisateur, "");
	}

	public static void proxy(String pAdresseServeurMandataire, int pPort, String pUtilisateur, String pMotDePasse)
	{
		WDContexte contexte = ContextFactory.getContext(strings[0]);
		try
		{
			HttpRequest.setProxy(pAdresseServeurMandataire, pPort, pUtilisateur, pMotDePasse);
		}
		finally
		{
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Each char is XORed in place with a key picked by its index mod 5, so the keys repeat every
	 * five chars; for example, index 7 gives 7 % 5 = 2 and key 10. The input array is overwritten,
	 * and the result is interned.
	 */
	private static String decodeXor(char[] tab_nCar)
	{
		int nbCar = tab_nCar.length;
		char nCar;
		int nCle;
		int i = 0;
		while(nbCar>i)
		{
		    nCar = tab_nCar[i];
		    switch(i%5)
		    {
		    case 0: nCle = 110; break;
			case 1: nCle = 108; break;
			case 2: nCle = 10; break;
			case 3: nCle = 17; break;
			default:nCle = 34;
		    }
		    tab_nCar[i]=(char)(nCar^nCle);
		    i++;
		}
		return new String(tab_nCar).intern();
	}

	private static char[] toCharArrayXor(String s)
	{
		char[] tab = s.toCharArray();
		// Only a one-char string gets this extra XOR with 34; decodeXor then applies its own
		// index-0 key on top, while longer strings pass through unchanged.
		if (tab.length == 1)
		{
		    tab[0] = (char)(tab[0]^34);
		}
		return tab;
	}
}
