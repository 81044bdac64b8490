/*
 * Reads, walks, deletes and sends SMS messages through the platform ContentResolver and SmsManager
 * result codes, and maps the SIM or locale country to a stored value. Browsing shares one static
 * cursor: moveFirst opens or refreshes it, moveNext advances it, and each row is copied into the
 * WDAPISMS globals (date, body, number, 1-based index, number type). deleteMessage and getCount
 * use their own short-lived cursors, so they do not move the browse position. sendSms reads its
 * recipient and text from those same WDAPISMS globals, checks them, and waits on an SmsSender task
 * for the outcome. Every message key, column name and country value comes from constants built
 * once in the static initializer through prepare and decode.
 */
package fr.pcsoft.wdjava.framework.sms;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDCOM.WDAPISMS;
import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDErrorException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.Date;
import java.util.Locale;

/**
 * Holds only static members, so every caller shares the same browse cursor and the same WDAPISMS
 * globals; two browses cannot run side by side.
 */
public class SmsAccess {

    /**
     * Parsed into a Uri on each queryMessages call; every cursor in this class comes from querying
     * this one location.
     */
    private static final String smsUri;
    /**
     * Column whose integer value deleteMessage appends to the delete Uri; if the column is
     * missing, -1 is appended instead.
     */
    private static final String idColumn;
    /**
     * Column read as a long in two places: fillFromCursor turns it into a Date for DateReception,
     * and deleteMessage passes it as the single selection argument of the delete.
     */
    private static final String dateColumn;
    /**
     * Column whose text becomes WDAPISMS.Message; a missing column gives an empty message.
     */
    private static final String bodyColumn;
    /**
     * Column whose text becomes WDAPISMS.Numero and also decides TypeNumero in fillFromCursor.
     */
    private static final String addressColumn;
    /**
     * Public flag read by moveFirst, fillFromCursor and sendSms; at 0, moveFirst keeps its
     * refreshed cursor and fillFromCursor returns right after filling a row.
     */
    public static int requeryOnMove;
    /**
     * Constants read only by fixed position (for example 13, 182 to 195 and the country entries),
     * so the order of entries is part of the contract with every method below.
     */
    private static String[] stringTable;
    /**
     * Shared browse cursor; null means no browse is in progress, which makes moveNext throw and
     * makes moveFirst open a new query.
     */
    private static Cursor cursor = null;
    /**
     * Passed as the wait limit to waitWithOptions in sendSms; sending fails with message 190 if
     * the wait throws.
     */
    private static int sendTimeout = 10000;

    static {
        // Each constant is built by handing the char array from prepare to decode, which changes
        // it in place and interns the result; this runs once, on first use of the class, before
        // any method can read these fields.
        smsUri = decode(prepare(""));
        idColumn = decode(prepare(""));
        dateColumn = decode(prepare(""));
        bodyColumn = decode(prepare(""));
        addressColumn = decode(prepare(""));
        // Entries are addressed only by index, so inserting or removing one shifts every later
        // index used in getCountryCode and in the error messages.
        stringTable = new String[]{
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
        };
        // Registers a ShutdownListener with the project's close listeners, once per class load,
        // after all constants are ready.
        WDProjet
                .getInstance()
                .ajouterEcouteurFermeture(new ShutdownListener());
    }

    /**
     * Compte le nombre de messages SMS
     *
     * @return nombre de SMS
     */
    public static final int getCount() {
        // Opens a private cursor instead of using the shared one, so counting neither moves nor
        // closes an ongoing browse.
        Cursor resultat = null;
        try {
            resultat = queryMessages();
            // ContentResolver.query can return null; that case is reported as zero messages rather
            // than an error.
            if (resultat == null)
                return 0;
            return resultat.getCount();
        } finally {
            // The cursor is closed even if getCount throws, so every call releases what it opened.
            if (resultat != null)
                resultat.close();
        }
    }

