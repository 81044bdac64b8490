package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Random;

/**
 * Classe utilitaire de fonctions aléatoires.
 * 
 */
public class RandomUtils
{
	private static String[] messages = {decodeString( toChars("") ) ,decodeString( toChars("") ) };
	public static Random ms_random=new Random();
	
	/**
	 * Renvoie un réel positif ou nul et inférieur à 1.0.
	 *  
	 * @return Un réel positif ou nul et inférieur à 1.0.
     */
	public static final synchronized double nextDouble()
	{
		return ms_random.nextDouble();
	}

	/**
	 * Renvoie un entier appartenant à intervalle spécifié.
	 * 
	 * @param iMin Le minimum de l'intervalle.
	 * @param iMax Le maximum de l'intervalle.
	 * @return un entier appartenant à intervalle spécifié.
	 */
	public static final synchronized int nextIntInRange(int iMin, int iMax)
	{
		if (iMax == Integer.MAX_VALUE) iMax--;
		if (iMin>iMax)
		{
			ErrorHandler.handle(WDMSG.formatWithOneArg(messages[1], WDMSG.getMessage(messages[0])));
		}
		int iIncrement = iMax-iMin;
		if (iIncrement < 0) iIncrement=-iIncrement;
		return ms_random.nextInt(iIncrement + 1) + iMin;
	}

	/**
	 * Définit la "graine" servant à l'initialisation de la série d'entiers pseudo-aléatoires.
	 * 
	 * @param iNumber Le nombre utilisé dans le calcul de la "graine" d'initialisation.
	 */
	public static final synchronized void setSeed(int iNumber)
	{
		if (iNumber==-1) ms_random.setSeed(System.currentTimeMillis());
		else ms_random.setSeed(iNumber);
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
			case 0: toXor = 56; break;
			case 1: toXor = 85; break;
			case 2: toXor = 81; break;
			case 3: toXor = 104; break;
			case 4: toXor = 13; break;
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
		if( chars.length == 1 ) chars[0] = (char)( chars[0]^0xd );
		return chars;
	}
}
