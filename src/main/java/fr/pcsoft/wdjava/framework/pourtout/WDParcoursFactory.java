/*
 * Builds the IWDParcours iteration objects for arrays, list-field rows, selected rows, occurrences
 * of a searched string, and substrings split by a separator. Each family is a set of overloads
 * that fill in defaults and forward to one constructor or to a fuller overload. The defaults are
 * null for an absent variable, key, refresh function or bound, 0 or false for options, a new
 * WDEntier as row variable, and a tab as separator. The options word is read as bit flags: 1 and 2
 * become booleans for array iteration, 4 switches row iteration to the selection, and 2 becomes
 * the substring flag. Occurrence searches receive it whole.
 */
package fr.pcsoft.wdjava.framework.pourtout;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDTableau;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.pourtout.chaine.ParcoursSousChaine;
import fr.pcsoft.wdjava.framework.pourtout.chaine.RechercheChaineParcours;
import fr.pcsoft.wdjava.framework.pourtout.liste.ChampListeParcours;
import fr.pcsoft.wdjava.framework.pourtout.liste.SelectionParcours;
import fr.pcsoft.wdjava.framework.pourtout.tableau.TableauAssocParcours;
import fr.pcsoft.wdjava.framework.pourtout.tableau.TableauIndexeParcours;
import fr.pcsoft.wdjava.framework.pourtout.tableau.TableauParcours;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public class WDParcoursFactory
{
   	/**
   	 * A one-character input gets an extra XOR; other lengths pass through unchanged.
   	 */
   	final private static char[] decoderChaine(String chaine)
   	{
   		final char[] caracteres = chaine.toCharArray();
   		final int nNbreCaracteres = caracteres.length;
   		if (nNbreCaracteres == 1)
   			caracteres[0] ^= 0x55;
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
					caracteres[idx] = (char) (caracteres[idx] ^ 0x3B);
					break;
				case 1:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x2B);
					break;
				case 2:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x2A);
					break;
				case 3:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x6B);
					break;
				default:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x55);
					break;
			}
		}
		return new String(caracteres).intern();
	}

	/**
	 * Message format signalled by pourToutTableau when its first argument is not an array.
	 */
	private static String messageErreur = decoderCaracteres( decoderChaine( ""));
    
    /**
     * Defaults: no key or bounds, and options 0.
     */
    public static IWDParcours pourToutTableau( WDObjet tableau, WDObjet variable )
    {
    	return pourToutTableau( tableau, variable,null,null,null,0 );
    }
    
    public static IWDParcours pourToutTableau( WDObjet tableau, WDObjet variable , int options)
    {
    	return pourToutTableau( tableau, variable,null,null,null,options);
    }
    
    /**
     * cle travels in the fonction_actualisation slot of the full overload.
     */
    public static IWDParcours pourToutTableau( WDObjet tableau, WDObjet variable, WDObjet cle )
    {
    	return pourToutTableau( tableau, variable, cle,null,null,0);    	
    }
    
    public static IWDParcours pourToutTableau( WDObjet tableau, WDObjet variable , WDObjet cle, int options)
    {
    	return pourToutTableau( tableau, variable,cle,null,null,options);
    }
        
    public static IWDParcours pourToutTableau( WDObjet tableau, WDObjet variable , WDObjet fonction_actualisation ,WDObjet debut, WDObjet fin)
    {
    	return pourToutTableau( tableau, variable,fonction_actualisation,debut,fin,0);
    }
    
    /**
     * Chooses TableauAssocParcours for associative arrays and TableauIndexeParcours otherwise. Bit
     * 2 of options gives the first boolean and bit 1 the second: options 3 sets both, 2 only the
     * first, and 1 only the second. The indexed iterator receives no fin argument, so an end bound
     * only reaches associative iteration.
     */
    public static IWDParcours pourToutTableau( WDObjet tableau, WDObjet variable , WDObjet fonction_actualisation ,WDObjet debut, WDObjet fin, int options)
    {     	    	
    	if(!tableau.isTableau() )
    	{
    		WDAPIJava.signalerErreur( WDMSG.formatNoArgs(  messageErreur ) );
    	} 
        final TableauParcours pParcours = ( tableau.isTableauAssociatif() ?
        									new TableauAssocParcours( (IWDTableau )tableau, variable , fonction_actualisation , debut, fin,(options&2)==2,(options&1)==1) : 
        									new TableauIndexeParcours( (IWDTableau )tableau, variable , fonction_actualisation, debut,(options&2)==2,(options&1)==1)
        									);
        return pParcours;
    	
    }
    
    /**
     * Variable de parcours d'un tableau : une variable du type de ses éléments.
     */
    public static WDObjet creerVariableParcours( WDObjet tableau )
    {
    	// A tableau that is not an IWDTableau throws ClassCastException here.
    	return ((IWDTableau) tableau).creerInstanceElement();
    }
    /**
     * Forwards by position: cle becomes fonction_actualisation, position becomes debut and filtre
     * becomes fin.
     */
    public static IWDParcours pourTout( WDObjet tableau, WDObjet variable, WDObjet cle, WDObjet position, WDObjet filtre, int options )
    {
    	return pourToutTableau( tableau, variable, cle, position, filtre, options );
    }
    /**
     * Iterates every row of the list field, with a fresh WDEntier as loop variable and no index
     * variable.
     */
    public static IWDParcours pourTouteLigne( WDObjet champListe)
    {
   	 	return new ChampListeParcours( champListe, new WDEntier(), null);
    }
    
    
    /**
     * Only bit 4 is read: options 4 or 5 iterate the selected rows, while 0 or 1 iterate every
     * row, with the defaults of the one-argument form.
     */
    public static IWDParcours pourTouteLigne( WDObjet champListe , int options )
    {
    	return (options & 4) == 4 ?
                pourTouteLigneSelectionnee( champListe) :
                pourTouteLigne( champListe );    	
    }
    
    public static IWDParcours pourTouteLigne( WDObjet champListe, WDObjet var)
    {
   	 	return new ChampListeParcours( champListe, var, null);
    }
    
    /**
     * Same bit-4 switch, keeping the caller's var.
     */
    public static IWDParcours pourTouteLigne( WDObjet champListe, WDObjet var, int options )
    {
    	return (options&4)==4?
                pourTouteLigneSelectionnee( champListe, var) :
                pourTouteLigne( champListe, var );
    }
    
    public static IWDParcours pourTouteLigne( WDObjet champListe, WDObjet var, WDObjet varIndice)
    {
   	 	return new ChampListeParcours( champListe, var, varIndice);
    }
    
    /**
     * Same bit-4 switch, keeping both var and varIndice.
     */
    public static IWDParcours pourTouteLigne( WDObjet champListe, WDObjet var, WDObjet varIndice, int options)
    {
        return (options & 4) == 4 ?
                pourTouteLigneSelectionnee( champListe, var, varIndice) :
                pourTouteLigne( champListe, var, varIndice);
    }
    
    /**
     * Iterates only the selected rows, again with a fresh WDEntier as loop variable and no index
     * variable.
     */
    public static IWDParcours pourTouteLigneSelectionnee( WDObjet champListe ) 
    {
   	 	return new SelectionParcours( champListe, new WDEntier(), null);
    }
    
    /**
     * Builds the same iterator as the one-argument selection overload.
     */
    public static IWDParcours pourTouteLigneSelectionnee( WDObjet champListe , int options ) 
    {
   	 	return new SelectionParcours( champListe, new WDEntier(), null);
    }
    
    public static IWDParcours pourTouteLigneSelectionnee( final WDObjet champListe, WDObjet var) 
    {
   	 	return new SelectionParcours( champListe, var, null);
    }
    
    /**
     * Builds the same iterator as the overload without options.
     */
    public static IWDParcours pourTouteLigneSelectionnee( final WDObjet champListe, WDObjet var , int options) 
    {
   	 	return new SelectionParcours( champListe, var, null);
    }
    
    public static IWDParcours pourTouteLigneSelectionnee( final WDObjet champListe, final WDObjet var , final WDObjet varIndice) 
    {
   	 	return new SelectionParcours( champListe, var, varIndice);
    }
    
    /**
     * Builds the same iterator as the overload without options.
     */
    public static IWDParcours pourTouteLigneSelectionnee( final WDObjet champListe, final WDObjet var , final WDObjet varIndice, int options) 
    {
   	 	return new SelectionParcours( champListe, var, varIndice);
    }
    
    /**
     * Occurrence search through the five-argument constructor, with options 0.
     */
    public static IWDParcours pourTouteOccurrence( WDObjet p_conteneur , WDObjet var , String p_sChaine , String p_sAiguilleRecherche )
    {
        return new RechercheChaineParcours( p_conteneur, var, p_sChaine, p_sAiguilleRecherche,0);    	
    }
    
    public static IWDParcours pourTouteOccurrence( WDObjet p_conteneur , WDObjet var , String p_sChaine , String p_sAiguilleRecherche , int options )
    {
        return new RechercheChaineParcours( p_conteneur, var, p_sChaine, p_sAiguilleRecherche ,  options);    	
    }
    
    /**
     * Giving nTypeRecherche selects the six-argument constructor.
     */
    public static IWDParcours pourTouteOccurrence( WDObjet p_conteneur , WDObjet var , String p_sChaine , String p_sAiguilleRecherche , int options , int nTypeRecherche )
    {
        return new RechercheChaineParcours( p_conteneur, var, p_sChaine, p_sAiguilleRecherche , options , nTypeRecherche);    	
    }   
    
   
    /**
     * Without a loop variable, null is passed for var.
     */
    public static IWDParcours pourTouteOccurrence( WDObjet p_conteneur , String p_sChaine , String p_sAiguilleRecherche )
    {    	
        return new RechercheChaineParcours( p_conteneur, null, p_sChaine, p_sAiguilleRecherche ,0);    	
    }
    
   
    
    public static IWDParcours pourTouteOccurrence( WDObjet p_conteneur , String p_sChaine , String p_sAiguilleRecherche , int options )
    {
        return new RechercheChaineParcours( p_conteneur, null, p_sChaine, p_sAiguilleRecherche ,  options);    	
    }
    
    public static IWDParcours pourTouteOccurrence( WDObjet p_conteneur , String p_sChaine , String p_sAiguilleRecherche , int options , int nTypeRecherche )
    {
        return new RechercheChaineParcours( p_conteneur, null, p_sChaine, p_sAiguilleRecherche , options , nTypeRecherche);    	
    }
    
    
    /**
     * Splits sChaine on a tab, the default separator, with the boolean flag off.
     */
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , WDObjet fonction_actualisation , String sChaine)
    {              
        return new ParcoursSousChaine( conteneur, var , fonction_actualisation , sChaine,"\t",false);
    }
    
    /**
     * Bit 2 of options sets the boolean flag: options 2 or 3 give true, and 1 gives false.
     */
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , WDObjet fonction_actualisation , String sChaine , int options)
    {              
        return new ParcoursSousChaine( conteneur, var , fonction_actualisation , sChaine,"\t",(options&2)==2);
    }
    
    /**
     * Same as above, with a caller-given separator.
     */
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , WDObjet fonction_actualisation , String sChaine ,String sSeparateur )
    {              
        return new ParcoursSousChaine( conteneur, var , fonction_actualisation , sChaine,sSeparateur,false);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , WDObjet fonction_actualisation , String sChaine ,String sSeparateur,int options )
    {              
        return new ParcoursSousChaine( conteneur, var , fonction_actualisation , sChaine,sSeparateur,(options&2)==2);
    }       
    
    /**
     * No refresh function, so null fills that slot.
     */
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , String sChaine)
    {              
        return new ParcoursSousChaine( conteneur, var ,null, sChaine,"\t",false);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , String sChaine , int options)
    {              
        return new ParcoursSousChaine( conteneur, var , null, sChaine,"\t",(options&2)==2);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var , String sChaine ,String sSeparateur )
    {              
        return new ParcoursSousChaine( conteneur, var ,null, sChaine,sSeparateur,false);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur, WDObjet var ,  String sChaine ,String sSeparateur,int options )
    {              
        return new ParcoursSousChaine( conteneur, var , null, sChaine,sSeparateur,(options&2)==2);
    }    
    
    /**
     * Neither a variable nor a refresh function; both are passed as null.
     */
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur , String sChaine)
    {              
        return new ParcoursSousChaine( conteneur, null , null, sChaine,"\t",false);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur , String sChaine , int options)
    {              
        return new ParcoursSousChaine( conteneur, null , null, sChaine,"\t",(options&2)==2);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur , String sChaine ,String sSeparateur )
    {              
        return new ParcoursSousChaine( conteneur, null , null, sChaine,sSeparateur,false);
    }
    
    public static IWDParcours pourTouteSousChaine( WDObjet conteneur ,  String sChaine ,String sSeparateur,int options )
    {              
        return new ParcoursSousChaine( conteneur, null , null, sChaine,sSeparateur,(options&2)==2);
    }   
    
   
}
