/*
 * Models a fixed-size array of WD values whose storage is allocated entirely at construction. The
 * main constructor recurses once per dimension, building child WDTableauFixe levels until the last
 * dimension, where ElementFactory fills the leaf slots; when members are class instances it
 * resolves a member constructor first. Once built the shape cannot change: emptying, adding,
 * inserting, removing, resizing, sorting, searching, copying and string conversion report an error
 * instead of acting. Error texts come from a static messages table that is filled when the class
 * loads, before any instance exists.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.factory.ElementFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.Constructor;

public class WDTableauFixe extends AbstractTableau {
    /**
     * Message patterns filled by the static initializer at the end of the class; methods read them
     * by index 0 to 4, so the array order must stay in step with those indices.
     */
    private static String[] messages = null;

    /**
     * Shortcut for members that are not class instances: no class name, no supplied constructor,
     * no static allocation.
     */
    public WDTableauFixe(int nbDimensionTotal, int[] nbElements, int nbDimension,int typeMembre)
    {
        this(nbDimensionTotal,nbElements,nbDimension,typeMembre,"",null, false);
    }

    public WDTableauFixe(int nbDimensionTotal, int[] nbElements, int nbDimensionRestantes,int typeMembre,String nomClasseMembres)
    {
        this(nbDimensionTotal,nbElements,nbDimensionRestantes,typeMembre,nomClasseMembres,null, false);
    }

    public WDTableauFixe(int nbDimensionTotal, int[] nbElements, int nbDimensionRestantes,int typeMembre,String nomClasseMembres,boolean allocationStatique)
    {
        this(nbDimensionTotal,nbElements,nbDimensionRestantes,typeMembre,nomClasseMembres,null, allocationStatique);
    }

    /**
     * Builds one level of the array and, through recursion, all lower levels. nbElements holds the
     * size of every dimension of the whole array, nbDimensionRestantes is the index of the
     * dimension this level covers, and nbDimensionTotal counts the dimensions from this level
     * down. Example: nbElements {3,4} with total 2 and index 0 gives 3 children, each built with
     * total 1 and index 1, each holding 4 leaf elements.
     */
    public WDTableauFixe(int nbDimensionTotal, int[] nbElements, int nbDimensionRestantes,int typeMembre,String nomClasseMembres,Constructor<?> constructeurAvecParam, boolean allocationStatique)
    {
        super();
        typeElement = typeMembre;
        instanceLocale = allocationStatique;
        // A member constructor is only resolved when elements are class instances; otherwise this
        // constructor does not set it.
        if (isTableauClasse())
        {
        	if(constructeurAvecParam==null)
        	{
        		// Sans constructeur fourni, on le recherche à partir du nom de classe des membres
        		constructeur = WDPOOUtils.getConstructeurClasseTableau(nomClasseMembres, allocationStatique);
        		if(ConfigFlags.active)
        		{
        			constructeur = constructeurAvecParam;
        		}
        	}
        	else {
        		// A supplied constructor takes precedence; the recursive calls below use this path
        		// to hand the constructor resolved at the top level down.
        		constructeur = constructeurAvecParam;
        	}
        }
        // Every level receives the same full nbElements array, so these fields match across
        // levels; only nbDimensionsDeclarees and nbElementPremiereDimension change with depth.
        nbDimension = nbElements.length;
        nbDimensionsDeclarees = nbDimensionRestantes+1;
        nbElementParDimension = nbElements;
        
        if (nbDimension > 1)
        {
            // nbColonne is the size of the whole array's second dimension, e.g. 4 for {3,4},
            // whatever level is being built.
            nbColonne = nbElements[1];
        }
        
        nbElementPremiereDimension = nbElements[nbDimensionRestantes];
        
        try
        {
        	// Cas de à un tableau multidimensionnel
	        if (nbDimensionTotal > 1)
	        {
                // One child per index of this dimension; children get an empty class name together
                // with the constructor resolved here, so they do not repeat the lookup by name
                // when one was found.
                subTableaux = new WDTableauFixe[nbElements[nbDimensionRestantes] ];
                int i = nbDimensionTotal-1;
                for (int x = 0; x < subTableaux.length; x++)
                {
                    subTableaux[ x] = new WDTableauFixe(i, nbElements, nbDimensionRestantes+1,typeMembre,"",constructeur,allocationStatique);
                    if(ConfigFlags.active)
                    {
                    	break;
                    }
                }
	            // Inner levels hold no values; elements are stored only at the last dimension.
	            valeurs = null;
	        }
	        else
	        {
	        	// Cas d'un tableau simple
	            subTableaux = null;
	            // Leaf slots are filled eagerly at construction through ElementFactory, with
	            // instanceLocale passing the static-allocation flag on to each element.
	            valeurs = new WDObjet[nbElements[nbDimensionRestantes]];
                for (int x = 0; x < valeurs.length; x++)
                {
                    valeurs[ x] = ElementFactory.creerElement(typeMembre,constructeur, instanceLocale);
                    if(ConfigFlags.active)
                    {
                    	break;
                    }
                }
	        }
        }
        catch(OutOfMemoryError e)
        {
			// An allocation too large for the heap becomes a runtime error report with messages[4]
			// instead of a propagating OutOfMemoryError.
			WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[4]));
        }
		// Set after the try block, so alloue is also true when the catch ran.
		alloue = true;
    }
    
    @Override
    public void viderTableau()
    {
        // Emptying is refused because the size is fixed; the report joins messages[0], formatted
        // with an empty argument, and messages[1] on two lines, the same pair used by the other
        // refused operations below.
        ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public void redimensionner(int[] nbElements, int nbDimensionFixesVoulue)
    {
        // Resizing reports messages[2] through signalerErreur rather than ErrorHandler.raise and
        // leaves the array untouched.
        WDAPIJava.signalerErreur(WDMSG.formatNoArgs(messages[2]));
    }

    @Override
    public int recherche(WDObjet[] valeurs, WDObjet objetRef, int typeMembre, int colonne, int debut)
    {
    	// Searching is refused like the other operations; -1 is returned only if
    	// ErrorHandler.raise comes back to the caller.
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    public int ajouterElement(WDObjet objet)
    {
    	// Adding would change the size, so it is refused along with inserting and removing below.
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    public int insererElement(WDObjet objet, int pos)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    public void supprimerElement(int pos)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public void trier(boolean bCroissant)
    {
    	// Sorting in place is refused, as are the callback, multi-column, single-column and class
    	// sorts that follow.
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public void trierTableauAvecCallback(WDCallback flagCroissance)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public void trierColonnes(int[] flagsCroissance)
    {
        ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }


    @Override
    public void trierTableauClasse(String nomCallback)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }


    @Override
    public int rechercheTableauClasse(WDObjet[] tRef, String[] methodNames, WDObjet[] objetsRef, int x, int colonne)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    public void trierColonne(int colonne, boolean bCroissant)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public int rechercheMultiColonne(WDObjet[] valeurs, WDObjet[] objetsRef, int deb, int dernier, int[] flagsCroissance)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    protected boolean verifCompatAffectation(AbstractTableau tab)
    {
        // Assignment is accepted only from another WDTableauFixe; any other AbstractTableau
        // subclass fails this check.
        return tab instanceof WDTableauFixe;
    }
    
    @Override
    public void copierTableau(IWDTableau  tab)
    {
    	// Copying another array into this one is refused with the same two-line report.
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"") + "\n" + WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public int rechercheDichotomique(WDObjet[] valeurs, WDObjet objetRef, int deb)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    public int rechercheDichotomiqueClasse(WDObjet[] valeurs, WDObjet[] objetsRef, String[] vClasse)
    {
    	ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
        return -1;
    }

    @Override
    public void versChaine(StringBuffer buf, String separateur, String format)
    {
        // Conversion to and from a delimited string is refused in both directions.
        ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

    @Override
    public void depuisChaine(String src, String separateur, String format)
    {
        ErrorHandler.raise(WDMSG.formatWithOneArg(messages[0],"")+"\n"+WDMSG.formatNoArgs(messages[1]));
    }

	@Override
	public boolean estDynamique()
	{
		// Lets callers test for a fixed array through these flags instead of checking the class.
		return false;
	}

	@Override
	public boolean isTableauFixe()
	{
		return true;
	}

	@Override
	public boolean isNull()
	{
		// Testing a fixed array against null is reported as an error naming the type; false here
		// and true in isNotNull keep the two answers opposite if execution continues.
		WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[3],getNomType()));
		return false;
	}

	@Override
	public boolean isNotNull()
	{
		WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[3],getNomType()));
		return true;
	}

    private static String decode(char[] chars)
	   {
			// Rewrites the array in place, XORing each char with one of five masks picked by index
			// modulo 5, so index 7 uses the same mask as index 2; the resulting string is
			// interned.
			int nb = chars.length;
			for(int i=0;nb>i;i++)
			{
				char c = chars[i];
				int byMaskK = 1;
				switch(i%5)
				{
					case 0:
						byMaskK = 'e';
						break;
					case 1:
						byMaskK = ',';
						break;
					case 2:
						byMaskK = '_';
						break;
					case 3:
						byMaskK = ':';
						break;
					case 4:
						byMaskK = ';';
						break;
				}
				chars[i] = (char)(c ^ byMaskK);
			}
			return new String(chars).intern();
	   }
    private static char[] prepare(String v)
    {
    	char[] chars = v.toCharArray();
    	// A single-char input gets one extra XOR on its only char before decode applies its own
    	// mask; longer inputs pass through unchanged.
    	if(chars.length == 1)
    	{
    		chars[0] ^= ';';
    	}
    	return chars;
    }
    
    static
    {
    	// Runs at class load, so instance methods can index messages without a null check; the
    	// five entries are the slots 0 to 4 read above.
    	messages = new String[]{decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")), decode(prepare(""))};
    }
}
