/*
 * Base class for composite values that support none of the scalar operations: comparisons,
 * arithmetic, increment, element access, prefix test and the conversion getters report an error
 * through WDAPIJava.signalerErreur and return false, 0 or null. Error texts come from a table of
 * message patterns built when the class loads. Each method picks entries by position and combines
 * them with getNomType() of this object and of the unwrapped operand. getClone gives subclasses a
 * field-by-field copy to build on.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

/**
 * Classe mère de tous les types complexes.
 *
 */
public abstract class WDTypeComplexe  extends WDObjet implements Cloneable
{
	/**
	 * Each method reads fixed positions, e.g. 1 for the operator pattern and 3 for the conversion
	 * pattern, which is why the entries below must keep their order.
	 */
	private static String[] messages = null;
    static
    {
    	// Attention, l'ordre compte !
    	messages =  new String[]{
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare("")),
    			decode(prepare(""))
    	};
    }
	
    private static String decode(char[] chars)
	   {
			// Same in-place scheme as the other message tables, with this class's own five masks
			// cycling by index modulo 5; the result is interned.
			int nb = chars.length;
			for(int i=0;nb>i;i++)
			{
				char c = chars[i];
				int byMaskK = 1;
				switch(i%5)
				{
					case 0:
						byMaskK = 21;
						break;
					case 1:
						byMaskK = 10;
						break;
					case 2:
						byMaskK = 10;
						break;
					case 3:
						byMaskK = '>';
						break;
					case 4:
						byMaskK = '\\';
						break;
				}
				chars[i] = (char)(c ^ byMaskK);
			}
			return new String(chars).intern();
	   }
    private static char[] prepare(String v)
    {
    	char[] chars = v.toCharArray();
    	// Only a single-char input gets an extra XOR before decode; longer inputs are returned as
    	// they are.
    	if(chars.length == 1)
    	{
    		chars[0]^='\\';
    	}
    	return chars;
    }
    
	@Override
	public boolean opEgalSouple( WDObjet param)
	{
		// Unwraps the operand first so the message names the type of the underlying value; a null
		// param fails here before any report. messages[1] takes three arguments: an operator label
		// (messages[0] here), this type's name and the operand's type name.
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],messages[0], getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opEgalTresSouple( WDObjet param)
	{
		param = param.getValeur();
		// Same report, with messages[13] as the operator label.
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],messages[13], getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opEgal( WDObjet param)
	{
		param = param.getValeur();
		// Strict equality passes an empty label, as do opSup, opInf and the four arithmetic
		// operators below.
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opSup( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opInf( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opSupEgal( WDObjet param)
	{
		param = param.getValeur();
		// opSupEgal, opInfEgal and opDiff each supply their own label, from messages[12],
		// messages[17] and messages[10].
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],messages[12], getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opInfEgal( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],messages[17], getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public boolean opDiff( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],messages[10], getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public WDResultatOperation opPlus( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		// Arithmetic produces no result object; null follows the report.
		return null;
	}

	@Override
	public WDResultatOperation opMoins( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		return null;
	}

	@Override
	public WDResultatOperation opMult( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		return null;
	}

	@Override
	public WDResultatOperation opDiv( WDObjet param)
	{
		param = param.getValeur();
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],"", getNomType(), param.getNomType()));
		return null;
	}

	@Override
	public WDResultatOperation opInc()
	{
		// Increment and decrement have no operand, so they use the argument-free patterns
		// messages[18] and messages[8].
		WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[18]));
		return null;
	}

	@Override
	public WDResultatOperation opDec()
	{
		WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[8]));
		return null;
	}

	@Override
	public String getMessageMauvaisePropriete( String nomProp)
	{
        // The same message is returned for any property name; nomProp is not used.
        return WDMSG.formatNoArgs(messages[6]);
	}

	@Override
	public WDObjet getElement( String nomElement)
	{
		// No named elements are exposed; the report is followed by null.
		WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[2]));
		return null;
	}

	@Override
	public boolean opCommencePar( WDObjet param)
	{
		param = param.getValeur();
		// Prefix test uses messages[15] as its operator label.
		WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(messages[1],messages[15], getNomType(), param.getNomType()));
		return false;
	}

	@Override
	public int getInt()
	{
		// Conversions format messages[3] with this type's name and a target label taken from
		// another entry, here messages[16]; each getter below pairs with its own entry and returns
		// 0, null or false.
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[16])));
		return 0;
	}

	@Override
	public long getLong()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[19])));
		return 0;
	}

	@Override
	public double getDouble()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[21])));
		return 0;
	}

	@Override
	public String getString()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[9])));
		return null;
	}

	@Override
	public BigDecimal getMonetaire()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[14])));
		return null;
	}

	@Override
	public String getDate()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[7])));
		return null;
	}

	@Override
	public String getHeure()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[20])));
		return null;
	}

	@Override
	public long getDuree()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[11])));
		return 0;
	}

	@Override
	public boolean getBoolean()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[5])));
		return false;
	}

	@Override
	public String getDateHeure()
	{
        WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[3],getNomType(), WDMSG.getNoArgMessage(messages[4])));
		return null;
	}

	/**
	 * Copie de surface de l'objet, que les sous-classes complètent.
	 */
	@Override
	public WDObjet getClone()
	{
		try
		{
			// Because the class implements Cloneable, Object.clone copies the fields; the catch
			// falls back to returning this same instance.
			return (WDObjet) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return this;
		}
	}
}
