/*
 * Provides static helpers for dates, times and durations. They format a date, time or duration
 * through a mask and compute day and time differences, year/month/day periods and the Easter date
 * for a year. They also look up localized month and day names and convert between two day-of-week
 * numberings. The formatters read fields from the WDDate, WDHeure or WDDuree argument, and
 * formatDate and formatTime swap in the project mask from WDProjet when the mask equals
 * textTable[19]. Name lookups prefer the project's semicolon-separated lists and fall back to
 * WDMSG messages keyed by textTable entries; textTable is built once at class initialization and
 * only read afterwards.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.WDDateHeure;
import fr.pcsoft.wdjava.framework.WDDuree;
import fr.pcsoft.wdjava.framework.WDHeure;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilitaires de manipulation des dates et heures.
 */
public class DateUtils
{

   /**
    * Number of days in a week; the day constants below run from 1 for Monday to 7 for Sunday.
    */
   public static final int                 NB_JOUR_SEMAINE    = 7;

 
   /**
    * Lundi.
    */
   public static final byte                LUNDI              = 1;

   /**
    * Mardi.
    */
   public static final byte                MARDI              = 2;

   /**
    * Mercredi.
    */
   public static final byte                MERCREDI           = 3;

   /**
    * Jeudi.
    */
   public static final byte                JEUDI              = 4;

   /**
    * Vendredi.
    */
   public static final byte                VENDREDI           = 5;

   /**
    * Samedi
    */
   public static final byte                SAMEDI             = 6;

   /**
    * Dimanche.
    */
   public static final byte                DIMANCHE           = 7;

   /**
    * Month numbers are 1-based, with January as 1, the same numbering getMonthName expects and
    * getShortMonthName compares against JUIN and JUILLET.
    */
   public final static byte                JANVIER            = 1;

   public final static byte                FEVRIER            = 2;

   public final static byte                MARS               = 3;

   public final static byte                AVRIL              = 4;

   public final static byte                MAI                = 5;

   public final static byte                JUIN               = 6;

   public final static byte                JUILLET            = 7;

   public final static byte                AOUT               = 8;

   public final static byte                SEPTEMBRE          = 9;

   public final static byte                OCTOBRE            = 10;

   public final static byte                NOVEMBRE           = 11;

   public final static byte                DECEMBRE           = 12;
   
   /**
	 * Chaine de caractères.
	 */
   private static String[] textTable = { decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
      decodeString(toCharBuffer("")), decodeString(toCharBuffer("")) };
   
   

   /**
    * Days per month in a non-leap year, index 0 being January; formatPeriod clones this array
    * before setting February to 29, so the shared table keeps 28.
    */
   private static final int[]              monthDays          = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

   public static String                    ms_strDateDefaut   = null;

   public static String                    ms_strHeureDefaut  = null;

   /**
    * The text layout is whatever EntierParser.dateToString produces for the current instant.
    */
   public static final String getCurrentDateString()
   {
      return EntierParser.dateToString(new Date());
   }

   /**
    * A string passes the first test if textTable[1] or textTable[0] occurs in it, or if it fully
    * matches the regex textTable[5] or textTable[6]. It must then contain textTable[4], and then
    * textTable[3] or, failing that, textTable[2]. A null strDate throws NullPointerException.
    */
   public static final boolean isDateFormat( String strDate )
   {
      // Recherche des séparateurs attendus dans la chaine
      if( ( strDate.lastIndexOf( textTable[1] ) == -1 && !strDate.matches( textTable[5] ) ) && strDate.lastIndexOf( textTable[0] ) == -1
            && !strDate.matches( textTable[6] ) )
      {
         return false;
      }
      else
      {
         // Reached only when at least one separator or pattern was found; textTable[4] is required
         // on top of that.
         if( strDate.indexOf( textTable[4] ) == -1 )
         {
            return false;
         }

         // Without textTable[3], the presence of textTable[2] alone decides; with it, control
         // falls through to true.
         if( strDate.indexOf( textTable[3] ) == -1 )
         {
            return strDate.indexOf( textTable[2] ) != -1;
         }
      }
      return true;
   }

   /**
    * Subtracts the first date's getInt value from the second's, so the argument order sets the
    * sign and swapping the arguments negates the result.
    */
   public static final int getDaysBetween( WDDate param, WDDate param2 )
   {
      return param2.getInt() - param.getInt();
   }

