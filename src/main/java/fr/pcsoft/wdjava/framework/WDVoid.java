/*
 * Represents the absence of a value, optionally tagged with a name: getValeur reports an error,
 * naming the value when a name is set, and yields null. Operators, comparisons and conversion
 * getters delegate to getValeur, so any use reports that error first. setValeur is refused,
 * razVariable does nothing and release drops the name. Messages are built once in the static
 * initializer and read by fixed index.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

public class WDVoid extends WDObjet
{
	/**
	 * Name shown in getValeur's report; the empty default and the null left by release both select
	 * the unnamed message.
	 */
	private String nomValeur = "";
	
	private static String[] messages = null;
	
	public WDVoid() {}
	public WDVoid(String nomValeur)
	{
		this.nomValeur = nomValeur;
	}
	
    private static String decode(char[] chars)
	   {
			// Same in-place XOR scheme as the other message tables, with this class's five masks
			// cycling by index modulo 5.
			int nb = chars.length;
			for(int i=0;nb>i;i++)
			{
				char c = chars[i];
				int byMaskK = 1;
				switch(i%5)
				{
					case 0:
						byMaskK = 102;
						break;
					case 1:
						byMaskK = 36;
						break;
					case 2:
						byMaskK = 119;
						break;
					case 3:
						byMaskK = 77;
						break;
					case 4:
						byMaskK = 11;
						break;
				}
				chars[i] = (char)(c ^ byMaskK);
			}
			return new String(chars).intern();
	   }
    private static char[] prepare(String v)
    {
    	char[] chars = v.toCharArray();
    	if(chars.length == 1)
    	{
    		chars[0]^=11;
    	}
    	return chars;
    }
    
    
    static
    {
    	// Filled at class load; getValeur, setValeur, getNomType and getMessageMauvaisePropriete
    	// read entries 0 to 4 by position.
    	messages = new String[]{decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")), decode(prepare(""))};
    }
    
	@Override
	public boolean isVoid()
	{
		return true;
	}
	
	@Override
	public WDObjet getValeur()
	{
		// With a name, e.g. after new WDVoid("x"), messages[3] is reported with that name; without
		// one, or after release, messages[4] is reported.
		if(nomValeur != null && !nomValeur.equals(""))
		{
			WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[3], nomValeur));
			if(!ConfigFlags.active)
			{
				return null;
			}
		}
		WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[4]));
		return null;
	}
	
	@Override
	public void setValeur( WDObjet param)
	{
		// Assigning to a void value is refused; param is ignored.
		WDAPIJava.signalerErreur((WDMSG.formatNoArgs(messages[1])));
	}

	@Override
	public int getTypeVar()
	{
		return 0;
	}
	@Override
	public void razVariable(){}
	@Override
	public void release()
	{
		nomValeur = null;
	}
	@Override
	public boolean opEgalSouple( WDObjet param)
	{
	    // From here on each operator and getter first calls getValeur, so any use reports the
	    // void-value error before delegating.
	    return getValeur().opEgalSouple( param);
	}
	@Override
	public boolean opEgalTresSouple( WDObjet param)
	{
		return getValeur().opEgalTresSouple( param);
	}
	@Override
	public boolean opEgal( WDObjet param)
	{
		return getValeur().opEgal( param);
	}
	@Override
	public boolean opSup( WDObjet param)
	{
		return getValeur().opSup( param);
	}
	@Override
	public boolean opInf( WDObjet param)
	{
		return getValeur().opInf( param);
	}
	@Override
	public boolean opSupEgal( WDObjet param)
	{
		return getValeur().opSupEgal( param);
	}
	@Override
	public boolean opInfEgal( WDObjet param)
	{
		return getValeur().opInfEgal( param);
	}
	@Override
	public boolean opDiff( WDObjet param)
	{
		return getValeur().opDiff( param);
	}
	@Override
	public WDResultatOperation opPlus( WDObjet param)
	{
		return getValeur().opPlus( param);
	}
	@Override
	public WDResultatOperation opMoins( WDObjet param)
	{
		return getValeur().opMoins( param);
	}
	@Override
	public WDResultatOperation opMult( WDObjet param)
	{
		return getValeur().opMult( param);
	}
	@Override
	public WDResultatOperation opDiv( WDObjet param)
	{
		return getValeur().opDiv( param);
	}
	@Override
	public WDResultatOperation opInc()
	{
		return getValeur().opInc();
	}
	@Override
	public WDResultatOperation opDec()
	{
		return getValeur().opDec();
	}
	@Override
	public String getMessageMauvaisePropriete( String nomPropriete)
	{
		// The same message is returned whatever property was asked for.
		return WDMSG.formatNoArgs(messages[0]);
	}
	@Override
	public WDObjet getElement( String nomElement)
	{
		return getValeur().getElement( nomElement);
	}
	@Override
	public boolean opCommencePar( WDObjet param)
	{
		return getValeur().opCommencePar( param);
	}
	@Override
	public int getInt()
	{
		return getValeur().getInt();
	}
	@Override
	public long getLong()
	{
		return getValeur().getLong();
	}
	@Override
	public double getDouble()
	{
		return getValeur().getDouble();
	}
	@Override
	public String getString()
	{
		return getValeur().getString();
	}
	@Override
	public BigDecimal getMonetaire()
	{
		return getValeur().getMonetaire();
	}
	@Override
	public String getDate()
	{
		return getValeur().getDate();
	}
	@Override
	public String getHeure()
	{
		return getValeur().getHeure();
	}
	@Override
	public long getDuree()
	{
		return getValeur().getDuree();
	}
	@Override
	public boolean getBoolean()
	{
		return getValeur().getBoolean();
	}
	@Override
	public String getDateHeure()
	{
		return getValeur().getDateHeure();
	}
	@Override
	public String getNomType()
	{
		// Type name comes from the argument-free pattern messages[2].
		return WDMSG.getNoArgMessage(messages[2]);
	}
	
}
