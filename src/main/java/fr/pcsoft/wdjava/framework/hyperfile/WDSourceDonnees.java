package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * A variable of type data source: it stands for the table or query assigned to it.
 */
public class WDSourceDonnees extends WDObjet implements DataSourceHolder {

	private DatabaseTable source;

	public void setValeur(DatabaseTable source) {
		this.source = source;
	}

	@Override
	public DatabaseTable getSourceDonnees() {
		return source;
	}

	@Override
	public String getString() {
		return source == null ? "" : source.getName();
	}
}
