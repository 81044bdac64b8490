package fr.pcsoft.wdjava.crypto;

import java.io.File;

/**
 * Classe abstraite définissant les algorithmes de (dé)cryptage
 * 
 */
abstract class Codec
{
	/**
	 * Encrypte un texte en clair et retourne la chaine cryptée encodée
	 * 
	 * @param cleartext Le texte en clair
	 * @return Le texte crypté encodé
	 * @exception Toute exception capturée
	 */
	abstract public String encrypt( String cleartext ) throws Exception;
	
	/**
	 * Encrypte un fichier en clair
	 * 
	 * @param in Le fichier en clair
	 * @param out Le fichier de sortie où sera écrit le contenu crypté
	 * @exception Toute exception capturée
	 */
	abstract public void encryptFile( File in, File out ) throws Exception;

	/**
	 * Décrypte un texte crypté et retourne la chaine en clair
	 * 
	 * @param encrypted Le texte crypté
	 * @return Le texte décrypté
	 * @exception Toute exception capturée
	 */
	abstract public String decrypt( String encrypted ) throws Exception;
	
	/**
	 * Décrypte un fichier crypté
	 * 
	 * @param in Le fichier crypté
	 * @param out Le fichier de sortie où sera écrit le contenu en clair
	 * @exception Toute exception capturée
	 */
	abstract public void decryptFile( File in, File out ) throws Exception;
}
