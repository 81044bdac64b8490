/*
 * Implements Codec with password-based encryption. Each of the four methods rebuilds a key from
 * the stored password, SALT and ITERATIONS through SecretKeyFactory, then sets up a Cipher for the
 * algorithm that key reports. The string methods run the whole text through one doFinal call and
 * pass the bytes through ByteEncoder, while the file methods stream 1024-byte chunks through a
 * CipherOutputStream or CipherInputStream. Encryption and decryption agree only because they share
 * the same password, SALT, ITERATIONS and names, so changing any of these leaves earlier output
 * unreadable.
 */
package fr.pcsoft.wdjava.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 *  Classe utilitaire de (dé)cryptage selon l'algorithme PBE.
 *
 */
class PbeCodec extends Codec
{
	private static final int ITERATIONS = 19;
	private static final byte[] SALT = { };
    /**
     * names[0] is the algorithm name given to SecretKeyFactory and names[1] the charset used to
     * turn text into bytes and back; both are computed once, when the class is loaded.
     */
    private static String[] names = {decodeString( toChars("") ) ,decodeString( toChars("") ) };
	/**
	 * Kept as a String and copied into a new char array for every PBEKeySpec; a null password
	 * makes each method fail at toCharArray.
	 */
	private String password;

	PbeCodec( String password )
	{
		this.password = password;
	}

	@Override
	public String encrypt( String cleartext ) throws Exception
	{
		PBEKeySpec keySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATIONS );
		SecretKey key = SecretKeyFactory.getInstance( names[0] ).generateSecret( keySpec );

		PBEParameterSpec paramSpec = new PBEParameterSpec( SALT, ITERATIONS );
		// The cipher is looked up with key.getAlgorithm() rather than names[0], so it follows
		// whatever algorithm the factory gave the generated key.
		Cipher cipher = Cipher.getInstance( key.getAlgorithm() );
		cipher.init( Cipher.ENCRYPT_MODE, key, paramSpec );

		// doFinal handles the whole text in one call; its output is raw binary, which is why it
		// goes through ByteEncoder before being returned as a String.
		byte[] encrypted = cipher.doFinal( cleartext.getBytes( names[1] ) );

		return ByteEncoder.encode( encrypted );
	}

	@Override
	public void encryptFile( File in, File out ) throws Exception
	{
		PBEKeySpec keySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATIONS );
		SecretKey key = SecretKeyFactory.getInstance( names[0] ).generateSecret( keySpec );

		PBEParameterSpec paramSpec = new PBEParameterSpec( SALT, ITERATIONS );
		Cipher cipher = Cipher.getInstance( key.getAlgorithm() );
		cipher.init( Cipher.ENCRYPT_MODE, key, paramSpec );

		FileInputStream fis = null;
		OutputStream os = null;
		try
		{
			fis = new FileInputStream( in );
			os = new CipherOutputStream( new FileOutputStream(out), cipher );
			byte[] buffer = new byte[ 1024 ];
			for( ;; )
			{
				int c = fis.read(buffer);
				// read returns -1 only at end of file, which ends the loop; any other count,
				// including 0, is written as is.
				if (c >= 0)
				{
					os.write(buffer, 0, c);
				} else
				{
					break;
				}
			}
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			if( fis != null ) { fis.close(); }
			// Closing the CipherOutputStream calls doFinal on the cipher and writes the last
			// block, so the content of out is incomplete until this close has run.
			if( os != null ) { os.close(); }
		}
	}

	@Override
	public String decrypt( String encrypted ) throws Exception
	{
		PBEKeySpec keySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATIONS );
		SecretKey key = SecretKeyFactory.getInstance( names[0] ).generateSecret( keySpec );

		// Reverses the ByteEncoder.encode step of encrypt; the bytes then go to a DECRYPT_MODE
		// cipher built from the same password, SALT and ITERATIONS.
		byte[] encryptedData = ByteEncoder.decode( encrypted );

		PBEParameterSpec paramSpec = new PBEParameterSpec( SALT, ITERATIONS );

		Cipher cipher = Cipher.getInstance( key.getAlgorithm() );
		cipher.init( Cipher.DECRYPT_MODE, key, paramSpec );

		byte[] buffer = cipher.doFinal( encryptedData );

		return new String( buffer, names[1] );
	}

	@Override
	public void decryptFile( File in, File out ) throws Exception
	{
		PBEKeySpec keySpec = new PBEKeySpec( password.toCharArray(), SALT, ITERATIONS );
		SecretKey key = SecretKeyFactory.getInstance( names[0] ).generateSecret( keySpec );

		PBEParameterSpec paramSpec = new PBEParameterSpec( SALT, ITERATIONS );
		Cipher cipher = Cipher.getInstance( key.getAlgorithm() );
		cipher.init( Cipher.DECRYPT_MODE, key, paramSpec );

		InputStream is = null;
		FileOutputStream fos  = null;
		try
		{
			is = new CipherInputStream( new FileInputStream( in ), cipher );
			fos = new FileOutputStream(out);
			byte[] buffer = new byte[ 1024 ];
			for( ;; )
			{
				// CipherInputStream decrypts while reading; at end of input it runs doFinal and
				// returns the last block before read finally returns -1.
				int c = is.read(buffer);
				if (c >= 0)
				{
					fos.write(buffer, 0, c);
				} else
				{
					break;
				}
			}
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			if( is != null ) { is.close(); }
			if( fos != null ) { fos.close(); }
		}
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
			case 0: toXor = 83; break;
			case 1: toXor = 90; break;
			case 2: toXor = 46; break;
			case 3: toXor = 107; break;
			case 4: toXor = 109; break;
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
		if( chars.length == 1 ) chars[0] = (char)( chars[0]^0x6d );
		return chars;
	}
}