   /**
    * Same rule as getDaysBetween, using the int behind each time's getValeur(): the second time
    * minus the first.
    */
   public static int getTimeBetween( WDHeure param, WDHeure param2 )
   {
      return param2.getValeur().getInt() - param.getValeur().getInt();
   }

   /**
    * Adds the default time zone's raw offset and the daylight saving offset in force at instant l;
    * for a zone one hour ahead of UTC in summer, both are 3,600,000, so l grows by 7,200,000 ms.
    */
   public static final long toLocalMillis( long l )
   {
      Calendar instance = Calendar.getInstance();
      instance.setTimeInMillis( l );
      return l + instance.get( Calendar.ZONE_OFFSET ) + instance.get( Calendar.DST_OFFSET );
   }

   /**
    * Subtracts the same two offsets, but they are read at the instant l as given, not at the
    * instant being returned.
    */
   public static final long fromLocalMillis( long l )
   {
      Calendar instance = Calendar.getInstance();
      instance.setTimeInMillis( l );
      return l - ( instance.get( Calendar.ZONE_OFFSET ) + instance.get( Calendar.DST_OFFSET ) );
   }

   /**
    * Keeps the first 8 characters of EntierParser.dateTimeToString for now; a shorter string would
    * make substring throw StringIndexOutOfBoundsException.
    */
   public static final String getTodayCompact()
   {
      return EntierParser.dateTimeToString(new Date()).substring( 0, 8 );
   }

   /**
    * Walks the mask left to right and tries the longest run of a known letter at the current
    * position first, appending the matching date field and skipping the run. Day letters D or J
    * are tried in runs of 4, 3, 2 and 1, year letters Y or A in runs of 4 and 2, and months
    * through textTable entries. Any other character is copied as written. Each indexOf(run, i) ==
    * i test works as a starts-with check at position i. For example, the mask "JJ-AAAA" yields
    * getChaineJour, then '-', then getChaineAnnee.
    */
   public static final String formatDate( WDDate param, String param2 )
   {
      // The date is checked through verifDate(true) before any field is read.
      param.verifDate( true );
      StringBuffer sb = new StringBuffer( "" );

      // equals is called on param2, so a null mask throws NullPointerException here.
      String realMask = ( param2.equals( textTable[19] ) ) ? WDProjet.getInstance().getFormatMasqueDate() : param2;

      // Runs are matched against this upper-cased copy, so lowercase letters count too; realMask
      // keeps the original case for literal copies and for the single-letter test.
      String masqueMajuscule = realMask.toUpperCase();

      int length = realMask.length();
      int i = 0;

      // Scratch buffer filled with the current letter, from which runs of length 1 to 4 are cut.
      char[] charArray = new char[4];

      while( i < length )
      {

         char cCourant = masqueMajuscule.charAt( i );
         switch( cCourant )
         {
            // Lettres pour les jours
            case 'D':
            case 'J':
               Arrays.fill( charArray, cCourant );
               if( masqueMajuscule.indexOf( new String( charArray, 0, 4 ), i ) == i )
               {
                  // Jeudi par exemple
                  sb.append( param.getJourEnLettre() );
                  i += 4;
               }
               else if( masqueMajuscule.indexOf( new String( charArray, 0, 3 ), i ) == i )
               {
                  // Jeu / jeu par exemple
                  sb.append( param.getJourEnLettreSur3() );
                  i += 3;
               }
               else if( masqueMajuscule.indexOf( new String( charArray, 0, 2 ), i ) == i )
               {
                  // JJ par exemple
                  sb.append( param.getChaineJour() );
                  i += 2;
               }
               else if( realMask.indexOf( new String( charArray, 0, 1 ), i ) == i )
               {
                  sb.append( param._getJour() );
                  i += 1;
               }
               else
               {
                  sb.append( realMask.charAt( i ) );
                  i += 1;
               }
               break;
            case 'Y':
            // Only runs of 4 and 2 are recognized for years: "AAA" gives the two-digit year
            // followed by a literal 'A', for example "24A" for 2024.
            case 'A':
               // Traite les années
               Arrays.fill( charArray, cCourant );
               if( masqueMajuscule.indexOf( new String( charArray, 0, 4 ), i ) == i )
               {
                  // AAAA par exemple
                  sb.append( param.getChaineAnnee() );
                  i += 4;
               }
               else if( masqueMajuscule.indexOf( new String( charArray, 0, 2 ), i ) == i )
               {
                  // YY / AA
                  sb.append( param.getChaineAnnee().substring( 2, 4 ) );
                  i += 2;
               }
               else
               {
                  // y ou Y ou A ou a
                  sb.append( realMask.charAt( i ) );
                  i += 1;
               }
               break;

            // Month runs are tried longest first with textTable[40], textTable[39] and
            // textTable[4], and the index advances by 4, 3 or 2 after the respective match.
            case 'M':
               // Traite les mois

               if( masqueMajuscule.indexOf( textTable[40], i ) == i )
               {
                  sb.append( param.getMoisEnLettre() );
                  i += 4;
               }
               else if( masqueMajuscule.indexOf( textTable[39], i ) == i )
               {
                  sb.append( param.getMoisEnLettreSur3() );
                  i += 3;
               }
               else if( masqueMajuscule.indexOf( textTable[4], i ) == i )
               {
                  sb.append( param.getChaineMois() );
                  i += 2;
               }
               else if( realMask.indexOf( "", i ) == i )
               {
                  sb.append( param._getMois() );
                  i += 1;
               }
               else
               {
                  sb.append( realMask.charAt( i ) );
                  i += 1;
               }
               break;

            default:
               sb.append( realMask.charAt( i ) );
               i += 1;

         }

      }
      return sb.toString();
   }

