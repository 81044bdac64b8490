/*
 * Holds a multi-dimensional array of WDObjet elements as a tree. Each level that still has more
 * than one dimension to go keeps subTableaux, its child arrays; the last level keeps valeurs, the
 * element slots that ElementFactory creates from typeElement and an optional class constructor.
 * The constructors and allouerTableau build that tree recursively from one shared array of
 * dimension sizes plus the index of the level being built. One-dimensional arrays grow and shrink
 * through ajouterElement, insererElement and supprimerElement, and redimensionner resizes any
 * level while keeping existing slots. Sorting, linear and binary searches, string conversion and
 * copying work on this level's valeurs or subTableaux; linear searches store their zero-based hit
 * in compteur, which indiceDepart reads to resume from the last result.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.framework.factory.ElementFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.poo.WDStructure;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Array type that always answers true to estDynamique and refuses liberer with an error. Its state
 * fields (valeurs, subTableaux, nbDimension, compteur and the others) are not declared here, so
 * they come from AbstractTableau. Positions given to or returned by the public methods are
 * 1-based.
 */
public class WDTableauSimple
      extends AbstractTableau
{
	
	/**
	 * Message texts used by position when raising errors, for example messages[0] for allocation
	 * failure and messages[10] for operations limited to one dimension. Each entry goes through
	 * preparerChaine and then decoderChaine when the class is loaded.
	 */
	private static String[] messages = new String[] {
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
		decoderChaine(preparerChaine("")),
	};
	
	// Each character is XOR-ed with a rotating five-value key
	private static String decoderChaine(char[] chars) {
		for(int i=0,len=chars.length;len>i;i++) {
	   	   chars[i] ^= (i % 5 == 0)?0x7F:((i % 5 == 1)?0x36:((i % 5 == 2)?0x15:((i % 5 == 3)?0x5D:0x6A)));
		}
		// Interning makes the result the canonical String instance, so equal texts share one
		// object.
		return new String(chars).intern();
	}
	/**
	 * Only single-character arrays are changed here, with an extra XOR of 0x6A. Because
	 * decoderChaine then XORs index 0 with 0x7F, such a character ends up XOR-ed with 0x15 in
	 * total. Longer or empty arrays pass through unchanged.
	 */
	private static char[] preparerChaine(String msg) {
	   char[] chars = msg.toCharArray();
	   if (chars.length == 1) {
		   chars[0] ^= 0x6A;
	   }
	   return chars;
	}
	
   
   /**
    * Builds no storage: valeurs and subTableaux stay unset and alloue is not set, so the contents
    * have to come from a later allouerTableau call.
    */
   public WDTableauSimple()
   {
   }

	/**
	 * Element type only: delegates with an empty class name, no constructor and instanceLocale
	 * false.
	 */
	public WDTableauSimple(int p_nDimension,
							 int p_tabDimension[],
							 int p_nDimensionSup,
							 int p_nTypeElement)
	{
	   this(p_nDimension,p_tabDimension,p_nDimensionSup,p_nTypeElement,"",null,false);
	}

	public WDTableauSimple(int p_nDimension,
							 int p_tabDimension[],
							 int p_nDimensionSup,
							 IWDAllocateur p_allocateur)
	{
	   // The allocator supplies the element type and the constructor, and its isDynamique result
	   // becomes p_bLocal and so instanceLocale for every element created.
	   this(p_nDimension,p_tabDimension,p_nDimensionSup,p_allocateur.getTypeWL(),"",constructeurAllocateur(p_allocateur),p_allocateur.isDynamique());
	}

	// Les éléments sont des instances de la classe de l'allocateur
	private static Constructor constructeurAllocateur(IWDAllocateur p_allocateur)
	{
	   try
	   {
	      return p_allocateur.getClasseWD().getDeclaredConstructor();
	   }
	   catch (NoSuchMethodException e)
	   {
	      return null;
	   }
	}

	/**
	 * Same as the element-type constructor but with a class name, so class-element arrays can
	 * resolve their constructor by name.
	 */
	public WDTableauSimple(int p_nDimension,
							 int p_tabDimension[],
							 int p_nDimensionSup,
							 int p_nTypeElement,
							 String p_sClassName)
	{
	   this(p_nDimension,p_tabDimension,p_nDimensionSup,p_nTypeElement,p_sClassName,null,false);
	}

	/**
	 * Builds one level of the tree. p_tabDimension holds the size of every dimension,
	 * p_nDimensionSup is the zero-based level this object stands for, and p_nDimension counts the
	 * dimensions still to build from here. Example: sizes {3,4}, level 0 and p_nDimension 2 create
	 * 3 children, each built with p_nDimension 1 at level 1 and holding 4 element slots.
	 */
	public WDTableauSimple(int p_nDimension,
							 int p_tabDimension[],
							 int p_nDimensionSup,
							 int p_nTypeElement,
							 String p_sClassName,
							 Constructor p_constructeur,
							 boolean p_bLocal)
	{
      super();
      boolean fastMode = WDResultatOperation.modeRapide;
      typeElement = p_nTypeElement;
      instanceLocale = p_bLocal;
      // For class-element arrays a constructor passed in is used as is; otherwise one is resolved
      // from a non-empty class name. Non-class arrays keep constructeur untouched.
      if (isTableauClasse())
      {
         if (p_constructeur == null && !p_sClassName.equals(""))
         {
            constructeur = WDPOOUtils.getConstructeurClasseTableau(p_sClassName, p_bLocal);
            if (fastMode)
            {
               constructeur = p_constructeur;
            }
         }
         else
         {
            constructeur = p_constructeur;
         }
      }
      // nbDimension is the total dimension count and is the same at every level, because all
      // levels get the same p_tabDimension. Each level's own size is read at index
      // p_nDimensionSup.
      nbDimension = p_tabDimension.length;
		nbDimensionsDeclarees = p_nDimensionSup+1;
		// Stores the caller's array itself, not a copy, so the caller and every level share it.
		// viderTableau later zeroes its entries in place, and all of them see that change.
		nbElementParDimension = p_tabDimension;
      if (nbDimension > 1)
      {
      	// nbColonne is always the size of the second dimension, whichever level this is.
      	nbColonne = p_tabDimension[1];
      }
		// Number of children or slots at this level; on an element level it must stay equal to
		// valeurs.length, because ajouterElement, insererElement and supprimerElement rely on
		// that.
		nbElementPremiereDimension = p_tabDimension[p_nDimensionSup];

      try
      {
         if( p_nDimension > 1 )
         {
            subTableaux = new WDTableauSimple[p_tabDimension[p_nDimensionSup]];
            int nDim = p_nDimension-1;
            int nDimSup = p_nDimensionSup+1;
            for (int i=0; i<subTableaux.length;i++)
            {
               // Children receive the resolved constructor and an empty class name, so the class
               // is looked up at most once, at the top level.
               subTableaux[i] = new WDTableauSimple(nDim,p_tabDimension,nDimSup,p_nTypeElement,"",constructeur,instanceLocale);
               if (fastMode)
               {
                  break;
               }
            }
            valeurs = null;
         }
         else
         {
            subTableaux = null;
            // Last level: one slot per position, each filled with a fresh element of typeElement.
            valeurs = new WDObjet[p_tabDimension[p_nDimensionSup]];

            for (int i=0; i<valeurs.length;i++)
            {
               valeurs[i] = ElementFactory.creerElement(p_nTypeElement,constructeur,instanceLocale);
               if (fastMode)
               {
                  break;
               }
            }
         }
      }
      catch (OutOfMemoryError exc)
      {
         // Allocation failure is reported through signalerErreur with messages[0] rather than
         // being rethrown.
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[0]));
      }
		alloue = true;
	}


	public WDTableauSimple(int p_nDimension,
							 int p_tabDimension[],
							 int p_nDimensionSup,
							 int p_nTypeElement,
							 String p_sClassName,
							 boolean p_bLocal)
	 {
		 this(p_nDimension,p_tabDimension,p_nDimensionSup,p_nTypeElement,p_sClassName,null,p_bLocal);
	}


   /**
    * Gives the zero-based start index when the caller passes none. Type 2 starts at the first
    * element, 3 just after the last hit stored in compteur, 4 just before it, and 5 at the last
    * element. Example: after a hit at index 4, type 3 resumes at 5 and type 4 at 3. Any other type
    * is logged and returns -1, which every caller treats as no match.
    */
   private int indiceDepart(int indiceRecherche, int p_nNbElementTableau)
   {
      int indiceRechercheTemp=-1;
      switch (indiceRecherche)
      {
         case 2 :
         {
            indiceRechercheTemp = 0;
            break;
         }
         case 3 :
         {
            indiceRechercheTemp = compteur+1;
            break;
         }
         case 4 :
         {
            indiceRechercheTemp = compteur-1;
            break;
         }
         case 5 :
         {
            indiceRechercheTemp = p_nNbElementTableau-1;
            break;
         }
         default :
         {
            // Logs messages[22] with the unknown type number appended.
            ErrorLog.enregistrer(messages[22]+indiceRecherche);
         }
      }
      return indiceRechercheTemp;
   }

   /**
    * Recursive binary search over valeurs from index p_indiceRecherche to p_nNbElementTab. It
    * compares whole elements, or, when p_nIndexCol is not -1, each element's member read with
    * get(p_nIndexCol). It returns the zero-based index of an equal element or -1, so the range
    * must be sorted ascending on the compared value.
    */
   private int chercherDichotomie(WDObjet valeurs[], WDObjet p_objetRecherche, int p_indiceRecherche, int p_nNbElementTab, int p_nIndexCol)
   {
   	if( p_indiceRecherche > p_nNbElementTab )
      {
      	return -1;
      }
   	// Midpoint of the current bounds. Example: bounds 0 and 10 give 5; if element 5 is smaller
   	// than the target the search goes on over 6..10, if it is greater over 0..4, otherwise 5 is
   	// the answer.
   	int nIndexMilieu = (p_indiceRecherche+p_nNbElementTab)/2;
   	// The caller's first upper bound is the array length, so the midpoint can reach it; bounds
   	// 10..10 on ten elements give 10, and this check returns -1.
   	if (nIndexMilieu < 0 || nIndexMilieu >= valeurs.length)
      {
   		return -1;
      }
   	WDObjet valeurComp = null;
   	WDObjet valeurCompDebut = null;
   	WDObjet valeurCompFin = null;
   	if( p_nIndexCol != -1 )
      {
   		valeurCompDebut = valeurs[p_indiceRecherche].get(p_nIndexCol);
   		valeurComp = valeurs[nIndexMilieu].get(p_nIndexCol);
   		// When the range has narrowed to one index, no end value is read and the order check below
   		// is skipped.
   		if( p_nNbElementTab > p_indiceRecherche )
         {
   			valeurCompFin = valeurs[p_nNbElementTab-1].get(p_nIndexCol);
         }
   	}
   	else
      {
   		valeurCompDebut = valeurs[p_indiceRecherche];
   		valeurComp = valeurs[nIndexMilieu];
   		if( p_nNbElementTab > p_indiceRecherche )
         {
   			valeurCompFin = valeurs[p_nNbElementTab-1];
         }
   	}
   	// A range whose first value is greater than its last is treated as unsorted: messages[14] is
   	// raised and -1 returned.
   	if( (valeurCompDebut != null) && (valeurCompFin != null) && (valeurCompDebut.opSup(valeurCompFin)) )
      {
   		ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[14]));
   		return -1;
   	}

   	// opInf and opSup decide the direction; an element that is neither smaller nor greater counts
   	// as equal.
   	if( valeurComp.opInf(p_objetRecherche) )
      {
   		return chercherDichotomie(valeurs,p_objetRecherche,nIndexMilieu+1,p_nNbElementTab,p_nIndexCol);
   	}
   	else if( valeurComp.opSup(p_objetRecherche) )
      {
   		return chercherDichotomie(valeurs,p_objetRecherche,p_indiceRecherche,nIndexMilieu-1,p_nIndexCol);
   	}
   	return nIndexMilieu;
   }

   /**
    * Same binary search as chercherDichotomie, but the compared value is the member p_champ read
    * by reflection from each element. An IllegalAccessException ends the search with -1.
    */
   private int chercherDichotomieChamp(WDObjet valeurs[], WDObjet p_objetRecherche, int p_indiceRecherche, int p_nNbElementTab, Field p_champ)
   {
   	if( p_indiceRecherche > p_nNbElementTab )
      {
      	return -1;
      }
   	int nIndexMilieu = (p_indiceRecherche+p_nNbElementTab)/2;
   	if (nIndexMilieu < 0 || nIndexMilieu >= valeurs.length)
      {
   		return -1;
      }
   	WDObjet valeurComp = null;
   	WDObjet valeurCompDebut = null;
   	WDObjet valeurCompFin = null;
		try
		{
      	valeurCompDebut = (WDObjet)p_champ.get(valeurs[p_indiceRecherche]);
      	valeurComp = (WDObjet)p_champ.get(valeurs[nIndexMilieu]);
      	if( p_nNbElementTab > p_indiceRecherche )
	      {
      		valeurCompFin = (WDObjet)p_champ.get(valeurs[p_nNbElementTab-1]);
	      }
      }
		catch (IllegalAccessException e)
		{
			return -1;
		}
	   	
   	if( (valeurCompDebut != null) && (valeurCompFin != null) && (valeurCompDebut.opSup(valeurCompFin)) )
      {
   		ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[14]));
   		return -1;
   	}

   	if( valeurComp.opInf(p_objetRecherche) )
      {
   		return chercherDichotomieChamp(valeurs,p_objetRecherche,nIndexMilieu+1,p_nNbElementTab,p_champ);
   	}
   	else if( valeurComp.opSup(p_objetRecherche) )
      {
   		return chercherDichotomieChamp(valeurs,p_objetRecherche,p_indiceRecherche,nIndexMilieu-1,p_champ);
   	}
   	return nIndexMilieu;
   }
	
	
	
   /**
    * Appends to a one-dimensional array and returns the new count, which is also the 1-based
    * position of the last appended slot. A non-associative array argument is expanded, one new
    * slot per element read by 1-based getXiemeElement. Example: 3 elements plus an array of 2
    * gives 5 slots, filling indices 3 and 4, and returns 5. On more dimensions messages[10] is
    * raised and -1 returned.
    */
   @Override
   synchronized public int ajouterElement(WDObjet p_objetAjout)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      int result=-1;
      if (nbDimension == 1)
      {
         int nbAjout = 1;
         boolean isTableauAjout = false;
         if (p_objetAjout != null && p_objetAjout.isTableau() && !p_objetAjout.isTableauAssociatif())
         {
            isTableauAjout = true;
            nbAjout = ((AbstractTableau)p_objetAjout).getNbElementTotal();
         }
         // New storage is sized from nbElementPremiereDimension while the copy uses
         // valeurs.length; both agree as long as the two are kept equal.
         WDObjet nouveauTableau[] = new WDObjet[nbElementPremiereDimension+nbAjout];
         System.arraycopy(valeurs,0,nouveauTableau,0,valeurs.length);
         valeurs = nouveauTableau;
         nbElementPremiereDimension+=nbAjout;

         if( isTableauAjout )
         {
         	for (int i=0; i<nbAjout;i++)
         	{
         		// Each slot gets a new element from ElementFactory and takes the value through
         		// setValeur, so the slot holds a new object, not the argument object.
         		valeurs[nbElementPremiereDimension-nbAjout+i] = ElementFactory.creerElement(typeElement,constructeur,instanceLocale);
         		WDObjet valeur = ((AbstractTableau)p_objetAjout).getXiemeElement(i+1);
	         	if (valeur != null)
	         	{
	         		valeurs[nbElementPremiereDimension-nbAjout+i].setValeur(valeur);
	         	}

	            if (fastMode)
	            {
	               break;
	            }
         	}
         }
         else
         {
         	valeurs[nbElementPremiereDimension-1] = ElementFactory.creerElement(typeElement,constructeur,instanceLocale);
	         // A null argument leaves the new slot holding a default element.
	         if (p_objetAjout != null)
	         {
	         	valeurs[nbElementPremiereDimension-1].setValeur(p_objetAjout);
	         }
         }
         result = nbElementPremiereDimension;

      }
      else
      {
      	ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[10]));
      }
      return result;
   }

   /**
    * Inserts at 1-based p_nIndex and shifts later elements right; 0 means after the last element.
    * Returns the position used, or -1 with messages[10] when the array has more than one
    * dimension.
    */
   @Override
   synchronized public int insererElement(WDObjet p_objetInsere, int p_nIndex)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      if (nbDimension == 1)
      {
         // Accepted positions run from 0 to count+1; count+1 also appends at the end.
         if( p_nIndex < 0 || p_nIndex > nbElementPremiereDimension+1 )
         {
            ErrorHandler.lancerErreur(WDMSG.formatWithThreeArgs(messages[13],"",
                                                                ""+nbElementPremiereDimension,
                                                                ""+p_nIndex));
         }
         // Index 0 inserts after the last element
         if( p_nIndex == 0 )
         {
            p_nIndex = nbElementPremiereDimension+1;
         }
         int nbAjout = 1;
         boolean isTableauAjout = false;
         if (p_objetInsere != null && p_objetInsere.isTableau() && !p_objetInsere.isTableauAssociatif())
         {
            isTableauAjout = true;
            nbAjout = ((AbstractTableau)p_objetInsere).getNbElementTotal();
         }
         WDObjet nouveauTableau[] = new WDObjet[nbElementPremiereDimension+nbAjout];
         // Zero-based start of the inserted block.
         int nPosition = p_nIndex-1;
         int j = 0;
         for (int i=0; i<nouveauTableau.length; ++i)
         {
            // Old elements fill every index outside the block [nPosition, nPosition+nbAjout); the
            // block gets fresh elements. Example: 4 elements and an array of 2 inserted at
            // position 2 give nPosition 1 and length 6, so indices 1 and 2 are new, old 0 stays at
            // 0 and old 1..3 move to 3..5.
            if( (!isTableauAjout && i != nPosition) || (isTableauAjout && (i < nPosition || i >= nPosition+nbAjout)) )
            {
               nouveauTableau[i] = valeurs[j];
               ++j;
            }
            else
            {
               nouveauTableau[i] = ElementFactory.creerElement(typeElement,constructeur,instanceLocale);
            }
            if (fastMode)
            {
               break;
            }
         }
         valeurs = nouveauTableau;
         nbElementPremiereDimension+=nbAjout;

         if( isTableauAjout )
         {
            for (int i=0; i<nbAjout;i++)
            {
               // For an array argument each block slot is created again and filled from the
               // source's 1-based element i+1.
               valeurs[nPosition+i] = ElementFactory.creerElement(typeElement,constructeur,instanceLocale);
               WDObjet valeur = ((AbstractTableau)p_objetInsere).getXiemeElement(i+1);
               if (valeur != null)
               {
                  valeurs[nPosition+i].setValeur(valeur);
               }
               if (fastMode)
               {
                  break;
               }
            }
            return p_nIndex;
         }
         if (p_objetInsere != null)
         {
            // A single value lands in the fresh slot at nPosition; a null value leaves it at its
            // default.
            valeurs[nPosition].setValeur(p_objetInsere);
         }
         return p_nIndex;
      }
      ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[10]));
      return -1;
   }

	/**
	 * Delegates with an empty class name, so no constructor is looked up by name.
	 */
	@Override
	public void allouerTableau(int p_nDimension,
									 int p_tabDimension[],
									 int p_nDimensionSup,
									 int p_nTypeElement)
	{
		allouerTableau(p_nDimension,p_tabDimension,p_nDimensionSup,p_nTypeElement,"");
	}

	/**
	 * Delegates with instanceLocale false.
	 */
	@Override
	public void allouerTableau(int p_nDimension,
									 int p_tabDimension[],
									 int p_nDimensionSup,
									 int p_nTypeElement,
									 String p_sClassName)
	{
		allouerTableau(p_nDimension,p_tabDimension,p_nDimensionSup,p_nTypeElement,p_sClassName,false);
	}
	
	/**
	 * Re-initialises this object in place: it clears the state fields, then builds the same tree
	 * as the main constructor. Unlike the constructor, constructeur is never reset here and is
	 * only replaced when a class name is given, so a previous constructor is kept otherwise.
	 */
	@Override
	public void allouerTableau(int p_nDimension,
			 					 int p_tabDimension[],
			 					 int p_nDimensionSup,
			 					 int p_nTypeElement,
			 					 String p_sClassName,
			 					 boolean p_bLocal)
	{
	   boolean fastMode = WDResultatOperation.modeRapide;
	   subTableaux = null;
		valeurs = null;
		nbDimensionsDeclarees = 0;
		nbElementPremiereDimension = 0;
		nbDimension = 0;
		typeElement = 0;
		nbColonne = 0;
		nbElementParDimension = null;
		compteur = 0;
		typeElement = p_nTypeElement;
      instanceLocale = p_bLocal;

		// Class-element arrays with a class name get their constructor resolved by name before the
		// children are built.
		if (isTableauClasse())
		{
         if (!p_sClassName.equals(""))
         {
            constructeur = WDPOOUtils.getConstructeurClasseTableau(p_sClassName, p_bLocal);
         }
		}
		nbDimension = p_tabDimension.length;
		nbDimensionsDeclarees = p_nDimensionSup+1;
		nbElementParDimension = p_tabDimension;
		if (nbDimension > 1)
		{
			nbColonne = p_tabDimension[1];
		}
		nbElementPremiereDimension = p_tabDimension[p_nDimensionSup];

      try
      {
         if( p_nDimension > 1 )
         {
            subTableaux = new WDTableauSimple[p_tabDimension[p_nDimensionSup]];
            int nDim = p_nDimension-1;
            int nDimSup = p_nDimensionSup+1;
            for (int i=0; i<subTableaux.length;i++)
            {
               subTableaux[i] = new WDTableauSimple(nDim,p_tabDimension,nDimSup,p_nTypeElement,"",constructeur,instanceLocale);
               if (fastMode)
               {
                  break;
               }
            }
            valeurs = null;
         }
         else
         {
            subTableaux = null;
            valeurs = new WDObjet[p_tabDimension[p_nDimensionSup]];

            for (int i=0; i<valeurs.length;i++)
            {
               valeurs[i] = ElementFactory.creerElement(p_nTypeElement,constructeur,instanceLocale);
               if (fastMode)
               {
                  break;
               }
            }
         }
      }
      catch (OutOfMemoryError exc)
      {
         // Out-of-memory during the rebuild is reported with messages[0], as in the constructor.
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[0]));
      }
		alloue = true;
	}


	/**
	 * Checks, in order, that the source is an AbstractTableau, has the same dimension count, has
	 * the same element type and is not fixed, each failure raising its own message. It then
	 * resizes this array to the source's sizes and copies the values.
	 */
	@Override
	synchronized public void copierTableau(IWDTableau p_tabSorce)
	{
		if (!(p_tabSorce instanceof AbstractTableau))
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[18]));
      }
		AbstractTableau pTab = (AbstractTableau)p_tabSorce;
      if (nbDimension != pTab.getNbDimension())
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[17]));
      }
		if (typeElement != pTab.getTypeElement())
		{
			ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[16]));
		}
		if( pTab.isTableauFixe() )
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[15]));
      }
		// Resizing first makes this array's shape match the source, so _copierValeur can cover
		// every source element.
		this.redimensionner(pTab.getNbElementParDimension(),0);
		this._copierValeur(pTab);
	}

   /**
    * Copies values position by position over the shorter of the two lengths, recursing through
    * children at the same index. The cast needs each child to be a WDTableauSimple, which is what
    * the constructors, allouerTableau and redimensionner create.
    */
   protected void _copierValeur(AbstractTableau p_tabSource)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      if( valeurs != null )
      {
         WDObjet valeurSource[] = p_tabSource.getTabValeur();
   		int nNbElementaCopier = Math.min(valeurSource.length,valeurs.length);
   		for( int i = 0; i < nNbElementaCopier; i++)
   		{
   			// setValeur writes into the existing slot, so this array keeps its own element
   			// objects.
   			valeurs[i].setValeur(valeurSource[i]);
            if (fastMode)
            {
               break;
            }
   		}
      }
      else if (subTableaux != null)
      {
   		AbstractTableau tableauSource[] = p_tabSource.getTabTableau();
   		int nNbElementaCopier = Math.min(subTableaux.length,tableauSource.length);
   		for( int i = 0; i < nNbElementaCopier; i++ )
   		{
   			((WDTableauSimple)subTableaux[i])._copierValeur(tableauSource[i]);
            if (fastMode)
            {
               break;
            }
   		}
      }
   }

	/**
	 * Assignment from another array is accepted only when it is also a WDTableauSimple.
	 */
	@Override
	protected boolean verifCompatAffectation(AbstractTableau p_tableau)
	{
		return (p_tableau instanceof WDTableauSimple);
   }

   /**
    * Writes an array of up to two dimensions into p_bufTampon. Rows of a 2-D array are joined with
    * p_bufSeparateurLigne and elements within a row with p_bufSeparateurColone. Example: a 2x2
    * array holding 1,2 and 3,4, with a newline and a tab as separators, gives "1\t2\n3\t4".
    */
   @Override
   synchronized public void versChaine(StringBuffer p_bufTampon, String p_bufSeparateurLigne, String p_bufSeparateurColone)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      if (nbDimension > 2)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[20]));
      }
      // Class-element arrays are refused unless the element type is 36. The error names the class
      // without its package and without the messages[21] prefix.
      if (constructeur != null && typeElement != 36)
      {
         String nomClasse = WDPOOUtils.getNomClasseSansPackage(constructeur.getDeclaringClass());
         if (nomClasse.startsWith(messages[21]))
         {
            nomClasse = nomClasse.substring(messages[21].length(), nomClasse.length());
         }
         ErrorHandler.lancerErreur(WDMSG.formatWithOneArg(messages[19], nomClasse));
      }
      
      if( subTableaux != null )
      {
         for (int i = 0,nNbTableau = subTableaux.length; i < nNbTableau; i++)
         {
            if( i > 0 )
            {
               p_bufTampon.append(p_bufSeparateurLigne);
            }
            subTableaux[i].versChaine(p_bufTampon,p_bufSeparateurLigne,p_bufSeparateurColone);
            if (fastMode)
            {
               break;
            }
         }
      }
      else if( valeurs != null )
      {
         for (int i = 0,nNbValeur = valeurs.length; i < nNbValeur; i++)
         {
            if( i > 0 )
            {
               p_bufTampon.append(p_bufSeparateurColone);
            }
            String sChaine;
            switch (typeElement)
            {
               // Type 36 elements are written with membresVersChaine and type 27 as their
               // millisecond count.
               case 36 :
                  p_bufTampon.append(((WDStructure)valeurs[i]).membresVersChaine());
                  break;
               case 27 :
               	p_bufTampon.append(((WDDuree)valeurs[i])._getMilliSeconde());
               	break;
               case 17 :
		      	   sChaine = valeurs[i].getString();
		      	   // For type 17 an empty value is written as a single NUL character, so the
		      	   // position still produces text.
		      	   if( sChaine.equals(""))
                  {
		      	   	sChaine = String.valueOf('\0');
                  }
		      	   p_bufTampon.append(sChaine);
		      	   break;
               default : 
		      	   p_bufTampon.append(valeurs[i].getString());
            }
            if (fastMode)
            {
               break;
            }
         }
      }
   }

   /**
    * Reverse of versChaine. It splits p_bufTampon into lines with p_bufSeparateurLigne and uses
    * the column count of the first line to choose one dimension (one column) or two. It resizes
    * when the shape differs, then sets each element from its text through 1-based get.
    */
   @Override
   public void depuisChaine(String p_bufTampon, String p_bufSeparateurLigne, String p_bufSeparateurColone)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      if (nbDimension > 2)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[20]));
      }
      boolean isDateTime = (typeElement == 36);
      if (isDateTime && nbDimension > 1)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[2]));
      }
      if (constructeur != null && !isDateTime)
      {
         String nomClasse = WDPOOUtils.getNomClasseSansPackage(constructeur.getDeclaringClass());
         if (nomClasse.startsWith(messages[21]))
         {
            nomClasse = nomClasse.substring(messages[21].length(), nomClasse.length());
         }
         ErrorHandler.lancerErreur(WDMSG.formatWithOneArg(messages[19], nomClasse));
      }

      String lignes[] = ByteEncoder.separer(p_bufTampon,p_bufSeparateurLigne);

      int nbLignes = lignes.length;
      String colones[];
      colones = ByteEncoder.separer(lignes[0],p_bufSeparateurColone);

      int nbColones = colones.length;


      // Type 36 always expects one dimension, and each line's columns go to chaineVersMembre of
      // its element. Otherwise more than one column on the first line means two dimensions.
      // Example: "a;b\nc;d" with ";" gives 2 lines and 2 columns, so shape {2,2}.
      int nAttendu = isDateTime ?1:((nbColones > 1)?2:1);

      if( (nAttendu != nbDimension) || ( (nAttendu == 1 && nbElementPremiereDimension != nbLignes) || (nAttendu == 2 && (nbElementParDimension[0] != nbLignes || nbElementParDimension[1] != nbColones))))
      {
         // Resizes to {lines} or {lines, columns} only when the dimension count or one of the
         // sizes differs from the current one.
         this.redimensionner(nAttendu == 1?new int[] { nbLignes }:new int[] { nbLignes,nbColones },0);
      }
      for (int i = 1; i <= nbLignes; i++)
      {
         if( i > 1)
         {
            colones = ByteEncoder.separer(lignes[i-1],p_bufSeparateurColone);
         }
         if (isDateTime)
         {
            if (nbDimension == 1)
            {
               ((WDClasse)get(i)).chaineVersMembre(colones);
            }
         }
         else if( nbColones > 1 )
         {
            int j = 1;
            for(; j <= nbColones && j <= colones.length; j++ )
            {
            	String sColone = colones[j-1];
            	int nColonne = j;
            	// Extra parts of the line are joined into the last column
            	if( j == nbColones && colones.length > nbColones )
	            {
            		StringBuffer bufTemp = new StringBuffer(sColone);
            		j++;
            		while( j <= colones.length )
                  {
            			// Extra parts are appended without their separator. Example: with 2
            			// columns from the first line, a later line "c;d;e" puts "de" in column 2.
            			bufTemp.append(colones[j-1]);
                     if (fastMode)
                     {
                        break;
                     }
                     j++;
            		}
            		sColone = bufTemp.toString();
	            }
            	get(i).get(nColonne).setValeur(sColone);
               if (fastMode)
               {
                  break;
               }
            }
            if (fastMode)
             {
                get(i).setValeur(lignes[i-1]);
             }

         }
         else
         {
            get(i).setValeur(lignes[i-1]);
         }

         if (fastMode)
         {
            break;
         }
      }
   }

   @Override
   public boolean estDynamique()
   {
      return true;
   }

   /**
    * Sorts a one-dimensional array in place with the callback's ordering; with no storage it
    * returns unchanged, and other dimension counts raise messages[8].
    */
   @Override
   synchronized public void trierTableauAvecCallback(WDCallback p_callback)
   {
      if (nbDimension == 1)
      {
         if( valeurs == null )
         {
            return;
         }
         Arrays.sort(valeurs,new CallbackComparator(p_callback));
         return;
      }
      ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[8]));
   }

  	
   /**
    * Sorts a one-dimensional class-element array by the named members. A name starting with '-'
    * sorts descending, '+' or no sign ascending, and the sign is removed before the lookup. Each
    * member is searched under the key messages[3], then messages[4], and an unknown member raises
    * messages[1] with the class name.
    */
   @Override
   synchronized public void trierTableauClasse(String nomChampSelectionne)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      String tabNomChamp[] = nomChampSelectionne.split("");
      Field[] champSelectionne = new Field[tabNomChamp.length];
      boolean tabCroissant[] = new boolean[tabNomChamp.length];
      // Needs constructeur to be set, which only class-element arrays have.
      Class classTab = constructeur.getDeclaringClass();
      String nomChamp;
      for (int nNbChampFait = 0, nNbChamp = tabNomChamp.length; nNbChampFait < nNbChamp;nNbChampFait++)
      {
      	nomChamp = tabNomChamp[nNbChampFait];
      	if( nomChamp.equals(""))
         {
      		continue;
         }
         
      	char c = nomChamp.charAt(0);
      	switch( c )
         {
      		case '-' :
            {
            	tabCroissant[nNbChampFait] = false;
            	nomChamp = nomChamp.substring(1,nomChamp.length());
            	break;
            }
      		case '+' :
            {
            	tabCroissant[nNbChampFait] = true;
            	nomChamp = nomChamp.substring(1,nomChamp.length());
            	break;
            }
      		default :
            {
            	tabCroissant[nNbChampFait] = true;
            }
      	}
      	Field champ = WDPOOUtils.chercherMembreClasse(classTab,nomChamp,messages[3]);
         if (champ == null)
         {
         	champ = WDPOOUtils.chercherMembreClasse(classTab,nomChamp,messages[4]);
         }
         if (champ == null)
         {
            ErrorHandler.lancerErreur(WDMSG.formatWithTwoArgs(messages[1],nomChamp,
                                                              WDPOOUtils.getNomClasseSansPackage(classTab)));
         }
         champ.setAccessible(true);
         champSelectionne[nNbChampFait] = champ;
         if (fastMode)
         {
            break;
         }
      }
      if (nbDimension == 1)
      {
         if( valeurs == null )
         {
            return;
         }
         // FieldComparator receives the members and their directions as parallel arrays indexed
         // alike.
         Arrays.sort(valeurs,new FieldComparator(champSelectionne,tabCroissant));
         return;
      }
      ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[2]));
   }

   /**
    * Refuses class-element arrays. A 1-D array is sorted by value; in a 2-D array whole rows are
    * reordered by column 1. p_bCroissant gives the direction, and more than two dimensions raise
    * messages[6].
    */
   @Override
   synchronized public void trier(boolean p_bCroissant)
   {
      if (isTableauClasse())
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[5]));
      }
      if (nbDimension > 2)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[6]));
         return;
      }
      if (nbDimension == 1)
      {
         if( valeurs == null )
         {
            return;
         }
         Arrays.sort(valeurs,new ValueComparator(p_bCroissant));
         return;
      }
      if (subTableaux == null)
      {
         return;
      }

      // Reordering the child arrays moves each row as one object, so the cells of a row stay
      // together.
      Arrays.sort(subTableaux,new ColumnComparator(1,p_bCroissant));
   }

   /**
    * Reorders the rows of a 2-D array by the 1-based column p_nColonne. The column must lie
    * between 1 and getNbColonne(), otherwise messages[12] is raised with both numbers.
    * One-dimensional arrays raise messages[7].
    */
   @Override
   synchronized public void trierColonne(int p_nColonne, boolean p_bCroissant)
   {
      if (isTableauClasse())
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[5]));
      }
      if (getNbDimension() == 1)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[7]));
      }
      if (p_nColonne < 1 || p_nColonne > getNbColonne())
      {
         ErrorHandler.lancerErreur(WDMSG.formatWithTwoArgs(messages[12], String
               .valueOf(p_nColonne), String.valueOf(getNbColonne())));
      }
      if (nbDimension > 2)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[6]));
         return;
      }
      if (subTableaux == null)
      {
         return;
      }
      Arrays.sort(subTableaux,new ColumnComparator(p_nColonne,p_bCroissant));
   }

   /**
    * Same checks as trierColonne; the list of columns goes unchanged to MultiColumnComparator,
    * which decides the order of rows.
    */
   @Override
   synchronized public void trierColonnes(int p_tabNColonneATrier[])
   {
   	if (isTableauClasse())
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[5]));
      }
   	if (getNbDimension() == 1)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[7]));
      }
   	if( nbDimension > 2 )
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[6]));
         return;
      }
   	if( subTableaux == null )
      {
   		return;
      }
      Arrays.sort(subTableaux,new MultiColumnComparator(p_tabNColonneATrier));
   }

   /**
    * Linear search that compares each element, or its p_nIndexRecup member when that is not -1,
    * with opEgal. It returns the 1-based position of the first match and stores the zero-based
    * index in compteur; a miss returns -1 and sets compteur to -1. Example: after compteur 2, type
    * 3 starts at 3, and a match at index 6 returns 7 and sets compteur to 6.
    */
   @Override
   synchronized public int recherche(WDObjet p_tabValeur[],
                                     WDObjet p_objetRecherche,
                                     int p_nTypeRecherche,
                                     int p_nIndexDebut,
                                     int p_nIndexRecup)
   {
     	boolean fastMode = WDResultatOperation.modeRapide;
      // A null array also resets compteur, so a later resumed search starts from scratch.
      if (p_tabValeur == null)
      {
         compteur = -1;
         return -1;
      }

       // Search types 4 and 5 go backwards
       boolean bRechercheSensAvant = true;
       switch( p_nTypeRecherche )
      {
          case 4 :
          case 5 :
              bRechercheSensAvant = false;
              break;
      }

      // A start of -1 asks indiceDepart to derive it from the search type and compteur.
      if (p_nIndexDebut == -1)
      {
         p_nIndexDebut = indiceDepart(p_nTypeRecherche,p_tabValeur.length);
         if (p_nIndexDebut < 0)
         {
            compteur = -1;
            return -1;
         }
      }

      if( bRechercheSensAvant )
      {
          if( p_nIndexRecup != -1 )
         {
            for( int i = p_nIndexDebut; i < p_tabValeur.length; ++i )
            {
               if( p_tabValeur[i].get(p_nIndexRecup).opEgal(p_objetRecherche) )
               {
                  compteur = i;
                  return i+1;
               }
               if (fastMode)
               {
                  break;
               }
            }
         }
         else
         {
            for( int i = p_nIndexDebut; i < p_tabValeur.length; ++i )
            {
               if( p_tabValeur[i].opEgal(p_objetRecherche) )
               {
                  compteur = i;
                   return i+1;
               }
               if (fastMode)
               {
                  break;
               }
            }
         }
      }

      else
      {
         if( p_nIndexRecup != -1 )
         {
            // Backward scans run from the start index down to 0.
            for( int i = p_nIndexDebut; i >= 0; --i )
            {
               if( p_tabValeur[i].get(p_nIndexRecup).opEgal(p_objetRecherche) )
               {
                  compteur = i;
                  return i+1;
               }
               if (fastMode)
               {
                  break;
               }
            }
         }
         else
         {
           for( int i =  p_nIndexDebut; i >= 0; --i )
           {
               if( p_tabValeur[i].opEgal(p_objetRecherche) )
               {
                  compteur = i;
                  return i+1;
               }
               if (fastMode)
               {
                  break;
               }
           }
         }

      }
      compteur = -1;
      return -1;
   }

   /**
    * Like recherche, but an element matches only when several members all match. Member
    * p_tabIndexRecup[k] is compared with p_tabObjetRecherche[k+1], so the searched values start at
    * index 1 of that array. The first member is read from p_tabValeur and the others through
    * this.get(i+1), this array's own element at the same 1-based position.
    */
   @Override
   synchronized public int rechercheMultiColonne(WDObjet p_tabValeur[],
                                                 WDObjet p_tabObjetRecherche[],
                                                 int p_nTypeRecherche,
                                                 int p_nIndexDebut,
                                                 int p_tabIndexRecup[])
   {
   	boolean fastMode = WDResultatOperation.modeRapide;
   	if (p_tabValeur == null)
      {
         compteur = -1;
         return -1;
      }
		boolean bRechercheSensAvant = true;
		switch( p_nTypeRecherche )
	   {
			case 4 :
			case 5 :
         {
				bRechercheSensAvant = false;
         }
			break;
		}

		if (p_nIndexDebut == -1)
	   {
			p_nIndexDebut = indiceDepart(p_nTypeRecherche,p_tabValeur.length);
			if (p_nIndexDebut < 0)
			{
				compteur = -1;
				return -1;
			}
		}

		if( bRechercheSensAvant )
      {
			for( int i = p_nIndexDebut; i < p_tabValeur.length; ++i )
			{
				if( p_tabValeur[i].get(p_tabIndexRecup[0]).opEgal(p_tabObjetRecherche[1]) )
				{
					boolean trouve = true;
					int j = 1;
               // Stops at the first member that differs.
               while(trouve && j < p_tabIndexRecup.length)
					{
						trouve = this.get(i+1).get(p_tabIndexRecup[j]).opEgal(p_tabObjetRecherche[j+1]);
						j++;
                  if (fastMode)
                  {
                     break;
                  }
					}
					if( trouve )
					{
						this.compteur = i;
						return i+1;
					}
				}

            if (fastMode)
            {
               break;
            }
			}
		}
		else
      {
			for( int i = p_nIndexDebut; i >= 0; --i )
				{
					if( p_tabValeur[i].get(p_tabIndexRecup[0]).opEgal(p_tabObjetRecherche[1]) )
					{
						boolean trouve = true;
						int j = 1;
	               while(trouve && j < p_tabIndexRecup.length)
						{
	                  trouve = this.get(i+1).get(p_tabIndexRecup[j]).opEgal(p_tabObjetRecherche[j+1]);
							j++;
							if (fastMode)
	                  {
	                     break;
	                  }
						}
						if( trouve )
	               {
	                  this.compteur = i;
	                  return i+1;
	               }
					}
	            if (fastMode)
	            {
	               break;
	            }
				}
		}
		this.compteur = -1;
		return -1;
   }

   /**
    * Linear search in a one-dimensional class-element array. Members are found by name as in
    * trierTableauClasse, and member k is compared with p_tabObjetRecherche[k]. It returns the
    * 1-based position and stores the zero-based index in compteur; types 4 and 5 scan backwards.
    */
   @Override
   synchronized public int rechercheTableauClasse(WDObjet p_tabValeur[],
                                                  String p_tabNomChamp[],
                                                  WDObjet p_tabObjetRecherche[],
                                                  int p_nTypeRecherche,
                                                  int p_nIndexDebut)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      if (getNbDimension() > 1)
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[2]));
      }
      if (p_tabValeur == null)
      {
         compteur = -1;
         return -1;
      }
      // Needs constructeur, so only class-element arrays can be searched this way.
      Class classTableau = constructeur.getDeclaringClass();
      int nbChamp = p_tabNomChamp.length;
      Field champSelectionne[] = new Field[nbChamp];

      for (int i = 0; i < nbChamp; ++i)
      {
         String nomChamp = p_tabNomChamp[i];

      	Field champ = WDPOOUtils.chercherMembreClasse(classTableau,nomChamp,messages[3]);
         if (champ == null)
         {
         	champ = WDPOOUtils.chercherMembreClasse(classTableau,nomChamp,messages[4]);
         }
         if (champ == null)
         {
            ErrorHandler.lancerErreur(WDMSG.formatWithTwoArgs(messages[1],nomChamp,
                                                              WDPOOUtils.getNomClasseSansPackage(classTableau)));
         }
         champ.setAccessible(true);
         champSelectionne[i] = champ;
         if (fastMode)
         {
            break;
         }
      }

      boolean bRechercheSensAvant = true;
      switch( p_nTypeRecherche )
      {
      	case 4 :
         case 5 :
         {
         	bRechercheSensAvant = false;
            break;
         }
      }

      if (p_nIndexDebut == -1)
      {
         p_nIndexDebut = indiceDepart(p_nTypeRecherche,p_tabValeur.length);
         if (p_nIndexDebut < 0)
         {
            compteur = -1;
            return -1;
         }
      }

      // An element matches only when every selected member equals its searched value
      if( bRechercheSensAvant )
      {
      	int nNbValeur = p_tabValeur.length;
	      for( int i = p_nIndexDebut; i<nNbValeur; ++i )
	      {
	      	// trouve starts false, so with an empty list of member names no element ever matches.
	      	boolean trouve = false;
	      	for( int indexTab = 0, nbChampSel=champSelectionne.length; indexTab<nbChampSel; ++indexTab )
	         {
	        		try
               {
                  trouve = ((WDObjet)champSelectionne[indexTab].get(p_tabValeur[i])).opEgal(p_tabObjetRecherche[indexTab]);
               }
               catch(IllegalAccessException exc)
               {
                  // A reflection access failure returns -1 immediately and leaves compteur
                  // unchanged.
                  return -1;
               }
               if (!trouve)
               {
                  break;
               }
	         }
	         if( trouve )
	         {
	            compteur = i;
	            return i+1;
	         }
            if (fastMode)
            {
               break;
            }
	      }
      }
      else
      {
      	for( int i = p_nIndexDebut; i>=0; --i )
	      {
	      	boolean trouve = false;
	            for( int indexTab =0, nbChampSel=champSelectionne.length; indexTab < nbChampSel; ++indexTab )
	         	{
	            		try
	                  {
                        trouve = ((WDObjet)champSelectionne[indexTab].get(p_tabValeur[i])).opEgal(p_tabObjetRecherche[indexTab]);
	                  }
	                  catch(IllegalAccessException exc)
	                  {
	                     return -1;
	                  }
                     if (!trouve)
                     {
                        break;
                     }
               }
	               if( trouve )
	               {
	                  compteur = i;
	                  return i+1;
	               }
               if (fastMode)
               {
                  break;
               }
	         }
      }
      compteur = -1;
      return -1;
   }

   /**
    * Binary search over the whole array, or over member p_nIndexRecup of each element when that is
    * not -1. The values must be ascending; the result is 1-based or -1, and compteur is not
    * touched.
    */
   @Override
   synchronized public int rechercheDichotomique(WDObjet []p_tabValeur,
			     										 WDObjet p_objetRecherche,
			     										 int p_nIndexRecup)
   {
   	if (p_tabValeur == null)
      {
         return -1;
      }

   	int nIndexRechercheReel = chercherDichotomie(p_tabValeur,p_objetRecherche,0,p_tabValeur.length,p_nIndexRecup);

   	if( nIndexRechercheReel != -1 )
      {
   		return nIndexRechercheReel+1;
      }
		return -1;
   }

   /**
    * Binary search in a one-dimensional class-element array on one member. Only the first name in
    * p_nomChampFirst and the first value in p_objetRecherche are used; the result is 1-based or
    * -1.
    */
   @Override
   synchronized public int rechercheDichotomiqueClasse(WDObjet p_tabValeur[],
			     										     	WDObjet[] p_objetRecherche,
			     										     	String p_nomChampFirst[])
   {
   	if( p_tabValeur == null )
      {
         return -1;
      }
   	int nNbDimension = getNbDimension();
   	if( nNbDimension > 1 )
      {
         ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[2]));
      }
   	String nomChampBase = p_nomChampFirst[0];
   	WDObjet objetRecherche = p_objetRecherche[0];
   	Class classTab = constructeur.getDeclaringClass();
      Field champ = WDPOOUtils.chercherMembreClasse(classTab,nomChampBase,messages[3]);
      if (champ == null)
      {
         champ = WDPOOUtils.chercherMembreClasse(classTab,nomChampBase,messages[4]);
      }
      if (champ == null)
      {
         ErrorHandler.lancerErreur(WDMSG.formatWithTwoArgs(messages[1],nomChampBase,WDPOOUtils.getNomClasseSansPackage(classTab)));
      }
      champ.setAccessible(true);
      // The array must be sorted ascending on that member, as chercherDichotomieChamp checks the
      // order of each range.
      int nIndexRechercheReel = chercherDichotomieChamp(p_tabValeur,objetRecherche,0,p_tabValeur.length,champ);
      if( nIndexRechercheReel != -1 )
      {
      	return nIndexRechercheReel+1;
      }
      return -1;
   }

   /**
    * Removes the 1-based position p_nIndex from a 1-D array by copying every other element into
    * storage one slot shorter. Example: removing 2 from [a,b,c] gives [a,c]. Arrays with more
    * dimensions raise messages[10].
    */
   @Override
   synchronized public void supprimerElement(int p_nIndex)
   {
      boolean fastMode = WDResultatOperation.modeRapide;
      if (nbDimension == 1)
      {
      	// Valid positions run from 1 to the current count; outside that, messages[13] is raised
      	// with the count and the position.
      	if( p_nIndex < 1 || p_nIndex > nbElementPremiereDimension )
         {
      		ErrorHandler.lancerErreur(WDMSG.formatWithThreeArgs(messages[13],"",
                                                                  ""+nbElementPremiereDimension,
                                                                  ""+p_nIndex));
         }

         WDObjet nouveauTableau[]=new WDObjet[nbElementPremiereDimension-1];
         int j = 0;
         for (int i=0; i<valeurs.length; ++i)
         {
            if( i!=p_nIndex-1)
            {
               nouveauTableau[j] = valeurs[i];
               ++j;
               if (fastMode)
               {
                  break;
               }
            }
         }
         valeurs = nouveauTableau;
         --nbElementPremiereDimension;

      }
      else
      {
      	ErrorHandler.lancerErreur(WDMSG.formatNoArgs(messages[10]));
      }
   }

   /**
    * Empties the array while keeping its dimension count. The counts become zero, the shared size
    * array is zeroed in place, and storage is replaced by empty arrays after each child has been
    * emptied. compteur goes back to 0.
    */
   @Override
   synchronized public void viderTableau()
   {
    	boolean fastMode = WDResultatOperation.modeRapide;
   	nbElementPremiereDimension = 0;
		nbColonne = 0;
		compteur = 0;

      if (nbElementParDimension != null)
      {
         for (int i=0; i<nbElementParDimension.length; ++i)
         {
            // Every level shares this size array, so zeroing it here is seen by the children too.
            nbElementParDimension[i] = 0;
            if (fastMode)
            {
               break;
            }
         }
      }
   	if(valeurs != null)
   	{
   		valeurs = new WDObjet[0];
   	}
		if( subTableaux != null )
		{
			for( int i = 0, nNbSousTableaux = subTableaux.length; i<nNbSousTableaux; ++i )
			{
				subTableaux[i].viderTableau();
            if (fastMode)
            {
               break;
            }
			}
			subTableaux = new AbstractTableau[0];
		}
   }

   /**
    * Resizes this level to p_tabNbElementParDimension[p_nDimensionSup], and a negative size
    * becomes 0. Existing children or slots are kept up to the new size and new ones are added
    * after them. On a sub-array level every child is then resized at the next level, so each row
    * takes the new column count.
    */
   @Override
   public void redimensionner(int p_tabNbElementParDimension[], int p_nDimensionSup)
   {
     	boolean fastMode = WDResultatOperation.modeRapide;
   	// The size array must have one entry per dimension; otherwise messages[11] is reported.
   	if (p_tabNbElementParDimension.length != nbDimension)
      {
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[11]));
      }
      if( nbDimension > 1 )
      {
         nbColonne = p_tabNbElementParDimension[1];
      }
      nbElementPremiereDimension = Math.max(0,p_tabNbElementParDimension[p_nDimensionSup]);
      nbElementParDimension = p_tabNbElementParDimension;
      // Unequal counts mean this is not the last level. Example: with two dimensions the top level
      // has nbDimensionsDeclarees 1 and goes this way, while its children have 2 and reach the
      // element branch.
      if (nbDimensionsDeclarees != nbDimension)
      {
         WDTableauSimple sousTabTmp[] = new WDTableauSimple[nbElementPremiereDimension];
         System.arraycopy(subTableaux,0,sousTabTmp,0,Math.min(subTableaux.length,sousTabTmp.length));
         if(sousTabTmp.length > subTableaux.length)
         {
            for (int i = subTableaux.length; i< sousTabTmp.length; ++i)
            {
               // A new child's remaining dimension count is nbDimension minus the next level; with
               // 2 dimensions and level 0 that gives 1.
               sousTabTmp[i] = new WDTableauSimple(nbDimension-(p_nDimensionSup+1),
                                    p_tabNbElementParDimension,(p_nDimensionSup+1),
                                    typeElement,"",constructeur,instanceLocale);
               if (fastMode)
               {
                  break;
               }
            }
         }

         for( int i=0; i<sousTabTmp.length; ++i )
         {
            // Existing children are resized too, so old and new rows end up the same length.
            sousTabTmp[i].redimensionner(p_tabNbElementParDimension,p_nDimensionSup+1);
            if (fastMode)
            {
               break;
            }
         }
         subTableaux = sousTabTmp;
         return;
      }

      // Element level: slots beyond the old length get fresh elements, and shrinking drops the
      // tail.
      WDObjet tabTmp[] = new WDObjet[nbElementPremiereDimension];
      System.arraycopy(valeurs,0,tabTmp,0,Math.min(valeurs.length,tabTmp.length));
      if(tabTmp.length > valeurs.length)
      {
         for (int i = valeurs.length; i< tabTmp.length; ++i)
         {
            tabTmp[i] = ElementFactory.creerElement(typeElement,constructeur,instanceLocale);
            if (fastMode)
            {
               break;
            }
         }
      }
      valeurs = tabTmp;
   }

   /**
    * Sets every slot to null but keeps the storage length, and does the same in each child array.
    */
   @Override
   protected void liberationTableau()
   {
     	boolean fastMode = WDResultatOperation.modeRapide;
   	if( valeurs != null )
   	{
   		Arrays.fill(valeurs,null);
   		return;
   	}
   	else if( subTableaux != null )
   	{
   		for( int i = 0, nNbTableau = subTableaux.length; i<nNbTableau; ++i )
   		{
	         subTableaux[i].liberationTableau();
            if (fastMode)
            {
               break;
            }
   		}
   	}
   }

   /**
    * Always reports messages[9] through signalerErreur and frees nothing here.
    */
   @Override
   public void liberer()
   {
      WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[9]));
   }

}
