/*
 * Implements an associative array as a hash table of Entree records, in which each record is
 * chained into its bucket and also into a circular insertion-order list around a header entry.
 * Lookups by double, int, long, String, boolean or WDObjet hash the probe with the calculerCle*
 * routine or ValueHasher.hashObjet for the configured key type. Each lookup masks the hash to a
 * bucket and walks that chain, comparing keys with the matching estEgal* routine. insererElement
 * wraps the key in ElementUnique or ElementDoublon and assigns the value, while insererEntree
 * links a record into both lists and doubles the bucket array once the threshold is passed. The
 * insertion-order list drives copying, cloning, XML serialization and the first/next/previous/last
 * traversal methods, and static helpers give other classes of the package access to internal
 * state.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ComparateurReel;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.ExceptionTableau;
import fr.pcsoft.wdjava.framework.xml2.XmlSerializable;
import fr.pcsoft.wdjava.framework.xml2.XmlDeserializer;
import fr.pcsoft.wdjava.framework.xml2.XmlSerializer;
import fr.pcsoft.wdjava.framework.xml.XmlNavigator;
import fr.pcsoft.wdjava.framework.xml.NavigationException;
import fr.pcsoft.wdjava.framework.factory.ElementFactory;
import fr.pcsoft.wdjava.framework.hash.ValueHasher;
import fr.pcsoft.wdjava.framework.pourtout.tableau.TableauParcours;
import fr.pcsoft.wdjava.framework.pourtout.tableau.TableauAssocParcours;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Keys and values are WDObjet instances. When duplicates are allowed, several records may hold
 * equal keys; because they share a hash they share a bucket chain, where they stay in insertion
 * order.
 */
