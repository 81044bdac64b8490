package fr.pcsoft.wdjava.framework.ihm.zr;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractZoneRepetee.WDItemZR;
import fr.pcsoft.wdjava.framework.ihm.ObjetIHM;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class AttributItem extends ObjetIHM
{
	final WDAttributZR	attribut;

	private int			indice			= 0;

	private static String[] lookupStrings = {
		decodeString(encodedChars("")),
		decodeString(encodedChars("")), };

	public AttributItem(WDAttributZR _attribut, int _indice)
	{
		super();
		attribut = _attribut;
		indice = _indice;

	}

	@Override
	public String _getNom()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(attribut._getNom()).append('[');
		sb.append(indice).append(lookupStrings[0]);
		return sb.toString();
	}

	@Override
	public String getNomType()
	{
		return WDMSG.getNoArgMessage(lookupStrings[1]);
	}

	@Override
	public WDObjet getValeur()
	{
		WDObjet result = ((WDItemZR) WDAttributZR.getZoneRepetee(attribut).get(indice + 1)).getValeurAttribut(attribut.getIndiceAttribut());
		if (result == null)
		{
			result = attribut.getValeurDefautAttribut();
		}
		return result;
	}

	@Override
	public void setValeur(WDObjet _valeur)
	{
		((WDItemZR) WDAttributZR.getZoneRepetee(attribut).get(indice + 1)).setValeurAttribut(attribut.getIndiceAttribut(), _valeur);
		WDAttributZR.getZoneRepetee(attribut).redessinerCellule(indice);
	}

	private static String decodeString(char[] data)
	{
		for (int i = 0, len = data.length; i < len; i++)
		{
			char key = 0;
			switch (i % 5)
			{
				case 0:
					key = '$';
					break;
				case 1:
					key = '\u007f';
					break;
				case 2:
					key = 'L';
					break;
				case 3:
					key = 'A';
					break;
				default:
					key = '\u0007';
					break;
			}
			data[i] ^= key;
		}
		return new String(data).intern();
	}

	private static char[] encodedChars(String s)
	{
		char[] data = s.toCharArray();
		if (data.length == 1)
		{
			data[0] ^= 7;
		}
		return data;
	}

}
