package fr.pcsoft.wdjava.framework.matrix;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;

import java.math.BigDecimal;

/** Rounds a value to a number of decimals (negative: to tens, hundreds...). */
public class Arrondi
{
	/**
	 * @param valeur the value
	 * @param decimales the decimals kept
	 * @param mode a BigDecimal rounding mode (ROUND_HALF_UP, ROUND_FLOOR, ROUND_CEILING...)
	 * @return the rounded value, of the value's kind (currency, real or integer)
	 */
	public static WDObjet arrondir(WDObjet valeur, int decimales, int mode)
	{
		WDObjet v = valeur.getValeur();
		BigDecimal d = v.isMonetaire() || !v.isDecimal() ? v.getMonetaire() : BigDecimal.valueOf(v.getDouble());
		BigDecimal r = d.setScale(decimales, mode);
		if (v.isMonetaire()) return new WDMonetaire(r);
		if (v.isDecimal()) return new WDReel(r.doubleValue());
		long l = r.longValue();
		return l == (int)l ? new WDEntier((int)l) : new WDEntier8(l);
	}
}
