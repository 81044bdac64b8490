/*
 * Implements Codec with a secret-key cipher whose key is the key string's own bytes, with no
 * derivation step. Each method builds a SecretKeySpec and a Cipher from names[0] and sets it up
 * for one direction. The string methods encrypt or decrypt in a single doFinal and go through
 * ByteEncoder, while the file methods stream 1024-byte chunks through CipherOutputStream or
 * CipherInputStream. Since init receives only the key, reading data back needs the same key and
 * the same names.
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
import javax.crypto.spec.SecretKeySpec;

/**
 *  Classe utilitaire de (dé)cryptage par clé secrète.
 *
 */
class SecretKeyCodec extends Codec
{
    /**
     * names[0] is used both as the key algorithm in SecretKeySpec and as the transformation for
     * Cipher.getInstance; names[1] is the charset for text conversion.
     */
    private static String[] names = {decodeString( toChars("") ) ,decodeString( toChars("") ) };
	private String key;

	SecretKeyCodec( String key )
	{
		// Only the first 16 characters are kept: a 20-character key keeps characters 0 to 15, and
		// a 10-character key is kept whole. A null key throws here at length().
		this.key = key.length() > 16 ? key.substring( 0, 16 ) : key;
	}

	@Override
	public String encrypt( String cleartext ) throws Exception
	{
		// getBytes() without an argument uses the platform default charset, so for non-ASCII keys
		// the byte count can exceed the character count and can differ between platforms.
		SecretKeySpec skeySpec = new SecretKeySpec( key.getBytes(), names[0] );

		Cipher cipher = Cipher.getInstance(names[0]);
		cipher.init( Cipher.ENCRYPT_MODE, skeySpec );

		byte[] encrypted = cipher.doFinal( cleartext.getBytes( names[1] ) );
		return ByteEncoder.encode( encrypted );
	}

	@Override
	public void encryptFile( File in, File out ) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec( key.getBytes(), names[0] );
		Cipher cipher = Cipher.getInstance(names[0]);
		cipher.init( Cipher.ENCRYPT_MODE, skeySpec );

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
			// Closing the CipherOutputStream runs doFinal and writes the last block; out is not
			// complete before this call.
			if( os != null ) { os.close(); }
		}
	}

	@Override
	public String decrypt( String encrypted ) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec( key.getBytes(), names[0] );
		// The text is decoded back to bytes before decryption, which reverses the
		// ByteEncoder.encode step of encrypt.
		byte[] buffer = ByteEncoder.decode( encrypted );
		Cipher cipher = Cipher.getInstance(names[0]);
		cipher.init( Cipher.DECRYPT_MODE, skeySpec );
		byte[] decrypted = cipher.doFinal( buffer );

		// names[1] must be the same charset that encrypt used to turn the clear text into bytes,
		// or the text comes back altered.
		return new String( decrypted, names[1] );
	}

	@Override
	public void decryptFile( File in, File out ) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec( key.getBytes(), names[0] );
		Cipher cipher = Cipher.getInstance(names[0]);
		cipher.init( Cipher.DECRYPT_MODE, skeySpec );

		InputStream is = null;
		FileOutputStream fos  = null;
		try
		{
			is = new CipherInputStream( new FileInputStream( in ), cipher );
			fos = new FileOutputStream(out);
			byte[] buffer = new byte[ 1024 ];
			for( ;; )
			{
				// CipherInputStream decrypts while reading and returns the last block from doFinal
				// before read returns -1.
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
			case 0: toXor = 68; break;
			case 1: toXor = 48; break;
			case 2: toXor = 76; break;
			case 3: toXor = 105; break;
			case 4: toXor = 67; break;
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
		if( chars.length == 1 ) chars[0] = (char)( chars[0]^0x43 );
		return chars;
	}
}
