package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class ConnectionException extends WDException {

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, String detail) {
		super(message, detail);
	}
}