    /**
     * Rempli les variables globales par rapport au différents champs de l'enregistrement du curseur courant.
     *
     * @param cursor - curseur à utiliser
     */
    private static final void fillFromCursor(Cursor cursor) {
        // Fills the globals only when the cursor is open and on a real row; before the first row
        // or after the last, nothing is written and the report below is logged.
        if (cursor != null &&
                !cursor.isClosed() &&
                !cursor.isBeforeFirst() &&
                !cursor.isAfterLast()) {
            // Each column is looked up by name; -1 from getColumnIndex means the column is absent,
            // and the matching global gets an empty value instead of a read.
            int position = -1;
            position = cursor.getColumnIndex(dateColumn);
            // The stored value is taken as milliseconds since the epoch, wrapped in a Date, then
            // converted by EntierParser.fromDate.
            WDAPISMS.DateReception.setValeur(position != -1 ? EntierParser.fromDate(new Date(cursor.getLong(position)))
                    : "");
            position = cursor.getColumnIndex(bodyColumn);
            WDAPISMS.Message.setValeur(position != -1 ? cursor.getString(position) : "");
            position = cursor.getColumnIndex(addressColumn);
            // The number is kept in a local because TypeNumero is derived from it two lines down.
            String sNum = position != -1 ? cursor.getString(position) : "";
            WDAPISMS.Numero.setValeur(sNum);
            // Indice is 1-based: the row at cursor position 0 is published as 1, which matches the
            // nIndice - 1 used by deleteMessage.
            WDAPISMS.Indice.setValeur(cursor.getPosition() + 1);
            // TypeNumero is 1 only when the number starts with '+': "+4412345" gives 1, while
            // "0612345" and the empty string (indexOf returns -1) give 2.
            WDAPISMS.TypeNumero.setValeur(sNum.indexOf('+') == 0 ? 1 : 2);
            // With requeryOnMove at 0 a filled row returns here; a nonzero flag, or a cursor that
            // is null, closed or off any row, reaches the report below.
            if (requeryOnMove == 0) {
                return;
            }
        }
        //n'existe plus
        ErrorLog.report(stringTable[182]);
    }

    /**
     * supprime le message SMS dont l'indice est passé en paramètre
     *
     * @param nIndice - numéro d'enregistrement à supprimer
     * @return true si la suppression a réussie, false sinon
     * @throws WDErrorException - si le message demandé n'existe pas
     */
    public static final boolean deleteMessage(int nIndice) throws WDErrorException {
        // Defaults stay in place when a column is missing, so id -1 and date -1 can reach the
        // delete call.
        boolean suppressionOk = false;
        int id = -1;
        long dateLong = -1;
        Cursor cursor = null;
        try {
            // A fresh cursor is queried here so locating the row does not disturb the shared
            // browse cursor.
            cursor = queryMessages();
            // A null query result means no delete is attempted, and the method returns false
            // without throwing.
            if (cursor == null) {
                return false;
            }
            // nIndice is 1-based, as fillFromCursor publishes it: 1 maps to position 0, while 0 or
            // a value above the row count makes moveToPosition return false and raises the error.
            if (!cursor.moveToPosition(nIndice - 1) ||
                    cursor.isAfterLast() || cursor.isBeforeFirst()) {
                // The message is table entry 195; the local cursor is still closed by the finally
                // block.
                throw new WDErrorException(WDMSG.getMessage(stringTable[195]));
            }
            int position = -1;
            // The id and the date are both read from the target row, so the delete is narrowed by
            // the id in the Uri and by the date in the selection.
            position = cursor.getColumnIndex(idColumn);
            if (position != -1) {
                id = cursor.getInt(position);
            }
            position = cursor.getColumnIndex(dateColumn);
            if (position != -1) {
                dateLong = cursor.getLong(position);
            }
            // Builds the Uri from table entry 194 plus the id, uses entry 193 as the selection
            // with the date as its only argument, and counts the delete as done only when more
            // than zero rows were removed.
            suppressionOk = ActivityTracker.getCurrentActivity().getContentResolver().
                    delete(Uri.parse(stringTable[194] +
                            id), stringTable[193],
                            new String[]{String.valueOf(dateLong)}) > 0;
            // After a successful delete, an open shared cursor is requeried so an ongoing browse
            // sees the new row set; rows after the deleted one then move down by one position.
            if (suppressionOk && SmsAccess.cursor != null && !SmsAccess.cursor.isClosed()
                    ) {
                SmsAccess.cursor.requery();
            }
        } finally {
            // Closing here covers every exit, including the WDErrorException thrown for a bad
            // index.
            if (cursor != null)
                cursor.close();
        }
        return suppressionOk;
    }

