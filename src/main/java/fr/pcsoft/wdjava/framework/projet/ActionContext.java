/*
 * Holds the state of one running action: its owning context, a numeric type, a window element, a
 * name, an error handler and an action. clear drops the window, handler and action but keeps
 * contexte, type and name. toString joins type, the window's name and name with a separator built
 * once when the class loads.
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.framework.IWDAction;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.TraitementErreur;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;

class ActionContext
{
	/**
	 * Built once at class load and placed between each field in toString.
	 */
	private static String	separator	= decode(toKeyChars(""));

	final WDContexte		contexte;
	/**
	 * The constructor always overwrites this default.
	 */
	int						type		= 14;
	WDElementIHM			window		= null;
	String					name		= null;
	TraitementErreur		handler		= null;
	IWDAction				action		= null;

	public ActionContext(WDContexte contexte, int type, WDElementIHM window)
	{
		// Reads the shared controlFlag and, only when WDObjet.checkFlag is nonzero, stores it back
		// raised by one, so each such construction bumps the shared value.
		int flag = WDAbstractProjet.controlFlag;
		this.contexte = contexte;
		this.type = type;
		this.window = window;
		if(WDObjet.checkFlag != 0)
		{
			flag++;
			WDAbstractProjet.controlFlag = flag;
		}
	}

	public void clear()
	{
		this.window = null;
		this.handler = null;
		this.action = null;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// A missing window gives an empty middle field, and a null name appends the text "null".
		sb.append(type).append(separator).append(window != null ? window._getNom() : "").append(
				separator).append(name);

		return sb.toString();
	}

	/**
	 * Only a one-character input is changed, its char XORed with 72; longer inputs pass through as
	 * is.
	 */
	private static char[] toKeyChars(String string)
	{
		char result[] = string.toCharArray();
		if(result.length == 1)
			result[0] = (char) (result[0] ^ 72);
		return result;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5, then interns the result.
	 */
	private static String decode(char string[])
	{
		for(int i = 0, length = string.length; i < length; ++i)
		{
			char c;
			switch(i % 5)
			{
				case 0:
					c = (char) 79;
					break;
				case 1:
					c = (char) 72;
					break;
				case 2:
					c = (char) 26;
					break;
				case 3:
					c = (char) 68;
					break;
				default:
					c = (char) 72;
			}
			string[i] = (char) (string[i] ^ c);
		}
		return new String(string).intern();
	}

}
