/*
 * Drives typing in a date or time mask edit control and keeps three views in step: the text shown,
 * a value buffer of typed characters, and the internal value handed to the control. setFormat
 * compiles the mask pattern into a slot list of MaskToken objects and a display template.
 * insertChar checks each typed key through formatKeyAt and the per-part format methods, writes
 * accepted text to the buffer, parses the buffer with parseDate or parseTime and sends the result
 * of buildDateTimeText to the control. parseValue goes the other way: it reads an internal value
 * in the layout chosen by setType and lets formatOutput rebuild the display and the buffer.
 * setType should run before setFormat because compileMask reads the timeField it sets, and release
 * must be the last call. Many branches test MaskConfig.mode; with it at zero, most switch cases
 * stop at their own break.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDVM.WDAPIChaine;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDate;
import fr.pcsoft.wdjava.framework.WDHeure;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.StringValueControl;
import fr.pcsoft.wdjava.framework.ihm.TextControl;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * DateMaskFormatter manages the formatting of a date or time MaskEdit control.
 * It takes over the typing done in the control and keeps the displayed text,
 * the value buffer and the internal value of the control in step.
 */
public class DateMaskFormatter implements MaskEditor{
   /**
    * Type codes 0 to 14 select the layout of the internal value. typeFromName maps names to these
    * codes and typeToSymbol maps them back, while buildDateTimeText, parseValue and
    * isLengthComplete switch on them. Type 0 passes the value buffer text through unchanged.
    */
   public static final int TYPE_RETOUR_TEL_QUEL = 0;

   /**
    * Default for date masks. buildDateTimeText writes the year, month and day strings back to back
    * and isLengthComplete expects 8 characters. typeFromName also falls back to this code for an
    * unknown name.
    */
   public static final int TYPE_RETOUR_AAAAMMJJ = 1;

   public static final int TYPE_RETOUR_AAMMJJ = 2;

   /**
    * Same fields as type 1 joined by '-'. parseValue reads them at fixed offsets of the raw text
    * (0 to 4, 5 to 7, 8 to 10) instead of from extracted digits, so the separators can sit between
    * them.
    */
   public static final int TYPE_RETOUR_AAAAMMJJ2 = 3;

   public static final int TYPE_RETOUR_JJMMAAAA = 4;

   public static final int TYPE_RETOUR_JJMMAA = 5;

   public static final int TYPE_RETOUR_MMJJAAAA = 6;

   public static final int TYPE_RETOUR_MMJJAA = 7;

   /**
    * Date followed by time. isDateTimeType reports this and type 14 as the combined types, which
    * sets timeField so compileMask also accepts hour, minute, second and fraction codes in a date
    * mask.
    */
   public static final int TYPE_RETOUR_AAAAMMJJHHmmSS = 8;

   public static final int TYPE_RETOUR_HHMM = 9;

   /**
    * Default for time masks, set by the constructor when estMasqueDate is false.
    */
   public static final int TYPE_RETOUR_HHMMSS = 10;

   /**
    * Hour, minute, second and two fraction digits. parseValue stores those two digits directly as
    * the millisecond field, and buildDateTimeText writes back the first two characters of the
    * millisecond string.
    */
   public static final int TYPE_RETOUR_HHMMSSCC = 11;

   /**
    * Hour, minute and second separated by ':'. parseValue reads them at offsets 0, 3 and 6 of the
    * raw text, and buildDateTimeText writes the ':' characters back.
    */
   public static final int TYPE_RETOUR_HHMMSS2 = 12;

   /**
    * Day, month and year separated by '-', read by parseValue at offsets 0, 3 and 6 of the raw
    * text.
    */
   public static final int TYPE_RETOUR_JJMMAAAA2 = 13;

   /**
    * Type 8 plus three millisecond digits, which parseValue reads from digit positions 14 to 17.
    */
   public static final int TYPE_RETOUR_AAAAMMJJHHmmSSCCC = 14;

   /**
    * Placeholder for an unfilled position. formatDayDigit and formatMonthDigit refuse a second
    * digit while the first position still holds it, and parseDate and parseTime test slices for
    * the same '_' character to spot partly typed parts.
    */
   public static final char CARACTERE_VIDE = '_';

   private static final int MASK_BASE_YEAR = 1900;

   private static final int MASK_MAX_YEAR = 2089;

   /**
    * Named integers used as offsets and bounds. For example, formatDayDigit refuses a day above
    * NUMBER_THREE * NUMBER_TEN + NUMBER_ONE, which is 31, and formatMonthDigit a month above
    * NUMBER_EIGHT + NUMBER_FOUR, which is 12.
    */
   private static final int NUMBER_ZERO = 0;

   private static final int NUMBER_ONE = 1;

   private static final int NUMBER_TWO = 2;

   private static final int NUMBER_THREE = 3;

   private static final int NUMBER_FOUR = 4;

   private static final int NUMBER_FIVE = 5;

   private static final int NUMBER_SIX = 6;

   private static final int NUMBER_SEVEN = 7;

   private static final int NUMBER_EIGHT = 8;

   private static final int NUMBER_NINE = 9;

   private static final int NUMBER_TEN = 10;

   private static final int NUMBER_ELEVEN = 11;

   private static final int NUMBER_TWELVE = 12;

   private static final int NUMBER_THIRTEEN = 13;

   private static final int NUMBER_FOURTEEN = 14;

   private static final int NUMBER_FIFTEEN = 15;

   private static final int NUMBER_SIXTEEN = 16;

   private static final int NUMBER_SEVENTEEN = 17;