    /**
     * Positionne le curseur sur le premier enregistrement.
     *
     * @return true si le curseur a pu se positionner sur un enregistement, false sinon
     */
    public static final boolean moveFirst() {
        // An existing cursor is refreshed first; when requeryOnMove is nonzero it is then replaced
        // by a brand new query.
        if (cursor != null) {
            cursor.requery();
            if (requeryOnMove != 0) {
                cursor = queryMessages();
            }
        } else {
            // First browse, or first browse after moveNext ran past the end: a new query is opened
            // and becomes the shared cursor.
            cursor = queryMessages();
        }
        boolean bRet = false;
        if (cursor != null) {
            // The assignment inside the condition records whether a first row exists; with no
            // messages this returns false and leaves the WDAPISMS globals unchanged.
            if (bRet = cursor.moveToFirst()) {
                fillFromCursor(cursor);
            }
        }
        return bRet;
    }

    /**
     * boucle sur les enregistrements du curseur
     *
     * @return true si l'on a été capable de passer à l'enregistrement suivant, false sinon
     * @throws WDErrorException - si le curseur n'est pas ouvert
     */
    public static final boolean moveNext() throws WDErrorException {
        // moveFirst must run first; after moveNext has returned false the cursor is null again, so
        // a further moveNext throws with table entry 181.
        if (cursor == null) {
            throw new WDErrorException(WDMSG.getMessage(stringTable[181]));
        }
        boolean bRet = false;
        // Each successful step copies the new row into the WDAPISMS globals before returning true.
        if (cursor.moveToNext()) {
            bRet = true;
            fillFromCursor(cursor);
        } else {
            // Running past the last row closes and clears the shared cursor, so a new browse has
            // to start with moveFirst.
            closeCursor();
            bRet = false;
        }
        return bRet;
    }

