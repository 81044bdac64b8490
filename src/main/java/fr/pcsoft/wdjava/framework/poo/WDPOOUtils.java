/*
 * Reflection helpers for the generated object model. They call a method or read a field by name,
 * list fields up the class chain, and copy WDObjet members. They also resolve generated classes
 * and their constructors, and build inner-class instances that need their enclosing object. Many
 * failures are reported through WDAPIJava.signalerErreur or ErrorHandler.lancerErreur with a
 * formatted message, and then give null instead of an exception.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVoid;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WDPOOUtils
{
   	final private static char[] decoderChaine(String chaine)
   	{
   		final char[] caracteres = chaine.toCharArray();
   		final int nNbreCaracteres = caracteres.length;
   		if (nNbreCaracteres == 1)
   			caracteres[0] ^= 0x6D;
   		return caracteres;
   	}
	
	/**
	 * XORs each character in place with one of five keys, picked by its index modulo 5, then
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
					caracteres[idx] = (char) (caracteres[idx] ^ 0x3C);
					break;
				case 1:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x5B);
					break;
				case 2:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x73);
					break;
				case 3:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x79);
					break;
				default:
					caracteres[idx] = (char) (caracteres[idx] ^ 0x6D);
					break;
			}
		}
		return new String(caracteres).intern();
	}
	
	/**
	 * Used by index: 0, 1 and 6 are prefixes stripped from method, member and class names, and 9
	 * joins the root package to a class name. Entries 2, 3, 4, 5, 7, 8 and 10 are message formats.
	 */
	private static String[] chaines = 
	{
		/* 0 	*/	decoderCaracteres(decoderChaine("")),
		/* 1 	*/	decoderCaracteres(decoderChaine("")),
		/* 2 	*/	decoderCaracteres(decoderChaine("")),
		/* 3 	*/	decoderCaracteres(decoderChaine("")),
		/* 4 	*/	decoderCaracteres(decoderChaine("")),
		/* 5 	*/	decoderCaracteres(decoderChaine("")),
		/* 6 	*/	decoderCaracteres(decoderChaine("")),
		/* 7 	*/	decoderCaracteres(decoderChaine("")),
		/* 8 	*/	decoderCaracteres(decoderChaine("")),
		/* 9 	*/	decoderCaracteres(decoderChaine("")),
		/* 10	*/	decoderCaracteres(decoderChaine(""))
	};
	
	/**
	 * Calls the public method p_sMethode by reflection, looking for one WDObjet-typed parameter
	 * per argument, so a method declaring a WDObjet subclass is not matched. A null argument array
	 * means no parameters. A null result becomes a WDVoid named after the unprefixed method. A
	 * null or empty name, or any failure, gives null.
	 */
	public static WDObjet appelerMethode( final WDObjet objectAppelant , final String p_sMethode, WDObjet[] p_pParametre )
	{		
		WDObjet ret =null;
		if( p_sMethode==null || p_sMethode.equals(""))
			return null;
		
		Class<?>[] params = null;
		int i,Fin;
		if( p_pParametre!=null )
		{
			params = new Class<?>[p_pParametre.length];
			for(i=0,Fin=params.length;i<Fin;i++)
				params[i]=WDObjet.class;		
		}
		
		Method methode;
		try {
			methode = objectAppelant.getClass().getMethod(p_sMethode,params);
			methode.setAccessible(true);
			// A return value that is not a WDObjet fails the cast and lands in the generic catch
			// below.
			if ( (ret=(WDObjet) methode.invoke( objectAppelant, (Object[])p_pParametre))==null)
				ret = new WDVoid( getNomMethodeSansPrefixe( p_sMethode ) );
		} catch (NoSuchMethodException e) {
			WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs( chaines[3]  , getNomClasseSansPrefixe(objectAppelant), getNomMethodeSansPrefixe( p_sMethode )));
		} catch (Exception e) {
			// This also covers an exception thrown by the called method and a null objectAppelant,
			// whose class name then shows as empty.
			WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs( chaines[2] , getNomMethodeSansPrefixe( p_sMethode ), getNomClasseSansPrefixe( objectAppelant ))); 
		} 
		
		return ret;
	}
	
	/**
	 * Returns the first field, own or inherited, whose name matches the normalised search name
	 * ignoring case, or null. The prefix is added only when missing: with prefix "m_", both
	 * "Total" and "m_Total" search for "m_Total". Ancestor fields are listed first, so a hidden
	 * ancestor field wins over the subclass field.
	 */
	public final static Field chercherMembreClasse( Class<?> p_classe , final String nomRecherche , final String p_sPrefixe )
	{
		final String nomMembreRecherche = EntierParser.normaliserNom( ( (nomRecherche.startsWith(p_sPrefixe)==false)?(p_sPrefixe+nomRecherche):nomRecherche) , false);
		final Field[] membres = getAllFields( p_classe ,true);
		Field membre = null;
		if(membres!=null)
		{
			for( int i=0,nLen=membres.length;i<nLen;i++)
			{
				membre = membres[i];
				if( membre.getName().equalsIgnoreCase(nomMembreRecherche))
					return membre;
			}
		}
		return null;
	}

	/**
	 * Calls triClasse's declared constructor that takes only a classeParent, passing
	 * refClasseParent; setAccessible allows a non-public constructor to be used.
	 */
	public static Object creerInstanceClasseInterne( Class<?> triClasse , Class<?> classeParent ,Object refClasseParent ) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
		Constructor<?> pCons = triClasse.getDeclaredConstructor(new Class[]{classeParent});
		pCons.setAccessible(true);
		return  pCons.newInstance(refClasseParent);
	}
	
	/**
	 * Puts the parent type and reference before the extra ones: classeParam {WDObjet} becomes
	 * {classeParent, WDObjet}, and objetsParam {x} becomes {refClasseParent, x}. Neither array may
	 * be null.
	 */
	public static Object creerInstanceClasseInterne( Class<?> triClasse , Class<?> classeParent ,Object refClasseParent ,Class<?>[] classeParam  ,Object[] objetsParam  ) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
		final Class<?>[] cpTmp = new Class<?>[classeParam.length+1];
		cpTmp[0] = classeParent;
		System.arraycopy(classeParam, 0, cpTmp, 1, classeParam.length);
		Constructor<?> pCons = triClasse.getDeclaredConstructor(cpTmp);
		pCons.setAccessible(true);
		
		final Object[] opTmp = new Object[objetsParam.length+1];
		opTmp[0] = refClasseParent;
		System.arraycopy(objetsParam, 0, opTmp, 1, objetsParam.length);
		return  pCons.newInstance(opTmp);
	}
	
    /**
     * Returns declared fields of every access level, static ones included. With
     * p_bInclureHeritage, each ancestor's fields come before its subclass's, root first, so for C
     * extends B the result is B's fields then C's.
     */
    public static Field[] getAllFields( Class<?> p_classe ,boolean p_bInclureHeritage)
    {
    	final Field[] pRet = p_classe.getDeclaredFields();
		if( p_bInclureHeritage==false )
			return pRet;
    	
    	final Class<?> pSuperClasse = p_classe.getSuperclass();
    	
    	if( pSuperClasse!=null )
    	{
    		final Field[] pSuperChamps = getAllFields(pSuperClasse, p_bInclureHeritage);
    		
    		final int nLongueurTableau = pSuperChamps.length;
    		
    		if( pSuperChamps!=null && nLongueurTableau>0)
    		{
    			final Field[] pTmp = new Field[pRet.length+nLongueurTableau];
    			System.arraycopy(pSuperChamps, 0, pTmp, 0, nLongueurTableau);
    			System.arraycopy(pRet, 0, pTmp, nLongueurTableau, pRet.length);
    			return pTmp;
    		}
    	}
    	return pRet;
    } 

    /** Gives the copy of an object a copy of each of its members that is a value (getClone of WDDino, WDClasse). */
    static void copierMembres(WDObjet source, WDObjet copie) throws IllegalAccessException
    {
    	for (Field f : getAllFields(source.getClass(), true))
    	{
    		// Only instance fields typed WDObjet or a subtype are cloned. Null ones are skipped,
    		// which leaves copie's field as it was.
    		if (Modifier.isStatic(f.getModifiers()) || !WDObjet.class.isAssignableFrom(f.getType()))
    			continue;
    		f.setAccessible(true);
    		WDObjet valeur = (WDObjet) f.get(source);
    		if (valeur != null)
    			f.set(copie, valeur.getClone());
    	}
    }

    
    /**
     * Tries WDDino.getClasseDinoFromName first, then loads the root package plus chaines[9] plus
     * the name; a ClassNotFoundException reaches the caller.
     */
    public static Class<?> getClasseGeneree(String nomClasse) throws ClassNotFoundException
    {
   	 	final Class<?> classe = WDDino.getClasseDinoFromName(nomClasse);
   	 
   	 	if( classe==null )
   	 		return Class.forName( WDProjet.getInstance().getPackageRacine()+""+chaines[9]+""+nomClasse );
   	 	return classe;
    }
         
	/**
	 * false picks the no-argument constructor and true the first declared one. A
	 * NoSuchMethodException is signalled and null is returned.
	 */
	public static Constructor<?> getConstructeurClasseTableau( String nomClasse , final boolean p_bGenereAvecValeur) {	 
	 	Constructor<?> pCons = null;
	 	try {
	 		pCons =  (p_bGenereAvecValeur==false)?getConstructeurSansParametre(nomClasse):getPremierConstructeur(nomClasse);	 		
	 	} catch (NoSuchMethodException e) {
	 		final String messageErreur = WDMSG.formatNoArgs( chaines[10] );
	 		WDAPIJava.signalerErreur( messageErreur );
		}
	 	return pCons;
	}

	/**
	 * A missing class is signalled and gives null. A class without a no-argument constructor
	 * throws NoSuchMethodException to the caller.
	 */
	public static Constructor<?> getConstructeurSansParametre( String nomClasse ) throws NoSuchMethodException {
		
        try
        {
        	final Class<?> classe = getClasseGeneree(nomClasse);
        	
        	final Constructor<?> pConstructeur = classe.getDeclaredConstructor((Class<?>[])null);
        	
	        pConstructeur.setAccessible(true);
	        
	        return pConstructeur;
        }
        catch(ClassNotFoundException e)
        {
       	 	WDAPIJava.signalerErreur(WDMSG.formatWithOneArg( chaines[7]  ,nomClasse)); 
        }
       
        return null;
	}   
	
	/**
	 * Reads the field found by chercherMembreClasse from objectAppelant. A missing field and a
	 * failed read or cast are signalled with different messages and give null, as does a field
	 * that holds null.
	 */
	public static WDObjet getMembre( WDObjet objectAppelant , String nomMembre, final String p_sPrefixe )
	{		
		WDObjet ret = null;
		final Field membre = chercherMembreClasse(objectAppelant.getClass(), nomMembre, p_sPrefixe);
		if( membre!=null )
		{
			try
			{
				membre.setAccessible(true);
				ret = (WDObjet)membre.get(objectAppelant);
			}
			catch( Exception e )
			{
				WDAPIJava.signalerErreur(  WDMSG.formatWithTwoArgs( chaines[4] , getNomMembreSansPrefixe( nomMembre ), getNomClasseSansPrefixe( objectAppelant ) ));
			}				
		}
		else
			WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs( chaines[5]  , getNomClasseSansPrefixe( objectAppelant ), getNomMembreSansPrefixe( nomMembre )));			
		
		return ret;
	}
	/**
	 * Keeps what follows the last dot: "a.b.C" gives "C" and "a.B$C" gives "B$C"; a name without a
	 * dot is returned whole.
	 */
	public static String getNomClasseSansPackage( Class<?> p_classe)
	{				
		String nomClasse = p_classe.getName();
		int index = nomClasse.lastIndexOf('.');
		if (index >= 0) 
			nomClasse = nomClasse.substring(index + 1);
		return nomClasse;
	}
	
	/**
	 * Null gives an empty string; otherwise the result is the simple class name without the
	 * chaines[6] prefix.
	 */
	public static String getNomClasseSansPrefixe( WDObjet p_obj)
	{				
		return  (p_obj!=null)?getNomClasseSansPrefixe( getNomClasseSansPackage( p_obj.getClass()) ):"";
	}
	
	public static String getNomClasseSansPrefixe( String nomClasse)
	{				
		if( nomClasse!=null )
			return (nomClasse.startsWith(chaines[6]))?nomClasse.substring(chaines[6].length(),nomClasse.length()):nomClasse;
		return "";
	}
	
	/**
	 * Strips chaines[1] once from the front when present. Unlike the class variant, a null name
	 * throws NullPointerException.
	 */
	public static String getNomMembreSansPrefixe( String nomMembre)
	{			
		return (nomMembre.startsWith(chaines[1]))?nomMembre.substring(chaines[1].length(),nomMembre.length()):nomMembre;
	}

	public static String getNomMethodeSansPrefixe( String nomMethode)
	{		
		return (nomMethode.startsWith(chaines[0]))?nomMethode.substring(chaines[0].length(),nomMethode.length()):nomMethode;
	}	
	  
	
 	/**
 	 * Takes element 0 of getDeclaredConstructors, whose order is not specified, so with several
 	 * constructors the choice is not fixed here. No constructor, or an unknown class, goes to
 	 * ErrorHandler.lancerErreur, and null follows if that call returns.
 	 */
 	public static Constructor<?> getPremierConstructeur( String nomClasse ) throws NoSuchMethodException {	 
         
        try
        {
        	final Class<?> classe = getClasseGeneree(nomClasse);
        	
        	final Constructor<?>[] pTabCons = classe.getDeclaredConstructors();
        	
	        if( pTabCons.length>0 )
	        {
	        	final Constructor<?> pConstructeur = pTabCons[0];
	        	pConstructeur.setAccessible(true);
	        	return pConstructeur;
	        }	        
	        else
	        	ErrorHandler.lancerErreur( WDMSG.formatNoArgs( chaines[8] ));  	        
        }
        catch(ClassNotFoundException e)
        {
       	 	ErrorHandler.lancerErreur( WDMSG.formatWithOneArg( chaines[7]  ,nomClasse));  
        }
       
        return null;
 	}  
}
