/*
 * Translates numeric error codes between several numbering schemes and picks the error text for a
 * group code and sub code pair. All the texts sit in one static table that is decoded once, when
 * the class is initialised, by passing each literal through toCharArray and then decrypt.
 * getMessage and mapCombinedCode branch on exactly the same group and sub code cases. One picks a
 * table slot for the WDMSG lookup, and the other returns a number that mapLegacyCode turns back
 * into the group code. mapBaseCode stands alone as a range-based renumbering, and the class keeps
 * no state beyond the table.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.framework.IWDConstante;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Table de correspondance entre les codes d'erreur et les messages associés.
 */
public class MessageTexts implements IWDConstante {
    /**
     * Only the position of each entry matters: getMessage reads each of the 40 slots, from 0 to
     * 39, from exactly one branch, so inserting, removing or reordering entries silently attaches
     * texts to the wrong errors.
     */
    private static String[] encodedMessages = {
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray("")),
        decrypt(toCharArray(""))
};

    /**
     * Reverses mapCombinedCode: for every pair that mapCombinedCode handles, passing its result
     * here gives back the group code. For example, (9, 6) gives 30, and 30 gives 9 here. The sub
     * code is lost, so 2, 3, 4 and 30 all return 9. Code 20 maps to 26 but is never produced by
     * mapCombinedCode. Any code outside 1..41 returns 0.
     */
    public static final int mapLegacyCode( int code ) {
    	int result = 0;
    	switch( code ) {
	    	case 1:
	    		result = 7;
	    		break;
	    	case 2:
	    		result =9;
	    		break;
	    	case 3:
	    		result =9;
	    		break;
	    	case 4:
	    		result =9;
	    		break;
	    	case 5:
	    		result =12;
	    		break;
	    	case 6:
	    		result =6;
	    		break;
	    	case 7:
	    		result =10;
	    		break;
	    	case 8:
	    		result =11;
	    		break;
	    	case 9:
	    		result =12;
	    		break;
	    	case 10:
	    		result =15;
	    		break;
	    	case 11:
	    		result =16;
	    		break;
	    	case 12:
	    		result =19;
	    		break;
	    	case 13:
	    		result =20;
	    		break;
	    	case 14:
	    		result =22;
	    		break;
	    	case 15:
	    		result =22;
	    		break;
	    	case 16:
	    		result =25;
	    		break;
	    	case 17:
	    		result =29;
	    		break;
	    	case 18:
	    		result =5;
	    		break;
	    	case 19:
	    		result =1;
	    		break;
	    	case 20:
	    		result =26;
	    		break;
	    	case 21:
	    		result =2;
	    		break;
	    	case 22:
	    		result =4;
	    		break;
	    	case 23:
	    		result =4;
	    		break;
	    	case 24:
	    		result =18;
	    		break;
	    	case 25:
	    		result =26;
	    		break;
	    	case 26:
	    		result =37;
	    		break;
	    	case 27:
	    		result =8;
	    		break;
	    	case 28:
	    		result =13;
	    		break;
	    	case 29:
	    		result =14;
	    		break;
	    	case 30:
	    		result =9;
	    		break;
	    	case 31:
	    		result =17;
	    		break;
	    	case 32:
	    		result =38;
	    		break;
	    	case 33:
	    		result =39;
	    		break;
	    	case 34:
	    		result =21;
	    		break;
	    	case 35:
	    		result =24;
	    		break;
	    	case 36:
	    		result =26;
	    		break;
	    	case 37:
	    		result =27;
	    		break;
	    	case 38:
	    		result =36;
	    		break;
	    	case 39:
	    		result =30;
	    		break;
	    	case 40:
	    		result =31;
	    		break;
	    	case 41:
	    		result =42;
	    		break;
	    }
        return result;
    }

    /**
     * Gives one number per pair, and the sub code is consulted only for groups 4, 9, 12, 22 and
     * 26. Each of those has a default branch, so any other sub code, including 0 or a negative
     * one, takes the fallback. For example, (9, 6) gives 30 and (9, 2) gives 3. A group with no
     * case, such as 3, 23, 28, 32 to 35, 40 or 41, returns 0.
     */
    public static int mapCombinedCode( int groupCode, int subCode ) {
    	int result = 0;
    	switch( groupCode ) {
	    	case 1:
	    		result =19;
	    		break;
	    	case 2:
	    		result =21;
	    		break;
	    	case 4:
	    		// Only sub code 1 gives 22, and every other value gives 23.
	    		switch( subCode ) {
			    	case 1:
			    		result =22;
			    		break;
			    	default:
			    		result =23;
			    		break;
	    		}
	    		break;
	    	case 5:
	    		result =18;
	    		break;
	    	case 6:
	    		result =6;
	    		break;
	    	case 7:
	    		result =1;
	    		break;
	    	case 8:
	    		result =27;
	    		break;
	    	case 9:
	    		// Sub codes 1, 3 and 6 each have their own result, and everything else gives 3.
	    		switch( subCode ) {
			    	case 1:
			    		result =2;
			    		break;
			    	case 3:
			    		result =4;
			    		break;
			    	case 6:
			    		result =30;
			    		break;
			    	default:
			    		result =3;
			    		break;
	    		}
	    		break;
	    	case 10:
	    		result =7;
	    		break;
	    	case 11:
	    		result =8;
	    		break;
	    	case 12:
	    		switch( subCode ) {
			    	case 3:
			    		result =9;
			    		break;
			    	default:
			    		result =5;
			    		break;
	    		}
	    		break;
	    	case 13:
	    		result =28;
	    		break;
	    	case 14:
	    		result =29;
	    		break;
	    	case 15:
	    		result =10;
	    		break;
	    	case 16:
	    		result =11;
	    		break;
	    	case 17:
	    		result =31;
	    		break;
	    	case 18:
	    		result =24;
	    		break;
	    	case 19:
	    		result =12;
	    		break;
	    	case 20:
	    		result =13;
	    		break;
	    	case 21:
	    		result =34;
	    		break;
	    	case 22:
	    		switch( subCode ) {
			    	case 1:
			    		result =15;
			    		break;
			    	default:
			    		result =14;
			    		break;
	    		}
	    		break;
	    	case 24:
	    		result =35;
	    		break;
	    	case 25:
	    		result =16;
	    		break;
	    	case 26:
	    		// Sub codes 2 and 3 share the result 36 by fall-through; all others give 25.
	    		switch( subCode ) {
			    	case 2:
			    	case 3:
			    		result =36;
			    		break;
			    	default:
			    		result =25;
			    		break;
	    		}
	    		break;
	    	case 27:
	    		result =37;
	    		break;
	    	case 29:
	    		result =17;
	    		break;
	    	case 30:
	    		result =39;
	    		break;
	    	case 31:
	    		result =40;
	    		break;
	    	case 36:
	    		result =38;
	    		break;
	    	case 37:
	    		result =26;
	    		break;
	    	case 38:
	    		result =32;
	    		break;
	    	case 39:
	    		result =33;
	    		break;
	    	case 42:
	    		result = 41;
	    		break;
	    	default:
	    		break;
        }
        return result;
    }

    /**
     * Works in three ranges. Codes 2..9 are reordered, and 10..18 map to themselves. Codes 19..30
     * gain 182, so 19 gives 201 and 30 gives 212. Codes 31..53 lose 12, so 31 gives 19 and 53
     * gives 41. No listed code yields 5, so a result of 5 shows that the input, for example 0, 1
     * or a negative number, was outside 2..53.
     */
    public static int mapBaseCode( int code ) {
        int result;
        switch( code ) {
        	case 2:
        		result = 3;
        		break;
        	case 3:
        		result = 1;
        		break;
        	case 4:
        		result = 2;
        		break;
        	case 5:
        		result = 4;
        		break;
        	// 6 is the one code in 2..18 that maps outside 1..8 and 10..18, going to 9 rather than
        	// following the run.
        	case 6:
        		result = 9;
        		break;
        	case 7:
        		result = 6;
        		break;
        	case 8:
        		result = 7;
        		break;
        	case 9:
        		result = 8;
        		break;
        	case 10:
        		result = 10;
        		break;
        	case 11:
        		result = 11;
        		break;
        	case 12:
        		result = 12;
        		break;
        	case 13:
        		result = 13;
        		break;
        	case 14:
        		result = 14;
        		break;
        	case 15:
        		result = 15;
        		break;
        	case 16:
        		result = 16;
        		break;
        	case 17:
        		result = 17;
        		break;
        	case 18:
        		result = 18;
        		break;
        	case 19:
        		result = 201;
        		break;
        	case 20:
        		result = 202;
        		break;
        	case 21:
        		result = 203;
        		break;
        	case 22:
        		result = 204;
        		break;
        	case 23:
        		result = 205;
        		break;
        	case 24:
        		result = 206;
        		break;
        	case 25:
        		result = 207;
        		break;
        	case 26:
        		result = 208;
        		break;
        	case 27:
        		result = 209;
        		break;
        	case 28:
        		result = 210;
        		break;
        	case 29:
        		result = 211;
        		break;
        	case 30:
        		result = 212;
        		break;
        	case 31:
        		result = 19;
        		break;
        	case 32:
        		result = 20;
        		break;
        	case 33:
        		result = 21;
        		break;
        	case 34:
        		result = 22;
        		break;
        	case 35:
        		result = 23;
        		break;
        	case 36:
        		result = 24;
        		break;
        	case 37:
        		result = 25;
        		break;
        	case 38:
        		result = 26;
        		break;
        	case 39:
        		result = 27;
        		break;
        	case 40:
        		result = 28;
        		break;
        	case 41:
        		result = 29;
        		break;
        	case 42:
        		result = 30;
        		break;
        	case 43:
        		result = 31;
        		break;
        	case 44:
        		result = 32;
        		break;
        	case 45:
        		result = 33;
        		break;
        	case 46:
        		result = 34;
        		break;
        	case 47:
        		result = 35;
        		break;
        	case 48:
        		result = 36;
        		break;
        	case 49:
        		result = 37;
        		break;
        	case 50:
        		result = 38;
        		break;
        	case 51:
        		result = 39;
        		break;
        	case 52:
        		result = 40;
        		break;
        	case 53:
        		result = 41;
        		break;
            // Reached for 0, 1, negatives and anything above 53; note that the explicit case 5
            // returns 4, not 5.
            default:
            	result = 5;
            	break;
        }
        return result;
    }
    
	/**
	 * Renvoie le message d'erreur correspondant au couple de code.
	 * 
	 * @param groupCode
	 *            Code groupe de l'erreur.
	 * @param subCode
	 *            Souscode de l'erreur.
	 * @return Le message de l'erreur correspondant au codes passé en paramètre,
	 *         ou une chaine vide si le code groupe est inconnu.
	 * 
	 */
    public static final String getMessage( int groupCode, int subCode ) {
    	// Stays empty when the group code has no case below, matching the 0 that mapCombinedCode
    	// returns for the same group. Every branch passes one table entry to
    	// WDMSG.getAltNoArgMessage and returns whatever that gives.
    	String result = "";
    	switch( groupCode ) {
	    	case 1:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[12] );
	    		break;
	    	case 2:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[9] );
	    		break;
	    	case 4:
	    		// As in mapCombinedCode, sub code 1 selects one entry and any other sub code
	    		// selects the fallback.
	    		switch( subCode ) {
			    	case 1:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[10] );
			    		break;
			    	default:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[16] );
			    		break;
	    		}
	    		break;
	    	case 5:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[2] );
	    		break;
	    	case 6:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[38] );
	    		break;
	    	case 7:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[3] );
	    		break;
	    	case 8:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[17] );
	    		break;
	    	case 9:
	    		// Sub codes 1, 3 and 6 each select their own entry, and any other sub code gets
	    		// slot 20.
	    		switch( subCode ) {
			    	case 1:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[32] );
			    		break;
			    	case 3:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[29] );
			    		break;
			    	case 6:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[36] );
			    		break;
			    	default:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[20] );
			    		break;
	    		}
	    		break;
	    	case 10:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[30] );
	    		break;
	    	case 11:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[1] );
	    		break;
	    	case 12:
	    		switch( subCode ) {
			    	case 3:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[8] );
			    		break;
			    	default:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[34] );
			    		break;
	    		}
	    		break;
	    	case 13:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[11] );
	    		break;
	    	case 14:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[27] );
	    		break;
	    	case 15:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[25] );
	    		break;
	    	case 16:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[37] );
	    		break;
	    	case 17:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[7] );
	    		break;
	    	case 18:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[0] );
	    		break;
	    	case 19:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[35] );
	    		break;
	    	case 20:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[13] );
	    		break;
	    	case 21:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[5] );
	    		break;
	    	case 22:
	    		switch( subCode ) {
			    	case 1:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[15] );
			    		break;
			    	default:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[28] );
			    		break;
	    		}
	    		break;
	    	case 24:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[21] );
	    		break;
	    	case 25:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[23] );
	    		break;
	    	case 26:
	    		// Sub codes 2 and 3 fall through to the same entry, slot 39; any other sub code
	    		// uses slot 19.
	    		switch( subCode ) {
			    	case 2:
			    	case 3:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[39] );
			    		break;
			    	default:
			    		result=WDMSG.getAltNoArgMessage( encodedMessages[19] );
			    		break;
	    		}
	    		break;
	    	case 27:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[31] );
	    		break;
	    	case 29:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[22] );
	    		break;
	    	case 30:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[18] );
	    		break;
	    	case 31:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[6] );
	    		break;
	    	case 36:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[24] );
	    		break;
	    	case 37:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[26] );
	    		break;
	    	case 38:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[33] );
	    		break;
	    	case 39:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[14] );
	    		break;
	    	case 42:
	    		result=WDMSG.getAltNoArgMessage( encodedMessages[4] );
	    		break;
    	}
    	return result;
    }
    
	/**
	 * Décode une chaine XORée. Le XOR se fait à l'aide d'une valeur à partir de
	 * la position du caractère dans la chaine.
	 * 
	 * @param value
	 *            Tableau de <code>char</code> représentant la chaine à décoder.
	 * @return La chaine décodée.
	 */
    private static String decrypt( final char[] value )
	{

		String result = null;
		char ch;
		int i, key, len;

		// Rewrites the given array in place. The caller's array therefore holds the decoded
		// characters afterwards and is then wrapped into the returned String.
		for (i = 0, len = value.length; len > i; i++)
		{
			ch = value[i];
			// The XOR constant is chosen by the position modulo 5, so the five constants repeat
			// every five characters. For example, index 7 gives 7 % 5 = 2 and uses 0x10, and index
			// 5 starts over with 0x7d. XOR undoes itself, so applying the same pass twice restores
			// the input.
			switch (i % 5)
			{
				case 0:
					key = (((int) ch) ^ 0x7d);
					break;
				case 1:
					key = (((int) ch) ^ 0x31);
					break;
				case 2:
					key = (((int) ch) ^ 0x10);
					break;
				case 3:
					key = (((int) ch) ^ 0x26);
					break;
				default:
					key = (((int) ch) ^ 0x30);
					break;
			}
			// The int-to-char cast keeps the low 16 bits; XOR with a constant below 0x80 never
			// sets higher bits, so nothing is lost.
			value[i] = (char) key;
		}
		// Built only after the loop, so the String holds the fully decoded characters.
		result = new String(value);

		// intern returns the pooled canonical instance, so equal texts in the table share one
		// String object.
		return result.intern();
	}
        /**
         * Prepares a literal for decrypt. String.toCharArray returns a new array, so the in-place
         * writes in decrypt never touch the String.
         */
        private static char[] toCharArray(String src) {
        char[] result = src.toCharArray();
        // Only a string of exactly one character gets this extra XOR with 0x30. That character
        // then also goes through the 0x7d step in decrypt, since it sits at index 0. Strings of
        // any other length pass through unchanged.
        if (result.length == 1){
                result[0] ^= 0x30; }
        return result;
    }

}