    /**
     * envoi le SMS
     *
     * @throws WDErrorException - si le destinataire n'est pas spécifié ou s'il y a une erreur lors de l'envoi
     */
    public static final void sendSms() throws WDErrorException {
        // The flag is copied once at entry, so the result handling below uses the value seen when
        // the send began.
        int iDWL = 0;
        iDWL = requeryOnMove;
        // The recipient comes from the same global that fillFromCursor writes, so a number read
        // from a message can be sent to directly.
        String dest = WDAPISMS.Numero.getString();
        // An empty recipient is rejected before any other check, with table entry 185.
        if (dest.equals("")) {
            throw new WDErrorException(WDMSG.getMessage(stringTable[185]));
        }
        String msg = WDAPISMS.Message.getString();
        // The limit is checked on the text as entered, before the replacement below; exactly 160
        // characters passes and 161 fails with entry 186.
        if (msg.length() > 160) {
            throw new WDErrorException(WDMSG.getMessage(stringTable[186]));
        }
        // Every occurrence of table entry 183 in the text is replaced by a newline through
        // ByteEncoder.replace.
        msg = ByteEncoder.replace(msg, stringTable[183], "\n");
        // Recipient rewriting is skipped in the emulator, so there the number is sent exactly as
        // entered.
        if (!WDProjet.getInstance().isExecDansEmulateur()) {
            // The national prefix is used only when TypeNumero is 1, the number starts with '0'
            // and PrefixeNational is not empty.
            if (WDAPISMS.TypeNumero.opEgal(1)) {
                String prefixeNational =
                        WDAPISMS.PrefixeNational.getString();
                if (dest.indexOf('0') == 0 && !prefixeNational
                        .equals("")) {
                    // The leading '0' is dropped and the prefix put in its place: "0612345678"
                    // with prefix "+12" becomes "+12612345678".
                    dest = prefixeNational + dest.substring(1);
                }
                if (dest.indexOf('+') != 0) {
                    dest += "";
                }
            }
        }
        // The final recipient, after any rewrite, must pass
        // PhoneNumberUtils.isWellFormedSmsAddress, otherwise entry 191 is raised and nothing is
        // sent.
        if (!android.telephony.PhoneNumberUtils.isWellFormedSmsAddress(dest)) {
            throw new WDErrorException(WDMSG.getMessage(stringTable[191]));
        }
        // SmsSender performs the send as a BlockingTask; waitWithOptions blocks this thread until
        // the task ends or sendTimeout runs out.
        BlockingTask sender = new SmsSender(dest, msg);
        try {
            sender.waitWithOptions(1, "", sendTimeout);
        } catch (Exception e) {
            // Any exception from the wait, including running out of time, becomes entry 190 with
            // the exception text as extra detail.
            throw new WDErrorException(WDMSG.getMessage(stringTable[190]), e.getMessage());
        }
        // The task result is an Integer result code; null means the send reported nothing.
        Integer errCode = (Integer) sender.getResult();
        // -16 : aucun résultat n'a été renvoyé par l'envoi
        switch (errCode == null ? -16 : errCode) {
            // No result: breaks out to the generic failure (entry 189) at the end of the method.
            case -16:
                break;
            // Activity.RESULT_OK with requeryOnMove at 0 is the only path that returns normally.
            case Activity.RESULT_OK:
                if (iDWL != 0) {
                    WDObjet.checkCounter++;
                    break;
                }
                return;
            // Radio off, null PDU and no service each format entry 184 with their own detail entry
            // (187, 188 or 192).
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                throw new WDErrorException(WDMSG.formatWithOneArg(stringTable[184], stringTable[187]));
            case SmsManager.RESULT_ERROR_NULL_PDU:
                throw new WDErrorException(WDMSG.formatWithOneArg(stringTable[184], stringTable[188]));
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                throw new WDErrorException(WDMSG.formatWithOneArg(stringTable[184], stringTable[192]));
            // Any other result code, such as a generic failure, raises entry 190.
            default:
                throw new WDErrorException(WDMSG.getMessage(stringTable[190]));
        }
        // Reached only through a break from the switch, as in the -16 case when the send gave no
        // result.
        throw new WDErrorException(WDMSG.getMessage(stringTable[189]));
    }

    /**
     * Renvoi le curseur pointant sur les messages SMS
     *
     * @return Le curseur pointant sur les messages
     */
    private static final Cursor queryMessages() {
        // Queries all columns with no selection and no sort order, so rows come in the provider's
        // default order; each call opens a new cursor that the caller owns and must close.
        Cursor curs = null;
        Uri path = Uri.parse(smsUri);
        // Needs a current activity from ActivityTracker to reach a ContentResolver.
        ContentResolver contentResolver = ActivityTracker.getCurrentActivity()
                .getContentResolver();
        curs = contentResolver.query(path, null, null, null, null);
        return curs;
    }