   /**
    * Table of 55 strings, indices 0 to 54, each built at class load by toScrambledChars followed
    * by unscramble. The rest of the class reaches entries only by index, so reordering or removing
    * an entry changes every later use. For example, index 2 and index 38 are the texts
    * formatAmPmMarker returns for 'A' and 'P', and many methods compare with them.
    */
   private static String[] MASK_LITERALS = new String[]{
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

   /**
    * Mask pattern stored by setFormat. compileMask builds the slots from it, formatOutput walks it
    * again to build the display, and usesAmPm, hasDatePattern and hasTimePattern search it.
    */
   private String pattern;

   /**
    * Display template that addToken fills during compileMask. It is then cut to the span from
    * firstBufferIndex to lastBufferIndex, and its text seeds the value buffer in setFormat.
    */
   private StringBuffer outputBuffer;

   /**
    * True for a date mask. It makes the editor parse with parseDate instead of parseTime and
    * enables the year, month and day codes in compileMask and formatOutput.
    */
   private boolean dateField;

   /**
    * Set by setType when the type is 8 or 14. It lets a date mask also compile and print hour,
    * minute, second and fraction parts.
    */
   private boolean timeField;

   /**
    * Set to zero by the constructor and read only through getPosition.
    */
   private int position;

   /**
    * One entry per position of the editable span. A token of length n fills n consecutive slots
    * with the same object, and a literal mask character holds null. Token start values remain
    * indices into the untrimmed list, so readers subtract firstTokenIndex to reach a slot or a
    * buffer character.
    */
   private ArrayList tokens;

   /**
    * Index of the first editable slot in the untrimmed slot list. It stays -1 until addToken sees
    * the first token, then serves for every later subtraction.
    */
   private int firstTokenIndex;

   /**
    * Offset in outputBuffer that matches firstTokenIndex. compileMask uses it to cut leading
    * literal characters off the template.
    */
   private int firstBufferIndex;

   /**
    * One past the last editable slot. addToken rewrites it for every token it appends, so after
    * compileMask it marks the end of the last token.
    */
   private int lastTokenIndex;

   private int lastBufferIndex;

   /**
    * Selection reported to the control through getSelectionStart and getSelectionEnd. The format
    * methods set it to place the caret after a typed digit.
    */
   private int selectionStart;

   private int selectionEnd;

   /**
    * Last date parsed from the buffer or by parseValue. It is null when the text could not be
    * read, and formatOutput then clears the buffer.
    */
   private WDDate date;

   /**
    * Last time parsed, or null. For a combined type, buildDateTimeText writes a filler instead of
    * the time while this is null.
    */
   private WDHeure time;

   /**
    * Layout code, one of the TYPE_RETOUR_ constants. The constructor chooses it and setType
    * replaces it.
    */
   private int type;

   /**
    * Result of usesAmPm. When true, formatKeyAt accepts 'A' and 'P' keys, and hours are read and
    * written in 12-hour form.
    */
   private boolean ampm;

   /**
    * True when the pattern matches the date expression or the time expression. compileMask then
    * gives the month-name codes tokens with no slots, and formatOutput writes no month digits to
    * the buffer for them.
    */
   private boolean hasTextMonth;

   /**
    * Largest kind among date tokens (kinds 0 to 9) seen by addToken since the last setFormat,
    * which resets it to -1.
    */
   private int maxLength;

   /**
    * Largest kind among the hour, minute, second and fraction tokens. When trimming,
    * buildDateTimeText writes minutes only from 12 up, seconds from 13, centiseconds from 14 and
    * milliseconds from 17, so a mask without seconds gets a filler for them.
    */
   private int maxPosition;

   /**
    * Control that receives each new internal value through modifValeurInterne. applyValue also
    * casts it to StringValueControl.
    */
   private TextControl control;

   private ValueBuffer valueBuffer;

   /**
    * Sets every field to a default before applying the arguments, so the early dateField value is
    * replaced at once by estMasqueDate. A date mask starts as type 1 and a time mask as type 10
    * until setType is called. The value buffer is created here and initialised later by setFormat.
    */
   public DateMaskFormatter(TextControl cible, boolean estMasqueDate){
      this.pattern = "";
      this.outputBuffer = new StringBuffer("");
      this.dateField = true;
      this.timeField = false;
      this.position = 0;
      this.tokens = new ArrayList();
      this.firstTokenIndex = -1;
      this.firstBufferIndex = -1;
      this.lastTokenIndex = -1;
      this.lastBufferIndex = -1;
      this.selectionStart = 0;
      this.selectionEnd = 0;
      this.date = null;
      this.time = null;
      this.type = TYPE_RETOUR_AAAAMMJJ;
      this.ampm = false;
      this.hasTextMonth = false;
      this.maxLength = -1;
      this.maxPosition = -1;
      this.dateField = estMasqueDate;
      this.control = cible;
      if(this.dateField){
         this.type = TYPE_RETOUR_AAAAMMJJ;
         if(MaskConfig.mode != 0){
            WDObjet.counter++;
            this.type = TYPE_RETOUR_HHMMSS;
         }

      }else{
         this.type = TYPE_RETOUR_HHMMSS;
      }

      this.valueBuffer = new ValueBuffer();

   }

   /**
    * Checks one typed key against the slot at index pos of the trimmed list and returns the text
    * to write there. Separators '/', ' ' and ':' move the selection to the next token and return
    * the entry at index 6, which insertChar treats as a move only. A digit, or 'A' or 'P' when
    * ampm is on, goes to the handler for the token kind. Any other key, a literal slot or a kind
    * with no handler gives the empty result, which insertChar treats as a refusal.
    */
   private String formatKeyAt(char touche, int pos){

      String c = "";
      if(pos >= 0 && pos < this.tokens.size()){
         MaskToken suivant = (MaskToken)this.tokens.get(pos);
         // Separator keys are accepted at any position, even inside a token, and skip the rest of
         // it.
         if(touche != '/' && touche != ' ' && touche != ':'){
            if(Character.isDigit(touche) || this.ampm
               && (Character.toUpperCase(touche) == 'P' || Character.toUpperCase(touche) == 'A')){

               if(suivant == null){
                  return c;
               }

               // offset of the typed character inside its token
               int debut = this.firstTokenIndex + pos - suivant.getStart();
               // Kinds 2, 3, 6 and 7 never have slots, so they cannot be found here. Kind 16 is
               // the AM/PM token.
               switch(suivant.getKind()){
                  case 0 :
                     c = this.formatYearDigit(touche, suivant, pos, debut);
                     break;
                  case 1 :
                     c = this.formatShortYearDigit(touche, suivant, pos, debut);
                     break;
                  case 4 :
                  case 5 :
                     c = this.formatMonthDigit(touche, suivant, pos, debut);
                     break;
                  case 8 :
                  case 9 :
                     c = this.formatDayDigit(touche, suivant, pos, debut);
                     break;
                  case 10 :
                  case 11 :
                     c = this.formatHourDigit(touche, suivant, pos, debut);
                     break;
                  case 12 :
                  case 13 :
                     c = this.formatMinuteDigit(touche, suivant, pos, debut);
                     break;
                  case 14 :
                     c = this.formatCentisecondDigit(touche, suivant, pos, debut);
                     break;
                  case 16 :
                     c = this.formatAmPmMarker(touche, suivant, pos, debut);
                     break;
                  case 17 :
                     c = this.formatMillisecondDigit(touche, suivant, pos, debut);
                     break;
                  default :
                     c = "";
                     break;
               }

            }else{
               return "";
            }
         }else{
            // Skipping to the next token lets a one-digit day followed by '/' move straight on to
            // the month.
            this.selectTokenAt(pos, suivant);
            c = MASK_LITERALS[6];
         }
      }
      return c;

   }

   /**
    * Maps a type code back to its name by returning an entry of MASK_LITERALS. Most indices match
    * the ones typeFromName compares with, but types 8 and 14 return indices 20 and 15 here while
    * typeFromName accepts 46 and 45. Type 0 gives the empty name, and any unlisted code gives the
    * same name as type 1.
    */
   public static String typeToSymbol(int type){
      switch(type){
         case 0 :
            return "";
         case 1 :
            return MASK_LITERALS[19];
         case 3 :
            return MASK_LITERALS[9];
         case 2 :
            return MASK_LITERALS[13];
         case 4 :
            return MASK_LITERALS[18];
         case 6 :
            return MASK_LITERALS[17];
         case 5 :
            return MASK_LITERALS[11];
         case 7 :
            return MASK_LITERALS[10];
         case 13 :
            return MASK_LITERALS[16];
         case 8 :
            return MASK_LITERALS[20];
         case 14 :
            return MASK_LITERALS[15];
         case 9 :
            return MASK_LITERALS[12];
         case 12 :
            return MASK_LITERALS[7];
         case 10 :
            return MASK_LITERALS[8];
         case 11 :
            return MASK_LITERALS[14];
      }

      return MASK_LITERALS[19];
   }

   /**
    * Builds the internal value for the control from date and time in the layout of type, and
    * returns an empty string when the value the field needs is null. With trim true, a time part
    * is written only when the mask has a token for it, judged from maxPosition, and the entry at
    * index 1 stands in otherwise. With trim false every part is read from the time object.
    */
   private String buildDateTimeText(boolean trim){
      StringBuffer textValue = new StringBuffer("");
      if(this.dateField && this.date == null || !this.dateField && this.time == null){
         return "";
      }

      String hour = "";
      if(this.time != null){

         hour = this.time.getChaineHeure();

         // With the index 38 marker, the hour moves to 24-hour form: an hour text of '03' parses
         // to 3, which is under 12, so it becomes '15'. An hour of 12 with the index 2 marker is
         // replaced by the entry at index 1. A parse error is swallowed and the raw hour text is
         // kept.
         try{
            if(this.time.getAMPM().equals(MASK_LITERALS[38])){
               int h = Integer.parseInt(this.time.getChaineHeure());
               if(h < 12){
                  h += 12;
                  hour = "" + h;
               }
            }
            if((MaskConfig.mode != 0 || !this.time.getAMPM().equals(MASK_LITERALS[38]))
               && this.time.getAMPM().equals(MASK_LITERALS[2])
               && Integer.parseInt(this.time.getChaineHeure()) == 12){
               hour = MASK_LITERALS[1];
            }
         }catch(Exception e){
         }

      }

      // Date parts come from the WDDate string getters. Two-digit years take characters 2 and 3 of
      // the year string.
      switch(this.type){
         case 1 :
            textValue.append(this.date.getChaineAnnee()).append(this.date.getChaineMois())
               .append(this.date.getChaineJour());
            if(MaskConfig.mode == 0){
               break;
            }
         case 3 :
            textValue.append(this.date.getChaineAnnee()).append('-').append(this.date.getChaineMois()).append('-')
               .append(this.date.getChaineJour());
            if(MaskConfig.mode == 0){
               break;
            }
         case 8 :
         case 14 :
            textValue.append(this.date.getChaineAnnee()).append(this.date.getChaineMois())
               .append(this.date.getChaineJour());

            // A combined type whose time is still null gets the entry at index 50 in place of the
            // whole time.
            if(this.time == null){
               textValue.append(MASK_LITERALS[50]);
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            textValue.append(hour);
            // maxPosition of 12 or more means the mask holds a minute token. The same pattern
            // repeats with 13 for seconds.
            if(this.maxPosition >= NUMBER_TWELVE || !trim){
               textValue.append(this.time.getChaineMinute());
               if(MaskConfig.mode != 0){
                  textValue.append(MASK_LITERALS[1]);
               }
            }else{
               textValue.append(MASK_LITERALS[1]);
            }
            if(this.maxPosition >= NUMBER_THIRTEEN || !trim){
               textValue.append(this.time.getChaineSeconde());
               if(MaskConfig.mode != 0){
                  textValue.append(MASK_LITERALS[1]);
               }
            }else{
               textValue.append(MASK_LITERALS[1]);
            }

            // Type 8 stops after the seconds. Only type 14 goes on to write the millisecond string
            // or, when trimmed without a millisecond token, the entry at index 43.
            if(this.type != TYPE_RETOUR_AAAAMMJJHHmmSSCCC){
               break;
            }
            if(this.maxPosition >= NUMBER_SEVENTEEN || !trim){
               textValue.append(this.time.getChaineMilliseconde());
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            textValue.append(MASK_LITERALS[43]);
            if(MaskConfig.mode == 0){
               break;
            }
         case 2 :
            textValue.append(this.date.getChaineAnnee().substring(2, 4)).append(this.date.getChaineMois())
               .append(this.date.getChaineJour());
            if(MaskConfig.mode == 0){
               break;
            }
         case 5 :
            textValue.append(this.date.getChaineJour()).append(this.date.getChaineMois())
               .append(this.date.getChaineAnnee().substring(2, 4));
            if(MaskConfig.mode == 0){
               break;
            }
         case 4 :
            textValue.append(this.date.getChaineJour()).append(this.date.getChaineMois())
               .append(this.date.getChaineAnnee());
            if(MaskConfig.mode == 0){
               break;
            }
         case 13 :
            textValue.append(this.date.getChaineJour()).append('-').append(this.date.getChaineMois()).append('-')
               .append(this.date.getChaineAnnee());
            if(MaskConfig.mode == 0){
               break;
            }
         case 7 :
            textValue.append(this.date.getChaineMois()).append(this.date.getChaineJour())
               .append(this.date.getChaineAnnee().substring(2, 4));
            if(MaskConfig.mode == 0){
               break;
            }
         case 6 :
            textValue.append(this.date.getChaineMois()).append(this.date.getChaineJour())
               .append(this.date.getChaineAnnee());
            if(MaskConfig.mode == 0){
               break;
            }
         // Hour and minutes only. With trim and no minute token, the minutes become the index 1
         // filler.
         case 9 :
            textValue.append(hour);
            if(this.maxPosition >= NUMBER_TWELVE || !trim){
               textValue.append(this.time.getChaineMinute());
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            textValue.append(MASK_LITERALS[1]);
            if(MaskConfig.mode == 0){
               break;
            }
         case 10 :
            textValue.append(hour);
            if(this.maxPosition >= NUMBER_TWELVE || !trim){
               textValue.append(this.time.getChaineMinute());
               if(MaskConfig.mode != 0){
                  textValue.append(MASK_LITERALS[1]);
               }
            }else{
               textValue.append(MASK_LITERALS[1]);
            }
            if(this.maxPosition >= NUMBER_THIRTEEN || !trim){
               textValue.append(this.time.getChaineSeconde());
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            textValue.append(MASK_LITERALS[1]);
            if(MaskConfig.mode == 0){
               break;
            }
         // Same as type 10 but with ':' after the hour and after the minutes, matching the offsets
         // parseValue reads for type 12.
         case 12 :
            textValue.append(hour).append(':');
            if(this.maxPosition >= NUMBER_TWELVE || !trim){
               textValue.append(this.time.getChaineMinute());
               if(MaskConfig.mode != 0){
                  textValue.append(MASK_LITERALS[1]);
               }
            }else{
               textValue.append(MASK_LITERALS[1]);
            }

            textValue.append(':');
            if(this.maxPosition >= NUMBER_THIRTEEN || !trim){
               textValue.append(this.time.getChaineSeconde());
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            textValue.append(MASK_LITERALS[1]);
            if(MaskConfig.mode == 0){
               break;
            }
         // The fraction is the first two characters of the millisecond string, so if that string
         // is '450' the value ends in '45'.
         case 11 :
            textValue.append(hour);

            if(this.maxPosition >= NUMBER_TWELVE || !trim){
               textValue.append(this.time.getChaineMinute());
               if(MaskConfig.mode != 0){
                  textValue.append(MASK_LITERALS[1]);
               }
            }else{
               textValue.append(MASK_LITERALS[1]);
            }

            if(this.maxPosition >= NUMBER_THIRTEEN || !trim){
               textValue.append(this.time.getChaineSeconde());
               if(MaskConfig.mode != 0){
                  textValue.append(MASK_LITERALS[1]);
               }
            }else{
               textValue.append(MASK_LITERALS[1]);
            }

            if(this.maxPosition >= NUMBER_FOURTEEN || !trim){
               textValue.append(this.time.getChaineMilliseconde().substring(0, 2));
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            textValue.append(MASK_LITERALS[1]);
            if(MaskConfig.mode == 0){
               break;
            }
         // Type 0 copies the value buffer text as it stands, without reading date or time.
         case 0 :
            textValue.append(this.valueBuffer.getText());
            break;
      }
      return textValue.toString();
   }

   /**
    * Selects all slots of the next token after pos that is a different object from s. Scanning
    * starts at pos, so the remaining slots of s itself are skipped. With slots [day, day, null,
    * month, month], s the day token and pos 1, the scan stops at index 3 and selects 3 to 5.
    */
   private void selectTokenAt(int pos, MaskToken s){
      int i = pos;

      while(i < this.tokens.size()){
         MaskToken scanToken = (MaskToken)this.tokens.get(i);

         if(scanToken != null && scanToken != s){
            this.selectionStart = i;
            this.selectionEnd = scanToken.getLength() + i;
            if(MaskConfig.mode == 0){
               break;
            }
         }
         i++;
         if(MaskConfig.mode != 0){
            break;
         }
      }

      // Reached only when the scan ran off the end, that is, when no other token follows. The
      // selection then collapses at pos plus the length of s, so s must not be null in this case.
      if(i == this.tokens.size()){
         this.selectionStart = s.getLength() + pos;
         this.selectionEnd = s.getLength() + pos;
      }

   }

   /**
    * Appends one mask element. A null token is a literal character, stored as a null slot plus the
    * character in outputBuffer. A real token records its start, extends the editable span and adds
    * one slot per character. Kinds 0 to 9 raise maxLength and kinds 10 to 14 and 17 raise
    * maxPosition before the token is stored.
    */
   private void addToken(MaskToken token, char c){

      if(token != null){
         switch(token.getKind()){
            case 0 :
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            case 9 :
               this.maxLength = Math.max(this.maxLength, token.getKind());
               if(MaskConfig.mode != 0){
                  this.maxPosition = Math.max(this.maxPosition, token.getKind());
               }
               break;
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 17 :
               this.maxPosition = Math.max(this.maxPosition, token.getKind());
               break;
            default :
               break;
         }

      }

      // A literal never reaches the token switch below when MaskConfig.mode is zero, because both
      // append paths return first.
      if(token == null){
         this.tokens.add(null);
         if(this.isFormatChar(c)){
            this.outputBuffer.append("").append(c);
            if(MaskConfig.mode == 0){
               return;
            }
         }
         this.outputBuffer.append(c);
         if(MaskConfig.mode == 0){
            return;
         }
      }

      switch(token.getKind()){
         case 0 :
            // The first token fixes where the editable span starts in both the slot list and the
            // template. compileMask later cuts away everything before it.
            if(this.firstTokenIndex == -1){
               this.firstTokenIndex = this.tokens.size();
               this.firstBufferIndex = this.outputBuffer.length();
            }

            // The span end is one past this token in both lists, and every later token overwrites
            // it.
            this.lastTokenIndex = this.tokens.size() + token.getLength();
            this.lastBufferIndex = this.outputBuffer.length() + token.getLength();

            // The start is recorded before any slot is added, so it equals the index of the
            // token's first slot. A year token fills four slots and appends the template entry at
            // index 23.
            token.setStart(this.tokens.size());
            this.tokens.add(token);
            this.tokens.add(token);
            this.tokens.add(token);
            this.tokens.add(token);

            this.outputBuffer.append(MASK_LITERALS[23]);

            if(MaskConfig.mode == 0){
               return;
            }
         case 1 :
         case 4 :
         case 8 :
         case 10 :
         case 12 :
         case 13 :
         case 14 :
         case 17 :
            if(this.firstTokenIndex == -1){
               this.firstTokenIndex = this.tokens.size();
               this.firstBufferIndex = this.outputBuffer.length();
            }

            this.lastTokenIndex = this.tokens.size() + token.getLength();
            this.lastBufferIndex = this.outputBuffer.length() + token.getLength();
            token.setStart(this.tokens.size());

            for(int i = 0; i < token.getLength(); i++){
               this.tokens.add(token);
               this.outputBuffer.append("");
               if(MaskConfig.mode != 0){
                  break;
               }
            }
            if(MaskConfig.mode == 0){
               return;
            }
         // Kinds 5, 9 and 11, produced when a letter starts no longer code, still take two slots
         // and the template entry at index 22. A one-digit value such as a day of '5' therefore
         // leaves the second slot untyped.
         case 5 :
         case 9 :
         case 11 :
            if(this.firstTokenIndex == -1){
               this.firstTokenIndex = this.tokens.size();
               this.firstBufferIndex = this.outputBuffer.length();
            }

            this.lastTokenIndex = this.tokens.size() + token.getLength();
            this.lastBufferIndex = this.outputBuffer.length() + token.getLength();
            token.setStart(this.tokens.size());
            this.tokens.add(token);
            this.tokens.add(token);

            this.outputBuffer.append(MASK_LITERALS[22]);

            if(MaskConfig.mode == 0){
               return;
            }
         // The AM/PM token takes two slots and the template entry at index 21.
         case 16 :
            if(this.firstTokenIndex == -1){
               this.firstTokenIndex = this.tokens.size();
               this.firstBufferIndex = this.outputBuffer.length();
            }

            this.lastTokenIndex = this.tokens.size() + token.getLength();
            this.lastBufferIndex = this.outputBuffer.length() + token.getLength();
            token.setStart(this.tokens.size());
            this.tokens.add(token);
            this.tokens.add(token);

            this.outputBuffer.append(MASK_LITERALS[21]);

            break;
         // Kinds 2, 3, 6 and 7 get no slots and do not move the span, so nothing can be typed into
         // them. formatOutput writes their text from the pattern instead.
         default :
            return;
      }

   }

   /**
    * True for the eight characters L, U, A, H, ?, *, ' and #. addToken uses it to pick how a
    * literal is appended to the template.
    */
   private boolean isFormatChar(char c){
      switch(c){
         case 'L' :
         case 'U' :
         case 'A' :
         case 'H' :
         case '?' :
         case '*' :
         case '\'' :
         case '#' :
            return true;
         default :
            return false;
      }
   }

   /**
    * Turns the pattern into the slot list and template by walking it one character at a time. At
    * each letter it tests whether a code from MASK_LITERALS starts exactly at the current index,
    * longest form first, and skips the extra characters the code covers. A letter that starts no
    * code is kept as a literal. Afterwards both lists are cut to the editable span, and the
    * template text is returned to seed the value buffer.
    */
   private String compileMask(String mask){

      StringCharacterIterator maskIterator = new StringCharacterIterator(mask);

      char currentChar = maskIterator.first();

      while(maskIterator.getIndex() < maskIterator.getEndIndex()){
         switch(currentChar){

            // For 'A', a date mask tries the four-character year first, then the two-character
            // year, then, in a combined mask, the AM/PM code. A time mask tries only the AM/PM
            // code.
            case 'A' :
               if(this.dateField){
                  if(mask.indexOf(MASK_LITERALS[28], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 0, 4), currentChar);
                     // setIndex skips three characters and the loop's next() skips one more, so
                     // this code consumes four mask characters. Each +1 skip consumes two.
                     maskIterator.setIndex(maskIterator.getIndex() + 3);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[36], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 1, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  // A date mask looks for the AM/PM code only when timeField is set, so setType
                  // must already have run for the code to be found.
                  if(this.timeField && mask.indexOf(MASK_LITERALS[2], maskIterator.getIndex()) == maskIterator
                     .getIndex()){

                     this.addToken(new MaskToken(this, "", 0, 16, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(null, 'A');
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }

               if(mask.indexOf(MASK_LITERALS[2], maskIterator.getIndex()) == maskIterator.getIndex()){

                  this.addToken(new MaskToken(this, "", 0, 16, 2), currentChar);
                  maskIterator.setIndex(maskIterator.getIndex() + 1);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }

               this.addToken(null, 'A');
               if(MaskConfig.mode == 0){
                  break;
               }

            case 'Y' :
               if(this.dateField){
                  if(mask.indexOf(MASK_LITERALS[32], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 0, 4), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 3);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[33], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 1, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(null, 'Y');
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, 'Y');
               if(MaskConfig.mode == 0){
                  break;
               }

            // In a date mask, the codes at index 24 and 25 (which formatOutput prints with
            // getMoisEnLettre and getMoisEnLettreSur3) become kind 2 or kind 3 tokens with no
            // slots when hasTextMonth is set, and a two-slot kind 4 month otherwise. The index 29
            // code is a kind 4 month and a lone 'M' a kind 5.
            case 'M' :
               if(this.dateField){
                  if(mask.indexOf(MASK_LITERALS[24], maskIterator.getIndex()) == maskIterator.getIndex()){
                     if(!this.hasTextMonth){
                        this.addToken(new MaskToken(this, "", 0, 4, 2), currentChar);
                        if(MaskConfig.mode != 0){
                           this.addToken(new MaskToken(this, "", 0, 2, 0), currentChar);
                        }
                     }else{
                        this.addToken(new MaskToken(this, "", 0, 2, 0), currentChar);
                     }
                     maskIterator.setIndex(maskIterator.getIndex() + 3);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[25], maskIterator.getIndex()) == maskIterator.getIndex()){
                     if(!this.hasTextMonth){
                        this.addToken(new MaskToken(this, "", 0, 4, 2), currentChar);
                        if(MaskConfig.mode != 0){
                           this.addToken(new MaskToken(this, "", 0, 3, 0), currentChar);
                        }
                     }else{
                        this.addToken(new MaskToken(this, "", 0, 3, 0), currentChar);
                     }
                     maskIterator.setIndex(maskIterator.getIndex() + 2);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[29], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 4, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(new MaskToken(this, "", 0, 5, 2), currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }

               // Outside a date mask, the index 29 code gives a minute token (kind 12), the same
               // kind the 'm' code gives.
               if(mask.indexOf(MASK_LITERALS[29], maskIterator.getIndex()) == maskIterator.getIndex()){
                  this.addToken(new MaskToken(this, "", 0, 12, 2), currentChar);
                  maskIterator.setIndex(maskIterator.getIndex() + 1);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, currentChar);
               if(MaskConfig.mode == 0){
                  break;
               }

            // 'J' and 'D' follow the same order with their own codes. The four- and
            // three-character forms become kinds 6 and 7 with no slots, the two-character form
            // becomes kind 8, and a lone letter becomes kind 9.
            case 'J' :
               if(this.dateField){
                  if(mask.indexOf(MASK_LITERALS[31], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 6, 0), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 3);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[39], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 7, 0), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 2);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[30], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 8, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(new MaskToken(this, "", 0, 9, 2), currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }

               this.addToken(null, 'J');
               if(MaskConfig.mode == 0){
                  break;
               }

            case 'D' :
               if(this.dateField){
                  if(mask.indexOf(MASK_LITERALS[34], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 6, 0), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 3);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[41], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 7, 0), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 2);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[42], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 8, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(new MaskToken(this, "", 0, 9, 2), currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, 'D');
               if(MaskConfig.mode == 0){
                  break;
               }

            // Hour, minute, second and fraction letters are codes only in a time mask or a
            // combined one. In a plain date mask they stay literal.
            case 'H' :
               if(!this.dateField || this.timeField){
                  if(mask.indexOf(MASK_LITERALS[27], maskIterator.getIndex()) == maskIterator.getIndex()){

                     this.addToken(new MaskToken(this, "", 0, 10, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(new MaskToken(this, "", 0, 11, 2), currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, 'H');
               if(MaskConfig.mode == 0){
                  break;
               }

            case 'm' :
               if(!this.dateField || this.timeField){
                  if(mask.indexOf(MASK_LITERALS[35], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 12, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }
                  this.addToken(null, currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, currentChar);
               if(MaskConfig.mode == 0){
                  break;
               }

            case 'S' :
               if(!this.dateField || this.timeField){
                  if(mask.indexOf(MASK_LITERALS[40], maskIterator.getIndex()) == maskIterator.getIndex()){
                     this.addToken(new MaskToken(this, "", 0, 13, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(null, currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, currentChar);
               if(MaskConfig.mode == 0){
                  break;
               }

            // The three-character form is tested before the two-character one. It makes a
            // three-slot kind 17 token, while the other makes a two-slot kind 14.
            case 'C' :
               if(!this.dateField || this.timeField){

                  if(mask.indexOf(MASK_LITERALS[37], maskIterator.getIndex()) == maskIterator.getIndex()){

                     this.addToken(new MaskToken(this, "", 0, 17, 3), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 2);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  if(mask.indexOf(MASK_LITERALS[26], maskIterator.getIndex()) == maskIterator.getIndex()){

                     this.addToken(new MaskToken(this, "", 0, 14, 2), currentChar);
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }

                  this.addToken(null, currentChar);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.addToken(null, currentChar);
               if(MaskConfig.mode == 0){
                  break;
               }

            // Any other character, such as a separator, becomes a literal slot.
            default :
               this.addToken(null, currentChar);
         }
         // next() moves past the current character, so after a code match it lands on the first
         // character after the code.
         currentChar = maskIterator.next();

         if(MaskConfig.mode != 0){
            break;
         }
      }

      // A pattern with no token leaves both ends at zero, so both lists below become empty.
      if(this.firstTokenIndex == -1){
         this.firstTokenIndex = 0;
         this.firstBufferIndex = 0;
      }
      if(this.lastTokenIndex == -1){
         this.lastTokenIndex = 0;
         this.lastBufferIndex = 0;
      }

      // Copying the sublist detaches it from the old list. Literals before the first token and
      // after the last are dropped, while literals between tokens stay as null slots. A pattern
      // with two leading literals gives firstTokenIndex 2, so a token starting at 5 now sits at
      // index 3.
      this.tokens = new ArrayList(this.tokens.subList(this.firstTokenIndex, this.lastTokenIndex));
      this.outputBuffer = new StringBuffer(this.outputBuffer.toString().substring(this.firstBufferIndex,
         this.lastBufferIndex));

      return this.outputBuffer.toString();
   }

   /**
    * Looks up a type name in MASK_LITERALS without regard to case, and the empty name gives type
    * 0. Type 13 is tested before type 5. An unknown name is logged through ErrorLog and treated as
    * type 1.
    */
   public static int typeFromName(String type){
      String cType = type.toUpperCase();
      if(cType.equals("")){
         return 0;
      }
      if(cType.equals(MASK_LITERALS[19])){
         return 1;
      }
      if(cType.equals(MASK_LITERALS[13])){
         return 2;
      }
      if(cType.equals(MASK_LITERALS[9])){
         return 3;
      }
      if(cType.equals(MASK_LITERALS[18])){
         return 4;
      }
      if(cType.equals(MASK_LITERALS[16])){
         return 13;
      }
      if(cType.equals(MASK_LITERALS[11])){
         return 5;
      }
      if(cType.equals(MASK_LITERALS[17])){
         return 6;
      }
      if(cType.equals(MASK_LITERALS[10])){
         return 7;
      }
      if(cType.equals(MASK_LITERALS[46])){
         return 8;
      }
      if(cType.equals(MASK_LITERALS[45])){
         return 14;
      }
      if(cType.equals(MASK_LITERALS[12])){
         return 9;
      }
      if(cType.equals(MASK_LITERALS[8])){
         return 10;
      }
      if(cType.equals(MASK_LITERALS[14])){
         return 11;
      }
      if(cType.equals(MASK_LITERALS[7])){
         return 12;
      }
      ErrorLog.log(MASK_LITERALS[47]);
      return 1;
   }

   /**
    * True only for the combined types 8 and 14. setType copies the result into timeField.
    */
   private boolean isDateTimeType(){
      return this.type == 8 || this.type == TYPE_RETOUR_AAAAMMJJHHmmSSCCC;
   }

   /**
    * Reports whether s has at least the character count the current layout needs. With
    * MaskConfig.mode at zero the counts are: 8 for types 1, 4, 6, 11 and 12; 10 for 3 and 13; 14
    * for 8; 17 for 14; 6 for 2, 5, 7 and 10; 4 for 9. Type 0 needs nothing, so any text passes.
    * For type 10, a four-character text fails because 4 is below 6.
    */
   private boolean isLengthComplete(String s){
      int dateLen = 0;

      switch(this.type){
         case 1 :
            if(MaskConfig.mode == 0){
               dateLen = 8;
               break;
            }
         case 3 :
            if(MaskConfig.mode == 0){
               dateLen = 10;
               break;
            }
         case 8 :
            dateLen = 14;
            if(MaskConfig.mode == 0){
               break;
            }
         case 14 :
            dateLen = 17;
            if(MaskConfig.mode == 0){
               break;
            }
         case 2 :
            if(MaskConfig.mode == 0){
               dateLen = 6;
               break;
            }
         case 5 :
            if(MaskConfig.mode == 0){
               dateLen = 6;
               break;
            }
         case 4 :
            if(MaskConfig.mode == 0){
               dateLen = 8;
               break;
            }
         case 13 :
            if(MaskConfig.mode == 0){
               dateLen = 10;
               break;
            }
         case 7 :
            if(MaskConfig.mode == 0){
               dateLen = 6;
               break;
            }
         case 6 :
            if(MaskConfig.mode == 0){
               dateLen = 8;
               break;
            }
         case 9 :
            dateLen = 4;
            if(MaskConfig.mode == 0){
               break;
            }
         case 10 :
            if(MaskConfig.mode == 0){
               dateLen = 6;
               break;
            }
         case 12 :
            if(MaskConfig.mode == 0){
               dateLen = 8;
               break;
            }
         case 11 :
            dateLen = MaskConfig.mode != 0 ? 0 : 8;
            break;
         default :
            dateLen = 0;
      }

      if(s.length() >= dateLen){
         return true;
      }
      return false;
   }

   /**
    * Tells whether the pattern holds the AM/PM code at index 2, which turns on 12-hour input. Only
    * the first match is examined. The match is discarded when the character two places after it is
    * 'M'. That test is skipped when the match starts two characters before the end, where the
    * index would run past the pattern.
    */
   private boolean usesAmPm(){
      int am = this.pattern.indexOf(MASK_LITERALS[2]);

      if(am == -1){
         return false;
      }

      if(am != this.pattern.length() - 2 && this.pattern.charAt(am + NUMBER_TWO) == 'M'){
         return false;
      }

      return true;
   }

   /**
    * Month string of a newly built WDDate. parseDate uses it when the mask supplies no month.
    */
   private String currentMonth(){
      return new WDDate().getChaineMois();
   }

   /**
    * Year string of a newly built WDDate, parseDate's fallback when the mask supplies no year.
    */
   private String currentYear(){
      return new WDDate().getChaineAnnee();
   }

   /**
    * XORs each character of c in place with a value chosen from a cycle of five by index modulo 5.
    * Index 7 gives 7 % 5 = 2, so that character is XORed with 63. The result is interned, so equal
    * entries share one String instance.
    */
   private static String unscramble(char[] c){

      for(int i = 0, len = c.length; len > i; i++){
         int j = 0;

         switch(i % 5){
            case 0 :
               j = 8;

               break;
            case 1 :
               j = 59;

               break;
            case 2 :
               j = 63;

               break;
            case 3 :
               j = 66;

               break;
            case 4 :
            default :
               j = 125;

               break;
         }

         c[i] ^= j;
      }

      return new String(c).intern();
   }

   /**
    * Returns the characters of s. A one-character string has its character XORed with 125 first,
    * and longer strings are returned unchanged.
    */
   private static char[] toScrambledChars(String s){
      char[] c = s.toCharArray();

      if(c.length == 1){
         c[0] = (char)(c[0] ^ 125);
      }

      return c;
   }

   /**
    * Drops the references this editor holds and releases the value buffer. Every other method
    * dereferences these fields, so release must be the last call on the instance.
    */
   @Override
   public void release(){
      this.pattern = null;
      this.outputBuffer = null;
      if(this.tokens != null){
         this.tokens.clear();
         this.tokens = null;
      }

      this.date = null;
      this.time = null;

      this.control = null;

      if(this.valueBuffer != null){
         this.valueBuffer.release();
         this.valueBuffer = null;
      }
   }

   /**
    * Compiles a new mask. The order of steps matters: pattern must be stored before hasTextMonth
    * is computed from it, and hasTextMonth before compileMask, which reads it. The compiled
    * template then seeds the value buffer, and ampm is derived from the stored pattern.
    */
   @Override
   public void setFormat(String format){

      // The template and slot list are emptied here before compileMask appends to them.
      if(!this.outputBuffer.equals("")){
         this.outputBuffer = new StringBuffer();
         this.tokens.clear();
      }
      // Both maxima are reset so that only the new pattern's tokens decide which time parts
      // buildDateTimeText writes.
      this.maxLength = -1;
      this.maxPosition = -1;

      String newPattern = "";
      // The entry at index 53 asks for the project default. A date mask reads getFormatMasqueDate
      // from WDProjet and a time mask reads getFormatMasqueHeure.
      if(format.equals(MASK_LITERALS[53])){
         if(this.dateField){
            newPattern = WDProjet.getInstance().getFormatMasqueDate();

            if(MaskConfig.mode != 0){
               newPattern = WDProjet.getInstance().getFormatMasqueHeure();
            }

         }else{
            newPattern = WDProjet.getInstance().getFormatMasqueHeure();
         }
      }else{
         newPattern = format;
      }

      this.pattern = newPattern;
      this.hasTextMonth = this.hasDatePattern() || this.hasTimePattern();
      String textVersion = this.compileMask(newPattern);
      this.valueBuffer.init(textVersion);

      this.ampm = this.usesAmPm();

   }

   /**
    * Sets the layout from its name and derives timeField from it. compileMask reads timeField, so
    * a type set after setFormat does not change tokens that are already built.
    */
   public void setType(String type){
      this.type = typeFromName(type);
      this.timeField = this.isDateTimeType();
   }

   /**
    * Handles one edit from the control: old is the text to insert, pos the caret index and length
    * the span to replace. A non-empty old is checked through formatKeyAt using only its first
    * character. An empty old is passed straight to the buffer, and the caret then follows the
    * buffer cursor. After a write, date or time is parsed again and the new internal value goes to
    * the control. The return value is the buffer text.
    */
   @Override
   public String insertChar(TextControl component, String old, int pos, int length){
      String c = "";
      update:
      try{

         String newText;
         if(!old.equals("")){

            // The selection is set to the caret before formatKeyAt, which may move it relative to
            // pos.
            this.selectionStart = pos;
            this.selectionEnd = pos;

            newText = this.formatKeyAt(old.charAt(0), pos);

            // An empty result means the key was refused. The control's own selection is restored
            // so the caret stays put, and with MaskConfig.mode at zero the buffer is left alone.
            if(newText.equals("")){

               this.selectionStart = component.getDebutSelection();
               this.selectionEnd = component.getFinSelection();
               if(MaskConfig.mode == 0){
                  break update;
               }
               length = 0;
            }

            // The index 6 text marks a separator key. formatKeyAt has already moved the selection,
            // so nothing is written.
            if(newText.equals(MASK_LITERALS[6])){
               if(MaskConfig.mode == 0){
                  break update;
               }
               length = 0;
            }

            // Accepted text replaces length characters at pos. The whole buffer is then parsed
            // again so that date and time reflect the latest text.
            this.valueBuffer.replace(pos, length, newText);

            if(this.dateField){
               this.date = this.parseDate(this.valueBuffer.getText());
               if(this.timeField){
                  this.time = this.parseTime(this.valueBuffer.getText());
                  if(MaskConfig.mode != 0){
                     this.time = this.parseTime(this.valueBuffer.getText());
                  }
               }

            }else{
               this.time = this.parseTime(this.valueBuffer.getText());
            }

            // trim is true, so time parts the mask lacks are written as fillers rather than read
            // from the time object.
            this.control.modifValeurInterne(this.buildDateTimeText(true));
            if(MaskConfig.mode == 0){
               break update;
            }
         }else{

            newText = old;
         }

         // Reached for an empty old. The text is replaced without any key check.
         this.valueBuffer.replace(pos, length, newText);
         if(this.dateField){
            this.date = this.parseDate(this.valueBuffer.getText());

            if(this.timeField){
               this.time = this.parseTime(this.valueBuffer.getText());
               if(MaskConfig.mode != 0){
                  this.time = this.parseTime(this.valueBuffer.getText());
               }
            }

         }else{
            this.time = this.parseTime(this.valueBuffer.getText());
         }

         this.control.modifValeurInterne(this.buildDateTimeText(true));

         this.selectionStart = this.valueBuffer.getCursor();
         this.selectionEnd = this.valueBuffer.getCursor();

      }catch(Exception e){
         // Any exception, such as an index past the buffer end, ends the edit and returns c, which
         // still holds its initial value.
         return c;
      }

      c = this.valueBuffer.getText();

      return c;
   }

   @Override
   public String pasteText(TextControl tc, String paste, int position, int length, boolean state,
                           boolean removingText){
      return null;
   }

   @Override
   public boolean isMultiLine(){
      return false;
   }

   @Override
   public int getSelectionStart(){
      return this.selectionStart;
   }

   @Override
   public int getSelectionEnd(){
      return this.selectionEnd;
   }

   /**
    * Buffer text as typed, before buildDateTimeText turns it into an internal value.
    */
   public String getValue(){
      return this.valueBuffer.getText();
   }

   /**
    * Loads an internal value through parseValue and returns the string the control then holds. The
    * display text parseValue returns is dropped. The control must be a StringValueControl or the
    * cast throws.
    */
   public String applyValue(String mask, boolean insertLiterals){
      this.parseValue(mask, insertLiterals);

      return ((StringValueControl)this.control).getString();

   }

   public WDDate getDate(){
      return this.date;
   }

   /**
    * String.matches requires the whole pattern to fit the expression at index 54, not just part of
    * it. hasDatePattern does the same with index 52.
    */
   public boolean hasTimePattern(){
      return this.pattern.matches(MASK_LITERALS[54]);
   }

   public boolean hasDatePattern(){
      return this.pattern.matches(MASK_LITERALS[52]);
   }

   public int getPosition(){
      return this.position;
   }

   /**
    * Checks a day digit, where start is the caret index in the slot list and pos the offset within
    * the day token. As first digit, 0 to 3 stays in the token and selects the second position,
    * while 4 to 9 counts as a one-digit day and moves to the next token. A second digit is
    * accepted only if it makes a day from 1 to 31. Any exception leaves the empty result, which
    * refuses the key.
    */
   public String formatDayDigit(char c, MaskToken t, int start, int pos){
      String newChar = "";
      try{
         if(pos == 0){
            if(c == '1' || c == '2' || c == '3' || c == '0'){
               this.selectionStart = start + 1;
               this.selectionEnd = start + NUMBER_TWO;
               newChar = "" + c;
            }else{
               this.selectTokenAt(start, t);
               newChar = "" + c;
            }
         }else{
            // The first digit is read from the buffer at the token's start, shifted by
            // firstTokenIndex, and a still-empty '_' refuses the second digit. '3' then '5' gives
            // 35, above 31, so the '5' is refused. '0' then '0' gives 0 and is also refused.
            char otherChar = this.valueBuffer.getText().charAt(t.getStart() - this.firstTokenIndex);
            if(otherChar != CARACTERE_VIDE){
               int dayNumber = Integer.parseInt(otherChar + "" + c);
               if(dayNumber <= 0 || dayNumber > NUMBER_THREE * NUMBER_TEN + NUMBER_ONE){
                  // invalid day of month
                  newChar = "";
               }else{
                  this.selectTokenAt(start, t);
                  newChar = "" + c;
               }
            }else{
               newChar = "";
            }
         }
      }catch(Exception e){
      }
      return newChar;

   }

   /**
    * Follows the same scheme as formatDayDigit: only 0 or 1 as first digit wait for a second, and
    * the allowed range is 1 to 12. A refusal or an exception leaves the selection collapsed at
    * start.
    */
   public String formatMonthDigit(char c, MaskToken t, int start, int pos){
      try{

         if(pos == 0){
            if(c == '0' || c == '1'){
               this.selectionStart = start + 1;
               this.selectionEnd = start + NUMBER_TWO;
               return "" + c;
            }
            this.selectTokenAt(start, t);
            return "" + c;

         }
         char otherChar = this.valueBuffer.getText().charAt(t.getStart() - this.firstTokenIndex);
         if(otherChar != CARACTERE_VIDE){
            // '1' then '3' gives 13 and is refused. '0' then '9' gives 9, is accepted and moves to
            // the next token.
            int monthNumber = Integer.parseInt(otherChar + "" + c);
            if(monthNumber <= 0 || monthNumber > NUMBER_EIGHT + NUMBER_FOUR){
               // invalid month
               return "";
            }else{
               this.selectTokenAt(start, t);
               return "" + c;
            }
         }

      }catch(Exception e){
         this.selectionStart = start;
         this.selectionEnd = start;
         return "";
      }

      this.selectionStart = start;
      this.selectionEnd = start;
      return "";
   }

   /**
    * Handles a digit of a four-digit year. As first digit, '1' or '2' is kept and selects the next
    * position. '0' is returned after the entry at index 4, and 3 to 9 after the entry at index 51,
    * with the selection set three places on. Later digits have no range check: offsets 1 and 2
    * select the next position and offset 3 moves to the next token.
    */
   public String formatYearDigit(char c, MaskToken t, int start, int pos){
      if(pos == 0){
         switch(c){
            case '0' :
               this.selectionStart = start + NUMBER_THREE;
               this.selectionEnd = start + NUMBER_FOUR;
               // Index 4 is also the text parseDate puts before a complete two-digit year.
               return MASK_LITERALS[4] + c;
            case '1' :
            case '2' :
               this.selectionStart = start + NUMBER_ONE;
               this.selectionEnd = start + NUMBER_TWO;
               return "" + c;
            case '3' :
            case '4' :
            case '5' :
            case '6' :
            case '7' :
            case '8' :
            case '9' :
               this.selectionStart = start + NUMBER_THREE;
               this.selectionEnd = start + NUMBER_FOUR;
               return MASK_LITERALS[51] + c;

            default :
               break;
         }
      }
      if(pos < 3){
         this.selectionStart = start + 1;
         this.selectionEnd = start + NUMBER_TWO;
         if(MaskConfig.mode != 0){
            this.selectTokenAt(start, t);
         }
      }else{
         this.selectTokenAt(start, t);
      }
      return "" + c;

   }

   /**
    * Short year digits share the bounds used for centiseconds, the entries at index 1 and 5.
    */
   public String formatShortYearDigit(char c, MaskToken t, int start, int pos){
      return this.formatBoundedDigit(c, t, start, pos, MASK_LITERALS[1], MASK_LITERALS[5]);
   }

   /**
    * Chooses the hour bounds. In 12-hour mode, a one-letter hour (kind 11) reuses the month rules,
    * which allow 1 to 12, and a two-letter hour uses the entries at index 3 and 48. In 24-hour
    * mode the bounds are the entries at index 1 and 49.
    */
   public String formatHourDigit(char c, MaskToken t, int start, int pos){
      if(this.ampm){
         if(t.getKind() == 11){
            return this.formatMonthDigit(c, t, start, pos);
         }
         return this.formatBoundedDigit(c, t, start, pos, MASK_LITERALS[3], MASK_LITERALS[48]);
      }

      return this.formatBoundedDigit(c, t, start, pos, MASK_LITERALS[1], MASK_LITERALS[49]);
   }

   /**
    * Only the first position takes a key, and case is ignored. 'A' writes the entry at index 2 and
    * 'P' the entry at index 38, and the selection moves to the next token. parseTime and
    * formatOutput compare with these same two texts.
    */
   public String formatAmPmMarker(char c, MaskToken t, int start, int pos){
      if(pos == 0){
         if(Character.toUpperCase(c) == 'A'){
            this.selectTokenAt(start, t);
            return MASK_LITERALS[2];
         }
         if(Character.toUpperCase(c) == 'P'){
            this.selectTokenAt(start, t);
            return MASK_LITERALS[38];
         }
      }

      return "";
   }

   public String formatMinuteDigit(char c, MaskToken t, int start, int pos){
      return this.formatBoundedDigit(c, t, start, pos, MASK_LITERALS[1], MASK_LITERALS[0]);
   }

   public String formatCentisecondDigit(char c, MaskToken t, int start, int pos){
      return this.formatBoundedDigit(c, t, start, pos, MASK_LITERALS[1], MASK_LITERALS[5]);
   }

   /**
    * formatBoundedDigit reads min and max at the typed offset, so the entries at index 43 and 44
    * must be at least as long as the three-slot millisecond token.
    */
   public String formatMillisecondDigit(char c, MaskToken t, int start, int pos){
      return this.formatBoundedDigit(c, t, start, pos, MASK_LITERALS[43], MASK_LITERALS[44]);
   }

   /**
    * Checks a digit against per-position bounds: min.charAt(pos) and max.charAt(pos) limit the
    * first digit, and max parsed as a number limits the value typed so far. start is the caret
    * index in the slot list and pos the offset within token t. An empty result refuses the key,
    * and any exception, such as pos past the end of min, gives the same result.
    */
   public String formatBoundedDigit(char c, MaskToken t, int start, int pos, String min, String max){
      String newChar = "";

      try{
         int len = t.getLength();
         char zero = min.charAt(pos);
         char nine = max.charAt(pos);
         if(pos == 0){
            // A first digit outside the bounds is not refused in a token of two or more slots.
            // Instead min's first character is written before it, so the key fills two positions.
            // A two-slot token then moves to the next token, and a longer one selects its third
            // position: at start 6 that is 8 to 9.
            if(c < zero || c > nine){
               if(len == 1){
                  newChar = "";
               }else{
                  if(len > 2){
                     this.selectionStart = start + NUMBER_TWO;
                     this.selectionEnd = start + NUMBER_THREE;
                     if(MaskConfig.mode != 0){
                        this.selectTokenAt(start, t);
                     }
                  }else{
                     this.selectTokenAt(start, t);
                  }
                  newChar = "" + min.charAt(0) + c;
               }
            }else{
               this.selectionStart = start + 1;
               this.selectionEnd = start + NUMBER_TWO;
               newChar = "" + c;
            }
         }else{
            // The digits already typed in this token are the pos characters before start in the
            // buffer, and the new key is added after them. At offset 1 with '3' already typed and
            // '7' pressed, num is '37'. It is passed through WDAPIChaine.complete with the token
            // length, parsed, and compared with max.
            String num = this.valueBuffer.getText().substring(start - pos, start) + c;
            if(Integer.parseInt(WDAPIChaine.complete(new WDChaine(num), len, "").getString()) > Integer
               .parseInt(max)){
               newChar = "";
            }else{
               // If another position is left in the token, the caret stays inside it. The last
               // position moves on to the next token.
               if(pos + 1 < len){
                  this.selectionStart = start + 1;
                  this.selectionEnd = start + NUMBER_TWO;
                  if(MaskConfig.mode != 0){
                     this.selectTokenAt(start, t);
                  }
               }else{
                  this.selectTokenAt(start, t);
               }

               newChar = "" + c;
            }
         }
      }catch(Exception e){
      }

      return newChar;
   }

   /**
    * Reads an internal value in the current layout into date and time, sends the rebuilt internal
    * value to the control and returns the display text from formatOutput, which also rewrites the
    * buffer. fill is passed to buildDateTimeText as its trim flag. Most layouts keep only the
    * leading digits of the text, so a separator ends the read. Fields are stored with the
    * SansVerif setters.
    */
   public String parseValue(String mask, boolean fill){
      this.time = null;
      this.date = null;

      switch(this.type){
         case 1 :
            // Type 1 needs eight leading digits: year at 0 to 4, month at 4 to 6 and day at 6 to
            // 8, with end-exclusive bounds.
            mask = extractDigits(mask);

            if(mask.length() < 8){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(0, NUMBER_FOUR)));
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(NUMBER_FOUR, 6)));
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(6, 8)));
            if(MaskConfig.mode == 0){
               break;
            }
         // Type 3 reads the raw text at fixed offsets so the separators can sit between fields. A
         // non-numeric field gives a null date.
         case 3 :
            if(mask.length() < 10){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            try{
               this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(0, 4)));
               this.date.setMoisSansVerif(Integer.parseInt(mask.substring(5, 7)));
               this.date.setJourSansVerif(Integer.parseInt(mask.substring(8, 10)));
               break;
            }catch(Exception e){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }
         case 8 :
         case 14 :
            // The time starts after the eight date digits. The hour is at 8 to 10, minutes at 10
            // to 12, seconds at 12 to 14 and, for type 14, milliseconds at 14 to 17. Missing
            // minutes or seconds become zero.
            mask = extractDigits(mask);

            if(mask.length() < 8 && MaskConfig.mode == 0){
               this.date = null;
            }else{
               this.date = new WDDate();
               this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(0, 4)));
               this.date.setMoisSansVerif(Integer.parseInt(mask.substring(4, 6)));
               this.date.setJourSansVerif(Integer.parseInt(mask.substring(6, 8)));
            }

            if(mask.length() < 10){
               this.time = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.time = new WDHeure();

            // In 12-hour mode the 24-hour value is split into hour and marker. 0 becomes 12 with
            // the index 2 marker, 12 stays 12 with the index 38 marker, 15 becomes 3 with the
            // index 38 marker, and 1 to 11 keep the index 2 marker.
            if(this.ampm){
               int h = Integer.parseInt(mask.substring(8, 10));

               if(h == 0){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[2]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h == NUMBER_TWELVE){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h > NUMBER_TWELVE){
                  this.time.setHeureSansVerif(h - NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else{
                  this.time.setHeureSansVerif(h);
                  this.time.setAMPM(MASK_LITERALS[2]);
               }

               if(MaskConfig.mode != 0){
                  this.time.setHeureSansVerif(Integer.parseInt(mask.substring(8, 10)));
               }
            }else{

               this.time.setHeureSansVerif(Integer.parseInt(mask.substring(8, 10)));
            }

            if(mask.length() < 12){
               this.time.setMinuteSansVerif(0);
               this.time.setSecondeSansVerif(0);
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            this.time.setMinuteSansVerif(Integer.parseInt(mask.substring(10, 12)));
            if(mask.length() < 14){
               this.time.setSecondeSansVerif(0);
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            this.time.setSecondeSansVerif(Integer.parseInt(mask.substring(12, 14)));
            if(this.type != TYPE_RETOUR_AAAAMMJJHHmmSSCCC){
               break;
            }
            if(mask.length() < 17){
               this.time.setMillisecondeSansVerif(0);
               if(MaskConfig.mode == 0){
                  break;
               }
            }
            this.time.setMillisecondeSansVerif(Integer.parseInt(mask.substring(14, 17)));
            if(MaskConfig.mode == 0){
               break;
            }
         case 2 :
            mask = extractDigits(mask);

            if(mask.length() < 6){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            // Two-digit years are stored as 2000 plus the digits, here and in types 5 and 7.
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(0, 2)) + 2000);
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(2, 4)));
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(4, 6)));
            if(MaskConfig.mode == 0){
               break;
            }
         case 5 :
            mask = extractDigits(mask);

            // Types 5 and 4 accept partial text. Two digits set only the day, four add the month,
            // and the full length adds the year. Fields not reached keep what the new WDDate
            // holds.
            if(mask.length() < 2){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(0, 2)));
            if(mask.length() < 4){
               break;
            }
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(2, NUMBER_FOUR)));
            if(mask.length() < 6){
               break;
            }
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(4, 6)) + 2000);
            if(MaskConfig.mode == 0){
               break;
            }
         case 4 :
            mask = extractDigits(mask);

            if(mask.length() < 2){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(0, 2)));
            if(mask.length() < 4){
               break;
            }
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(NUMBER_TWO, 4)));
            if(mask.length() < 8){
               break;
            }
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(4, 8)));
            if(MaskConfig.mode == 0){
               break;
            }
         case 13 :
            // Type 13 reads the raw text at 0, 3 and 6, so a non-numeric day, month or year makes
            // Integer.parseInt throw out of parseValue.
            if(mask.length() < 2){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(0, 2)));
            if(mask.length() < 5){
               break;
            }
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(3, 5)));
            if(mask.length() < 10){
               break;
            }
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(6, 10)));
            if(MaskConfig.mode == 0){
               break;
            }
         // Types 7 and 6 need at least month and day, four digits, and add the year only when the
         // text is long enough.
         case 7 :
            mask = extractDigits(mask);

