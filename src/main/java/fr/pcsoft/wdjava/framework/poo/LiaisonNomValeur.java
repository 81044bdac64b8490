/*
 * Binds a value to a named property of a WDDino object. Reads and writes go through dynamic method
 * calls whose names are a fixed prefix joined to the stored name; reset and release do nothing.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.liaison.LiaisonValeur;

class LiaisonNomValeur extends LiaisonValeur
{	
   	final private static char[] decoderChaine(String chaine)
   	{
   		final char[] caracteres = chaine.toCharArray();
   		final int nNbreCaracteres = caracteres.length;
   		if (nNbreCaracteres == 1)
   			caracteres[0] ^= 0x7E;
   		return caracteres;
   	}
	
	/**
	 * XORs each character in place with one of five keys, chosen by its index modulo 5, then
	 * interns the result.
	 */
	private static String decoderCaracteres(char[] caracteres)
	{
		final int nNbreCaracteres = caracteres.length;
		for (int idx=0;nNbreCaracteres>idx;idx++)
		{
			switch (idx%5)
			{
				case 0:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x54);
					break;
				case 1:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x17);
					break;
				case 2:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x71);
					break;
				case 3:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x43);
					break;
				default:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x7E);
					break;
			}
		}
		return new String(caracteres).intern();
	}
		
	private static String[] chaines = 
	{
		/* 0 	*/	decoderCaracteres(decoderChaine("")),
		/* 1 	*/	decoderCaracteres(decoderChaine(""))
	};
	
	final WDDino dino;
	
	final String nom;
	
	LiaisonNomValeur( WDDino p_dino , String refVar )
	{
		dino = p_dino;
		nom = refVar;
	}
	
	@Override
	public WDObjet lireValeur() {		
		// Calls the method named chaines[1] plus nom with no arguments and returns its result.
		return dino.wdInvoquerMethode(chaines[1]+nom, null);
	}

	@Override
	public void razVariable() {}
	@Override
	public void release() {}		
	@Override
	public void setValeur( WDObjet o ) {
		// Calls the method named chaines[0] plus nom with the new value as its only argument; the
		// result is dropped.
		dino.wdInvoquerMethode(chaines[0]+nom, new WDObjet[]{o});
	} 
}
