package fr.pcsoft.wdjava.framework.matrix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats the values of a matrix. */
class MatrixUtil
{
	/** A real without useless zeros ("2", "0.5"). */
	static final String FORMAT_REEL = "0.###############";

	/** The value as text, in a java.text.DecimalFormat pattern (with '.' as the decimal point). */
	static String formatValue(double valeur, String format)
	{
		return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(valeur);
	}
}
