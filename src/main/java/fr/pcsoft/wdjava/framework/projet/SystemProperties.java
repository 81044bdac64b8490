package fr.pcsoft.wdjava.framework.projet;

public class SystemProperties
{
	public final static String	NOM_PROP_SEL_REP_DEFAUT		= decode(toKeyChars("")), //$NON-NLS-1$
			NOM_PROP_SEL_REP_WINDOWS	= decode(toKeyChars("")); //$NON-NLS-1$

	private static String[]		strings						= { decode(toKeyChars("")), //$NON-NLS-1$
			decode(toKeyChars("")), //$NON-NLS-1$
			decode(toKeyChars("")), //$NON-NLS-1$
			decode(toKeyChars("")) };

	/**
	 * Indique si une propriété système a une valeur reconnue comme vraie.
	 * 
	 * @param p_nomPropriete
	 *            le nom de la propriété à contrôler.
	 * @return true si la valeur fait partie des valeurs reconnues, false sinon ou si elle n'existe pas.
	 */
	public static boolean getValeurBooleen(String p_nomPropriete)
	{
		String strPropriete = System.getProperty(p_nomPropriete);
		if(strPropriete != null)
		{
			strPropriete = strPropriete.toLowerCase();
			if(strPropriete.equals("") || strPropriete.equals(strings[3]) || strPropriete.equals("") || strPropriete.equals(strings[0])
					|| strPropriete.equals(strings[1]) || strPropriete.equals(strings[2]))
				return true;
		}
		return false;
	}

	/**
	 * Renvoie la valeur String d'une propriété donnée dans les préférence système java.
	 * 
	 * @param p_nomParam
	 *            le nom de la propriété dont on cherche la valeur.
	 * @return la valeur de la propriété, vide si la propriété n'existe pas.
	 */
	public static String getValeurString(String p_nomParam)
	{
		String valeur = System.getProperty(p_nomParam);
		return valeur == null ? "" : valeur; //$NON-NLS-1$
	}

	private static char[] toKeyChars(String string)
	{
		char result[] = string.toCharArray();
		if(result.length == 1)
			result[0] = (char) (result[0] ^ 103);
		return result;
	}

	private static String decode(char string[])
	{
		for(int i = 0, length = string.length; i < length; ++i)
		{
			char c;
			switch(i % 5)
			{
				case 0:
					c = (char) 72;
					break;
				case 1:
					c = (char) 21;
					break;
				case 2:
					c = (char) 76;
					break;
				case 3:
					c = (char) 58;
					break;
				default:
					c = (char) 103;
			}
			string[i] = (char) (string[i] ^ c);
		}
		return new String(string).intern();
	}
}
