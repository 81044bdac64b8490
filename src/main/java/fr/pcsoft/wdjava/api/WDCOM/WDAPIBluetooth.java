/*
 * Exposes Bluetooth operations as static entry points that each delegate to one BluetoothManager
 * call and wrap its result in a WDBooleen, WDEntier or WDChaine. Every method brackets the call in
 * a context obtained from ContextFactory.startFunction with a name taken from contextNames, and
 * closes that context in a finally block. Errors are reported through ErrorHandler against that
 * context. After a reported error the method returns a fallback value instead of the manager's
 * result. Overloads with fewer arguments fill in defaults and forward to the fullest overload.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.WDException2;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.net.BluetoothManager;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDAPIBluetooth
{
	/**
	 * Context names indexed by entry point: 0 serves both btEtat overloads, 1 btChangeVisibilite,
	 * 2 btEstVisible, 3 btAccepteConnexion, 4 btActive, 5 btInfoPeripherique and 6
	 * btListePeripherique. The array is filled before the static block below runs, since static
	 * initializers execute in textual order.
	 */
	private static String[] contextNames = {
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars(""))
	};
	/**
	 * Runs once when the class loads, and only if a project instance exists. Below API level 5 it
	 * reports an error formatted with the OS version. Otherwise it reports an error only when
	 * Class.forName cannot find the named class.
	 */
	static
	{
		if (WDProjet.getInstance()!=null)
		{	// Contrôle de la version du système pour les fonctions d'accès au Bluetooth
			if (WDProjet.getInstance().getAPILevel()<5)
				ErrorHandler.reportError(WDMSG.formatWithOneArg(decrypt(prepareChars("")),WDProjet.getInstance().getVersionOS()));
			else
				try
				{
					Class.forName(decrypt(prepareChars("")));
				} catch(ClassNotFoundException e)
				{
					ErrorHandler.reportError(WDMSG.formatNoArgs(decrypt(prepareChars(""))));
				}
		}
	}
	public static WDBooleen btAccepteConnexion()
	{
		// Every entry point has this shape: open a context, call the manager, report a
		// WDException2 against the context, close the context in finally (also on a normal
		// return), then fall back to a default.
		WDContexte lastContext=ContextFactory.startFunction(contextNames[3],true);
		try
		{
			return new WDBooleen(BluetoothManager.acceptConnection());
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	public static WDEntier btActive()
	{
		return btActive(true);
	}
	/**
	 * Returns the manager's integer, or -1 after a reported failure.
	 */
	public static WDEntier btActive(boolean bActive)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[4],true);
		try
		{
			return new WDEntier(BluetoothManager.activate(bActive));
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDEntier(-1);
	}
	public static WDBooleen btChangeVisibilite(boolean bActive)
	{
		// The default visibility duration is 2 * 60 = 120 seconds.
		return btChangeVisibilite(bActive, 2 * 60);
	}
	public static WDBooleen btChangeVisibilite(boolean bActive, int iSecondes)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[1],true);
		try
		{
			return new WDBooleen(BluetoothManager.setVisibility(bActive,iSecondes));
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	public static WDBooleen btEstVisible()
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[2],true);
		try
		{
			return new WDBooleen(BluetoothManager.isVisible());
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	public static WDEntier btEtat()
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[0],true);
		try
		{
			return new WDEntier(BluetoothManager.getState());
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDEntier(-1);
	}
	/**
	 * Registers the callback in its string form instead of reading the state, reusing
	 * contextNames[0] from the query overload.
	 */
	public static void btEtat(IWDElement eventCode)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[0],true);
		try
		{
			BluetoothManager.setStateCallback(eventCode.toString());
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
	}
	/**
	 * There is no catch here, so anything getDeviceInfo throws leaves the method once finally has
	 * closed the context.
	 */
	public static WDChaine btInfoPeripherique(int iInfo, int iNumPerif)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[5],true);
		try
		{
			return new WDChaine(BluetoothManager.getDeviceInfo(iInfo,iNumPerif));
		} finally
		{
			lastContext.finExecFoncWL();
		}
	}
	public static WDChaine btListePeripherique()
	{
		// Defaults forwarded down the chain: iAppairage 0, iDelai 240, iNbMax 10, iInclNoms 0.
		return btListePeripherique(0, 240);
	}
	public static WDChaine btListePeripherique(int iAppairage)
	{
		return btListePeripherique(iAppairage, 240);
	}
	public static WDChaine btListePeripherique(int iAppairage, int iDelai)
	{
		return btListePeripherique(iAppairage, iDelai, 10);
	}
	public static WDChaine btListePeripherique(int iAppairage, int iDelai, int iNbMax)
	{
		return btListePeripherique(iAppairage, iDelai, iNbMax, 0);
	}
	public static WDChaine btListePeripherique(int iAppairage, int iDelai, int iNbMax, int iInclNoms)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[6],true);
		try
		{
			// iAppairage becomes a boolean: only 1 gives true, so 0 and 2 both give false.
			return new WDChaine(BluetoothManager.listDevices(iAppairage==1,iDelai,iNbMax));
		} catch (WDException2 e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDChaine("");
	}
	/**
	 * XORs each char in place with a key picked by position modulo 5, then interns the result. For
	 * example, index 7 gives 7 % 5 = 2, so that char is XORed with 124. The caller's array is
	 * overwritten.
	 */
	private static String decrypt(char[] encrypted) {
		int len=encrypted.length;
		for (int i=0;len>i;i++)
		{
			encrypted[i] = (char)(encrypted[i] ^ (i%5==0?(char)35:
			  (i%5==1?(char)124:
			   (i%5==2?(char)124:
			    (i%5==3?(char)101:
				 (char)4)))));
		}
		return new String(encrypted).intern();
	}
	/**
	 * Only a one-char value is altered here, XORed with 4. Since decrypt then XORs index 0 with
	 * 35, that char ends up XORed with 39 in total. Other lengths pass through unchanged.
	 */
	private static char[] prepareChars(String value) {
		char[] chars=value.toCharArray();
		if (chars.length == 1)
			chars[0]^=(char)4;
		return chars;
	}
}
