package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class HFSessionException extends WDException {

	public HFSessionException(String message) {
		super(message);
	}

	public HFSessionException(String message, String detail) {
		super(message, detail);
	}
}