   public static String formatDateTimeDifference( WDDateHeure param, WDDateHeure param2 )
   {
      // Millisecond difference, second date-time minus first, so the duration is negative when
      // param2 comes before param.
      long l = param2.getNbMillisecondesDepuisOrigine() - param.getNbMillisecondesDepuisOrigine();
      WDDuree WDDuree = new WDDuree( l );

      StringBuffer sb2 = new StringBuffer( 16 );
      int signe = 1;
      // The sign goes into the first character, and each component below is multiplied by signe
      // before padding.
      if( WDDuree.isDureeNegative() )
      {
         signe = -1;
         sb2.append( '-' );
      }
      else
      {
         sb2.append( '+' );
      }
      // Output is the sign, a 7-wide day field, then 2-wide hours, minutes, seconds and
      // hundredths: 16 characters, the buffer's initial capacity.
      return sb2.append( EntierParser.padNumber(WDDuree._getJour() * signe, 7) ).append( EntierParser.padNumber(WDDuree._getHeure() * signe, 2) ).append( EntierParser.padNumber(
            WDDuree._getMinute() * signe, 2 ) ).append( EntierParser.padNumber(WDDuree._getSeconde() * signe, 2) ).append( EntierParser.padNumber(
                  WDDuree._getCentiemeSeconde() * signe, 2 ) ).toString();
   }

