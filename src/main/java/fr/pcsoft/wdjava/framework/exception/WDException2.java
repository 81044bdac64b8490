package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.framework.exception.WDException;

/**
 * WDException personnalisée
 */
public class WDException2 extends WDException {

	/**
	 * Constructeur avec message d'erreur.
	 * 
	 * @param _sMessageErreur
	 *            java.lang.String
	 */
	public WDException2( String _sMessageErreur ) {
		super( _sMessageErreur );
	}

	/**
	 * Constructeur avec deux chaines d'erreur.
	 * 
	 * @param _sErreurOriginelle
	 *            L'erreur d'origine
	 * @param _sMessageErreur
	 *            Le message associé à l'erreur
	 */
	public WDException2( String _sErreurOriginelle, String _sMessageErreur ) {
		super( _sErreurOriginelle, _sMessageErreur );
	}

}