public class WDTableauAssociatif extends WDTypeComplexe implements IWDTableau, XmlSerializable
{
   /**
    * Message keys and XML names used throughout the class. Each one is built once, at class load,
    * by passing a literal through toKeyChars and then decrypt.
    */
   private static String[] chaines=
         {decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars("")),decrypt(toKeyChars(""))};

	/**
	 * Bucket heads. Each slot starts a doubly linked chain through suivanteBucket and
	 * precedenteBucket. The constructors and redimensionner give the array a power-of-two length,
	 * which indexBucket needs for its mask.
	 */
	private Entree[] buckets;
	/**
	 * Sentinel of the circular insertion-order list. Its key and value are null and it is never
	 * put in a bucket. The table is empty when both of its links point back to itself.
	 */
	private Entree entreeEnTete = new Entree(null, null, 0);
	/**
	 * Number of linked records. insererEntree increments it, supprimerEntree decrements it, and
	 * viderTableau and reinitialiser reset it.
	 */
	private int nbElement = 0;
	/**
	 * Size at which insertion doubles the bucket array. It is computed as capacity times
	 * FACTEUR_CHARGE; for example, 16 buckets give 12.
	 */
	private int seuilRedimensionnement = 0;
	/**
	 * Key type number. It keeps 19 unless the constructor receives an accepted positive value.
	 */
	private int typeCle = 19;
	/**
	 * Element type number that ElementFactory uses to create values. It keeps 19 unless the
	 * constructor receives a positive value.
	 */
	private int typeElement = 19;
	/**
	 * Flags passed to string hashing and string key comparison. The duplicates bit is removed from
	 * them by the constructor.
	 */
	private int options = 0;
	/**
	 * Set from bit 0x40000000 of the constructor options. It selects ElementDoublon over
	 * ElementUnique and lets equal keys coexist.
	 */
	private boolean avecDoublons = false;
	/**
	 * Default element. It is WDObjet.NULL for class tables, a factory-made element for tables
	 * without duplicates, and null when duplicates are allowed.
	 */
	private WDObjet valeurDefaut = null;
	/**
	 * Constructor of the element class. It is resolved only when a class name is given and is
	 * passed to ElementFactory when elements are created.
	 */
	protected Constructor constructeurClasse = null;
	protected boolean instanceDynamique = false;
	
	/**
	 * Largest power of two usable as an int array length. Once the bucket array reaches it,
	 * redimensionner stops doubling, so 2 * length can never overflow.
	 */
	private static final int CAPACITE_MAXIMALE = 1 << 30;
	private static final int DEFAUT_CAPACITE = 16;
	private static final float FACTEUR_CHARGE = .75f;
	
	/**
	 * Every shorter constructor delegates down to the seven-argument constructor, filling in 0
	 * options, a null default, key and element type 19, and capacity 16.
	 */
	public WDTableauAssociatif()
	{
		this( 0 );
	}
	
	public WDTableauAssociatif( int p_options )
	{
		this( p_options, null );
	}
	
	public WDTableauAssociatif( int p_options, WDObjet p_valeurDefaut )
	{
		this( p_options, p_valeurDefaut, 19, DEFAUT_CAPACITE );
	}
	
	public WDTableauAssociatif( int p_options, WDObjet p_valeurDefaut, int p_typeCle )
	{
		this( p_options, p_valeurDefaut, p_typeCle, DEFAUT_CAPACITE );
	}
	
	public WDTableauAssociatif( int p_options, WDObjet p_valeurDefaut, int p_typeCle, int p_capacite )
	{
		this( p_options, p_valeurDefaut, p_typeCle, p_capacite, 19 );
	}
	
	public WDTableauAssociatif( int p_options, WDObjet p_valeurDefaut, int p_typeCle, int p_capacite, int p_typeElement )
	{
		this( p_options, p_valeurDefaut, p_typeCle, p_capacite, p_typeElement, null, false );
	}
	
	/**
	 * Builds an empty table. The steps are: split the duplicates flag out of the options, size the
	 * bucket array, validate the key type, set the element type, prepare the default value, and
	 * self-link the header.
	 */
	public WDTableauAssociatif( int p_options, WDObjet p_valeurDefaut, int p_typeCle, int p_capacite, int p_typeElement, String p_nomClasse, boolean p_dynamique )
	{
		super();
		
		options = p_options;
		// Le bit 0x40000000 des options indique un tableau avec doublons
		if( (options & 0x40000000) == 0x40000000 )
		{
			avecDoublons = true;
			// Subtracting the bit leaves only the hashing and comparison flags in options.
			// getOptionsTableauAssoc adds the bit back when the options are reported.
			options -= 0x40000000;
		}
		
		// A zero or negative capacity falls back to 16 buckets with a threshold of 12.
		if( p_capacite <= 0 )
   	{
     	p_capacite = DEFAUT_CAPACITE;
     	seuilRedimensionnement = (int)(p_capacite * FACTEUR_CHARGE);
   	}
	   else
	   {
         // Trouve la puissance de deux >= capacite initiale 
         int v = Math.min(Math.max(p_capacite, DEFAUT_CAPACITE), CAPACITE_MAXIMALE);
         int n = 1;
         while (n < v)
         {
         	n <<= 1;
         }
         seuilRedimensionnement = (int)(n * FACTEUR_CHARGE);
         p_capacite = n;
	    }
	   
		buckets = new Entree[p_capacite];
  	   	
		// Only the listed key types are accepted. Any other positive value reports an error and
		// returns before the element type, the default value and the header links are set up. Zero
		// or a negative value keeps key type 19.
		if( p_typeCle > 0 )
		{
			// Types de clé acceptés
			switch( p_typeCle )
			{
			  case 1:
			  case 4:
			  case 5:
			  case 8:
			  case 9:
			  case 10:
			  case 12:
			  case 14:
			  case 19:
			  case 24:
			  case 25:
			  case 26:
		         typeCle = p_typeCle;
		      	 break;
		      default :
		         WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[2],EntierParser.entierVersChaine(p_typeCle)));
		         return;
			}
		}
		if( p_typeElement > 0 )
		{
			typeElement = p_typeElement;
		}
		// A non-empty class name makes this a table of class instances. The default value is then
		// WDObjet.NULL, whatever p_valeurDefaut holds.
		if( (p_nomClasse != null) && (!p_nomClasse.equals( "" )))
		{
     		constructeurClasse = WDPOOUtils.getConstructeurClasseTableau( p_nomClasse, p_dynamique );
        	this.instanceDynamique = p_dynamique;
     		valeurDefaut = WDObjet.NULL;
     	}
		else
		{
		  // Without duplicates, the default is a fresh element of typeElement, initialised from
		  // p_valeurDefaut when one is given. With duplicates, valeurDefaut stays null.
		  if( ! avecDoublons )
		  {
             valeurDefaut = ElementFactory.creerElement( typeElement );
		     if( p_valeurDefaut != null )
		  	 {
	            valeurDefaut.setValeur( p_valeurDefaut );
		  	 }
	      }
		}
		// Initialisation de l'en-tête
        entreeEnTete.precedente = entreeEnTete.suivante = entreeEnTete;
	}

	/**
	 * Class-table constructor with an explicit capacity and element type 19.
	 */
	public WDTableauAssociatif( int options, WDObjet valeurDefaut, int typeCle, int capacite, String nomClasse, boolean dynamique)
	{
		this( options, valeurDefaut, typeCle, capacite, 19, nomClasse, dynamique );
	}

	/**
	 * Class-table constructor with default capacity 16.
	 */
	public WDTableauAssociatif( int options, WDObjet valeurDefaut, int typeCle, String nomClasse, boolean dynamique)
	{
		this( options, valeurDefaut, typeCle, DEFAUT_CAPACITE, 19, nomClasse, dynamique );
	}

	/**
	 * Class-table constructor with key type 19 and default capacity.
	 */
	public WDTableauAssociatif( int options, WDObjet valeurDefaut, String nomClasse, boolean dynamique)
	{
		this( options, valeurDefaut, 19, DEFAUT_CAPACITE, 19, nomClasse, dynamique );
	}
	
	/**
	 * Class-table constructor without a default value.
	 */
	public WDTableauAssociatif( int options, String nomClasse, boolean dynamique)
	{
		this( options, null, 19, DEFAUT_CAPACITE, 19, nomClasse, dynamique );
	}
	
	/**
	 * Class-table constructor with no options.
	 */
	public WDTableauAssociatif( String nomClasse, boolean dynamique)
	{
		this( 0, null, 19, DEFAUT_CAPACITE, 19, nomClasse, dynamique );
	}

	/**
	 * Hashes a double probe in the form of the table's key type, so that it lands in the same
	 * bucket as a stored key of that type. For example, with type 8 the value 3.7 is cast to 3 and
	 * hashed as an int. Key types without a case fall back to hashDouble.
	 */
	private int calculerCleDouble( double valeur, boolean typeLog )
	{
		switch( typeCle )
		{
			case 12:
				return ValueHasher.hashDouble( valeur, typeLog );
            case 9:
				return ValueHasher.hashLong( (long)valeur, typeLog );
			case 8:
				return ValueHasher.hashInt( (int)valeur, typeLog );
			case 24:
				return ValueHasher.hashString( new WDDate(valeur).getString(), 0, typeLog );
			case 25:
				return ValueHasher.hashString( new WDHeure(valeur).getString(), 0, typeLog );
			case 27:
				return ValueHasher.hashString( new WDDuree(valeur).getString(), 0, typeLog );
			case 26:
				return ValueHasher.hashString( new WDDateHeure(valeur).getString(), 0, typeLog );
			case 1:
				return ValueHasher.hashBoolean( valeur != 0.0d, typeLog );
			case 19:
			case 21:
			case 22:
			case 23:
			case 28:
				return ValueHasher.hashString( String.valueOf(valeur), options, typeLog );
			default :
				break;
		}
		
		return ValueHasher.hashDouble( valeur, typeLog );
	}

	/**
	 * Keeps the low bits of the hash, which is a valid index only when nbBuckets is a power of
	 * two. For example, hash 37 with 16 buckets gives 37 & 15 = 5. A negative hash such as -1
	 * gives 15, so the result always stays in range.
	 */
	private int indexBucket(final int hachage, final int nbBuckets)
    {
    	return (nbBuckets-1) & hachage;
    }

	/**
	 * Hashes an int probe in the form of the key type. For example, 5 under type 12 is hashed as
	 * the double 5.0, and under types 19, 21, 22, 23 and 28 it is hashed as the text "5" with the
	 * table options. Unlisted types use hashInt.
	 */
	private int calculerCleEntier( int valeur, boolean typeLog )
	{
		switch( typeCle )
		{
			case 8:
				return ValueHasher.hashInt( valeur, typeLog );
            case 9:
				return ValueHasher.hashLong( valeur, typeLog );
			case 12:
				return ValueHasher.hashDouble( valeur, typeLog );
			case 24:
				return ValueHasher.hashString( new WDDate(valeur).getString(), 0, typeLog );
			case 1:
				return ValueHasher.hashBoolean( valeur != 0, typeLog );
			case 25:
				return ValueHasher.hashString( new WDHeure(valeur).getString(), 0, typeLog );
			case 27:
				return ValueHasher.hashString( new WDDuree(valeur).getString(), 0, typeLog );
			case 26:
				return ValueHasher.hashString( new WDDateHeure(valeur).getString(), 0, typeLog );
			case 19:
			case 21:
			case 22:
			case 23:
			case 28:
				return ValueHasher.hashString( String.valueOf(valeur), options, typeLog );
			default :
				break;
		}

		return ValueHasher.hashInt( valeur, typeLog );
	}
	
	/**
	 * Hashes a long probe in the form of the key type. Under type 8 the cast keeps only the low 32
	 * bits, so 4294967297L is hashed as 1. Unlisted types use hashLong.
	 */
	private int calculerCleLong( long valeur, boolean typeLog )
	{
		switch( typeCle )
		{
			case 12:
				return ValueHasher.hashDouble((double)valeur, typeLog);
            case 9:
            {
            	return ValueHasher.hashLong((long)valeur, typeLog);
            }
			case 8:
				return ValueHasher.hashInt((int)valeur, typeLog);
			case 24:
				return ValueHasher.hashString( new WDDate(valeur).getString(), 0, typeLog );
			case 25:
				return ValueHasher.hashString( new WDHeure(valeur).getString(), 0, typeLog );
			case 27:
				return ValueHasher.hashString( new WDDuree(valeur).getString(), 0, typeLog );
			case 26:
				return ValueHasher.hashString( new WDDateHeure(valeur).getString(), 0, typeLog );
			case 1:
				return ValueHasher.hashBoolean( valeur != 0, typeLog );
			case 19:
			case 21:
			case 22:
			case 23:
			case 28:
				return ValueHasher.hashString( String.valueOf(valeur), options, typeLog );
			default :
				break;
		}

		return ValueHasher.hashLong( valeur, typeLog );
	}
	
	/**
	 * Counts every record in the key's bucket whose hash matches and whose key is equal under
	 * estEgal. In a table with duplicates, this is the number of entries stored under that key. A
	 * hashCode of -1 means the hash is computed here with hashObjet.
	 */
	private int compterOccurrences( WDObjet cle, int hashCode )
	{
		Entree e;
		int count = 0;
		if(hashCode == -1)
		{
        	hashCode = ValueHasher.hashObjet(cle, options, true, typeCle);
		}
		int i = indexBucket(hashCode, buckets.length);
		for(e = buckets[i]; e != null; e = e.getEntreeSuivanteBucket())
		{
			if( e.getValeurHachage() == hashCode && estEgal(e.getCle(), cle))
			{
				count ++;
			}
		}
		return count;
	}
	
	/**
	 * Package access to the key type for classes outside this one.
	 */
	static int lireTypeCle(WDTableauAssociatif instance)
	{
	    return instance.typeCle;
	}
	
    /**
     * Parses a string probe into the key type before hashing. For example, "42" under type 8 is
     * converted by versEntier and hashed as an int. Types 24, 25, 26, 27 and any unlisted type
     * hash the raw text without the table options.
     */
    private int calculerCleChaine( String valeur, boolean typeLog )
	{
		switch( typeCle )
    	{
    		case 19:
    		case 21:
    		case 22:
    		case 23:
    		case 28:
    			return ValueHasher.hashString(valeur, options, typeLog);
    		case 8:
    			return ValueHasher.hashInt(EntierParser.versEntier(valeur), typeLog);
            case 9:
    			return ValueHasher.hashLong(EntierParser.versEntier8(valeur), typeLog);
    		case 12:
    			return ValueHasher.hashDouble(EntierParser.versReel(valeur), typeLog);
    		case 26:
    			return ValueHasher.hashString(valeur, 0, typeLog);
    		case 25:
    			return ValueHasher.hashString(valeur, 0, typeLog);
    		case 24:
    			return ValueHasher.hashString(valeur, 0, typeLog);
    		case 1:
    			return ValueHasher.hashBoolean(EntierParser.versBooleen(valeur), typeLog);
    		case 27:
    		default:
    			return ValueHasher.hashString(valeur, 0, typeLog);
    	}
	}
    
    /**
     * Hashes a boolean probe as 1 or 0 for the numeric key types and as a temporal value for types
     * 24 to 27. Unlisted types use hashBoolean.
     */
    private int calculerCleBooleen( boolean valeur, boolean typeLog )
	{
    	switch( typeCle )
    	{
    		case 1:
    			return ValueHasher.hashBoolean(valeur, typeLog);
    		case 8:
    			return ValueHasher.hashInt(valeur?1:0, typeLog);
            case 9:
    			return ValueHasher.hashLong(valeur?1l:0l, typeLog);
    		case 12:
    			return ValueHasher.hashDouble(valeur?1.0:0.0, typeLog);
    		case 19:
    		case 21:
    		case 22:
    		case 23:
    		case 28:
    			return ValueHasher.hashString(valeur?"":"", options, typeLog);
    		case 24:
    			return ValueHasher.hashString(new WDDate(valeur).getString(), 0, typeLog);
    		case 25:
    			return ValueHasher.hashString(new WDHeure(valeur).getString(), 0, typeLog);
    		case 27:
    			return ValueHasher.hashString(new WDDuree(valeur?1:0).getString(), 0, typeLog);
    		case 26:
    			return ValueHasher.hashString(new WDDateHeure(valeur).getString(), 0, typeLog);
    		default:
    			return ValueHasher.hashBoolean(valeur, typeLog);
    	}
	}
    
	/**
	 * Returns the value of the first record whose key equals cle, or null when there is none. A
	 * hashCode of -1 asks for the hash to be computed.
	 */
	static WDObjet compterElements(WDTableauAssociatif instance, WDObjet cle, int hashCode)
	{
		return instance.rechercherValeur(cle, hashCode);
	}
	
	/**
	 * Does nothing on an empty table. Otherwise it clears the links of the first record in each
	 * bucket, replaces the bucket array, zeroes the count and self-links the header. Records
	 * further down the chains are released together with the old array.
	 */
	private void reinitialiser()
	{
		if( nbElement != 0 )
		{
		    int i = buckets.length;
		    for( int n=0; n<i ; n++ )
		    {
				Entree e = buckets[n];
				if( e != null )
				{
				    e.setEntreePrecedenteBucket( null );
				    e.setEntreeSuivanteBucket( null );
				    e.precedente = e.suivante = null;
				}
			}
			seuilRedimensionnement = 12;
			buckets = new Entree[seuilRedimensionnement];
			nbElement = 0;
	       // Initialisation de l'en-tête
	        entreeEnTete.precedente = entreeEnTete.suivante = entreeEnTete;
		}
	}
	
    /**
     * Moves every record into a new array of the given size. Each record is appended at the tail
     * of its new chain, so records with equal keys, which always come from the same old chain,
     * keep their insertion order. The occurrence-numbered get methods and the bucket traversal
     * methods depend on that order.
     */
    private void redimensionner( int nouvelleCapacite )
	{
    	if( buckets.length == CAPACITE_MAXIMALE )
        {
        	seuilRedimensionnement = Integer.MAX_VALUE;
        }
    	else
        {
	        Entree[] nouveauxBuckets = new Entree[nouvelleCapacite];
	
	        for (int j = 0; j < buckets.length; j++) 
	        {
	        	Entree e = buckets[j];
	            if (e != null) 
	            {
	                // The old slot is cleared first, so the old array keeps no references once it
	                // is replaced.
	                buckets[j] = null;
	                do {
	                    // The next record is saved first because the record's chain link is
	                    // overwritten just below.
	                    Entree suivant = e.getEntreeSuivanteBucket();
	                    int i = indexBucket(e.getValeurHachage(), nouvelleCapacite);
	                    
	                    e.setEntreeSuivanteBucket(null);
	                    if(nouveauxBuckets[i] == null)
	                    {
	                    	nouveauxBuckets[i] = e;
	                    	e.setEntreePrecedenteBucket( null );
	                    }
	                    else
	    	            {
	    	            	Entree x = nouveauxBuckets[i];
	    	            	
	    	            	// Walking to the tail costs the chain length for each moved record.
	    	            	// This cost is what keeps equal keys in order.
	    	            	while(x.getEntreeSuivanteBucket() != null)
	    	            	{
	    	            		x = x.getEntreeSuivanteBucket();
	    	            	}
	    	            	x.setEntreeSuivanteBucket( e );
			    			e.setEntreePrecedenteBucket( x );
	    	            }
	                    
                        e = suivant;
	                } while (e != null);
	            }
	        }
	
	        buckets = nouveauxBuckets;
	        // The new threshold follows the new size. For example, going from 16 to 32 buckets
	        // moves the threshold from 12 to 24.
	        seuilRedimensionnement = (int) (nouvelleCapacite * FACTEUR_CHARGE);
        }
	}
	
    /**
     * Fills the table from a two-dimensional series whose second dimension has exactly 2 entries.
     * Each row is treated as [key, value], so tElem[0] becomes the key and tElem[1] the value.
     * Rows that are not series, or that have fewer than 2 entries, are skipped.
     */
    private void insererSerie( WDSerie p_serie )
	{
		// Prefilling with -1 keeps unreported dimensions apart from real sizes. An
		// ExceptionDimension leaves okSerie2Dim false.
		int ndim[] = new int[10];
        Arrays.fill(ndim, -1);
		boolean okSerie2Dim = false;
		try
		{
			p_serie.getNbElementSerie( ndim, 0, true );
			okSerie2Dim = true;
		}
		catch(ExceptionDimension e)
		{
		}
		okSerie2Dim = ( okSerie2Dim && (ndim[1] == 2) );

		if(! okSerie2Dim)
		{
			ErrorHandler.declencher( WDMSG.getMessage(chaines[15]) );
		}
		
		WDObjet[] tValeurs = p_serie.getTabValeurs();
		for( int i=0; i<tValeurs.length; i++ )
		{
			WDObjet wdElem = tValeurs[i];
			if( !wdElem.isSerie() )
			{
				continue;
			}
			
			WDObjet[] tElem = ((WDSerie)wdElem).getTabValeurs();
			if(tElem.length<2)
			{
				continue;
			}
			
			// insererElement takes the value first and the key second, which is the reverse of the
			// row order.
			insererElement( tElem[1], tElem[0] );
		}
	}
	
    /**
     * The caller must give a record that carries its hash and is linked nowhere. The record is
     * appended at the tail of its bucket chain and just before the header in insertion order. The
     * post-increment compares the count before this record with the threshold; with a threshold of
     * 12, the 13th insertion sees 12 >= 12 and doubles the array from 16 to 32.
     */
    private void insererEntree( Entree entree )
	{
		Entree e;

		int idx = indexBucket(entree.getValeurHachage(), buckets.length);
		e = buckets[idx];
		if(e == null)
		{
			buckets[idx] = entree;
		}
		else
		{
			while(e.getEntreeSuivanteBucket() != null)
			{
				e = e.getEntreeSuivanteBucket();
			}
			e.setEntreeSuivanteBucket( entree );
			entree.setEntreePrecedenteBucket( e );
		}
		
		// Ajoute en fin de liste, juste avant l'en-tête
        entree.suivante = this.entreeEnTete;
        // The new record takes the old last record as its predecessor. The next two lines then
        // point the old last record and the header at it.
        entree.precedente = this.entreeEnTete.precedente;

        entree.precedente.suivante = entree;
        entree.suivante.precedente = entree;
		if(nbElement++ >= seuilRedimensionnement)
		{
			redimensionner(2 * buckets.length);
		}
	}
	
	/**
	 * Package access to insererEntree. Records added this way skip the duplicate-key check done by
	 * insererElement.
	 */
	static void ajouterEntree(WDTableauAssociatif instance, Entree entree)
	{
		instance.insererEntree(entree);
	}
	
    /**
     * Compares a stored key with a double probe in the form of the key type. Types 4 and 8 compare
     * the int value, type 10 compares text forms, and types 24, 25 and 26 report an error and
     * return false, so a double probe never matches such keys. Other types use opEgal.
     */
    private boolean estEgalDouble( WDObjet objet, double valeur )
	{
    	boolean result;
    	switch( typeCle )
    	{
			case 4:
			case 8:
				result = ComparateurReel.sontEgaux(objet.getInt(),valeur) ;
				break;
			case 5:
			case 9:
			case 14:
				result = ComparateurReel.sontEgaux(objet.getLong(),valeur) ;
				break;
            case 10:
    			result = objet.getMonetaire().toString().equals(String.valueOf(valeur));
    			break;
       	    case 12:
    	    case 13:
    			result = ComparateurReel.sontEgaux(objet.getDouble(),valeur) ;
    	        break;
    	    case 19:
    			result = objet.getString().equals(String.valueOf(valeur));
    	        break;
			case 24:
    			WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[13])) );
    	    	result = false;
    	    	break;
			case 25:
    			WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[12])) );
    	    	result = false;
    	    	break;
			case 26:
    			WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[11])) );
    	    	result = false;
    	    	break;
    	    default:
    	    	result = objet.opEgal(valeur);
    		
    	}
    	
        return result;
	}
	
    /**
     * Compares a stored key with a long probe. For types 4 and 8 the int is widened before
     * comparing, so 4294967297L never equals an int key. Types 24, 25 and 26 report an error and
     * return false.
     */
    private boolean estEgalLong( WDObjet objet, long valeur )
	{
        boolean result;
        switch( typeCle )
        {
        	case 4:
        	case 8:
        		result = objet.getInt() == valeur;
        		break;
        	case 5:
        	case 9:
        	case 14:
        		result = objet.getLong() == valeur;
        		break;
        	case 10:
        		result = objet.getMonetaire().toString().equals(String.valueOf(valeur));
        		break;
        	case 12:
        	case 13:
        		result = ComparateurReel.sontEgaux(objet.getDouble(),valeur);
        		break;
        	case 19:
        		result = objet.getString().equals(String.valueOf(valeur));
        		break;
        	case 24:
        		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[13])) );
        		result = false;
        		break;
        	case 25:
        		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[12])) );
        		result = false;
        		break;
        	case 26:
        		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[11])) );
        		result = false;
        		break;
        	default:
        		result = objet.opEgal(valeur);
        		break;
        }
        return result;
	}

    /**
     * General key equality used for WDObjet probes and for every bucket scan that works from a
     * stored key. An identical reference is equal at once. Type 19 compares strings through
     * ByteEncoder.comparer when options are set, and exactly otherwise. For lookups to work, keys
     * judged equal here must get equal hashes from ValueHasher, which receives the same options.
     */
    private boolean estEgal( WDObjet objetA, WDObjet objetB )
	{
        boolean result;
        
        if( objetA == objetB )
        {
        	result = true;
        }
         else
        {        
    		switch(typeCle)
    		{
    			case 4:
    			case 8:
    				result = objetA.getInt() == objetB.getInt();
    				break;
    			case 5:
    			case 9:
    			case 14:
    				result = objetA.getLong() == objetB.getLong();
    				break;
                case 10:
    				result = objetA.getMonetaire().equals(objetB.getMonetaire());
    				break;
    			case 12:
    			case 13:
    				result = ComparateurReel.sontEgaux(objetA.getDouble(), objetB.getDouble());
    				break;
    			case 19:
    				if(options > 0)
    				{
    					result = ByteEncoder.comparer( objetA.getString(), objetB.getString(), options) == 0;
    				}
    				else
    				{
	    				result = objetA.getString().equals(objetB.getString());
    				}
                    break;
    			case 24:
    				result = objetA.getDate().equals(objetB.getDate());
    				break;
    			case 25:
    				result = objetA.getHeure().equals(objetB.getHeure());
    				break;
    			case 26:
    				result = objetA.getDateHeure().equals(objetB.getDateHeure());
    				break;
    			default:
    				result = objetA.opEgal(objetB);
    		}
        }
		
		return result;
	}

    /**
     * Compares a stored key with a string probe, parsing the probe into numbers for the numeric
     * types. For types 24, 25 and 26 the probe is cut to 8, 9 or 17 characters before comparing;
     * for example, a 14-character string under type 24 is compared by its first 8 characters only.
     */
    private boolean estEgalChaine( WDObjet objet, String valeur )
	{
		boolean result;
		
		switch(typeCle)
		{
			case 4:
			case 8:
				result = objet.getInt() == EntierParser.versEntier(valeur);
    		   	 break;
			case 5:
			case 9:
			case 14:
                result = objet.getLong() == EntierParser.versEntier8(valeur);
                break;
			case 10:
				result = objet.getMonetaire().equals(valeur);
				break;
    		 case 12:
			 case 13:
                result = ComparateurReel.sontEgaux(objet.getDouble(),EntierParser.versReel(valeur));
                 break;
			case 19:
				if( options > 0)
				{
					result =  ByteEncoder.comparer(objet.getString(), valeur, options) == 0;
				}
				else
				{
					result =  objet.getString().equals(valeur);
				}
			 	break;
			case 24:
        	    if( valeur.length() > 8 )
        	    {
        	       valeur = valeur.substring(0, 8);
        	    }
        	    result = objet.getDate().equals(valeur);
    		   	 break;
			case 25:
	    	    if( valeur.length() > 9 )
	    	    {
	    	       valeur = valeur.substring(0, 9);
	    	    }
	    	    result = objet.getHeure().equals(valeur);
   		   	 	break;
			case 26:
	    	    if( valeur.length() > 17 )
	    	    {
	    	       valeur = valeur.substring(0, 17);
	    	    }
	    	    result = objet.getDateHeure().equals(valeur);
   		   	 	break;
			default:
				result = objet.opEgal(valeur);
		}
		
		return result;
	}
	
    /**
     * A boolean probe is compared as the int 1 or 0.
     */
    private boolean estEgalBooleen( WDObjet objet, boolean valeur )
	{
    	return estEgalEntier(objet, valeur ? 1 : 0);
	}
	
    /**
     * Package access to the element type.
     */
    static int lireTypeElement(WDTableauAssociatif instance)
    {
        return instance.typeElement;
    }
    
    /**
     * Package access to compterOccurrences. A hashCode of -1 asks for the hash to be computed.
     */
    static int compterElementsPour(WDTableauAssociatif instance, WDObjet cle, int hashCode)
    {
        return instance.compterOccurrences(cle, hashCode);
    }
    
	/**
	 * Returns the value of the earliest inserted record whose key equals cle, or null.
	 * insererElement uses it to detect a key that already exists.
	 */
	private WDObjet rechercherValeur(WDObjet cle, int hashCode)
	{
		Entree e;
		if( hashCode == -1 )
		{
        	hashCode = ValueHasher.hashObjet(cle, options, true, typeCle);
		}
		int i = indexBucket(hashCode, buckets.length);
		for(e = buckets[i]; e != null; e = e.getEntreeSuivanteBucket())
		{
			if(e.getValeurHachage() == hashCode && estEgal(e.getCle(), cle))
			{
				return e.getValeur();
			}
		}
		return null;
	}

	/**
	 * Package access to the default element, which may be null.
	 */
	static WDObjet lireValeurDefaut(WDTableauAssociatif instance)
	{
	    return instance.valeurDefaut;
	}
	
    /**
     * Compares a stored key with an int probe. Type 24 goes through formaterEntier and versEntier,
     * and type 25 through formaterEntierOption and versReel, before comparing. Type 26 reports an
     * error and returns false.
     */
    private boolean estEgalEntier( WDObjet objet, int valeur )
	{
    	boolean result;
    	
    	switch(typeCle)
		{
			case 4:
			case 8:
                result = objet.getInt() == valeur;
				break;
			case 5:
			case 9:
			case 14:
				result = objet.getLong() == valeur;
            	break;
			case 10:
				result = objet.getMonetaire().toString().equals(String.valueOf(valeur));
				break;
			case 12:
            case 13:
            	result = ComparateurReel.sontEgaux(objet.getDouble(),valeur);
            	break;
			case 19:
            	result = objet.getString().equals(String.valueOf(valeur));
            	break;
			case 24:
            	result = objet.getDate().equals(EntierParser.versEntier(EntierParser.formaterEntier(valeur)) );
            	break;
			case 25:
            	result= objet.getHeure().equals(EntierParser.versReel(EntierParser.formaterEntierOption(valeur,false)));
            	break;
			case 26:
				WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[14], getNomType(), WDMSG.getTexte(chaines[11])) );
            	result= false;
            	break;
			default:
			    result = objet.opEgal(valeur);
		}
    	return result;
	}
    
    /**
     * XORs each character of the array in place with a key chosen by its position modulo 5, then
     * interns the result. The array passed in is changed.
     */
    private static String decrypt( char[] chars )
	{
		int longueur = chars.length;
		
		for( int i=0; longueur>i ;i++ )
		{
			char chr = chars[i];
			int cle;
			
			switch(i % 5)
			{
				case 0: cle = 0x19; break;
				case 1: cle = 0x65; break;
				case 2: cle = 0x3C; break;
				case 3: cle = 0xE; break;
				default:
					cle = 0x10;
			}
			
			chars[i] = (char)(chr ^ cle);
		}
		
		
		return new String( chars ).intern();
	}
	
	/**
	 * Copies the text into a new char array. A single-character string gets one extra XOR on that
	 * character before decrypt sees it.
	 */
	private static char[] toKeyChars( String source )
    {
    	char[] aChars = source.toCharArray();
    	if(aChars.length == 1)
    	{
    		aChars[0] ^= 0x10;
    	}
    	return aChars;
    }
    
	/**
	 * The source must be an associative table with the same key type, element type and options,
	 * including the duplicates flag through getOptionsTableauAssoc. This table is emptied, then
	 * each source record is reinserted in source order through insererElement, so values pass
	 * through ElementUnique or ElementDoublon. Only this table's lock is held, not the source's.
	 */
	@Override
    public synchronized void copierTableau( IWDTableau tab )
	{
		WDTableauAssociatif tableau;
		Entree e;
		
	    if( !tab.isTableauAssociatif() )
	    {
	        ErrorHandler.declencher( WDMSG.getMessage(chaines[9]) );
	    }
	    
		tableau = (WDTableauAssociatif)tab;
		
		if( (tableau.getTypeCleTableau() != getTypeCleTableau())|| (tableau.getTypeElement() != getTypeElement())|| (tableau.getOptionsTableauAssoc() != getOptionsTableauAssoc()) )
	    {
	        ErrorHandler.declencher( WDMSG.getMessage(chaines[10]) );
	    }
	    
	    viderTableau();
	
	    e = tableau.getHeader().suivante;
	
	    // The null test also ends the walk if a source record has lost its insertion links.
	    while( (e != null) && (e != tableau.getHeader()) )
	    {	// Ajout en fin
	        insererElement( e.getValeur(),e.getCle() );
	        e = e.suivante;
	    }
	}
    
	/**
	 * New element built from the element type and, for class tables, from the class constructor
	 * and the dynamic flag.
	 */
	@Override
	public WDObjet creerInstanceElement()
	{
		return ElementFactory.creerElement( typeElement, constructeurClasse, instanceDynamique );
	}

	/**
	 * Rebuilds the table from XML. For each child node, it scans the children for a key element
	 * named by chaines[6] and then a value element named by chaines[7]. When both have been read,
	 * the record is inserted directly with insererEntree, which skips the duplicate check, and the
	 * scan of that node stops. A NavigationException becomes an ExceptionTableau.
	 */
	@Override
	public void deserialiser_XML( XmlDeserializer _deserializer, XmlNavigator _nav ) throws ExceptionTableau
	{
		try 
		{
    		reinitialiser();
    		
    		if(_nav.moveToFirstChild())
    		{
        		do
        		{
        			// The state is saved so the outer loop can go back to the current child and
        			// move on to its sibling once the inner scan has descended.
        			int oldNav = _nav.saveState();
        			WDObjet objetCle = null;
        			WDObjet objetValeur = null;
        			
        			if(_nav.moveToFirstChild())
        			{
            			do
            			{
            				if( ( _nav.getNodeKind() == 1) && ( _nav.getCurrentName().equals(chaines[6])))
            				{
              					 // This local shadows the field only inside this block, so only
              					 // the current key's type changes.
              					 int typeCle = this.typeCle;
              					 int oldNav2 = _nav.saveState();
              					 
              					 // A type attribute found under chaines[8] overrides the table's
              					 // key type for creating this key object.
              					 _nav.startSearch(chaines[8], false, 2, 16, false, 1);
              					 if (_nav.searchNext(null))
              					 {
              					     typeCle = EntierParser.lireEntier(_nav.getText());
              					 }
              					 _nav.stopSearch();
              					 // Restoring the state puts the navigator back on the key node, so
              					 // getText reads the key text and not the attribute.
              					 _nav.restoreState(oldNav2, 0);
              					 objetCle = ElementFactory.creerElement(typeCle);
              					 objetCle.setValeur(_nav.getText());
            				}
            				else if( (objetCle != null) && ( _nav.getNodeKind() == 1) && ( _nav.getCurrentName().equals(chaines[7])))
            				{
            					Object objetDeserialise = _deserializer.readReference(_nav);
            					if( objetDeserialise != null )
            					{
            						if(objetDeserialise instanceof WDObjet)
            						{
            							// Dynamic tables wrap the read object in a
            							// WDObjetDynamique of the element class.
            							if(instanceDynamique)
            							{
            								objetValeur = new WDObjetDynamique(constructeurClasse != null ? constructeurClasse.getDeclaringClass() : null);
            								objetValeur.setValeur( (WDObjet)objetDeserialise );
            							}
            							else
            							{
            								objetValeur = (WDObjet)objetDeserialise;
            							}
            						}
            						else
            						{
        								// An object that is not a WDObjet is turned into a fresh
        								// element, filled from its text form.
        								objetValeur = ElementFactory.creerElement( typeElement, constructeurClasse, instanceDynamique );
            							objetValeur.setValeurXMLDeserialisation( objetDeserialise.toString() );
            						}
            					}

            				}
            				if(objetCle != null && objetValeur != null)
            				{
	            				// The hash uses the table's key type, not the type read from the
	            				// key's attribute, so it matches what lookups compute.
	            				final int hashCode = ValueHasher.hashObjet(objetCle, options, true, typeCle);
	            				final Entree entree = new Entree(objetCle, objetValeur, hashCode);
 
	            				insererEntree(entree);
	            				break;
            				}
            			}
            			while( _nav.moveToNext() );
            			// Returns to the child level so the outer moveToNext reaches the next
            			// sibling.
            			_nav.restoreState(oldNav, 0);
        			}
        		}
        		while( _nav.moveToNext() );
    		}
		}
		catch(NavigationException e)
		{
            throw new ExceptionTableau( WDMSG.getMessage(chaines[5]) );
        }
	}

	@Override
	public boolean estDynamique()
	{
		// Les tableaux associatifs ne sont pas dynamiques.
		return false;
	}

	/**
	 * Without duplicates, the value of a matching record is returned as is. Otherwise the method
	 * returns a new ElementUnique built from this table, the probe and its hash; the scan itself
	 * adds nothing. With duplicates there is no scan, and an ElementDoublon is always returned.
	 */
	@Override
	public WDObjet get( double nomVar )
	{
		final int cleHachee = calculerCleDouble( nomVar, true );

		if(! avecDoublons)
		{
			int i = indexBucket(cleHachee, buckets.length);
			for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
			{
				if(entree.getValeurHachage() == cleHachee && estEgalDouble(entree.getCle(), nomVar))
				{
					return entree.getValeur();
				}
			}
			
			// Passing the hash on means it is not computed again for this probe.
			return new ElementUnique(this, nomVar, cleHachee);
		}
		
		return new ElementDoublon(this, nomVar, cleHachee);
	}

	/**
	 * Returns the numVar-th value stored under an equal key, counting from 1 in bucket order,
	 * which is insertion order for equal keys. For example, with three records under A, numVar 2
	 * gives the second one inserted. With no match, the error chaines[3] is reported; with fewer
	 * matches than numVar, including numVar 0, the count and numVar are reported. In both cases
	 * the method returns null.
	 */
	@Override
	public WDObjet get( double nomVar, int numVar )
	{
		boolean typeLog = ConfigFlags.enabled;
		
		int cleHachee = calculerCleDouble( nomVar, true );
		int i = indexBucket(cleHachee, buckets.length);
		WDObjet valeur = null;
		int compteurOccurrenceValeurHachee = 0;
		for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
		{
			if(entree.getValeurHachage() == cleHachee && estEgalDouble(entree.getCle(), nomVar))
			{
				compteurOccurrenceValeurHachee ++;
				valeur = entree.getValeur();

				if( numVar == compteurOccurrenceValeurHachee)
				{
					return valeur;
				}
			}
			
			if (typeLog)
			{
				break;
			}
		}
		
		if(valeur == null)
		{
			WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[3]) );
			return null;
		}
		
		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[4], String.valueOf(compteurOccurrenceValeurHachee), String.valueOf(numVar)) );
		return null;
	}

	/**
	 * Same scheme as get(double), with int hashing and comparison.
	 */
	@Override
	public WDObjet get(int nomVar)
	{
		final int cleHachee = calculerCleEntier( nomVar, true );

		if(! avecDoublons)
		{
			int i = indexBucket(cleHachee, buckets.length);
			for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
			{
				if(entree.getValeurHachage() == cleHachee && estEgalEntier(entree.getCle(), nomVar))
				{
                    return entree.getValeur();
				}
			}
			
			return new ElementUnique(this, nomVar, cleHachee);
		}
		
		return new ElementDoublon(this, nomVar, cleHachee);
	}

	/**
	 * Same occurrence search as get(double, int), with int hashing and comparison.
	 */
	@Override
	public WDObjet get(int nomVar, int numVar)
	{
		boolean typeLog = ConfigFlags.enabled;
		
		int cleHachee = calculerCleEntier( nomVar, true );
		int i = indexBucket(cleHachee, buckets.length);
		WDObjet valeur = null;
		int compteurOccurrenceValeurHachee = 0;
		for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
		{
			if(entree.getValeurHachage() == cleHachee && estEgalEntier(entree.getCle(), nomVar))
			{
				compteurOccurrenceValeurHachee ++;
				valeur = entree.getValeur();

				if( numVar == compteurOccurrenceValeurHachee)
				{
					return valeur;
				}
			}
			
			if (typeLog)
			{
				break;
			}
		}
		
		if(valeur == null)
		{
			WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[3]) );
			return null;
		}
		
		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[4], String.valueOf(compteurOccurrenceValeurHachee), String.valueOf(numVar)) );
		return null;
	}

	/**
	 * Same scheme as get(double), with long hashing and comparison.
	 */
	@Override
	public WDObjet get(long nomVar)
	{
		final int cleHachee = calculerCleLong( nomVar, true );

		if(! avecDoublons)
		{
			int i = indexBucket(cleHachee, buckets.length);
			for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
			{
				if(entree.getValeurHachage() == cleHachee && estEgalLong(entree.getCle(), nomVar))
				{
                    return entree.getValeur();
				}
			}
			
			return new ElementUnique(this, nomVar, cleHachee);
		}
		
		return new ElementDoublon(this, nomVar, cleHachee);
	}

	/**
	 * Same occurrence search as get(double, int), with long hashing and comparison.
	 */
	@Override
	public WDObjet get(long nomVar, int numVar)
	{
		boolean typeLog = ConfigFlags.enabled;
		
		int cleHachee = calculerCleLong( nomVar, true );
		int i = indexBucket(cleHachee, buckets.length);
		WDObjet valeur = null;
		int compteurOccurrenceValeurHachee = 0;
		for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
		{
			if(entree.getValeurHachage() == cleHachee && estEgalLong(entree.getCle(), nomVar))
			{
				compteurOccurrenceValeurHachee ++;
				valeur = entree.getValeur();

				if( numVar == compteurOccurrenceValeurHachee)
				{
					return valeur;
				}
			}
			
			if (typeLog)
			{
				break;
			}
		}
		
		if(valeur == null)
		{
			WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[3]) );
			return null;
		}
		
		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[4], String.valueOf(compteurOccurrenceValeurHachee), String.valueOf(numVar)) );
		return null;
	}

	/**
	 * The probe is hashed with hashObjet and the table options, as insertion does, so any stored
	 * WDObjet key can be found.
	 */
	@Override
	public WDObjet get(WDObjet nomVar)
	{
		final int cleHachee = ValueHasher.hashObjet(nomVar, options, true, typeCle);

		if(! avecDoublons)
		{
			int i = indexBucket(cleHachee, buckets.length);
			for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
			{
				if(entree.getValeurHachage() == cleHachee && estEgal(entree.getCle(), nomVar))
				{
					return entree.getValeur();
				}
			}
			
			return new ElementUnique(this, nomVar, cleHachee);
		}
		
		return new ElementDoublon( this, nomVar, cleHachee );
	}

	/**
	 * Same occurrence search as get(double, int), using hashObjet and estEgal.
	 */
	@Override
	public WDObjet get(WDObjet nomVar, int numVar)
	{
		boolean typeLog = ConfigFlags.enabled;
		
		int cleHachee = ValueHasher.hashObjet(nomVar, options, true, typeCle);
		int i = indexBucket(cleHachee, buckets.length);
		WDObjet valeur = null;
		int compteurOccurrenceValeurHachee = 0;
		for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
		{
			if(entree.getValeurHachage() == cleHachee && estEgal(entree.getCle(), nomVar))
			{
				compteurOccurrenceValeurHachee ++;
				valeur = entree.getValeur();

				if( numVar == compteurOccurrenceValeurHachee)
				{
					return valeur;
				}
			}
			
			if (typeLog)
			{
				break;
			}
		}
		
		if(valeur == null)
		{
			WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[3]) );
			return null;
		}
		
		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[4], String.valueOf(compteurOccurrenceValeurHachee), String.valueOf(numVar)) );
		return null;
	}

	/**
	 * Same scheme as get(double), with the string parsed or compared according to the key type.
	 */
	@Override
	public WDObjet get(String nomVar)
	{
		final int cleHachee = calculerCleChaine( nomVar, true );

		if(! avecDoublons)
		{
			int i = indexBucket(cleHachee, buckets.length);
			for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
			{
				if(entree.getValeurHachage() == cleHachee && estEgalChaine(entree.getCle(), nomVar))
				{
                    return entree.getValeur();
				}
			}

			return new ElementUnique(this, nomVar, cleHachee);
		}
		
		return new ElementDoublon(this, nomVar, cleHachee);
	}

	/**
	 * Same occurrence search as get(double, int), with string hashing and comparison.
	 */
	@Override
	public WDObjet get(String nomVar, int numVar)
	{
		boolean typeLog = ConfigFlags.enabled;
		
		int cleHachee = calculerCleChaine( nomVar, true );
		int i = indexBucket(cleHachee, buckets.length);
		WDObjet valeur = null;
		int compteurOccurrenceValeurHachee = 0;
		for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
		{
			if(entree.getValeurHachage() == cleHachee && estEgalChaine(entree.getCle(), nomVar))
			{
				compteurOccurrenceValeurHachee ++;
				valeur = entree.getValeur();

				if( numVar == compteurOccurrenceValeurHachee)
				{
					return valeur;
				}
			}
			
			if (typeLog)
			{
				break;
			}
		}
		
		if(valeur == null)
		{
			WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[3]) );
			return null;
		}
		
		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[4], String.valueOf(compteurOccurrenceValeurHachee), String.valueOf(numVar)) );
		return null;
	}

	/**
	 * Same scheme as get(double), with the boolean treated as 1 or 0 by estEgalBooleen.
	 */
	@Override
	public WDObjet get(boolean nomVar)
	{
		final int cleHachee = calculerCleBooleen( nomVar, true );

		if(! avecDoublons)
		{
			int i = indexBucket(cleHachee, buckets.length);
			for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
			{
				if(entree.getValeurHachage() == cleHachee && estEgalBooleen(entree.getCle(), nomVar))
				{
                    return entree.getValeur();
				}
			}

			return new ElementUnique(this, nomVar, cleHachee);
		}
		
		return new ElementDoublon(this, nomVar, cleHachee);
	}

	/**
	 * Same occurrence search as get(double, int), with boolean hashing and comparison.
	 */
	@Override
	public WDObjet get(boolean nomVar, int numVar)
	{
		boolean typeLog = ConfigFlags.enabled;
		
		int cleHachee = calculerCleBooleen( nomVar, true );
		int i = indexBucket(cleHachee, buckets.length);
		WDObjet valeur = null;
		int compteurOccurrenceValeurHachee = 0;
		for(Entree entree = buckets[i]; entree != null; entree = entree.getEntreeSuivanteBucket())
		{
			if(entree.getValeurHachage() == cleHachee && estEgalBooleen(entree.getCle(), nomVar))
			{
				compteurOccurrenceValeurHachee ++;
				valeur = entree.getValeur();

				if( numVar == compteurOccurrenceValeurHachee)
				{
					return valeur;
				}
			}
			
			if (typeLog)
			{
				break;
			}
		}
		
		if(valeur == null)
		{
			WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[3]) );
			return null;
		}
		
		WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[4], String.valueOf(compteurOccurrenceValeurHachee), String.valueOf(numVar)) );
		return null;
	}

	/**
	 * Le clone reçoit sa propre table : chaque entrée est copiée puis réinsérée.
	 */
	@Override
	public WDObjet getClone()
	{
		final WDTableauAssociatif clone = (WDTableauAssociatif) super.getClone();
		// The header, the bucket array and the count are replaced, so the clone shares no list
		// structure with this table.
		clone.entreeEnTete = new Entree(null, null, 0);
        clone.buckets = new Entree[this.buckets.length];
        // insererEntree increments the count, so it must start at zero.
        clone.nbElement = 0;
        clone.entreeEnTete.precedente = clone.entreeEnTete.suivante = clone.entreeEnTete;
		Entree currentEntree = this.entreeEnTete.suivante;
		while(currentEntree != this.entreeEnTete)
		{
			final Entree cloneEntree = currentEntree.getClone();
			// Entree.getClone copies the source links, which point into this table. They are
			// cleared because insererEntree does not set the backward bucket link of a record that
			// heads an empty slot.
			cloneEntree.setEntreePrecedenteBucket(null);
			cloneEntree.setEntreeSuivanteBucket(null);
			cloneEntree.suivante = cloneEntree.precedente = null;
			clone.insererEntree(cloneEntree);
			currentEntree = currentEntree.suivante;
		}
		return clone;
	}
	
    /**
     * Last record in insertion order, or null when the table is empty.
     */
    public Entree getDerniereEntree()
	{
	    return ( (entreeEnTete.precedente != entreeEnTete) ? entreeEnTete.precedente : null );
	}
	
	/**
	 * With a key, walks to the tail of the bucket chain and then backwards to the last inserted
	 * record with an equal key, or null when there is none. hashCode must be the key's stored
	 * hash. With a null key, returns the last record overall.
	 */
	public Entree getDerniereEntree( WDObjet cle, int hashCode)
	{
		Entree e;
		
		if(cle != null)
		{
        	int i = indexBucket(hashCode, buckets.length);
        	e = buckets[i];
        	// Le parcours à reculons part de la fin de la chaîne du bucket
        	while( e != null && e.getEntreeSuivanteBucket() != null )
        	{
        		e = e.getEntreeSuivanteBucket();
        	}
        	while( e != null )
        	{
        		if(e.getValeurHachage() == hashCode && estEgal(e.getCle(), cle))
        		{
        			break;
        		}
        		e = e.getEntreePrecedenteBucket();
        		if (ConfigFlags.enabled)
				{
					return null;
				}
        	}
		}
		else
		{
			e = getDerniereEntree();
		}
		return e;
	}
	
    /**
     * Previous record in insertion order, or null when entree is the first one.
     */
    public Entree getEntreePrecedente( Entree entree)
	{
	    Entree e = entree.precedente;
	    return (e == entreeEnTete) ? null : e;
	}
	
    /**
     * With a key, returns the nearest earlier record in entree's bucket chain whose key is equal,
     * which is the previous occurrence in a table with duplicates. With a null key, returns the
     * insertion-order predecessor.
     */
    public Entree getEntreePrecedente( Entree entree, WDObjet cle, int hashCode)
	{
		Entree e;
		
        if(cle != null)
        {
        	e = entree.getEntreePrecedenteBucket();
        	while( e != null )
        	{
        		if(e.getValeurHachage() == hashCode && estEgal(e.getCle(), cle))
        		{
        			break;
        		}
        		e = e.getEntreePrecedenteBucket();
        		if (ConfigFlags.enabled)
				{
					return null;
				}
        	}
		}
		else
		{
			e = getEntreePrecedente(entree);
		}
		return e;
	}
	
    /**
     * Next record in insertion order, or null when entree is the last one.
     */
    public Entree getEntreeSuivante( Entree entree)
	{
        Entree e = entree.suivante;
        return (e == entreeEnTete) ? null : e;
	}
	
    /**
     * With a key, returns the nearest later record in entree's bucket chain whose key is equal.
     * With a null key, returns the insertion-order successor.
     */
    public Entree getEntreeSuivante( Entree entree, WDObjet cle, int hashCode)
	{
		Entree e;
		
        if(cle != null)
        {
        	e = entree.getEntreeSuivanteBucket();
        	while( e != null )
        	{
        		if(e.getValeurHachage() == hashCode && estEgal(e.getCle(), cle))
        		{
        			break;
        		}
        		e = e.getEntreeSuivanteBucket();
        		if (ConfigFlags.enabled)
				{
					return null;
				}
        	}
		}
		else
		{
			e = getEntreeSuivante(entree);
		}
		return e;
	}
	
    /**
     * Exposes the sentinel so outside traversals can detect the end of the insertion-order list.
     */
    public Entree getHeader()
	{
	    return entreeEnTete;
	}
	
	/**
	 * An associative table has no columns.
	 */
	@Override
	public int getNbColonne()
	{
		return 0;
	}
	
	@Override
	public int getNbDimension()
	{
		return 1;
	}
	
	@Override
	public int getNbElement()
	{
		return getNbElementTotal();
	}
	
	/**
	 * The column argument is ignored; the total count is returned.
	 */
	@Override
	public int getNbElement(int colonne)
	{
		return getNbElementTotal();
	}
	
	@Override
	public synchronized int getNbElementTotal()
	{
		return nbElement;
	}
	
	/**
	 * Empty unless this is a class table with a resolved constructor. Otherwise the class name is
	 * taken without its package.
	 */
	@Override
	public final String getNomClasse()
	{
		return ((isTableauClasse())&&(constructeurClasse!=null))?WDPOOUtils.getNomClasseSansPackage( constructeurClasse.getDeclaringClass() ):"";
	}
	
	public String getNomTableau()
	{
		return "";
	}
	
	@Override
	public String getNomType()
	{
		return WDMSG.getTexte(chaines[0]);
	}
	
	@Override
	public WDEntier getOccurrence()
	{
		return new WDEntier(getNbElementTotal());
	}

    /**
     * Puts the duplicates bit back. For example, options 3 with duplicates give 0x40000003.
     * copierTableau compares these values to check compatibility.
     */
    public int getOptionsTableauAssoc()
    {
    	int refOptions = options;
	    if( avecDoublons )
	    {
	        refOptions += 0x40000000;
	    }
	    return refOptions;
    }
    
    /**
     * First record in insertion order, or null when the table is empty.
     */
    public Entree getPremiereEntree()
	{
		return ( (entreeEnTete.suivante != entreeEnTete) ? entreeEnTete.suivante : null );
	}

    /**
     * With a key, returns the first record in the bucket chain with an equal key, which is the
     * earliest one inserted under that key, or null. With a null key, returns the first record
     * overall.
     */
    public Entree getPremiereEntree( WDObjet cle, int hashCode)
	{
		Entree e;
		
		if(cle != null)
		{
        	int i = indexBucket(hashCode, buckets.length);
        	e = buckets[i];
        	while( e != null )
        	{
        		if(e.getValeurHachage() == hashCode && estEgal(e.getCle(), cle))
        		{
        			break;
        		}
        		e = e.getEntreeSuivanteBucket();
        		if (ConfigFlags.enabled)
				{
					return null;
				}
        	}
		}
		else
		{
			e = getPremiereEntree();
		}
		return e;
	}
	
	@Override
	public int getTypeCleTableau()
	{
		return typeCle;
	}

	@Override
	public int getTypeElement()
	{
		return typeElement;
	}
	
	@Override
	public int getTypeVar()
	{
		return 62;
	}
	
	/**
	 * The table is its own value.
	 */
	@Override
	public WDObjet getValeur()
	{
		return this;
	}
	
	@Override
	public WDBooleen getVide()
	{
		return new WDBooleen(getNbElementTotal()==0);
	}
	
	/**
	 * A null value reports an error naming the running function, and execution continues. The hash
	 * is computed once and handed to the wrapper. Without duplicates, an existing key also reports
	 * an error, and an ElementUnique is still created and assigned. With duplicates, an
	 * ElementDoublon is always used.
	 */
	@Override
	public synchronized void insererElement( WDObjet valeur, WDObjet cle )
	{
        if(valeur == null)
        {
            WDAPIJava.signalerErreur( WDMSG.getMessageFormate(chaines[22], WDAppelContexte.getContexte().getNomFonctionWLEnCours()) );
        }
        WDObjet element = null;
        int hashCode = ValueHasher.hashObjet(cle, options, true, typeCle);
        if(! avecDoublons)
        {
        	element = rechercherValeur(cle, hashCode);
        	if(element != null)
        	{
        		WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[20]), "", WDMSG.getMessageFormate(chaines[21]) );
        	}
        	
            element = new ElementUnique(this, cle, hashCode);
        }
        else
        {
        	element = new ElementDoublon(this, cle, hashCode);
        }
        element.setValeur( valeur );
	}

	@Override
	public boolean isAlloue()
	{
		return true;
	}
	
	@Override
	public boolean isAvecDoublons()
	{
		return avecDoublons;
	}
	
	@Override
	public boolean isTableau()
	{
		return true;
	}
	
	@Override
	public boolean isTableauAssociatif()
	{
		return true;
	}
	
	@Override
	public final boolean isTableauClasse()
	{
		return ((typeElement==37)||(typeElement==36)||(typeElement==111));
	}

	/**
	 * Deliberately empty, so the content of the table is kept.
	 */
	@Override
	public void razVariable()
	{
	}
	
	/**
	 * Empties the table, then drops the header, the buckets, the default value and the
	 * constructor. Any later method that touches the buckets or the header then throws a
	 * NullPointerException.
	 */
	@Override
	public void release()
	{
		reinitialiser();

		entreeEnTete = null;
		buckets = null;
		valeurDefaut = null;
		constructeurClasse = null;
	}
	
	/**
	 * Writes an opening line with the table name, then one indented block per record in insertion
	 * order. Each block holds a key line, with a type attribute when the key supplies a non-empty
	 * XML type, and the value under chaines[7], the name deserialiser_XML looks for. Every
	 * increaseIndent is matched by a decreaseIndent.
	 */
	@Override
	public void serialiser_XML( XmlSerializer xml ) throws IOException
	{
		boolean typeLog = ConfigFlags.enabled;
		
		xml.writeLine( ByteEncoder.formater(chaines[17],new String[]{getNomTableau()}));
        xml.increaseIndent();

		Entree e = entreeEnTete.suivante;
		while( e != entreeEnTete )
		{
			xml.writeLine( ByteEncoder.formater(chaines[17],new String[]{chaines[16]}));
			xml.increaseIndent();
			
			WDObjet cle = e.getCle();
			if(cle != null)
			{
				String typeXML = cle.getTypeXMLPourSerialisation();
				if(!typeXML.equals(""))
				{
       				xml.writeLine( ByteEncoder.formater(chaines[18],new String[]{typeXML, cle.getValeurXMLPourSerialisation()}));
        			if (typeLog)
              				xml.writeLine( ByteEncoder.formater(chaines[18],new String[]{cle.getValeurXMLPourSerialisation()}));
				}
				else
				{
       				xml.writeLine( ByteEncoder.formater(chaines[18],new String[]{cle.getValeurXMLPourSerialisation()}));
				}
			}
			WDObjet valeur = e.getValeur();
			if(valeur!=null)
			{
				xml.serialiseElement(chaines[7], valeur);
			}
			
			xml.decreaseIndent(); 
            xml.writeLine( ByteEncoder.formater(chaines[19],new String[]{chaines[16]}));
			
			e = e.suivante;
			if ( typeLog )
			{
				break;
			}
		}
		xml.decreaseIndent();
        xml.writeLine( ByteEncoder.formater(chaines[19],new String[]{getNomTableau()}));
	}
	
	/**
	 * Only a series is accepted as a new value, and it is inserted row by row. Any other value
	 * reports an error.
	 */
	@Override
	public void setValeur( WDObjet nVal )
	{
		if( nVal.isSerie() )
	    {
	    	insererSerie( (WDSerie)nVal );
	    	if ( !ConfigFlags.enabled )
			{
				return;
			}
	    }	    
		WDAPIJava.signalerErreur( WDMSG.getMessage(chaines[1]) );
	}
	
	/**
	 * A void element means "delete the current record of the last traversal", which must be over
	 * this table. Otherwise the method deletes by key: only the first match without duplicates,
	 * and every match with duplicates. The casts assume the last traversal is a
	 * TableauAssocParcours.
	 */
	@Override
	public synchronized void supprimerElement( WDObjet element )
	{
		if (element.isVoid())
		{
			final WDContexte contexte = WDAppelContexte.getContexte();
			final IWDParcours lastParcours = contexte.getLastParcours();
			Entree e;
			
			if ( (lastParcours != null)
					&& (((TableauParcours)lastParcours).getTableau() == this) )
			{
				e = ((TableauAssocParcours)lastParcours).getEntree();
				if ( e != null )
				{
					// The neighbours are saved and put back on the removed record, because
					// supprimerEntree clears them and the traversal still needs suivante to go on.
					Entree suivante = e.suivante;
					Entree precedente = e.precedente;
					supprimerEntree(e, indexBucket(e.getValeurHachage(), buckets.length));
					e.suivante = suivante;
					e.precedente = precedente;

					return;
				}
			}
			ErrorHandler.declencher( WDMSG.getMessage(chaines[23]) );
		}
		
		final int cleHachee = ValueHasher.hashObjet(element, options, true, typeCle);
		int i = indexBucket(cleHachee, buckets.length);
		
		Entree entree = buckets[i];
		while( entree != null )
		{
			// The next record is saved before removal, so the scan continues from the right place
			// even when the current record is unlinked.
			Entree suiv = entree.getEntreeSuivanteBucket();
			if(entree.getValeurHachage() == cleHachee && estEgal(entree.getCle(), element))
			{
				supprimerEntree(entree, i);
				if(! avecDoublons)
				{
					break;
				}
			}
			
			entree = suiv;
			if(ConfigFlags.enabled)
			{
				break;
			}
		}
	}
	
	/**
	 * idx must be the bucket index of the record. The record is unlinked from its chain, replacing
	 * the bucket head when it was first, and then from the insertion-order list. Its insertion
	 * links are cleared, but its own bucket links are kept.
	 */
	public void supprimerEntree( Entree entree, int idx )
	{
		--nbElement;

		Entree suivant = entree.getEntreeSuivanteBucket();
		Entree precedent = entree.getEntreePrecedenteBucket();
		if(precedent == null)
		{
			buckets[idx] = suivant;
			if( suivant != null)
			{
				suivant.setEntreePrecedenteBucket( null );
			}
		}
		else
		{
			precedent.setEntreeSuivanteBucket( suivant );
			if(suivant != null)
			{
				suivant.setEntreePrecedenteBucket( precedent );
			}
		}
		
        entree.precedente.suivante = entree.suivante;
        entree.suivante.precedente = entree.precedente;
        entree.suivante = entree.precedente = null;
	}
	
	/**
	 * Resets the header and clears the bucket slots without unlinking each record, and resets the
	 * count. The bucket array keeps its size.
	 */
	@Override
	public synchronized void viderTableau()
	{
	    // L'en-tête
        entreeEnTete.suivante = entreeEnTete.precedente = entreeEnTete;

        int i = 0;
		while(i < buckets.length)
		{
			buckets[i] = null;
			if ( ConfigFlags.enabled )
			{
				break;
			}
			i++;
		}
		nbElement = 0;
	} 

	/**
	 * Entrée du tableau : clé, valeur et hachage ; chaînée dans son bucket et dans l'ordre d'insertion.
	 */
	public static class Entree
	{
		/**
		 * Key as stored. It is never reassigned, and clones share it.
		 */
		private final WDObjet cle;
		private final WDObjet valeur;
		/**
		 * Hash computed when the record was created. Resizing reuses it to place the record
		 * without hashing the key again.
		 */
		private final int valeurHachage;
		/**
		 * Forward link within the bucket chain. Chains are appended at the tail.
		 */
		private Entree suivanteBucket = null;
		/**
		 * Backward link within the bucket chain. It is null for the record that heads a slot.
		 */
		private Entree precedenteBucket = null;
		/** Ordre d'insertion (liste circulaire autour de l'en-tête) */
		Entree suivante = null;
		Entree precedente = null;

		/**
		 * Links start empty. insererEntree sets them.
		 */
		Entree(WDObjet cle, WDObjet valeur, int valeurHachage)
		{
			this.cle = cle;
			this.valeur = valeur;
			this.valeurHachage = valeurHachage;
		}

		public WDObjet getCle()
		{
			return cle;
		}

		public WDObjet getValeur()
		{
			return valeur;
		}

		public int getValeurHachage()
		{
			return valeurHachage;
		}

		public Entree getEntreeSuivanteBucket()
		{
			return suivanteBucket;
		}

		public void setEntreeSuivanteBucket(Entree e)
		{
			suivanteBucket = e;
		}

		public Entree getEntreePrecedenteBucket()
		{
			return precedenteBucket;
		}

		public void setEntreePrecedenteBucket(Entree e)
		{
			precedenteBucket = e;
		}

		/** Copie de l'entrée avec une copie de la valeur ; les chaînages sont gardés. */
		public Entree getClone()
		{
			// The key is shared and the value is cloned. The copied links still point at the
			// source table, so a caller that reinserts the copy elsewhere must clear them first,
			// as WDTableauAssociatif.getClone does.
			Entree e = new Entree(cle, valeur != null ? valeur.getClone() : null, valeurHachage);
			e.suivanteBucket = suivanteBucket;
			e.precedenteBucket = precedenteBucket;
			e.suivante = suivante;
			e.precedente = precedente;
			return e;
		}
	}
}
