package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class WDDriverException extends WDException {

	public WDDriverException(String message) {
		super(message);
	}

	public WDDriverException(String message, String detail) {
		super(message, detail);
	}
}
