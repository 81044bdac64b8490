/*
 * Wraps the simple array as a dynamic array that must be allocated before its elements can be
 * read, and tracks an error state. Each allouerTableau overload delegates to the parent and then
 * clears the error flag. liberer frees the storage and sets the flag, so get reports the first
 * message until the array is allocated again. get and getValeur report the second message when
 * nothing is allocated, and return null in every failing case.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Classe gérant un tableau dynamique
 */
public class WDTableauDynamique extends WDTableauSimple
{
   /**
    * Two messages decoded once at class load: index 0 is used for the error state or a missing
    * element, index 1 for an unallocated array.
    */
   private static String[] sm_sMessages = 
   {
      decrypt(toKeyChars("")),
      decrypt(toKeyChars(""))
   };

   /**
    * Set by liberer or when the parent get returns null; only reallocation clears it.
    */
   private boolean _en_erreur = false;

   /**
    * XORs each char with a key chosen by its position modulo 5; for example, index 7 uses the
    * third key (117). The result is then interned.
    */
   private static final String decrypt(char[] buffer)
   {
      char C;
      int i;
      int j = buffer.length;
      for (i = 0; j > i; i++)
      {
         C = buffer[i];
         switch (i % 5)
         {
            case 0:
               C ^= 98;
               break;
            case 1:
               C ^= 102;
               break;
            case 2:
               C ^= 117;
               break;
            case 3:
               C ^= 18;
               break;
            default:
               C ^= 122;
               break;
         }
         buffer[i] = C;
      }
      return new String(buffer).intern();
   }

   /**
    * A single-char input gets one extra XOR with 122 before decoding; longer inputs pass through
    * unchanged.
    */
   private static final char[] toKeyChars(String s)
   {
      char[] r = s.toCharArray();
      if (r.length == 1)
         r[0] ^= 122;
      return r;
   }

   @Override
   public void allouerTableau(int nbDimension, int[] nbElementParDimension, int typeElement, int nbEchoirParDim)
   {
      super.allouerTableau(nbDimension, nbElementParDimension, typeElement, nbEchoirParDim);
      _en_erreur = false;
   }

   @Override
   public void allouerTableau(int nbDimension, int[] nbElementParDimension, int typeElement, int nbEchoirParDim, String valeurDefaut)
   {
      super.allouerTableau(nbDimension, nbElementParDimension, typeElement, nbEchoirParDim, valeurDefaut);
      _en_erreur = false;
   }

   @Override
   public void allouerTableau(int nbDimension, int[] nbElementParDimension, int typeElement, int nbEchoirParDim, String valeurDefaut, boolean conserverValeur)
   {
      super.allouerTableau(nbDimension, nbElementParDimension, typeElement, nbEchoirParDim, valeurDefaut, conserverValeur);
      _en_erreur = false;
   }

   public void copierTableau(AbstractTableau tabAide) throws WDException
   {
      // Reshapes this array to the source's dimensions before copying, discarding its previous
      // contents.
      allouerTableau(tabAide.getNbDimension(),
                     tabAide.getNbElementParDimension(),
                     0,
                     typeElement);
      _copierValeur(tabAide);
   }

   @Override
   public boolean estDynamique()
   {
      return alloue;
   }

   @Override
   public WDObjet get(int indice)
   {
      WDObjet resultat = null;
      if (_en_erreur)
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(sm_sMessages[0]));
      else
         if (alloue)
         {
            resultat = super.get(indice);
            if (null == resultat)
            {
               // Latches the error so later get calls fail without reaching the parent.
               _en_erreur = true;
               WDAPIJava.signalerErreur(WDMSG.formatNoArgs(sm_sMessages[0]));
            }
         }
         else
            WDAPIJava.signalerErreur(WDMSG.formatNoArgs(sm_sMessages[1]));
      return resultat;
   }

   @Override
   public WDObjet getValeur()
   {
      WDObjet resultat = null;
      if (alloue)
         resultat = super.getValeur();
      else
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(sm_sMessages[1]));
      return resultat;
   }

   @Override
   public void liberer()
   {
      if (alloue)
         liberationTableau();
      alloue = false;
      // Sets the error even if nothing was allocated, so a get after liberer reports message 0
      // rather than message 1.
      _en_erreur = true;
   }
}
