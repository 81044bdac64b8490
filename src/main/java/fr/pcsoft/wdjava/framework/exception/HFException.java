package fr.pcsoft.wdjava.framework.exception;

/**
 * Error raised by the database layer (HF accessor, SQL connection), caught by DatabaseTable,
 * HFDataAccess and WDHF_Connexion.
 */
public class HFException extends WDException {

	public HFException(String message) {
		super(message);
	}

	public HFException(String message, String detail) {
		super(message, detail);
	}
}
