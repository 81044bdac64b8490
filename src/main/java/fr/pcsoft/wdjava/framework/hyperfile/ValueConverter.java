package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDSerie;

/**
 * Converts the values given to a multi-valued field (a series) to the field's type.
 */
public class ValueConverter {

	public static WDObjet convert(DatabaseTable table, ColumnDef column, String[] values) {
		WDObjet[] converted = new WDObjet[values.length];
		for (int i = 0; i < values.length; i++) {
			converted[i] = column.convertValue(new WDChaine(values[i]));
		}
		return new WDSerie(converted);
	}
}
