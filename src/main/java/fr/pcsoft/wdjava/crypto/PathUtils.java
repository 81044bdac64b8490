package fr.pcsoft.wdjava.crypto;

import java.io.File;
import java.io.IOException;

import fr.pcsoft.wdjava.ErrorLog;

/**
 * Classe utilitaire de manipulation de chemin de fichier.
 *
 */
public class PathUtils
{
	private static String errorPrefix = decodeString( toChars("") ) ;
	  	/**
	 * Pour un fichier donné, définit si le chemin réel pointe
	 * au sein du dossier racine de la carte de stockage externe.
	 *
	 * @param path Le fichier.
	 * @return True si, après normalisation, le fichier est bien
	 * situé au sein du dossier racine de la carte de stockage
	 * externe.
	 */
	public static final boolean isInsideRoot( File path )
	{
		String respath = "";
		try
		{
			respath = path.getCanonicalPath();
		}
		catch(IOException e)
		{
			ErrorLog.report(errorPrefix + path.getPath(), e );
			return false;
		}
		File rootDir = DeviceStorage.getExternalStorageDir();
		String root = rootDir.getPath();
		try
		{
			root = rootDir.getCanonicalPath();
		}
		catch(IOException e)
		{
			ErrorLog.report(errorPrefix + root, e );
			return false;
		}

		if (respath.equals( root ))
		{
			return true;
		}
		String rootPrefix = root.endsWith( File.separator ) ? root : root + File.separator;
		return respath.startsWith( rootPrefix );
	}	

	/**
	 * Déchiffre une chaine masquée par XOR
	 */
	private static String decodeString( char[] chars )
	{
		int toXor = 0;
		int length = chars.length;
		for( int i = 0 ; length>i ; i++ ) {
		  char c = chars[i];
		  switch( i%5 ) {
			case 0: toXor = 119; break;
			case 1: toXor = 67; break;
			case 2: toXor = 52; break;
			case 3: toXor = 22; break;
			case 4: toXor = 59; break;
		  }
		  chars[i] = (char)(c^toXor); 
		}
		return new String(chars).intern();
	}

	/**
	 * Convertit une chaine en tableau de char
	 */
	private static char[] toChars( String cryptedString )
	{
		char[] chars = cryptedString.toCharArray();
		if( chars.length == 1 ) chars[0] = (char)( chars[0]^0x3b );
		return chars;
	}
}
