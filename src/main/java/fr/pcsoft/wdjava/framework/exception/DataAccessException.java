package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class DataAccessException extends WDException {

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(String message, String detail) {
		super(message, detail);
	}
}
