package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class DatabaseException extends WDException {

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, String detail) {
		super(message, detail);
	}
}
