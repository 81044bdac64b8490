package fr.pcsoft.wdjava.socket;

/**
 * Options des sockets, fixées par la propriété d'optimisation réseau et lues à l'ouverture des sockets
 */
public class SocketConfig {

	/** Réutilisation de l'adresse locale (SO_REUSEADDR) */
	public static boolean ms_bReutilisationAdresse = false;

	/** Envoi immédiat des petites trames (TCP_NODELAY) */
	public static boolean ms_bOptimiseTrameReseau = false;
}