    /**
     * Ferme le curseur
     */
    private static final void closeCursor() {
        // Setting the field to null after closing is what lets moveNext detect that no browse is
        // open and lets moveFirst open a new query.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Renvoi la valeur associée au pays de la carte SIM (ou de la locale dans l'émulateur)
     *
     * @return valeur associée au pays, chaîne vide si le pays n'est pas connu
     */
    public static final String getCountryCode() {
        // Starts empty so that a missing telephony service or an unreadable country still ends in
        // an empty result.
        String sp_countryCode = "";
        WDProjet proj = WDProjet.getInstance();
        // The emulator uses the default Locale's country; a device uses the SIM country ISO from
        // the TelephonyManager obtained with table entry 13.
        if (proj.isExecDansEmulateur()) {
            sp_countryCode = Locale.getDefault().getCountry();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) ActivityTracker
                    .getCurrentActivity().getSystemService(stringTable[13]);
            if (telephonyManager != null) {
                sp_countryCode = telephonyManager.getSimCountryIso();
            }
        }
        // Only a non-null code of exactly two letters is looked up; null, empty or longer values
        // fall through to the empty string at the end.
        if (sp_countryCode != null) {
            if (sp_countryCode.length() == 2) {
                // Upper-casing lets "de" and "DE" match the same case labels.
                String sCode = sp_countryCode.toUpperCase();
                // Cleared before the switch, so any letter pair not listed below returns an empty
                // string.
                sp_countryCode = "";
                // A two-level switch, first letter and then second letter: "de" becomes "DE",
                // matches 'D' and then 'E', and returns stringTable[63].
                switch (sCode.charAt(0)) {
                    case 'A':
                        switch (sCode.charAt(1)) {
                            case 'D':
                                sp_countryCode = stringTable[74];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[180];
                                break;
                            case 'F':
                                sp_countryCode = stringTable[65];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[157];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[119];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[51];
                                break;
                            case 'Q':
                                sp_countryCode = stringTable[136];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[169];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[114];
                                break;
                            case 'U':
                                sp_countryCode = stringTable[69];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[18];
                                break;
                        }
                        break;
                    case 'B':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[88];
                                break;
                            case 'B':
                                sp_countryCode = stringTable[43];
                                break;
                            case 'D':
                                sp_countryCode = stringTable[30];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[104];
                                break;
                            case 'F':
                                sp_countryCode = stringTable[109];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[125];
                                break;
                            case 'H':
                                sp_countryCode = stringTable[97];
                                break;
                            case 'I':
                                sp_countryCode = stringTable[137];
                                break;
                            case 'J':
                                sp_countryCode = stringTable[145];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[80];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[46];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[130];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[56];
                                break;
                            case 'S':
                                sp_countryCode = stringTable[174];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[61];
                                break;
                            case 'W':
                                sp_countryCode = stringTable[58];
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[99];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[138];
                                break;
                        }
                        break;
                    case 'C':
                        switch (sCode.charAt(1)) {
                            // CA is listed but set to the empty string, which gives the same
                            // result as an unlisted pair.
                            case 'A':
                                sp_countryCode = "";
                                break;
                            case 'D':
                                sp_countryCode = stringTable[32];
                                break;
                            case 'F':
                                sp_countryCode = stringTable[120];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[168];
                                break;
                            case 'H':
                                sp_countryCode = stringTable[33];
                                break;
                            case 'I':
                                sp_countryCode = stringTable[101];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[94];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[44];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[9];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[82];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[38];
                                break;
                            case 'U':
                                sp_countryCode = stringTable[149];
                                break;
                            case 'V':
                                sp_countryCode = stringTable[24];
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[150];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[48];
                                break;
                        }
                        break;
                    case 'D':
                        switch (sCode.charAt(1)) {
                            case 'E':
                                sp_countryCode = stringTable[63];
                                break;
                            case 'J':
                                sp_countryCode = stringTable[122];
                                break;
                            case 'K':
                                sp_countryCode = stringTable[128];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[15];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[2];
                                break;
                        }
                        break;
                    case 'E':
                        switch (sCode.charAt(1)) {
                            case 'C':
                                sp_countryCode = stringTable[10];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[92];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[85];
                                break;
                            case 'S':
                                sp_countryCode = stringTable[154];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[39];
                                break;
                        }
                        break;
                    case 'F':
                        // Only the pairs listed under 'F' map to a value; any other second letter
                        // leaves the result empty.
                        switch (sCode.charAt(1)) {
                            case 'I':
                                sp_countryCode = stringTable[12];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[121];
                                break;
                            case 214:
                                sp_countryCode = stringTable[70];
                                break;
                        }
                        break;
                    case 'G':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[135];
                                break;
                            case 'B':
                                sp_countryCode = stringTable[60];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[118];
                                break;
                            case 'F':
                                sp_countryCode = stringTable[49];
                                break;
                            case 'H':
                                sp_countryCode = stringTable[144];
                                break;
                            case 'I':
                                sp_countryCode = stringTable[90];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[148];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[110];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[98];
                                break;
                            case 'P':
                                sp_countryCode = stringTable[31];
                                break;
                            case 'Q':
                                sp_countryCode = stringTable[98];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[0];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[153];
                                break;
                            case 'W':
                                sp_countryCode = stringTable[40];
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[25];
                                break;
                        }
                        break;
                    case 'H':
                        switch (sCode.charAt(1)) {
                            case 'K':
                                sp_countryCode = stringTable[124];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[76];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[134];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[143];
                                break;
                            case 'U':
                                sp_countryCode = stringTable[129];
                                break;
                        }
                        break;
                    case 'I':
                        switch (sCode.charAt(1)) {
                            case 'D':
                                sp_countryCode = stringTable[116];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[22];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[20];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[17];
                                break;
                            case 'Q':
                                sp_countryCode = stringTable[126];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[151];
                                break;
                            case 'S':
                                sp_countryCode = stringTable[54];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[113];
                                break;
                        }
                        break;
                    case 'J':
                        switch (sCode.charAt(1)) {
                            case 'M':
                                sp_countryCode = stringTable[36];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[103];
                                break;
                            case 'P':
                                sp_countryCode = stringTable[42];
                                break;
                        }
                        break;
                    case 'K':
                        switch (sCode.charAt(1)) {
                            case 'E':
                                sp_countryCode = stringTable[152];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[26];
                                break;
                            case 'H':
                                sp_countryCode = stringTable[159];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[3];
                                break;
                            case 'P':
                                sp_countryCode = stringTable[155];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[164];
                                break;
                            case 'W':
                                sp_countryCode = stringTable[8];
                                break;
                            case 'Z':
                                // KZ is listed with an empty result, like CA, RU and US.
                                sp_countryCode = "";
                                break;
                        }
                        break;
                    case 'L':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[112];
                                break;
                            case 'B':
                                sp_countryCode = stringTable[67];
                                break;
                            case 'I':
                                sp_countryCode = stringTable[160];
                                break;
                            case 'K':
                                sp_countryCode = stringTable[166];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[16];
                                break;
                            case 'S':
                                sp_countryCode = stringTable[142];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[93];
                                break;
                            case 'U':
                                sp_countryCode = stringTable[55];
                                break;
                            case 'V':
                                sp_countryCode = stringTable[178];
                                break;
                        }
                        break;
                    case 'M':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[62];
                                break;
                            case 'C':
                                sp_countryCode = stringTable[29];
                                break;
                            case 'D':
                                sp_countryCode = stringTable[117];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[27];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[59];
                                break;
                            case 'K':
                                sp_countryCode = stringTable[7];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[95];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[163];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[177];
                                break;
                            case 'Q':
                                sp_countryCode = stringTable[34];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[147];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[52];
                                break;
                            case 'U':
                                sp_countryCode = stringTable[139];
                                break;
                            case 'V':
                                sp_countryCode = stringTable[96];
                                break;
                            case 'W':
                                sp_countryCode = stringTable[37];
                                break;
                            case 'X':
                                sp_countryCode = stringTable[72];
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[23];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[102];
                                break;
                        }
                        break;
                    case 'N':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[179];
                                break;
                            case 'C':
                                sp_countryCode = stringTable[45];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[141];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[100];
                                break;
                            case 'I':
                                sp_countryCode = stringTable[123];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[105];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[140];
                                break;
                            case 'P':
                                sp_countryCode = stringTable[89];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[77];
                                break;
                        }
                        break;
                    case 'P':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[161];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[158];
                                break;
                            case 'F':
                                sp_countryCode = stringTable[162];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[175];
                                break;
                            case 'H':
                                sp_countryCode = stringTable[57];
                                break;
                            case 'K':
                                sp_countryCode = stringTable[86];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[53];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[132];
                                break;
                            case 'S':
                                sp_countryCode = stringTable[50];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[5];
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[19];
                                break;
                        }
                        break;
                    case 'R':
                        switch (sCode.charAt(1)) {
                            case 'O':
                                sp_countryCode = stringTable[79];
                                break;
                            case 'S':
                                sp_countryCode = stringTable[21];
                                break;
                            case 'U':
                                // RU is listed with an empty result, like CA, KZ and US.
                                sp_countryCode = "";
                                break;
                            case 'W':
                                sp_countryCode = stringTable[115];
                                break;
                        }
                        break;
                    case 'S':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[172];
                                break;
                            case 'B':
                                sp_countryCode = stringTable[6];
                                break;
                            case 'C':
                                sp_countryCode = stringTable[176];
                                break;
                            case 'D':
                                sp_countryCode = stringTable[133];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[91];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[146];
                                break;
                            case 'I':
                                sp_countryCode = stringTable[64];
                                break;
                            case 'K':
                                sp_countryCode = stringTable[75];
                                break;
                            case 'L':
                                sp_countryCode = stringTable[84];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[78];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[66];
                                break;
                            case 'O':
                                sp_countryCode = stringTable[47];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[68];
                                break;
                            case 'V':
                                sp_countryCode = stringTable[171];
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[14];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[106];
                                break;
                        }
                        break;
                    case 'T':
                        switch (sCode.charAt(1)) {
                            case 'D':
                                sp_countryCode = stringTable[107];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[127];
                                break;
                            case 'H':
                                sp_countryCode = stringTable[156];
                                break;
                            case 'J':
                                sp_countryCode = stringTable[173];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[73];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[4];
                                break;
                            case 'R':
                                sp_countryCode = stringTable[165];
                                break;
                            case 'T':
                                sp_countryCode = stringTable[131];
                                break;
                            case 'W':
                                sp_countryCode = stringTable[108];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[170];
                                break;
                        }
                        break;
                    case 'U':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[1];
                                break;
                            case 'G':
                                sp_countryCode = stringTable[83];
                                break;
                            case 'S':
                                // US is listed with an empty result, like CA, KZ and RU.
                                sp_countryCode = "";
                                break;
                            case 'Y':
                                sp_countryCode = stringTable[81];
                                break;
                            case 'Z':
                                sp_countryCode = stringTable[111];
                                break;
                        }
                        break;
                    case 'V':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[41];
                                break;
                            case 'E':
                                sp_countryCode = stringTable[167];
                                break;
                            case 'N':
                                sp_countryCode = stringTable[35];
                                break;
                        }
                        break;
                    case 'Y':
                        // Only YE is mapped under 'Y'; every other pair starting with 'Y' returns
                        // empty.
                        switch (sCode.charAt(1)) {
                            case 'E':
                                sp_countryCode = stringTable[11];
                                break;
                        }
                        break;
                    case 'Z':
                        switch (sCode.charAt(1)) {
                            case 'A':
                                sp_countryCode = stringTable[87];
                                break;
                            case 'M':
                                sp_countryCode = stringTable[71];
                                break;
                            case 'W':
                                sp_countryCode = stringTable[28];
                                break;
                        }
                        break;
                }
                // Returns the value picked by the switch, or the empty string when the pair has no
                // mapping.
                return sp_countryCode;
            }
        }
        // Reached when the code is null or not exactly two characters long.
        return "";
    }

    /**
     * Package-visible hook that closes the shared browse cursor; a second call does nothing
     * because closeCursor checks for null.
     */
    static void release() {
        closeCursor();
    }

    // déchiffrement des chaînes par XOR avec une clé cyclique de 5 caractères
    private static String decode(char[] chars) {
        // The array is changed in place: the character at index i is XORed with the value picked
        // by i % 5, so index 0 uses 109, 1 uses 108, 2 uses 73, 3 uses 82, 4 uses 13, and index 7
        // wraps around to 73.
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char current = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 13;
                    break;
            }
            // XOR with the same value twice gives back the original character, so one routine can
            // both encode and decode.
            chars[i] = (char) (current ^ key);
        }
        // Interning makes equal results share a single String instance in the pool.
        return new String(chars).intern();
    }

    /**
     * Turns the string into a new char array for decode; only a one-character array is changed
     * here.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // The single character is XORed with 0xd before decode XORs it with 109 at index 0, so
            // the net change is XOR with 96 (0x6D ^ 0x0D = 0x60).
            chars[0] ^= 0xd;
        }
        return chars;
    }
}
