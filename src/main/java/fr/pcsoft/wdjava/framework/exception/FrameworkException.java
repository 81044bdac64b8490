package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class FrameworkException extends WDException {

	public FrameworkException(String message) {
		super(message);
	}

	public FrameworkException(String message, String detail) {
		super(message, detail);
	}
}
