package fr.pcsoft.wdjava.crypto;

import java.io.File;

/**
 * Codec ne faisant qu'encoder une chaine, sans cryptage
 * 
 */
class PlainCodec extends Codec
{
	private static String charset = decodeString( toChars("") ) ;

	/**
	 * Encode un texte en clair et retourne la chaine encodée
	 */
	@Override
	public String encrypt( String cleartext ) throws Exception
	{
		return ByteEncoder.encode( cleartext.getBytes(charset )) ;
	}

	/**
	 * Non utilisé
	 */
	@Override
	public void encryptFile( File in, File out ) throws Exception
	{
	}

	/**
	 * Decode un texte encodé et retourne la chaine en clair
	 */
	@Override
	public String decrypt( String encoded ) throws Exception
	{
		byte[] cleartext = ByteEncoder.decode( encoded ) ;
		return new String( cleartext,charset ) ;
	}

	/**
	 * Non utilisé
	 */
	@Override
	public void decryptFile( File in, File out ) throws Exception
	{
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
			case 0: toXor = 85; break;
			case 1: toXor = 3; break;
			case 2: toXor = 38; break;
			case 3: toXor = 5; break;
			case 4: toXor = 92; break;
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
		if( chars.length == 1 ) chars[0] = (char)( chars[0]^0x5c );
		return chars;
	}
}