   /**
    * Matching here is case-sensitive, with no upper-case copy as in formatDate. '+' emits '-' only
    * for a negative duration and nothing otherwise. 'J' emits the unpadded day count. Runs
    * starting with H, M and S emit 2-wide hours, minutes and seconds. Runs starting with L emit
    * 3-wide milliseconds or 2-wide hundredths, and a lone L emits one tenths value. For example,
    * mask "+J" on a duration of minus two days gives "-" followed by the day count times -1.
    */
   public static final String formatDuration( WDDuree param, String mask )
   {
        StringBuffer sb = new StringBuffer("");

      int signe = 1;
      if( param.isDureeNegative() )
      {
         signe = -1;
      }

      StringCharacterIterator iterator = new StringCharacterIterator( mask );
      char caractereCourant = iterator.first();
      // usedIndex mirrors the iterator's position and is refreshed after each step, so each case
      // can test for a token starting exactly where the iterator stands.
      int usedIndex = iterator.getIndex();

      // next() past the last character sets the index to getEndIndex and so ends the loop.
      while( usedIndex < iterator.getEndIndex() )
      {
         switch( caractereCourant )
         {
            case '+':
               // On vire le caractere inutile
               if( signe < 0 )
               {
                  sb.append( '-' );
               }
               caractereCourant = iterator.next();
               break;
            case 'J':
               sb.append( param._getJour() * signe );
               caractereCourant = iterator.next();
               break;
            case 'H':
               if( mask.indexOf( textTable[22], usedIndex ) == usedIndex )
               {
                  sb.append( EntierParser.padNumber(param._getHeure() * signe, 2) );
                  // setIndex skips the two-character hour token in one step and returns the
                  // character after it.
                  caractereCourant = iterator.setIndex( usedIndex + 2 );
               }
               else
               {
                  sb.append( caractereCourant );
                  caractereCourant = iterator.next();
               }
               break;
            case 'M':
               // On traite les minutes...
               if( mask.indexOf( textTable[4], usedIndex ) == usedIndex )
               {
                  sb.append( EntierParser.padNumber(param._getMinute() * signe, 2) );
                  caractereCourant = iterator.setIndex( usedIndex + 2 );
               }
               else
               {
                  sb.append( caractereCourant );
                  caractereCourant = iterator.next();
               }
               break;
            case 'S':
               if( mask.indexOf( textTable[25], usedIndex ) == usedIndex )
               {
                  sb.append( EntierParser.padNumber(param._getSeconde() * signe, 2) );
                  caractereCourant = iterator.setIndex( usedIndex + 2 );
               }
               else
               {
                  sb.append( caractereCourant );
                  caractereCourant = iterator.next();
               }
               break;
            case 'L':
               if( mask.indexOf( textTable[26], usedIndex ) == usedIndex )
               {
                  // Millisecondes
                  sb.append( EntierParser.padNumber(param._getMilliSeconde() * signe, 3) );
                  // Milliseconds take three characters in the mask and three digits in the output;
                  // the hundredths branch below consumes two characters.
                  caractereCourant = iterator.setIndex( usedIndex + 3 );
               }
               else if( mask.indexOf( textTable[27], usedIndex ) == usedIndex )
               {
                  // Centièmes de seconde
                  sb.append( EntierParser.padNumber(param._getCentiemeSeconde() * signe, 2) );
                  caractereCourant = iterator.setIndex( usedIndex + 2 );
               }
               else
               {
                  // Dixièmes de seconde
                  sb.append( String.valueOf( param._getDixiemeSeconde() * signe ) );
                  caractereCourant = iterator.next();
               }
               break;
            default:
               // Les diviseurs : le caractere est juste recopié
               sb.append( caractereCourant );
               caractereCourant = iterator.next();
               break;
         }
         usedIndex = iterator.getIndex();
      }
      return sb.toString();
   }

   public static final String formatTime( WDHeure param, String param2 )
   {
      // Runs before the null-mask check, so param must be non-null even when the mask is empty; at
      // most two characters of the millisecond string are kept later.
      int nbMillis = Math.min(param.getChaineMilliseconde().length(), 2);
      if( param2 == null || param2.equals( "" ) )
      {
         return "";
      }

      String masque = ( param2.equals( textTable[19] ) ) ? WDProjet.getInstance().getFormatMasqueHeure() : param2;

      // jour holds the hour of the day from _getHeure; the 12-hour branch below may change it
      // before it is inserted.
      int jour = param._getHeure();
      String StringM = null;

      // Passage au format sur 12 heures
      if( ( ByteEncoder.find(masque, textTable[21], 0, true, false) ) != -1 )
      {
         if( jour > 12 )
         {
            jour -= 12;
            StringM = textTable[20];
         }
         else
         {
            StringM = textTable[23];
            // 0 h s'affiche 12
            if( jour == 0 )
            {
               jour = 12;
            }
         }

         // The marker token is replaced by the chosen text before the numeric tokens are filled
         // in.
         masque = ByteEncoder.replace(masque, textTable[21], StringM, true);
      }
      // Replacements are chained innermost first: the hour as a 2-wide number, then minutes,
      // seconds, and the truncated millisecond string.
      return ByteEncoder.replace(ByteEncoder.replace(ByteEncoder.replace(ByteEncoder.replace(masque, textTable[22], EntierParser.padNumber(jour, 2), true), textTable[4],
            param.getChaineMinute(), true), textTable[25], param.getChaineSeconde(), true), textTable[24], param.getChaineMilliseconde().substring( 0,
                  nbMillis ), true);
   }