            if(mask.length() < 4){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(0, 2)));
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(2, NUMBER_FOUR)));
            if(mask.length() < 6){
               break;
            }
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(NUMBER_FOUR, 6)) + 2000);
            if(MaskConfig.mode == 0){
               break;
            }
         case 6 :
            mask = extractDigits(mask);

            if(mask.length() < 4){
               this.date = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.date = new WDDate();
            this.date.setMoisSansVerif(Integer.parseInt(mask.substring(0, 2)));
            this.date.setJourSansVerif(Integer.parseInt(mask.substring(2, NUMBER_FOUR)));
            if(mask.length() < 8){
               break;
            }
            this.date.setAnneeSansVerif(Integer.parseInt(mask.substring(NUMBER_FOUR, 8)));
            if(MaskConfig.mode == 0){
               break;
            }
         case 9 :
            mask = extractDigits(mask);

            if(mask.length() < 2){
               this.time = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.time = new WDHeure();

            if(this.ampm){
               int h = Integer.parseInt(mask.substring(0, 2));

               if(h == 0){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[2]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h == NUMBER_TWELVE){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h > NUMBER_TWELVE){
                  this.time.setHeureSansVerif(h - NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else{
                  this.time.setHeureSansVerif(h);
                  this.time.setAMPM(MASK_LITERALS[2]);
               }

               if(MaskConfig.mode != 0){
                  this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
               }
            }else{

               this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
            }

            // Type 9 carries hour and minutes only, so seconds and milliseconds are zeroed.
            if(mask.length() >= 4){
               this.time.setMinuteSansVerif(Integer.parseInt(mask.substring(2, 4)));
               if(MaskConfig.mode != 0){
                  this.time.setMinuteSansVerif(0);
               }
            }else{
               this.time.setMinuteSansVerif(0);
            }
            this.time.setSecondeSansVerif(0);
            this.time.setMillisecondeSansVerif(0);
            if(MaskConfig.mode == 0){
               break;
            }
         case 10 :
            mask = extractDigits(mask);

            if(mask.length() < 2){
               this.time = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.time = new WDHeure();

            if(this.ampm){
               int h = Integer.parseInt(mask.substring(0, 2));

               if(h == 0){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[2]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h == NUMBER_TWELVE){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h > NUMBER_TWELVE){
                  this.time.setHeureSansVerif(h - NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else{
                  this.time.setHeureSansVerif(h);
                  this.time.setAMPM(MASK_LITERALS[2]);
               }

               if(MaskConfig.mode != 0){
                  this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
               }
            }else{

               this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
            }

            // Type 10 fills minutes from 4 digits and seconds from 6, and zeroes whatever is
            // missing.
            if(mask.length() >= NUMBER_FOUR){
               this.time.setMinuteSansVerif(Integer.parseInt(mask.substring(NUMBER_TWO, NUMBER_FOUR)));
               if(mask.length() >= 6){
                  this.time.setSecondeSansVerif(Integer.parseInt(mask.substring(4, 6)));

                  if(MaskConfig.mode != 0){
                     this.time.setSecondeSansVerif(0);
                     this.time.setMinuteSansVerif(0);
                     this.time.setSecondeSansVerif(0);
                  }
               }else{
                  this.time.setSecondeSansVerif(0);

                  if(MaskConfig.mode != 0){
                     this.time.setMinuteSansVerif(0);
                     this.time.setSecondeSansVerif(0);
                  }

               }

            }else{
               this.time.setMinuteSansVerif(0);
               this.time.setSecondeSansVerif(0);
            }

            this.time.setMillisecondeSansVerif(0);
            if(MaskConfig.mode == 0){
               break;
            }
         case 12 :
            // Type 12 reads the raw text at offsets 0, 3 and 6 so the ':' separators are skipped.
            // Any parse failure gives a null time.
            if(mask.length() < 2){
               this.time = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            try{
               this.time = new WDHeure();

               if(this.ampm){
                  int h = Integer.parseInt(mask.substring(0, 2));

                  if(h == 0){
                     this.time.setHeureSansVerif(NUMBER_TWELVE);
                     this.time.setAMPM(MASK_LITERALS[2]);
                     if(MaskConfig.mode != 0){
                        this.time.setHeureSansVerif(h);
                        this.time.setAMPM(MASK_LITERALS[2]);
                     }
                  }else if(h == NUMBER_TWELVE){
                     this.time.setHeureSansVerif(NUMBER_TWELVE);
                     this.time.setAMPM(MASK_LITERALS[38]);
                     if(MaskConfig.mode != 0){
                        this.time.setHeureSansVerif(h);
                        this.time.setAMPM(MASK_LITERALS[2]);
                     }
                  }else if(h > NUMBER_TWELVE){
                     this.time.setHeureSansVerif(h - NUMBER_TWELVE);
                     this.time.setAMPM(MASK_LITERALS[38]);
                     if(MaskConfig.mode != 0){
                        this.time.setHeureSansVerif(h);
                        this.time.setAMPM(MASK_LITERALS[2]);
                     }
                  }else{
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }

                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
                  }
               }else{

                  this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
               }

               if(mask.length() >= 5){
                  this.time.setMinuteSansVerif(Integer.parseInt(mask.substring(3, 5)));
                  if(mask.length() >= 8){
                     this.time.setSecondeSansVerif(Integer.parseInt(mask.substring(6, 8)));

                     if(MaskConfig.mode != 0){
                        this.time.setSecondeSansVerif(0);
                        this.time.setMinuteSansVerif(0);
                        this.time.setSecondeSansVerif(0);
                     }
                  }else{
                     this.time.setSecondeSansVerif(0);

                     if(MaskConfig.mode != 0){
                        this.time.setMinuteSansVerif(0);
                        this.time.setSecondeSansVerif(0);
                     }
                  }
               }else{

                  this.time.setMinuteSansVerif(0);
                  this.time.setSecondeSansVerif(0);
               }

               this.time.setMillisecondeSansVerif(0);
               break;
            }catch(Exception e){
               this.time = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }
         case 11 :
            mask = extractDigits(mask);

            if(mask.length() < 2){
               this.time = null;
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.time = new WDHeure();

            if(this.ampm){
               int h = Integer.parseInt(mask.substring(0, 2));

               if(h == 0){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[2]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h == NUMBER_TWELVE){
                  this.time.setHeureSansVerif(NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else if(h > NUMBER_TWELVE){
                  this.time.setHeureSansVerif(h - NUMBER_TWELVE);
                  this.time.setAMPM(MASK_LITERALS[38]);
                  if(MaskConfig.mode != 0){
                     this.time.setHeureSansVerif(h);
                     this.time.setAMPM(MASK_LITERALS[2]);
                  }
               }else{
                  this.time.setHeureSansVerif(h);
                  this.time.setAMPM(MASK_LITERALS[2]);
               }

               if(MaskConfig.mode != 0){
                  this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
               }
            }else{

               this.time.setHeureSansVerif(Integer.parseInt(mask.substring(0, 2)));
            }

            if(mask.length() >= 4){
               this.time.setMinuteSansVerif(Integer.parseInt(mask.substring(2, NUMBER_FOUR)));
               if(mask.length() >= 6){
                  this.time.setSecondeSansVerif(Integer.parseInt(mask.substring(4, 6)));
                  if(mask.length() >= NUMBER_EIGHT){
                     // The two fraction digits are stored as the millisecond value without
                     // scaling, so '45' stores 45.
                     this.time.setMillisecondeSansVerif(Integer.parseInt(mask.substring(6, NUMBER_EIGHT) + ""));
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  }
                  this.time.setMillisecondeSansVerif(0);
                  if(MaskConfig.mode == 0){
                     break;
                  }
               }
               this.time.setSecondeSansVerif(0);
               this.time.setMillisecondeSansVerif(0);
               if(MaskConfig.mode == 0){
                  break;
               }
            }

            this.time.setMinuteSansVerif(0);
            this.time.setSecondeSansVerif(0);
            this.time.setMillisecondeSansVerif(0);
            if(MaskConfig.mode == 0){
               break;
            }
         // Type 0 keeps the text as the buffer and reads it through the slot list with parseDate
         // or parseTime, the same path typing uses.
         case 0 :
            if(this.dateField){
               this.valueBuffer.setText(mask);
               this.date = this.parseDate(this.valueBuffer.getText());
               if(MaskConfig.mode != 0){
                  this.valueBuffer.setText(mask);
                  this.time = this.parseTime(this.valueBuffer.getText());
               }

            }else{
               this.valueBuffer.setText(mask);
               this.time = this.parseTime(this.valueBuffer.getText());
            }
            break;
      }

      // For type 0 the internal value is the buffer text set above, so it must be built here
      // before formatOutput replaces the buffer.
      this.control.modifValeurInterne(this.buildDateTimeText(fill));

      return this.formatOutput();
   }

   /**
    * Returns the run of digits at the start of src and stops at the first other character: '12:30'
    * gives '12', and 'x12' gives no digits. With MaskConfig.mode at zero the loop goes through
    * every leading digit.
    */
   public String extractDigits(String src){
      StringBuffer result = new StringBuffer("");

      int i = 0;
      while(i < src.length()){
         char c = src.charAt(i);

         if(Character.isDigit(c)){
            result.append(c);
            i++;
            if(MaskConfig.mode != 0){
               break;
            }
         }else{
            return result.toString();
         }
      }
      return result.toString();
   }

   /**
    * Reads year, month and day from state, the buffer text, by walking the slot list and taking
    * each token's slice at its start minus firstTokenIndex. A fully typed part is used as is. A
    * partly typed month or day keeps its first character. A year keeps its first three characters
    * when only the last is empty. A short year is used only when complete. The parts are joined
    * for the WDDate constructor, and any exception gives null.
    */
   public WDDate parseDate(String state){
      try{
         Iterator it = this.tokens.iterator();
         String year = "";
         String month = "";
         String day = "";

         while(it.hasNext()){
            MaskToken t = (MaskToken)it.next();

            if(t != null){
               String s = state.substring(t.getStart() - this.firstTokenIndex,
                  t.getStart() - this.firstTokenIndex + t.getLength());

               switch(t.getKind()){
                  case 0 :
                     if(s.indexOf('_') == -1){
                        year = s;
                     }else if(s.indexOf('_') == 3){
                        year = s.substring(0, 3) + "";
                     }
                     // A year token fills four slots, and the three extra next() calls skip the
                     // remaining ones so it is read once. This skipping relies on each token
                     // occupying exactly as many consecutive slots as its length.
                     it.next();
                     it.next();
                     it.next();
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  case 1 :
                     if(s.indexOf('_') == -1){
                        // A complete two-digit year is prefixed with the entry at index 4, the
                        // same text formatYearDigit puts before a leading '0'.
                        year = MASK_LITERALS[4] + s;
                     }
                     it.next();
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  case 4 :
                     if(s.indexOf('_') == -1){
                        month = s;
                        if(MaskConfig.mode != 0 && s.charAt(0) != '_'){
                           month = "" + s.charAt(0);
                        }
                     }else if(s.charAt(0) != '_'){
                        month = "" + s.charAt(0);
                     }
                     it.next();
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  case 5 :
                     if(s.indexOf('_') == -1){
                        month = s;
                        if(MaskConfig.mode != 0 && s.charAt(0) != '_'){
                           month = "" + s.charAt(0);
                        }
                     }else if(s.charAt(0) != '_'){
                        month = "" + s.charAt(0);
                     }
                     it.next();
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  case 8 :
                     if(s.indexOf('_') == -1){
                        day = s;
                        if(MaskConfig.mode != 0 && s.charAt(0) != '_'){
                           day = "" + s.charAt(0);
                        }
                     }else if(s.charAt(0) != '_'){
                        // For a day token holding '5_', the slice contains '_' but starts with
                        // '5', so the day becomes '5'.
                        day = "" + s.charAt(0);
                     }
                     it.next();
                     if(MaskConfig.mode == 0){
                        break;
                     }
                  case 9 :
                     if(s.indexOf('_') == -1){
                        day = s;
                        if(MaskConfig.mode != 0 && s.charAt(0) != '_'){
                           day = "" + s.charAt(0);
                        }
                     }else if(s.charAt(0) != '_'){
                        day = "" + s.charAt(0);
                     }
                     it.next();
                     break;
                  default :
                     break;
               }

            }
            if(MaskConfig.mode != 0){
               break;
            }
         }

         if(day.equals("")){
            if(this.pattern.indexOf("") != -1){
               return null;
            }
            // A missing day is replaced by the entry at index 3.
            day = MASK_LITERALS[3];
            if(MaskConfig.mode != 0){
               return null;
            }
         }

         // Month and year fall back to the strings of a new WDDate when the mask did not supply
         // them.
         String monthText = month.equals("") ? this.currentMonth() : month;
         String yearText = year.equals("") ? this.currentYear() : year;

         return new WDDate(yearText + monthText + day);
      }catch(Exception e){
         return null;
      }
   }

   /**
    * Reads hour, minute, second, fraction and marker from state through the slot list, as
    * parseDate does, and builds a WDHeure from the hour, minute and second text. It returns null
    * when no hour was found or on any exception. Unlike parseDate it does not skip a token's extra
    * slots. Each slot of the same token reads the same slice again and sets the same value.
    */
   public WDHeure parseTime(String state){

      try{
         String centiseconds = "";

         // A buffer shorter than the slot list gives null at once.
         if(state.length() >= this.tokens.size()){
            Iterator it = this.tokens.iterator();
            String hours = "";
            String seconds = "";
            String milliseconds = "";
            String pm = "";
            String minutes = "";

            while(it.hasNext()){
               MaskToken t = (MaskToken)it.next();

               if(t != null){
                  String s = state.substring(t.getStart() - this.firstTokenIndex,
                     t.getStart() - this.firstTokenIndex + t.getLength());

                  switch(t.getKind()){
                     case 10 :
                     case 11 :
                        if(s.indexOf('_') == -1){
                           hours = s;
                           if(MaskConfig.mode != 0 && s.charAt(0) != '_'){
                              hours = "" + s.charAt(0);
                           }
                        }else if(s.charAt(0) != '_'){
                           hours = "" + s.charAt(0);
                        }

                        // In 12-hour mode, an hour of 0 becomes the entry at index 48 and an hour
                        // above 12 drops by 12: '15' parses to 15 and becomes '3'.
                        if(this.ampm && !hours.equals("")){
                           try{
                              int hour = Integer.parseInt(hours);
                              if(hour == 0){
                                 hours = MASK_LITERALS[48];
                              }else if(hour > NUMBER_TWELVE){
                                 // integer conversion drops leading zeros
                                 hours = "" + (hour - 12);
                              }
                              break;
                           }catch(Exception e){
                              hours = "";
                              if(MaskConfig.mode == 0){
                                 break;
                              }
                           }
                        }else{
                           break;
                        }
                     case 12 :
                        if(s.indexOf('_') == -1){
                           minutes = s;
                           if(MaskConfig.mode == 0){
                              break;
                           }
                        }
                        if(s.charAt(0) == '_'){
                           break;
                        }
                        minutes = "" + s.charAt(0);
                        if(MaskConfig.mode == 0){
                           break;
                        }
                     case 13 :
                        if(s.indexOf('_') == -1){
                           seconds = s;
                           if(MaskConfig.mode == 0){
                              break;
                           }
                        }
                        if(s.charAt(0) == '_'){
                           break;
                        }
                        seconds = "" + s.charAt(0);
                        if(MaskConfig.mode == 0){
                           break;
                        }
                     case 14 :
                        if(s.indexOf('_') == -1){
                           centiseconds = s;
                           if(MaskConfig.mode == 0){
                              break;
                           }
                        }
                        if(s.charAt(0) == '_'){
                           break;
                        }
                        centiseconds = "" + s.charAt(0);
                        if(MaskConfig.mode == 0){
                           break;
                        }
                     // A full three-character millisecond slice is used as is. If only its first
                     // position is typed, the entry at index 1 is put before that digit.
                     case 17 :
                        if(s.indexOf('_') == -1){
                           milliseconds = s;
                           if(MaskConfig.mode == 0){
                              break;
                           }
                        }
                        if(s.charAt(0) != '_'){
                           milliseconds = MASK_LITERALS[1] + s.charAt(0);
                           if(MaskConfig.mode == 0){
                              break;
                           }
                        }
                        if(s.charAt(1) == '_'){
                           break;
                        }
                        milliseconds = "" + s.charAt(0) + s.charAt(1);
                        if(MaskConfig.mode == 0){
                           break;
                        }
                     // The marker is kept only when the slice equals one of the two marker texts.
                     // Anything else, such as an unfilled slice, clears it.
                     case 16 :
                        if(s.equals(MASK_LITERALS[2])){
                           pm = MASK_LITERALS[2];
                           if(MaskConfig.mode == 0){
                              break;
                           }
                        }

                        if(s.equals(MASK_LITERALS[38])){
                           pm = MASK_LITERALS[38];
                           if(MaskConfig.mode != 0){
                              pm = "";
                           }
                        }else{
                           pm = "";
                        }
                        break;
                     default :
                        break;
                  }

               }
               if(MaskConfig.mode != 0){
                  break;
               }
            }

            if(hours.equals("")){
               return null;
            }

            // Missing minutes, seconds or centiseconds use the entry at index 1.
            String minuteText = minutes.equals("") ? MASK_LITERALS[1] : minutes;
            String secondText = seconds.equals("") ? MASK_LITERALS[1] : seconds;
            String centisecondText = centiseconds.equals("") ? MASK_LITERALS[1] : centiseconds;

            WDHeure result = new WDHeure(hours + minuteText + secondText);
            result.setAMPM(pm);
            // Typed milliseconds take precedence. Otherwise centiseconds are scaled by 10, so '45'
            // gives 450.
            result.setMillisecondeSansVerif(!milliseconds.equals("") ? Integer.parseInt(milliseconds) : Integer
               .parseInt(centisecondText) * 10);
            return result;
         }

         return null;
      }catch(Exception e){
         return null;
      }
   }

   /**
    * Rebuilds the display text and the value buffer from the pattern and the parsed date and time.
    * It walks the pattern as compileMask does. newValue collects what the user sees: names,
    * one-digit forms and literals. newBuffer collects only the digits of typed parts and becomes
    * the new buffer text. A date mask without a date, or a time mask without a time, clears the
    * buffer and returns an empty string.
    */
   public String formatOutput(){

      if(this.dateField && this.date == null){
         this.valueBuffer.setText("");
         return "";
      }

      if(this.dateField || this.time != null){

         StringBuffer newValue = new StringBuffer();
         StringBuffer newBuffer = new StringBuffer();

         String p = this.pattern;
         StringCharacterIterator maskIterator = new StringCharacterIterator(p);
         char token = maskIterator.first();
         while(maskIterator.getIndex() < maskIterator.getEndIndex()){
            switch(token){

               case 'A' :
                  // The marker is written only where a time can exist. A marker that is not the
                  // index 2 text is written as the index 38 text.
                  if((!this.dateField || this.timeField)
                     && p.indexOf(MASK_LITERALS[2], maskIterator.getIndex()) == maskIterator.getIndex()){

                     if(this.time.getAMPM().equals(MASK_LITERALS[2])){
                        newValue.append(MASK_LITERALS[2]);
                        newBuffer.append(MASK_LITERALS[2]);
                     }

                     if(MaskConfig.mode != 0 || !this.time.getAMPM().equals(MASK_LITERALS[2])){
                        if(this.time.getAMPM().equals(MASK_LITERALS[38])){
                           newValue.append(MASK_LITERALS[38]);
                           newBuffer.append(MASK_LITERALS[38]);
                           if(MaskConfig.mode != 0){
                              newValue.append(MASK_LITERALS[38]);
                              newBuffer.append(MASK_LITERALS[38]);
                           }
                        }else{
                           newValue.append(MASK_LITERALS[38]);
                           newBuffer.append(MASK_LITERALS[38]);
                        }
                     }

                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  if(this.dateField){
                     if(p.indexOf(MASK_LITERALS[28], maskIterator.getIndex()) == maskIterator.getIndex()){
                        newValue.append(this.date.getChaineAnnee());
                        newBuffer.append(this.date.getChaineAnnee());
                        maskIterator.setIndex(maskIterator.getIndex() + 3);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[36], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getChaineAnnee().substring(2, NUMBER_FOUR));
                        newBuffer.append(this.date.getChaineAnnee().substring(2, NUMBER_FOUR));

                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     // A lone 'A' in a date mask is a literal and goes to the display only.
                     newValue.append('A');
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }

                  // Outside a date mask, a lone 'A' shows as 'A' while the buffer receives the
                  // index 2 text.
                  newValue.append('A');
                  newBuffer.append(MASK_LITERALS[2]);
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'Y' :
                  if(this.dateField){
                     if(p.indexOf(MASK_LITERALS[32], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getChaineAnnee());
                        newBuffer.append(this.date.getChaineAnnee());
                        maskIterator.setIndex(maskIterator.getIndex() + NUMBER_THREE);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[33], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getChaineAnnee().substring(2, NUMBER_FOUR));
                        newBuffer.append(this.date.getChaineAnnee().substring(2, NUMBER_FOUR));
                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     newValue.append('Y');
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  newValue.append('Y');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'M' :
                  if(this.dateField){
                     if(p.indexOf(MASK_LITERALS[24], maskIterator.getIndex()) == maskIterator.getIndex()){

                        // The full month name goes to the display only. Its digits go to the
                        // buffer only when hasTextMonth is false, matching compileMask, which
                        // gives this code month slots only in that case.
                        newValue.append(this.date.getMoisEnLettre());
                        if(!this.hasTextMonth){
                           newBuffer.append(this.date.getChaineMois());
                        }
                        maskIterator.setIndex(maskIterator.getIndex() + NUMBER_THREE);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[25], maskIterator.getIndex()) == maskIterator.getIndex()){

                        // A trailing '.' on the three-letter month text is removed before display.
                        String s = this.date.getMoisEnLettreSur3();
                        if(s.indexOf('.') == s.length() - 1){
                           s = s.substring(0, s.length() - 1);
                        }

                        newValue.append(s);
                        if(!this.hasTextMonth){
                           newBuffer.append(this.date.getChaineMois());
                        }
                        maskIterator.setIndex(maskIterator.getIndex() + 2);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[29], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getChaineMois());
                        newBuffer.append(this.date.getChaineMois());
                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     // A single-letter month below 10 shows only the second character of the month
                     // string, so '03' shows as '3'. The buffer still gets the full month string
                     // for the two slots.
                     int month = Integer.parseInt(this.date.getChaineMois());
                     if(month < 10){
                        newValue.append(this.date.getChaineMois().charAt(1));
                        if(MaskConfig.mode != 0){
                           newValue.append(this.date.getChaineMois());
                        }
                     }else{
                        newValue.append(this.date.getChaineMois());
                     }

                     newBuffer.append(this.date.getChaineMois());
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  if(p.indexOf(MASK_LITERALS[29], maskIterator.getIndex()) == maskIterator.getIndex()){

                     newValue.append(this.time.getChaineMinute());
                     newBuffer.append(this.time.getChaineMinute());
                     maskIterator.setIndex(maskIterator.getIndex() + 1);
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  newValue.append('M');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'J' :
                  if(this.dateField){
                     if(p.indexOf(MASK_LITERALS[31], maskIterator.getIndex()) == maskIterator.getIndex()){

                        // Day names go to the display only, matching the kind 6 and 7 tokens,
                        // which have no slots.
                        newValue.append(this.date.getJourEnLettre());
                        maskIterator.setIndex(maskIterator.getIndex() + NUMBER_THREE);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[39], maskIterator.getIndex()) == maskIterator.getIndex()){

                        String s = this.date.getJourEnLettreSur3();
                        if(s.indexOf('.') == s.length() - 1){
                           s = s.substring(0, s.length() - 1);
                        }

                        newValue.append(s);
                        maskIterator.setIndex(maskIterator.getIndex() + 2);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[30], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getChaineJour());
                        newBuffer.append(this.date.getChaineJour());
                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     int day = Integer.parseInt(this.date.getChaineJour());

                     if(day < 10){
                        newValue.append(this.date.getChaineJour().charAt(1));
                        if(MaskConfig.mode != 0){
                           newValue.append(this.date.getChaineJour());
                        }
                     }else{
                        newValue.append(this.date.getChaineJour());
                     }

                     newBuffer.append(this.date.getChaineJour());
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  newValue.append('J');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'D' :
                  if(this.dateField){
                     if(p.indexOf(MASK_LITERALS[34], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getJourEnLettre());
                        maskIterator.setIndex(maskIterator.getIndex() + NUMBER_THREE);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[41], maskIterator.getIndex()) == maskIterator.getIndex()){

                        // Unlike the 'J' branch, the three-letter day text is appended here
                        // without removing a trailing '.'.
                        newValue.append(this.date.getJourEnLettreSur3());
                        maskIterator.setIndex(maskIterator.getIndex() + 2);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[42], maskIterator.getIndex()) == maskIterator.getIndex()){

                        newValue.append(this.date.getChaineJour());
                        newBuffer.append(this.date.getChaineJour());
                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     int day = Integer.parseInt(this.date.getChaineJour());

                     if(day < 10){
                        newValue.append(this.date.getChaineJour().charAt(1));
                        if(MaskConfig.mode != 0){
                           newValue.append(this.date.getChaineJour());
                        }
                     }else{
                        newValue.append(this.date.getChaineJour());
                     }

                     newBuffer.append(this.date.getChaineJour());
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  newValue.append('D');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'H' :

                  if(!this.dateField || this.timeField){
                     if(p.indexOf(MASK_LITERALS[27], maskIterator.getIndex()) == maskIterator.getIndex()){

                        // In a combined mask whose time is not yet known, the hour shows as two
                        // '_' placeholders and nothing goes to the buffer.
                        if(this.timeField && this.time == null){
                           newValue.append('_').append('_');
                           if(MaskConfig.mode != 0){
                              newValue.append(this.time.getChaineHeure());
                              newBuffer.append(this.time.getChaineHeure());
                           }

                        }else{

                           newValue.append(this.time.getChaineHeure());
                           newBuffer.append(this.time.getChaineHeure());
                        }

                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     // A single-letter hour with no time shows one '_'.
                     if(this.timeField && this.time == null){
                        newValue.append('_');
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     // Follows the one-digit rule used for months: an hour below 10 shows only the
                     // second character of the hour string.
                     int hour = Integer.parseInt(this.time.getChaineHeure());

                     if(hour < 10){
                        newValue.append(this.time.getChaineHeure().charAt(1));
                        if(MaskConfig.mode != 0){
                           newValue.append(this.time.getChaineHeure());
                        }
                     }else{
                        newValue.append(this.time.getChaineHeure());
                     }

                     newBuffer.append(this.time.getChaineHeure());
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }

                  newValue.append('H');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'm' :

                  if(!this.dateField || this.timeField){
                     if(p.indexOf(MASK_LITERALS[35], maskIterator.getIndex()) == maskIterator.getIndex()){

                        if(this.timeField && this.time == null){
                           newValue.append('_').append('_');
                           if(MaskConfig.mode != 0){
                              newValue.append(this.time.getChaineMinute());
                              newBuffer.append(this.time.getChaineMinute());
                           }

                        }else{

                           newValue.append(this.time.getChaineMinute());
                           newBuffer.append(this.time.getChaineMinute());
                        }

                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     newValue.append('m');
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }

                  newValue.append('m');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'S' :
                  if(!this.dateField || this.timeField){
                     if(p.indexOf(MASK_LITERALS[40], maskIterator.getIndex()) == maskIterator.getIndex()){

                        if(this.timeField && this.time == null){
                           newValue.append('_').append('_');
                           if(MaskConfig.mode != 0){
                              newValue.append(this.time.getChaineSeconde());
                              newBuffer.append(this.time.getChaineSeconde());
                           }

                        }else{

                           newValue.append(this.time.getChaineSeconde());
                           newBuffer.append(this.time.getChaineSeconde());
                        }

                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     newValue.append('S');
                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  newValue.append('S');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               case 'C' :
                  if(!this.dateField || this.timeField){
                     // The three-character fraction code shows the whole millisecond string, and
                     // the two-character code shows its first two characters.
                     if(p.indexOf(MASK_LITERALS[37], maskIterator.getIndex()) == maskIterator.getIndex()){

                        if(this.timeField && this.time == null){
                           newValue.append('_').append('_').append('_');
                           if(MaskConfig.mode != 0){
                              newValue.append(this.time.getChaineMilliseconde());
                              newBuffer.append(this.time.getChaineMilliseconde());
                           }
                        }else{

                           newValue.append(this.time.getChaineMilliseconde());
                           newBuffer.append(this.time.getChaineMilliseconde());
                        }

                        maskIterator.setIndex(maskIterator.getIndex() + 2);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }

                     if(p.indexOf(MASK_LITERALS[26], maskIterator.getIndex()) == maskIterator.getIndex()){

                        if(this.timeField && this.time == null){
                           newValue.append('_').append('_');
                           if(MaskConfig.mode != 0){
                              newValue.append(this.time.getChaineMilliseconde().substring(0, 2));
                              newBuffer.append(this.time.getChaineMilliseconde().substring(0, 2));
                           }
                        }else{
                           newValue.append(this.time.getChaineMilliseconde().substring(0, 2));
                           newBuffer.append(this.time.getChaineMilliseconde().substring(0, 2));
                        }

                        maskIterator.setIndex(maskIterator.getIndex() + 1);
                        if(MaskConfig.mode == 0){
                           break;
                        }

                     }
                     newValue.append('C');

                     if(MaskConfig.mode == 0){
                        break;
                     }

                  }
                  newValue.append('C');
                  if(MaskConfig.mode == 0){
                     break;
                  }

               // Separators and other literals go to the display only, never to the buffer.
               default :
                  newValue.append(token);
            }
            token = maskIterator.next();

            if(MaskConfig.mode != 0){
               break;
            }

         }
         // The buffer now holds the digits just written, which replace what was typed.
         this.valueBuffer.setText(newBuffer.toString());
         return newValue.toString();

      }

      // Reached only for a time mask whose time is null.
      this.valueBuffer.setText("");
      return "";

   }

}
