package fr.pcsoft.wdjava.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * Classe utilitaire d'encodage de données binaires en Base64 
 */
class Base64Encoder {

	private static byte[] ALPHABET = new byte[ 64 ] ;
    private static final char     PAD   = '=' ;

	static 
	{
		char idx = 0 ;
		for ( char char_62 = 'A';char_62<='Z';char_62++) {
			ALPHABET[idx++]=(byte)char_62;
		}
		for ( char char_62 = 'a';char_62<='z';char_62++) {
			ALPHABET[idx++]=(byte)char_62;
		}
		for ( char char_62 = '0';char_62<='9';char_62++) {
			ALPHABET[idx++]=(byte)char_62;
		}
		ALPHABET[idx++]=0x2b;
		ALPHABET[idx++]=0x2f;
	}

	public static byte[] encode( final byte[] packet ) throws IOException {

	    ByteArrayInputStream ins = new ByteArrayInputStream(packet);
	    ByteArrayOutputStream outs = new ByteArrayOutputStream();
		try
		{
	        byte[] buffer = new byte[512] ;
	        int bufferSize = 512;
	        int bytesRead = 0;
	        int iBuffer  = 0; 
	        int b0=0,b1=0, b2=0, b3=0;
	        while((bytesRead=ins.read(buffer,iBuffer,bufferSize-iBuffer))>0) 
	        {
	        	// Moins de 3 octets lus : ils sont conservés pour la suite
	        	if (bytesRead+iBuffer<3)
	        	{
	        		iBuffer+=bytesRead;
	        		continue;
	        	}
	        	bytesRead+=iBuffer;
	        	int idx = 0;

		        while(idx+3<=bytesRead) 
		        {
		            b0 = getFirstByte(buffer,idx);
		            b1 = getSecondByte(buffer,idx);
		            b2 = getThirdByte(buffer,idx);
		            b3 = getFourthByte(buffer,idx);
		            outs.write( (byte) ALPHABET[b0]);
		            outs.write( (byte) ALPHABET[b1]);
		            outs.write( (byte) ALPHABET[b2]);
		            outs.write( (byte) ALPHABET[b3]);
			        // MAJ Index	        
		            idx+=3;
		        } // Fin de la partie 3 bytes
		        
		        // On transfere le reste dans le debut du tableau
		        for( int i=0;i<3;i++)
		        {
		        	buffer[i] = (i<bytesRead-idx) ? buffer[idx+i] : 0 ;
		        }
		        bytesRead -= idx ;
		        iBuffer = (bytesRead);
	        }

	        switch (iBuffer)
	        {
	        case 1 :
	            b0 = getFirstByte(buffer,0);
	            b1 = getSecondByte(buffer,0);
	            outs.write( (byte) ALPHABET[b0]);
	            outs.write( (byte) ALPHABET[b1]);
	            outs.write( (byte) PAD);
	            outs.write( (byte) PAD);
	            break ;
	            
	        case 2 :
	            b0 = getFirstByte(buffer,0);
	            b1 = getSecondByte(buffer,0);
	            b2 = getThirdByte(buffer,0);
	            outs.write( (byte) ALPHABET[b0]);
	            outs.write( (byte) ALPHABET[b1]);
	            outs.write( (byte) ALPHABET[b2]);
	            outs.write( (byte) PAD);
	            break ;
	            
	        default :
	        }
	        
	        return outs.toByteArray();
		}
		finally
		{
			if (ins!=null) ins.close();
			if (outs!=null) outs.close();
		}
    }

	  /**
	   * Extrait les 6 bits de poids fort du premier octet
	   */
	private static final int getFirstByte( byte[] bytes , int offset ) {
		return ( bytes[ offset ] & 0xfc ) >> 2 ;
	}

	  /**
	   * Extrait les 2 bits de poids faible du premier octet et les 4 bits de poids fort du second octet
	   */
	private static final int getSecondByte( byte[] bytes , int offset ) {
		return ( ( bytes[ offset ] & 0x03 ) << 4 ) | ( bytes[ offset + 1 ] & 0xf0 ) >>> 4 ;
	}

	  /**
	   * Extrait les 4 bits de poids faible du second octet et les 2 bits de poids fort du troisiemme octet
	   */
	private static final int getThirdByte( byte[] bytes , int offset ) {
		return ( ( bytes[ offset + 1 ] & 0x0f ) << 2 ) | ( bytes[ offset + 2 ] & 0xc0 ) >>> 6 ;
	}

	  /**
	   * Extrait les 6 bits de poids faible du troisiemme octet
	   */
	private static final int getFourthByte( byte[] bytes , int offset ) {
		return bytes[ offset + 2 ] & 0x3f ;
	}
}