   /**
    * Returns an empty string when either date is invalid, when the end is before the start, or
    * when the result is out of range. Otherwise it returns a 4-wide year count, a 2-wide month
    * count and a 2-wide day count. Units are borrowed the way subtraction borrows. For example,
    * 2023-11-20 to 2024-02-05 gives 1 year, which becomes 0 years and 3 months after the month
    * borrow. The day borrow then adds January's 31 days, giving 31-20+5 = 16 days and 2 months.
    */
   public static final String formatPeriod( WDDate param, WDDate param2 )
   {
      String stringPeriode = "";
      if( param.estValide() && param2.estValide() )
      {
         // Equal dates pass this test and give all-zero counts.
         if( param2.opInf( param ) )
         {
            return stringPeriode;
         }

         int nbAnnees = param2._getAnnee() - param._getAnnee();
         int nbMois = 0;
         int nbJours = 0;

         if( param2._getMois() >= param._getMois() )
         {
            nbMois = param2._getMois() - param._getMois();
         }
         else
         {
            // On a dépassé un an
            nbAnnees--;
            // Borrowing a year turns the month gap into 12 minus the start month plus the end
            // month, for example 12-11+2 = 3.
            nbMois = 12 - param._getMois() + param2._getMois();
         }

         if( param2._getJour() >= param._getJour() )
         {
            nbJours = param2._getJour() - param._getJour();
         }
         else
         {
            // Mois précédant celui de la date de fin
            int moisPrecedent = param2._getMois() - 1;

            // An end date in January borrows from December, index 11 of monthDays.
            if( moisPrecedent == 0 )
            {
               moisPrecedent = 12;
            }

            // Février compte 29 jours les années bissextiles (dans une copie de la table partagée)
            final int[] monthDays = DateUtils.monthDays.clone();
            if( param2.isBissextile() )
            {
               monthDays[1] = 29;
            }

            nbJours = monthDays[moisPrecedent - 1] - param._getJour() + param2._getJour();

            // Borrowing days costs one month; with no month left, a year is borrowed instead and
            // the months become 11.
            if( nbMois != 0 )
            {
               nbMois--;
            }
            else
            {
               nbMois = 11;
               nbAnnees--;
            }
         }

         // More than 9999 years would not fit the 4-wide field; month or day counts this large are
         // rejected too.
         if( nbAnnees > 9999 || nbMois >= 12 || nbJours >= 31 )
         {
            return stringPeriode;
         }

         return new StringBuffer( 8 ).append( EntierParser.padNumber(nbAnnees, 4) ).append( EntierParser.padNumber(nbMois, 2) ).append( EntierParser.padNumber(
               nbJours, 2 ) ).toString();
      }
      return stringPeriode;
   }

   /**
    * Computes the Easter Sunday date for years 1584 through 9999 and returns null outside that
    * range. The result is {year, month, day}, with the month 3 or 4. For 2024, n = 11, nDiv100 =
    * 21, I1 = 3, I2 = 1, I3 = 2517 and j = 139 % 30 = 19. Then 44-19 = 25 and 32-(2542 % 7) = 31,
    * which gives March 31.
    */
   private static short[] computeEaster( int param1 )
   {
      if( param1 <= 1583 || param1 > 9999 )
         return null;

      int n = param1 % 19 + 1;

      int nDiv100 = ( ( param1 / 100 ) + 1 );
      int I1 = ( ( ( 3 * nDiv100 ) / 4 ) - 12 );
      int I2 = ( ( ( ( 8 * ( nDiv100 ) ) + 5 ) / 25 ) - 5 );
      int I3 = ( ( param1 * 5 ) / 4 - I1 - 10 );
      int j = ( ( ( 11 * n ) + 20 + I2 - I1 ) % 30 );
      // Two epact values are shifted by one before the date is derived from j.
      if( ( j == 25 && n > 11 ) || j == 24 )
         j++;
      j = 44 - j;
      if( j < 21 )
         j += 30;

      // Moves j forward to the following Sunday using I3; a value past 31 spills into April.
      j = ( j + 7 ) - ( ( j + I3 ) % 7 );
      int m;
      if( j > 31 )
      {
         j -= 31;
         m = 4; // Avril
      }
      else
         m = 3;

      return new short[]
      { (short)param1, (short)m, (short)j };
   }

