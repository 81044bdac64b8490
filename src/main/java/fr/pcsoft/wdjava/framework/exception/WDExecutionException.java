package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class WDExecutionException extends WDException {

	public WDExecutionException(String message) {
		super(message);
	}

	public WDExecutionException(String message, String detail) {
		super(message, detail);
	}
}
