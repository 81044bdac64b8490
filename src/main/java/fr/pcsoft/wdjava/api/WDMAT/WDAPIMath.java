/*
 * Implements numeric builtins: degree-based trigonometry, logarithms, rounding, integer bit
 * operations and a named-matrix API. Scalar functions wrap StrictMath or Math and box the result
 * in WDReel or WDEntier; rounding goes through Arrondi with a BigDecimal rounding mode. Matrix
 * functions address matrices by name and delegate to Matrice, mostly bracketed by
 * ContextFactory.entrerFonction and a finally-block finExecFoncWL so the context is closed even
 * when the call throws; several also turn a MatrixException into a reported error and a false
 * result. The static alternance flag is shared state read by coTang and racine and flipped by
 * coTang.
 */
package fr.pcsoft.wdjava.api.WDMAT;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDReel;
import fr.pcsoft.wdjava.framework.WDResultatOperation;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.matrix.Arrondi;
import fr.pcsoft.wdjava.framework.matrix.Matrice;
import fr.pcsoft.wdjava.framework.matrix.MatrixException;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

public class WDAPIMath
{

   /**
    * Entries are read by fixed index throughout the class (names passed to entrerFonction, error
    * templates, the default separator at 6), so reordering them changes behaviour.
    */
   private static String       messages[]   = {
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare(""))
  };

   /**
    * Shared mutable flag: coTang flips it when WDObjet.compteurErreurs is non-zero, and racine
    * uses it to choose how an even root of a negative number is handled.
    */
   public static boolean         alternance   = false;


   public static WDObjet abs( WDObjet objet )
   {
      WDResultatOperation wdInternalOperationResult = null;

      // getValeur unwraps the argument so the type tests act on the underlying value.
      objet = objet.getValeur();
      if( objet.isNumerique() )
      {
         // Decimal inputs stay real, e.g. -2.5 gives 2.5; integer inputs go through getInt, and
         // StrictMath.abs of Integer.MIN_VALUE stays negative.
         if( objet.isDecimal() )
         {
            wdInternalOperationResult = new WDReel(StrictMath.abs(objet.getDouble()));
         }
         else
         {
            wdInternalOperationResult = new WDEntier(StrictMath.abs(objet.getInt()));
         }
      }
      else
      {
         // Non-numeric input is reported, then 0 is returned if the error handler returns.
         ErrorHandler.signalerErreur( WDMSG.formatWithTwoArgs(messages[3], "", WDMSG.getMessage(messages[26])) );
         
         wdInternalOperationResult = new WDEntier( 0 );
      }

      return wdInternalOperationResult;
   }


   public static WDReel arcCosinus( double mesure )
   {
      // The result is in degrees: arcCosinus(0.5) is about 60, and arguments outside -1..1 give
      // NaN.
      return new WDReel( StrictMath.toDegrees( StrictMath.acos( mesure ) ) );
   }


   public static WDReel arcSinus( double mesure )
   {
      return new WDReel( StrictMath.toDegrees( StrictMath.asin( mesure ) ) );
   }


   public static WDReel arcTang( double mesure )
   {
      // atan accepts any real, so arcTang(1) is about 45 and large inputs approach 90.
      return new WDReel( StrictMath.toDegrees( StrictMath.atan( mesure ) ) );
   }


   public static WDObjet arrondi( WDObjet valeur )
   {
      // Rounds to zero decimal places.
      return arrondi( valeur, 0 );
   }


   public static WDObjet arrondi( WDObjet valeur, int npos )
   {
      // Passes false as the second argument, unlike the matrix functions, which use the
      // one-argument entrerFonction.
      WDContexte contexte = ContextFactory.entrerFonction( messages[29], false );
      try
      {
         // HALF_UP rounds ties away from zero: 2.5 gives 3, -2.5 gives -3.
         return Arrondi.arrondir( valeur, npos, BigDecimal.ROUND_HALF_UP );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDObjet arrondiInferieur( WDObjet valeur )
   {
      return arrondiInferieur( valeur, 0 );
   }


   public static WDObjet arrondiInferieur( WDObjet valeur, int npos )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[11], false );
      try
      {
         // FLOOR rounds toward negative infinity: 2.7 gives 2, -2.3 gives -3.
         return Arrondi.arrondir( valeur, npos, BigDecimal.ROUND_FLOOR );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDObjet arrondiSuperieur( WDObjet valeur )
   {
      return arrondiSuperieur( valeur, 0 );
   }


   public static WDObjet arrondiSuperieur( WDObjet valeur, int npos )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[16], false );
      try
      {
         // CEILING rounds toward positive infinity: 2.3 gives 3, -2.7 gives -2.
         return Arrondi.arrondir( valeur, npos, BigDecimal.ROUND_CEILING );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDReel coTang( double mesure )
   {
      final boolean isDeboguage = alternance;
      // Truncated quotient of the angle by 90, so exact multiples of 90 are handled before any
      // tangent is taken.
      long qtreViolet = (long)(mesure / 90D);
      if( mesure - (double)qtreViolet * 90D == 0.0D )
      {
         // Even multiples (0, 180, 360, ...) are poles of the cotangent and are reported; odd
         // multiples (90, 270, ...) return exactly 0, e.g. 90 gives quotient 1.
         if( qtreViolet % 2L == 0L )
         {
            // Execution continues after the report, so 0 degrees yields 1/tan(0), which is
            // infinite, if the handler returns.
            ErrorHandler.signalerErreur( WDMSG.formatNoArgs(messages[20]), "", WDMSG.getMessage(messages[19]) );
         }
         else
         {
            return new WDReel( 0 );
         }
      }
      // Degrees to radians by hand: 45 gives pi/4, and 1/tan of that is about 1.
      double rad = 3.1415926535897931D * mesure / 180D;
      WDReel resultat = new WDReel( 1 / StrictMath.tan( rad ) );
      // Sets alternance to the opposite of its value at entry whenever the shared error counter is
      // non-zero; otherwise the flag is left unchanged.
      if( WDObjet.compteurErreurs != 0 )
      {
         alternance = !isDeboguage;
      }
      return resultat;

   }


   public static WDEntier construitEntier( int mot_fort, int mot_faible )
   {
      // High word from mot_fort, low word from mot_faible, each masked to 16 bits: (1, 2) gives
      // 0x00010002 = 65538, and a high word of 0x8000 or more makes the result negative.
      return new WDEntier( (mot_fort & 0xffff) << 16 | mot_faible & 0xffff );
   }


   public static WDReel cosinus( double mesure )
   {
      return new WDReel( StrictMath.cos( StrictMath.toRadians( mesure ) ) );
   }


   public static WDEntier etBinaire( int a, int b )
   {
      return new WDEntier( a & b );
   }


   public static WDReel exp( double n )
   {
      return new WDReel( StrictMath.exp( n ) );
   }


   public static WDReel ln( double n )
   {
      // ln(0) is -Infinity and negative inputs give NaN.
      return new WDReel( StrictMath.log( n ) );
   }


   public static WDReel log( double n )
   {
      // Base 10 by change of base, so log(1000) is close to 3 but may differ in the last bits.
      return new WDReel( StrictMath.log( n ) / StrictMath.log( 10D ) );
   }


   public static WDBooleen matAdditionne( String nom, String nom1, String nom2 )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[10] );
      try
      {
         return new WDBooleen( Matrice.additionne( nom, nom1, nom2 ) );
      }
      catch( MatrixException e )
      {
         // The MatrixException is reported with its message and code through the context, and the
         // call then returns false instead of propagating.
         ErrorHandler.signalerErreur( contexte, e.getMessage(), e.getCode() );
         return new WDBooleen( false );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matCopie( String nom1, String nomdst )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[22] );
      try
      {
         // There is no catch here, unlike matAdditionne, so any exception from Matrice.copie
         // propagates after the context is closed.
         return new WDBooleen( Matrice.copie( nom1, nomdst ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matCree( String nom )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[7] );
      try
      {
         return new WDBooleen( Matrice.cree( nom ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDReel matDeterminant( String nom )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[24] );
      try
      {
         return new WDReel( Matrice.determinant( nom ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matEcrit( String nom, double valeur, int ligne, int colonne )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[17] );
      try
      {
         return new WDBooleen( Matrice.ecrit( nom, valeur, ligne, colonne ) );
      }
      catch( MatrixException e )
      {
         ErrorHandler.signalerErreur( contexte, e.getMessage(), e.getCode() );
         return new WDBooleen( false );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDEntier matErreur( String nom )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[5] );
      try
      {
         return new WDEntier( Matrice.erreur( nom ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matExiste( String nom )
   {
      // Queries Matrice without entering a function context, unlike the other mat functions.
      return new WDBooleen( Matrice.existe( nom ) );
   }


   public static WDBooleen matInverse( String nom, String nom2 )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[25] );
      try
      {
         return new WDBooleen( Matrice.inverse( nom, nom2 ) );
      }
      catch( MatrixException e )
      {
         ErrorHandler.signalerErreur( contexte, e.getMessage(), e.getCode() );
         return new WDBooleen( false );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDReel matLit( String matrel, int ligne, int col )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[23] );
      try
      {
         return new WDReel( Matrice.lit( matrel, ligne, col ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDChaine matLitColonne( String nom, int numcol )
   {
      // messages[6] serves as the default column separator, as in matLitLigne.
      return matLitColonne( nom, numcol, messages[6] );
   }


   public static WDChaine matLitColonne( String nom, int numcol, String separecols )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[4] );
      try
      {
         return new WDChaine( Matrice.litColonne( nom, numcol, separecols ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDChaine matLitLigne( String nom, int numlig )
   {
      return matLitLigne( nom, numlig, messages[6] );
   }


   public static WDChaine matLitLigne( String nom, int numlig, String separecols )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[21] );
      try
      {
         return new WDChaine( Matrice.litLigne( nom, numlig, separecols ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matMultiplie( String nom1, String nom2, String nom3 )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[28] );
      try
      {
         return new WDBooleen( Matrice.multiplie( nom1, nom2, nom3 ) );
      }
      catch( MatrixException e )
      {
         ErrorHandler.signalerErreur( contexte, e.getMessage(), e.getCode() );
         return new WDBooleen( false );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDEntier matNbColonne( String nom )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[27] );
      try
      {
         return new WDEntier( Matrice.nbColonne( nom ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDEntier matNbLigne( String nom )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[15] );
      try
      {
         return new WDEntier( Matrice.nbLigne( nom ) );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static void matReelAdditionne( String nom, double valeur )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[1] );
      try
      {
         Matrice.reelAdditionne( nom, valeur );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static void matReelMultiplie( String nom, double valeur )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[0] );
      try
      {
         Matrice.reelMultiplie( nom, valeur );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matRemplie( String nom, double valeur, int nb_col, int nb_li )
   {
      // Alias that forwards to matRemplit with the same argument order, columns before lines.
      return matRemplit(nom, valeur, nb_col, nb_li);
   }


   public static WDBooleen matRemplit( String nom, double valeur, int nb_col, int nb_li )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[8] );
      try
      {
         return new WDBooleen( Matrice.remplit( nom, valeur, nb_col, nb_li ) );
      }
      catch( MatrixException me )
      {
         ErrorHandler.signalerErreur( contexte, me.getMessage(), me.getCode() );
         return new WDBooleen( false );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static void matSupprime( String nom )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[18] );
      try
      {
         Matrice.supprime( nom );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDBooleen matTranspose( String nom1, String nom2 )
   {
      WDContexte contexte = ContextFactory.entrerFonction( messages[9] );
      try
      {
         return new WDBooleen( Matrice.transpose( nom1, nom2 ) );
      }
      catch( MatrixException e )
      {
         ErrorHandler.signalerErreur( contexte, e.getMessage(), e.getCode() );
         return new WDBooleen( false );
      }
      finally
      {
         contexte.finExecFoncWL();
      }
   }


   public static WDEntier nonBinaire( int a )
   {
      // Bitwise complement: nonBinaire(0) gives -1.
      return new WDEntier( ~a );
   }


   public static WDEntier ouBinaire( int a, int b )
   {
      return new WDEntier( a | b );
   }


   public static WDEntier ouExclusifBinaire( int a, int b )
   {
      return new WDEntier( a ^ b );
   }


   public static WDObjet partieDecimale( WDObjet n )
   {
      n = n.getValeur();
      if( n.isDecimal() )
      {
         if( n.isMonetaire() )
         {
            // The fraction is the distance between the double value and getLong, made
            // non-negative; new BigDecimal(double) keeps the exact binary expansion, so a value
            // such as 0.1 becomes a long decimal.
            return new WDMonetaire( new BigDecimal( StrictMath.abs( n.getDouble() - (double)n.getLong() ) ) );
         }
         else
         {
            return new WDReel( StrictMath.abs( n.getDouble() - (double)n.getLong() ) );
         }
      }
      else
      {
         // Non-decimal values have no fraction and return a real 0.
         return new WDReel( 0 );
      }
   }


   public static WDEntier partieEntiere( WDObjet valeur )
   {
      WDEntier resultat = null;
      valeur = valeur.getValeur();
      if(valeur.isNumerique()) {
         // Floor, not truncation: 2.9 gives 2 and -2.5 gives -3; intValue keeps only the low 32
         // bits for values outside int range, and a NaN or infinite double makes the BigDecimal
         // constructor throw NumberFormatException.
         BigDecimal bd = new BigDecimal(valeur.getDouble());
         resultat = new WDEntier(bd.setScale(0, BigDecimal.ROUND_FLOOR).intValue());
      } else {
         // Non-numeric input is reported and 0 returned, as in abs.
         ErrorHandler.signalerErreur( WDMSG.formatWithTwoArgs(messages[3], "", WDMSG.getMessage(messages[2])) );
         resultat = new WDEntier( 0 );
      }
      
      return resultat;
   }


   public static WDEntier poidsFaible( int a )
   {
      // Shifting up, then arithmetically down, sign-extends the low 16 bits: 0x0001FFFF gives -1
      // and 65538 gives 2.
      return new WDEntier( a << 16 >> 16 );
   }


   public static WDEntier poidsFort( int a )
   {
      // The arithmetic shift keeps the sign: 65538 gives 1, -1 gives -1.
      return new WDEntier( a >> 16 );
   }


   public static WDReel puissance( double n1, double n2 )
   {
      return new WDReel( Math.pow( n1, n2 ) );
   }


   public static WDReel racine( double n )
   {
      // Negative input gives NaN.
      return new WDReel( Math.sqrt( n ) );
   }


   public static WDReel racine( double n, double facteur )
   {
      final boolean isDeboguage = alternance;
      int signe = 1;
      // A zero index is reported but not stopped here; 1/0 becomes Infinity in the final pow.
      if( facteur == 0.0D )
      {
         ErrorHandler.signalerErreur( WDMSG.formatNoArgs(messages[14]), "", WDMSG.getMessage(messages[13]) );
      }
      // Even-index test compares facteur/2 with the integer half of facteur: 2 gives 1.0 == 1
      // (even), while 3 gives 1.5 vs 1 and 2.5 gives 1.25 vs 1 (not even); a zero index also
      // counts as even.
      if( n < 0.0D && facteur / 2D == (double)((short)(int)facteur / 2) )
      {
         ErrorHandler.signalerErreur( WDMSG.formatNoArgs(messages[12]), "", WDMSG.getMessage(messages[13]) );
         if( !isDeboguage )
         {
            // With alternance false, the even root of a negative is returned straight from
            // Math.pow with sign 1, which is NaN, e.g. for racine(-4, 2).
            return new WDReel( signe * Math.pow( n, 1 / facteur ) );
         }
         // With alternance true, the error count is incremented and control falls through to the
         // sign-restoring path, returning the negated root of |n|, e.g. -2 for (-4, 2).
         WDObjet.compteurErreurs = WDObjet.compteurErreurs + 1;
      }
      // The root is taken of |n| and the sign restored, because Math.pow of a negative base with a
      // fractional exponent is NaN: racine(-8, 3) gives about -2.
      if( n < 0.0D )
      {
         signe = -1;
         n = -n;
      }
      return new WDReel( signe * Math.pow( n, 1 / facteur ) );
   }


   public static WDReel sinus( double mesure )
   {
      return new WDReel( StrictMath.sin( StrictMath.toRadians( mesure ) ) );
   }


   public static WDReel tang( double mesure )
   {
      // tang(90) gives a very large finite value rather than a pole, because toRadians(90) is not
      // exactly pi/2.
      return new WDReel( StrictMath.tan( StrictMath.toRadians( mesure ) ) );
   }


   // XOR-decodes an obfuscated string with a five-character key
   private static String decrypt( char[] cypherKey )
   {
      String key = "";
      int n = cypherKey.length;
      for( int i = 0; n > i; i++ )
      {
         // The key position cycles with i mod 5, so the sixth char reuses the first key char.
         key = (new StringBuilder( String.valueOf( key ) )).append( (char)(cypherKey[ i ] ^ "H\016\023>>".charAt( i % 5 )) ).toString();
      }
      return key.intern();
   }


   private static char[] prepare( String key )
   {
      char res[] = key.toCharArray();
      if( res.length == 1 )
      {
         // Single-char inputs are XORed with the key's character at index 3 before decrypt runs.
         res[ 0 ] = (char)(res[ 0 ] ^ "H\016\023>>".charAt( 3 ));
      }
      return res;
   }
}