   /**
    * Takes the name from the project's month list, split on ';', when it has an entry at position
    * param-1. Otherwise it asks WDMSG for the message keyed by the matching textTable entry. Any
    * param outside 1 to 11, including 0 and negatives, falls into the December case.
    */
   public static final String getMonthName( int param )
   {
      // On cherche le nom du mois suivant ..
      String strNomMoisPrj = WDProjet.getInstance().getMoisAnnee();
      String[] arrayMoisPrj = ( strNomMoisPrj != null ) ? ByteEncoder.separer(strNomMoisPrj, ";") : null;

      String nomMois;
      switch( param )
      {
         case 1:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 1 ) ) ? arrayMoisPrj[0]
                  : WDMSG.getAltNoArgMessage( textTable[17] );
            break;
         case 2:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 2 ) ) ? arrayMoisPrj[1]
                  : WDMSG.getAltNoArgMessage( textTable[10] );
            break;
         case 3:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 3 ) ) ? arrayMoisPrj[2]
                  : WDMSG.getAltNoArgMessage( textTable[9] );
            break;
         case 4:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 4 ) ) ? arrayMoisPrj[3]
                  : WDMSG.getAltNoArgMessage( textTable[11] );
            break;
         case 5:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 5 ) ) ? arrayMoisPrj[4]
                  : WDMSG.getAltNoArgMessage( textTable[13] );
            break;
         case 6:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 6 ) ) ? arrayMoisPrj[5]
                  : WDMSG.getAltNoArgMessage( textTable[15] );
            break;
         case 7:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 7 ) ) ? arrayMoisPrj[6]
                  : WDMSG.getAltNoArgMessage( textTable[14] );
            break;
         case 8:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 8 ) ) ? arrayMoisPrj[7]
                  : WDMSG.getAltNoArgMessage( textTable[8] );
            break;
         case 9:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 9 ) ) ? arrayMoisPrj[8]
                  : WDMSG.getAltNoArgMessage( textTable[12] );
            break;
         case 10:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 10 ) ) ? arrayMoisPrj[9]
                  : WDMSG.getAltNoArgMessage( textTable[7] );
            break;
         case 11:
            nomMois = ( ( arrayMoisPrj != null ) && ( arrayMoisPrj.length >= 11 ) ) ? arrayMoisPrj[10]
                  : WDMSG.getAltNoArgMessage( textTable[18] );
            break;
         case 12:
         default:
            nomMois = ( arrayMoisPrj != null && arrayMoisPrj.length >= 12 ) ? arrayMoisPrj[11]
                  : WDMSG.getAltNoArgMessage( textTable[16] );
            break;
      }

      return nomMois;
   }

   /**
    * Retourne l'abréviation de 3 (le plus souvent) ou 4 (juin/juillet, selon
    * la langue courante) caractères d'un mois donné.
    * 
    * @param indiceMois Indice du mois dans l'année (1er mois=janvier=1).
    * @return L'abréviation du nom du mois.
    */
   public static final String getShortMonthName( int indiceMois )
   {
      // In the project language whose code is 5, June and July keep up to four characters; every
      // other month, and every other language, keeps up to three.
      String result = getMonthName( indiceMois );
      if( WDProjet.getInstance().getLangueCourante() == 5 && ( indiceMois == JUIN || indiceMois == JUILLET ) )
      {
         // On ne prend que les 4 premiers caractères
         if( result.length() > 4 )
         {
            result = result.substring( 0, 4 ) + "";
         }
         return result;
      }
      if( result.length() > 3 )
      {
         // On ne prend que les 3 premiers caractères
         result = result.substring( 0, 3 ) + "";
      }
      return result;
   }


   /**
    * Same lookup scheme as getMonthName, from the project's day list, with Monday as 1; a param
    * outside 1 to 7 returns an empty string.
    */
   public static final String getDayName( int param )
   {
      // on récupère le nom des jours ds le projet
      String strNomJourPrj = WDProjet.getInstance().getJourSemaine();
      String arrayNomJourPrj[] = ( strNomJourPrj != null ) ? ByteEncoder.separer(strNomJourPrj, ";") : null;

      String nomJour = "";

      switch( param )
      {
         case DateUtils.LUNDI:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 1 ) ? arrayNomJourPrj[0] : WDMSG
                  .getAltNoArgMessage( textTable[33] );
            break;
         case DateUtils.MARDI:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 2 ) ? arrayNomJourPrj[1] : WDMSG
                  .getAltNoArgMessage( textTable[32] );
            break;
         case DateUtils.MERCREDI:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 3 ) ? arrayNomJourPrj[2] : WDMSG
                  .getAltNoArgMessage( textTable[30] );
            break;
         case DateUtils.JEUDI:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 4 ) ? arrayNomJourPrj[3] : WDMSG
                  .getAltNoArgMessage( textTable[34] );
            break;
         case DateUtils.VENDREDI:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 5 ) ? arrayNomJourPrj[4] : WDMSG
                  .getAltNoArgMessage( textTable[29] );
            break;
         case DateUtils.SAMEDI:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 6 ) ? arrayNomJourPrj[5] : WDMSG
                  .getAltNoArgMessage( textTable[28] );
            break;
         case DateUtils.DIMANCHE:
            nomJour = ( arrayNomJourPrj != null && arrayNomJourPrj.length >= 7 ) ? arrayNomJourPrj[6] : WDMSG
                  .getAltNoArgMessage( textTable[31] );
            break;
      }

      return nomJour;
   }

   /**
    * Renvoi les trois premieres lettres du jour donné.
    * 
    * @param jour
    * @return les trois premiere lettres du jour passé en paramètre dans la
    *         langue courante
    */
   public static final String getShortDayName( int jour )
   {
      // Names of three characters or fewer, including an empty result, come back unchanged.
      String result = getDayName( jour );
      if( result.length() > 3 )
      {
         result = result.substring( 0, 3 ) + "";
      }
      return result;
   }

   public static final String getDayInitial( int param )
   {
      // An empty day name stays empty; any longer name is cut to its first character.
      String result = getDayName( param );
      if( result.length() > 1 )
      {
         result = result.substring( 0, 1 );
      }
      return result;
   }

   /**
    * Converts Monday-first numbering (1 to 7) to the Sunday-first numbering used by
    * Calendar.DAY_OF_WEEK, so JEUDI (4) becomes 5. Unknown values become 1, the Sunday slot.
    */
   public static final int toWeekDayIndex( int jourSemaineProjet )
   {
      int indiceJour;
      switch( jourSemaineProjet )
      {
         case DateUtils.LUNDI:
            indiceJour = 2;
            break;
         case DateUtils.MARDI:
            indiceJour = 3;
            break;
         case DateUtils.MERCREDI:
            indiceJour = 4;
            break;
         case DateUtils.JEUDI:
            indiceJour = 5;
            break;
         case DateUtils.VENDREDI:
            indiceJour = 6;
            break;
         case DateUtils.SAMEDI:
            indiceJour = 7;
            break;
         case DateUtils.DIMANCHE:
         default:
            indiceJour = 1;
            break;
      }
      return indiceJour;
   }

   /**
    * Inverse of toWeekDayIndex, so 5 gives JEUDI back; any value outside 2 to 7 gives DIMANCHE.
    */
   public static final byte fromWeekDayIndex( int param )
   {
      byte jourSemaineProjet;
      switch( param )
      {
         case 2:
            jourSemaineProjet = DateUtils.LUNDI;
            break;
         case 3:
            jourSemaineProjet = DateUtils.MARDI;
            break;
         case 4:
            jourSemaineProjet = DateUtils.MERCREDI;
            break;
         case 5:
            jourSemaineProjet = DateUtils.JEUDI;
            break;
         case 6:
            jourSemaineProjet = DateUtils.VENDREDI;
            break;
         case 7:
            jourSemaineProjet = DateUtils.SAMEDI;
            break;
         case 1:
         default:
            jourSemaineProjet = DateUtils.DIMANCHE;
            break;
      }
      return jourSemaineProjet;
   }

   /**
    * Extrait de la date la partie située à la position du suffixe recherché
    * dans la chaine de référence, et la préfixe si besoin.
    * 
    * @param strDate La date sous forme de chaine.
    * @param strSuffixeHlfPrefs La chaine de référence.
    * @param suffixeRecherche Le suffixe recherché.
    * @return La partie extraite, ou une chaine vide.
    */
   public static final String extractSuffix( String strDate, String strSuffixeHlfPrefs, String suffixeRecherche )
   {
      String chaineSuffixe = "";
      /*
       * On cherche la position du suffixe dans la chaine de référence
       */
      int indiceSuffixe = strSuffixeHlfPrefs.lastIndexOf( suffixeRecherche );

      if( indiceSuffixe != -1 )
      {
         /*
          * On extrait la chaine qui correspond
          */
         if( indiceSuffixe < strDate.length() )
         {
            // A slice that would reach or pass the end of strDate is cut at the end instead. For
            // example, a reference "abcXY" with suffix "XY" gives index 3, and strDate "12345"
            // then gives "45". An offset beyond strDate leaves the result empty.
            if( indiceSuffixe + suffixeRecherche.length() < strDate.length() )
            {
               chaineSuffixe = strDate.substring( indiceSuffixe, indiceSuffixe + suffixeRecherche.length() );
            }
            else
            {
               chaineSuffixe = strDate.substring( indiceSuffixe, strDate.length() );
            }
         }

         // Only for these two suffixes is the extracted text read as a number and given a prefix:
         // textTable[37] when the value is at most 50, textTable[36] otherwise.
         if( suffixeRecherche.compareTo( textTable[35] ) == 0 ||
               suffixeRecherche.compareTo( textTable[38] ) == 0 )
         {
            int nbBinaire = EntierParser.parseInt(chaineSuffixe);
            // Le préfixe dépend de la valeur extraite (seuil : 50)
            if( nbBinaire <= 50 )
            {
               chaineSuffixe = textTable[37] + chaineSuffixe;
            }
            else
            {
               chaineSuffixe = textTable[36] + chaineSuffixe;
            }
         }
      }

      return chaineSuffixe;
   }

   /**
    * Retourne vrai si la chaine de la date fait 8 caractères et que la date
    * est valide.
    * 
    * @param date Instance de WDDate
    * @return vrai si la date passée est valide
    */
   public static final boolean isValidDate(WDDate date)
   {
      // The date's string form must be exactly 8 characters before estValide is consulted.
      if (date.getString().length() != 8)
      {
         return false;
      }
      return (date.estValide());
   }

   public static String formatEaster( int param )
   {
      short[] ar = computeEaster(param);
      // The year is appended unpadded, but computeEaster accepts only four-digit years, so a
      // result is always 8 characters, for example 2024, 03 and 31 run together. An out-of-range
      // year gives an empty string.
      return ar == null ? "" : new StringBuffer( 8 ).append( ar[0] ).append( EntierParser.padNumber(ar[1], 2) ).append( EntierParser.padNumber(ar[2], 2) )
            .toString();
   }

   static short[] getEasterParts(int year)
   {
      // Package-level access to the same array computeEaster returns, or null for a year outside
      // 1584 to 9999.
      return computeEaster(year);
   }

   public static final int increment( int param )
   {
      // Returns param plus one; int overflow wraps, so Integer.MAX_VALUE gives Integer.MIN_VALUE.
      return ++param;
   }

   public static final int decrement( int param )
   {
      // Returns param minus one, wrapping from Integer.MIN_VALUE to Integer.MAX_VALUE.
      return --param;
   }

   /**
    * XORs each character with a key chosen by its position modulo 5: 61, 124, 57 and 49 for
    * positions 0 to 3, and 63 for position 4. The passed array is overwritten in place, and the
    * interned String is returned.
    */
   private static String decodeString(char[] chars) {
		int i = chars.length;
		for (int j = 0; i > j; j++) {
			char c = chars[j];
			int k = 63;
			switch (j % 5) {
			default:
				break;
			case 0:
				k = 61;
				break;
			case 1:
				k = 124;
				break;
			case 2:
				k = 57;
				break;
			case 3:
				k = 49;
				break;
			}
			chars[j] = (char) (c ^ k);
		}
		return new String(chars).intern();
	}
      
   /**
    * Only a one-character array is XORed with '?' (63) beforehand. Combined with key 61 at
    * position 0 in decodeString, that character ends up XORed with 2; longer or empty arrays are
    * returned unchanged.
    */
   private static char[] toCharBuffer(String s) {
		char ac1[] = s.toCharArray();
		if (ac1.length == 1) {
			ac1[0] = (char) (ac1[0] ^ '?');
		}
		return ac1;
	}
}
