package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class WDAccessException extends WDException {

	public WDAccessException(String message) {
		super(message);
	}

	public WDAccessException(String message, String detail) {
		super(message, detail);
	}
}
