/*
 * Holds process-wide SQL session state as public static mutable fields that any caller can read
 * and overwrite, with no synchronisation in the shown code. Two private helpers build the initial
 * Erreur text during class initialisation: prepare turns a string into a char array and decrypt
 * XORs that array back into an interned string.
 */
package fr.pcsoft.wdjava.api.WDHF;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDTableauSimple;

public class WDAPISQL
{

   public static WDChaine                    Base        = new WDChaine( "" );
   public static WDEntier                    Connexion   = new WDEntier( 0 );
   public static WDChaine                    Erreur      = new WDChaine( decrypt( prepare( "" ) ) );
   public static WDChaine                    MesErreur   = new WDChaine( "" );
   public static WDBooleen                   EnDehors    = new WDBooleen( false );
   public static WDEntier                    EnCours     = new WDEntier( 0 );
   public static WDEntier                    NbCol       = new WDEntier( 0 );
   public static WDEntier                    NbLig       = new WDEntier( 0 );
   public static WDBooleen                   RecupEnCours   = new WDBooleen( false );
   public static WDEntier                    Requete     = new WDEntier( 0 );
   public static WDTableauSimple             TitreCol   = new WDTableauSimple( 1, new int[ ]{ 1 }, 0, 19 );


   // XOR-decodes an obfuscated string with a five-character key
   private static String decrypt( char[] cypherKey )
   {
      String key = "";
      int n = cypherKey.length;
      for( int i = 0; n > i; i++ )
      {
         // Each char is XORed with the key char at index i mod 5, so the key repeats every five
         // characters; the string is rebuilt on every pass.
         key = (new StringBuilder( String.valueOf( key ) )).append( (char)(cypherKey[ i ] ^ "\"K\006\"D".charAt( i % 5 )) ).toString();
      }
      return key.intern();
   }


   private static char[] prepare( String key )
   {
      char res[] = key.toCharArray();
      // Only a one-char input is changed here; empty and longer inputs come back as a plain char
      // copy of the string.
      if( res.length == 1 )
      {
         res[ 0 ] = (char)(res[ 0 ] ^ "D".charAt( 0 ));
      }
      return res;
   }
}
