package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class HFDriverException extends WDException {

	public HFDriverException(String message) {
		super(message);
	}

	public HFDriverException(String message, String detail) {
		super(message, detail);
	}
}
