package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * A query: a data source whose rows come from a query text run on its connection
 * (HFDataAccess.openQuery). It is registered in the HFSession like a table.
 */
public class HFQuery extends DatabaseTable {

	private String queryText = "";
	private int mode;
	private WDObjet[] params;
	private boolean open;

	public HFQuery(String name) {
		super(name);
	}

	public String getQueryText() {
		return queryText;
	}

	public boolean isOpen() {
		return open;
	}

	// Runs the query text on the query's connection, with its parameters bound in order.
	public boolean open(String text, int mode, WDObjet[] params, boolean reopen) {
		if (open && !reopen) {
			close(true);
		}
		this.queryText = text;
		this.mode = mode;
		this.params = params;
		WDHF_Connexion connexion = getConnection("", true, false);
		if (connexion == null) {
			return false;
		}
		AbstractConnection access = connexion.getDBAccess();
		open = params == null ? access.executeQuery(text, true) : access.execute(text, params);
		if (!open) {
			reportConnectionError(connexion, "");
		}
		return open;
	}

	public void close(boolean release) {
		open = false;
		if (release) {
			params = null;
		}
	}

	public void refresh() {
		if (open) {
			open(queryText, mode, params, true);
		}
	}
}
