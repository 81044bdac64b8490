package fr.pcsoft.wdjava.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * Classe utilitaire de décodage de données binaires en Base64 
 */
class Base64Decoder {
	private static final char PAD	= '=' ;

	private static String	error_message	= decodeString( toChars("") ) ;

	/**
	 * Convertit un caractère Base64 en sa valeur sur 6 bits.
	 * Le caractère de remplissage donne 65, un caractère invalide donne -1.
	 */
	static final int decodeChar( int c )
	{
		int value;
		if (c >= 'A' && c <= 'Z')
		{
			value = c - 'A';
		}
		else if (c >= 'a' && c <= 'z')
		{
			value = c - 'a' + 26;
		}
		else if (c >= '0' && c <= '9')
		{
			value = c - '0' + 52;
		}
		else
		{
			switch (c)
			{
				case '+': value = 62; break;
				case '/': value = 63; break;
				case PAD: value = 65; break;
				default: value = -1; break;
			}
		}
		return value;
	}

	public static byte[] decode( final byte[] packet ) throws IOException {
	    ByteArrayInputStream ins = new ByteArrayInputStream(packet);
	    ByteArrayOutputStream outs = new ByteArrayOutputStream();
		try
		{
			byte[] raw   = new byte[512];
			byte[] sixBits 	= new byte[4];
			int bytesRead = 0;
			int sixBitsIdx = 0;
			
			while((bytesRead=ins.read(raw))>0) 
			{
				loopbytes : 
				for(int i=0;i<bytesRead;)
				{
					// On recupere uniquement 4 octets
			  		while(sixBitsIdx<4)
			  		{
			  			if (i<bytesRead)
			  			{
			  				int b = decodeChar(raw[i++]); 
			  				if (b>=0)
			  				{
				  				sixBits[sixBitsIdx] = (byte)b ;
				  				sixBitsIdx++ ;
			  				}
			  			}
			  			else
			  			{
			  				break loopbytes ;
			  			}
			  		}

			  		// On transforme 4 octets de 6 bits en 3 octets de 8 bits
			  		// Pour cela on joue beaucoup sur les masques de bits et les torsions

			  		// 65 : valeur du caractère de remplissage
	  				if (sixBits[2] == 65)
	  				{
	  					outs.write( decodeFirstByte(sixBits,0) );
	  					return outs.toByteArray();
	  				}
	  				else if(sixBits[3] == 65)
			  		{
		  				outs.write( decodeFirstByte(sixBits,0) );
		  				outs.write( decodeSecondByte(sixBits,0) );
	  					return outs.toByteArray();
			  		}
			  		else
			  		{
						outs.write( decodeFirstByte(sixBits,0) );
						outs.write( decodeSecondByte(sixBits,0) );
						outs.write( decodeThirdByte(sixBits,0) );
			  		}
			  		
			  		sixBitsIdx = 0;
				}
			}
			
			if (sixBitsIdx!=0)
			{
				throw new IOException(error_message) ;
			}
			
		    outs.flush();
		    return outs.toByteArray();
		    
		}
		finally
		{
			if (ins!=null) ins.close();
			if (outs!=null) outs.close();
		}
	}  
	
	/**
	 * Calcule le premier octet à partir des deux premières valeurs de 6 bits.
	 * 
	 * Soit { & 0x3F, & 0x30 } 
	 */
	private static final int decodeFirstByte(byte[] sixBits,int off)
	{
  		return ((sixBits[off] & 0x3F ) << 2 )
  		|  ( sixBits[off+1] & 0x30 ) >>> 4 ;		
	}

	/**
	 * Calcule le second octet à partir des deuxième et troisième valeurs de 6 bits.
	 * 
	 * Soit { & 0x0F, & 0x3C } 
	 */
	private static final int decodeSecondByte(byte[] sixBits,int off)
	{
  		return ((sixBits[off+1] & 0x0F) << 4 )
  		|  ( sixBits[off+2] & 0x3C ) >>> 2 ;
	}

	/**
	 * Calcule le troisieme octet à partir des troisième et quatrième valeurs de 6 bits.
	 * 
	 * Soit { & 0x03, & 0x3F } 
	 */
	private static final int decodeThirdByte(byte[] sixBits,int off)
	{
  		return (( sixBits[off+2] & 0x03) << 6)
  		|  ( sixBits[off+3] & 0x3F ) ;
	}
	
	/**
	 * Déchiffre une chaine masquée par XOR
	 */
	private static String decodeString( char[] chars )
	{
		int length = chars.length;
		for( int i=0;length>i;i++ )
		{
			char c = chars[i];
			int toXor = 0;
			  switch( i%5 )
			  {
				  case 0: toXor = 68; break;
				  case 1: toXor = 112; break;
				  case 2: toXor = 97; break;
				  case 3: toXor = 33; break;
				  case 4: toXor = 73; break;
			  }
			  chars[i] = (char)(c^toXor); 
		}
		return new String(chars).intern();
	}
	  /**
	   * Convertie chaine de caractères en tableau de char
	   * @param cryptedString String
	   * @return char[]
	   */
	private static char[] toChars( String cryptedString )
	{
		char[] chars = cryptedString.toCharArray();
		  if( chars.length == 1 ) chars[0] = (char)( chars[0]^0x49 ); 
		return chars;
	}
}
