/*
 * Starts and stops sensor detection through SensorController, each detection reporting to a
 * callback passed as the string form of an IWDElement. Each public method opens a context named
 * from contextNames, calls the controller, and reports any SensorException through ErrorHandler
 * against that context. It always closes the context in finally. The start methods return true
 * only when the controller call returns normally, and false after a reported error. Shorter
 * overloads supply defaults and forward to the four-argument form. Both shake variants share
 * startTilt and differ only in its final flag.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.sensor.SensorController;
import fr.pcsoft.wdjava.framework.sensor.SensorException;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPICapteur
{
	/**
	 * Indexed by entry point: 0 end of shake, 1 acceleration, 2 orientation, 3 orientation
	 * reading, 4 stop, 5 start of shake.
	 */
	private static String[] contextNames = {
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars("")),
		decrypt(prepareChars(""))
	};
	/**
	 * Defaults down this chain: iType 7, iCadence 1, sensitivity 0.
	 */
	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement callback )
	{
		return capteurDetecteChangementAcceleration(callback,7);
	}
	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement callback, int iType)
	{
		return capteurDetecteChangementAcceleration(callback,iType,1);
	}
	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement callback, int iType, int iCadence)
	{
		return capteurDetecteChangementAcceleration(callback,iType,iCadence,0);
	}
	/**
	 * The sensitivity is a double here, while the orientation variant takes an int. Success means
	 * startAccelerometer returned without throwing SensorException.
	 */
	public static WDBooleen capteurDetecteChangementAcceleration(IWDElement callback, int iType, int iCadence, double iSensiblite)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[1],true);
		try
		{
			SensorController.startAccelerometer(callback.toString(),iType,iCadence,iSensiblite);
			return new WDBooleen(true);
		} catch (SensorException e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	public static WDBooleen capteurDetecteChangementOrientation(IWDElement callback)
	{
		// The same defaults as for acceleration apply: orientation 7, cadence 1, sensitivity 0.
		return capteurDetecteChangementOrientation(callback,7);
	}
	public static WDBooleen capteurDetecteChangementOrientation(IWDElement callback, int iOrientation)
	{
		return capteurDetecteChangementOrientation(callback, iOrientation, 1 );
	}
	public static WDBooleen capteurDetecteChangementOrientation(IWDElement callback, int iOrientation, int iCadence)
	{
		return capteurDetecteChangementOrientation(callback,iOrientation,iCadence,0);
	}
	public static WDBooleen capteurDetecteChangementOrientation(IWDElement callback, int iOrientation, int iCadence, int iSensibilite)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[2],true);
		try
		{
			// The callback is passed only as its string form, so the controller receives a name
			// rather than the element itself.
			SensorController.startOrientation(callback.toString(),iOrientation,iCadence,iSensibilite);
			return new WDBooleen(true);
		} catch (SensorException e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	public static WDBooleen capteurDetecteDebutSecousses(IWDElement callback)
	{
		// The default duration is 2 * 250 = 500. Later overloads default both the minimum and the
		// maximum interval to 200.
		return capteurDetecteDebutSecousses(callback,2*250);
	}
	public static WDBooleen capteurDetecteDebutSecousses( IWDElement callback, int iDuree )
	{
		return capteurDetecteDebutSecousses( callback, iDuree, 200 );
	}
	public static WDBooleen capteurDetecteDebutSecousses( IWDElement callback, int iDuree, int iIntervaleMin )
	{
		return capteurDetecteDebutSecousses( callback, iDuree, iIntervaleMin, 200 );
	}
	public static WDBooleen capteurDetecteDebutSecousses( IWDElement callback, int iDuree, int iIntervaleMin, int iIntervalleMax )
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[5],true);
		try
		{
			// The final true selects start-of-shake detection. capteurDetecteFinSecousses makes
			// the same call with false.
			SensorController.startTilt(callback.toString(),iDuree,iIntervaleMin,iIntervalleMax, true);
			return new WDBooleen(true);
		} catch (SensorException e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	public static WDBooleen capteurDetecteFinSecousses(IWDElement callback)
	{
		return capteurDetecteFinSecousses(callback,2*250);
	}

	public static WDBooleen capteurDetecteFinSecousses( IWDElement callback, int iDuree )
	{
		return capteurDetecteFinSecousses( callback, iDuree, 200 );
	}

	public static WDBooleen capteurDetecteFinSecousses( IWDElement callback, int iDuree, int iIntervaleMin )
	{
		return capteurDetecteFinSecousses( callback, iDuree, iIntervaleMin, 200 );
	}

	public static WDBooleen capteurDetecteFinSecousses( IWDElement callback, int iDuree, int iIntervaleMin, int iIntervalleMax )
	{
		// This uses contextNames[0], while the start-of-shake variant uses index 5, so the two
		// report under different names.
		WDContexte lastContext=ContextFactory.startFunction(contextNames[0],true);
		try
		{
			SensorController.startTilt(callback.toString(),iDuree,iIntervaleMin,iIntervalleMax,false);
			return new WDBooleen(true);
		} catch (SensorException e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDBooleen(false);
	}
	/**
	 * Returns the controller's reading for the given event code. After a reported SensorException
	 * it returns 0, which a caller cannot tell apart from a genuine reading of 0.
	 */
	public static WDEntier capteurRecupereOrientation(int iCodeEvenement)
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[3],true);
		try
		{
			return new WDEntier(SensorController.readSensor(iCodeEvenement));
		} catch (SensorException e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
		return new WDEntier(0);
	}
	/**
	 * Stops all detections through a single stopAll call and returns nothing, so failure is
	 * visible only through ErrorHandler.
	 */
	public static void capteurTermine()
	{
		WDContexte lastContext=ContextFactory.startFunction(contextNames[4],true);
		try
		{
			SensorController.stopAll();
		} catch (SensorException e)
		{
			ErrorHandler.reportError(lastContext,e.getMessage(),e.getDetails());
		} finally
		{
			lastContext.finExecFoncWL();
		}
	}
	/**
	 * XORs each char in place with a key picked by position modulo 5: 109, 60, 118, 78, 83. For
	 * example, index 4 gives 4 % 5 = 4, so it uses 83, and index 5 wraps back to 109. The result
	 * is interned.
	 */
	private static String decrypt(char[] encrypted) {
		int len=encrypted.length;
		for (int i=0;len>i;i++)
		{
			encrypted[i] = (char)(encrypted[i] ^ (i%5==0?(char)109:
			  (i%5==1?(char)60:
			   (i%5==2?(char)118:
			    (i%5==3?(char)78:
				 (char)83)))));
		}
		return new String(encrypted).intern();
	}
	/**
	 * A one-char value is first XORed with 83. Since decrypt then XORs index 0 with 109, that char
	 * ends up XORed with 83 ^ 109 = 62. Other lengths are left as they are.
	 */
	private static char[] prepareChars(String value) {
		char[] chars=value.toCharArray();
		if (chars.length == 1)
			chars[0]^=(char)83;
		return chars;
	}
}
