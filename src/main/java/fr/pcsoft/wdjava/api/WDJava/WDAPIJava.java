/*
 * Reports errors for the runtime and handles a generation error. Most signalerErreur overloads
 * forward unchanged to ErrorHandler, while the stack-trace overload builds, logs and displays its
 * own WDException. erreurGeneration either writes the error text to the project's error file and
 * ends the application, or falls back to a dialog. The static debugMode flag steers both paths,
 * and the messages table is filled at class initialisation by the prepare/decrypt pair.
 */
package fr.pcsoft.wdjava.api.WDJava;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.dialogue.MessageBox;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.FileOutputStream;

public class WDAPIJava
{

   /**
    * Read by fixed index: 0 prefixes fatal messages, 1 is compared with the current window name,
    * and 2 is the dialog template that receives the code.
    */
   private static String       messages[]   = {
      decrypt(prepare("")),
      decrypt(prepare("")),
      decrypt(prepare("")) 
  };

   /**
    * When true, fatal errors increment WDObjet.compteurErreurs, and a failed error-file write
    * falls through to the dialog instead of returning.
    */
   public static boolean         debugMode            = false;


   public static void signalerErreur( String code )
      throws WDException
   {
      ErrorHandler.signalerErreur( code );
   }


   public static void signalerErreur( String titre, String message )
      throws WDException
   {
      ErrorHandler.signalerErreur( titre, message );
   }


   public static void signalerErreur( String titre, String message, int code )
      throws WDException
   {
      ErrorHandler.signalerErreur( titre, message, code );
   }


   public static void signalerErreur( String code, String libelle, String labelError )
      throws WDException
   {
      ErrorHandler.signalerErreur( code, libelle, labelError );
   }


   public static void signalerErreur( String code, String libelle, String labelError, int level )
      throws WDException
   {
      ErrorHandler.signalerErreur( code, libelle, labelError, level );
   }


   public static void signalerErreur( String code, StackTraceElement[] stackTrace )
      throws WDException
   {
      boolean isDeboguage = debugMode;
      String libErrFatale;
      WDException err;
      // Example: code "E12" yields the formatted messages[0] text, a newline, then E12; the same
      // text goes to the log and into the exception.
      libErrFatale = WDMSG.formatNoArgs(messages[0]) + "\n" + code;
      ErrorLog.enregistrer( libErrFatale, stackTrace );
      err = new WDException( libErrFatale, stackTrace );
      // The exception is displayed here but not thrown, so the caller carries on after this method
      // returns.
      err.afficher();
      if( isDeboguage )
      {
         WDObjet.compteurErreurs++;
      }
   }


   public static void erreurGeneration( String code )
   {
      WDAbstractFenetre fen;
      WDContexte ctx = WDAppelContexte.getContexte();
      File file = WDProjet.getInstance().getFichierErrWL();
      if( file != null )
      {
         try
         {
            // FileOutputStream truncates any existing file, and getBytes uses the platform default
            // charset.
            FileOutputStream os = new FileOutputStream( file );
            os.write( code.getBytes() );
            os.close();
            // After a successful write the application is ended and no dialog is shown.
            WDProjet.getInstance().terminerApplication();
            return;
         }
         catch( Exception e )
         {
            // Outside debug mode a write failure is swallowed and the method ends; in debug mode
            // control drops to the dialog below.
            if( !debugMode )
            {
               return;
            }
         }
      }

      // Reached when there is no error file or a debug-mode write failed; the dialog is skipped
      // only while the current window's name equals messages[1].
      if( (fen = ctx.getFenetreEnCours()) == null || !fen._getNom().equals( messages[1] ) )
      {
         // A return of 0 from the dialog ends the application; any other value lets execution
         // continue.
         if( MessageBox.getInstance().afficherMessage( 2, WDMSG.formatSecondaryOneArg(messages[2], code), new String[ ]{},
               1 ) == 0 )
         {
            WDProjet.getInstance().terminerApplication();
         }
      }
   }


   // XOR-decodes an obfuscated string with a five-character key
   private static String decrypt( char[] cypherKey )
   {
      String key = "";
      int n = cypherKey.length;
      for( int i = 0; n > i; i++ )
      {
         // The key cycles with period five as in the other API classes, but the key itself
         // differs, so the same input gives different text here.
         key = (new StringBuilder( String.valueOf( key ) )).append( (char)(cypherKey[ i ] ^ "\022*\024.\016".charAt( i % 5 )) ).toString();
      }
      return key.intern();
   }


   private static char[] prepare( String key )
   {
      char res[] = key.toCharArray();
      if( res.length == 1 )
      {
         // Single-char inputs get an extra XOR with a separate constant before decrypt applies the
         // key.
         res[ 0 ] = (char)(res[ 0 ] ^ "\016*\024.\016".charAt( 0 ));
      }
      return res;
   }

   /** Shows an error (WDObjetFinder's name for signalerErreur). */
   public static void afficherErreur( String message )
   {
      // Goes to the one-argument overload, so message reaches ErrorHandler as the code.
      signalerErreur( message );
   }
}
