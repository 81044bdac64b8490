/*
 * Turns filter expressions into query text, and writes and reads the record at handle through one
 * of two paths, chosen by accessMode. With accessMode 2 the calls go through a RecordBuffer on the
 * Accessor; otherwise they go through getHyperFile(). Reads and writes share currentValues,
 * currentField, atEnd and autoCommit, which later calls read back. registerQuery records dependent
 * tables and queries both in listeners and in the HFSession singleton, and closeRegistered later
 * finds and removes them by the same encoded lowercase key. Errors are reported through
 * HFDataAccess together with the driver and source of the connection, if one exists.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.Accessor;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDAccessException;
import fr.pcsoft.wdjava.framework.exception.WDExecutionException;
import fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder
{
  /**
   * Static flag read by most methods: when true, loops stop after one pass and the break
   * statements guarded by it are skipped, so switch cases and labelled blocks run on into the next
   * part.
   */
  public static boolean breakLoops;
  private static String messages[];
  /**
   * Searched with Arrays.binarySearch in parseQuery, so the array must stay sorted.
   */
  private static final char delimiters[];
  /**
   * Searched with Arrays.binarySearch against the upper-cased word, so entries must be sorted and
   * upper case.
   */
  private static final String keywords[];
  /**
   * Passed in insertion order to setRecordValues in loadRecord; the LinkedHashMap keeps that order
   * stable.
   */
  protected LinkedHashMap bufferedValues = new LinkedHashMap<>();
  /**
   * After a write, loadRecord reads this field's value back into currentValues at the field's
   * getIndex() slot.
   */
  protected ColumnDef currentField = null;
  protected boolean atEnd = false;
  protected boolean autoCommit = true;
  /**
   * Indexed by ColumnDef.getIndex(); it is filled by reads and sent as-is by writes.
   */
  protected Object currentValues[] = null;
  /**
   * Created lazily by putMemo; it stays null until the first entry is stored.
   */
  protected HashMap cache = null;
  /**
   * The value 2 selects the RecordBuffer path in loadRecord and seekRecord2; any other value uses
   * getHyperFile().
   */
  protected byte accessMode = 0;
  /**
   * Passed to every Accessor and HyperFile call as the identity of this table.
   */
  long handle;

  /**
   * Holds the encoded, lowercased names of entries added by registerQuery; it is null until the
   * first registration.
   */
  private ArrayList listeners;
  protected DatabaseTable parent;

  // Converts a search condition into the query syntax and collects the names of the fields it refers to
  private String parseQuery(String criteria, LinkedList fieldNames) {
    // Local copy of the static flag, read once for the whole parse.
    boolean breakLoops = DatabaseTable.breakLoops;
    StringBuffer result = new StringBuffer("");
    int length = criteria.length();
    int pos = 0;
    boolean pendingKeyword = false;
    // Compared with openCount after the scan to report unbalanced parentheses.
    int closeCount = 0;
    boolean operandSeen = false;
    String lastKeyword = "";
    String lastOperand = "";
    // Flips on every operand: true after the left side of a comparison and false after the right
    // side; if it is still true at the end, a comparison lacks its right side.
    boolean operandToggle = false;
    String lastOperator = "";
    boolean valueSeen = false;
    int openCount = 0;
    while (pos < length) {
      char ch = criteria.charAt(pos);
      switch (ch) {
        // Collects the characters up to the closing quote. pos is left on that quote, so the pos++
        // at the end of the loop steps past it.
        case '\'': {
          StringBuffer literal = new StringBuffer("");
          pos++;
          ch = criteria.charAt(pos);
          while (pos < length) {
            ch = criteria.charAt(pos);
            if (ch == '\'') {
              break;
            }
            literal.append(ch);
            pos++;
            if (breakLoops) {
              break;
            }
          }
          // An unterminated quote is reported and the switch is left without emitting the literal.
          if (pos >= length) {
            logError(WDMSG.getMessage(messages[24]));
            if (!breakLoops) {
              break;
            }
          }
          // A literal that directly follows another operand, with no operator between them, is
          // reported.
          if (operandSeen || valueSeen) {
            logError(WDMSG.formatMessage(messages[32], literal.toString()));
          }
          operandToggle = !operandToggle;
          // As a left operand, the literal is copied back in quotes unchanged.
          if (operandToggle) {
            result.append('\'').append(literal.toString()).append('\'');
            operandSeen = true;
            pendingKeyword = false;
          }
          // As a right operand, the output form depends on lastOperator. For the plain comparison
          // operators, the value goes through the column named by the last collected field: in
          // "NAME='Bob'", NAME is collected first, so 'Bob' is converted via that column when
          // requiresConversion() is true.
          if (!operandToggle || breakLoops) {
            literalValue: {
              if (lastOperator.equals("]") || lastOperator.equals(messages[35])) {
                result.append(messages[29]).append(literal.toString()).append(messages[36]);
                if (!breakLoops) {
                  break literalValue;
                }
              }
              if (lastOperator.equals(messages[31])) {
                result.append('\'').append(literal.toString()).append(messages[36]);
                if (!breakLoops) {
                  valueSeen = true;
                  break;
                }
              }
              String text = literal.toString();
              // When no field name has been collected, the lookup is done with an empty name.
              ColumnDef column = getRubriqueParNomNormalise((String) (fieldNames.size() > 0 ? fieldNames.getLast() : ""));
              if (column != null && column.requiresConversion()) {
                result.append(adaptValue(column, column.convertValue(new WDChaine(text))));
                if (breakLoops) {
                  result.append('\'').append(literal.toString()).append('\'');
                }
              } else {
                result.append('\'').append(literal.toString()).append('\'');
              }
            }
            valueSeen = true;
          }
          lastOperand = literal.toString();
          if (!breakLoops) {
            break;
          }
        }
        // fall through
        case '(':
          // Parentheses are copied through and counted so the balance can be checked after the
          // scan.
          result.append('(');
          openCount++;
          if (!breakLoops) {
            break;
          }
          // fall through
        case ')':
          result.append(')');
          closeCount++;
          if (!breakLoops) {
            break;
          }
          // fall through
        case '<': {
          // A '<' may be followed, after whitespace, by '=' or '>'. For "a < = b", skipWhitespace
          // returns 1, next is '=', spaces becomes 2 and pos moves onto the '='; the loop's pos++
          // then moves past it.
          result.append(ch);
          lastOperator = String.valueOf(ch);
          int spaces = skipWhitespace(criteria, pos);
          char next = criteria.charAt(pos + 1 + spaces);
          if (next == '=' || next == '>') {
            result.append(next);
            spaces++;
            lastOperator = lastOperator + next;
            pos += spaces;
          }
          // An operator with no left operand before it is reported.
          if (!operandSeen) {
            logError(WDMSG.formatMessage(messages[32], lastOperator));
          }
          // Cleared so that the next word or literal counts as the right-hand operand.
          operandSeen = false;
          if (!breakLoops) {
            break;
          }
        }
        // fall through
        case '>': {
          result.append(ch);
          lastOperator = String.valueOf(ch);
          int spaces = skipWhitespace(criteria, pos);
          char next = criteria.charAt(pos + 1 + spaces);
          if (next == '=') {
            result.append(next);
            spaces++;
            lastOperator = lastOperator + next;
            pos += spaces;
          }
          if (!operandSeen) {
            logError(WDMSG.formatMessage(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!breakLoops) {
            break;
          }
        }
        // fall through
        case '~': {
          // A lone '~' emits nothing and is reported. "~]" appends messages[28], while "~=" and
          // "~~" are reported through messages[27].
          lastOperator = String.valueOf(ch);
          int spaces = skipWhitespace(criteria, pos);
          char next = criteria.charAt(pos + 1 + spaces);
          if (next == '=' || next == '~' || next == ']') {
            spaces++;
            pos += spaces;
            lastOperator = lastOperator + next;
            if (breakLoops) {
              logError(WDMSG.formatMessage(messages[32], lastOperator));
            }
          } else {
            logError(WDMSG.formatMessage(messages[32], lastOperator));
          }
          switch (next) {
            case '=':
            case '~':
              logError(WDMSG.formatMessage(messages[27], lastOperator));
              if (breakLoops) {
                result.append(messages[28]);
              }
              break;
            case ']':
              result.append(messages[28]);
              break;
            default:
              break;
          }
          if (!operandSeen) {
            logError(WDMSG.formatMessage(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!breakLoops) {
            break;
          }
        }
        // fall through
        case '=': {
          // Both "=" and "==" emit the same messages[30] text.
          lastOperator = String.valueOf(ch);
          int spaces = skipWhitespace(criteria, pos);
          char next = criteria.charAt(pos + 1 + spaces);
          if (next == '=') {
            spaces++;
            lastOperator = lastOperator + next;
            pos += spaces;
          }
          result.append(messages[30]);
          if (!operandSeen) {
            logError(WDMSG.formatMessage(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!breakLoops) {
            break;
          }
        }
        // fall through
        case ']': {
          // Both "]" and "]=" emit messages[28]; the trailing '=' is consumed.
          lastOperator = String.valueOf(ch);
          int spaces = skipWhitespace(criteria, pos);
          char next = criteria.charAt(pos + 1 + spaces);
          if (next == '=') {
            spaces++;
            pos += spaces;
            lastOperator = lastOperator + next;
          }
          result.append(messages[28]);
          if (!operandSeen) {
            logError(WDMSG.formatMessage(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!breakLoops) {
            break;
          }
        }
        // fall through
        case ' ':
          result.append(' ');
          if (!breakLoops) {
            break;
          }
          // fall through
        default: {
          // Reads a word up to the next character found in delimiters.
          StringBuffer word = new StringBuffer("");
          while (pos < length) {
            char c = criteria.charAt(pos);
            if (Arrays.binarySearch(delimiters, c) >= 0) {
              break;
            }
            word.append(c);
            pos++;
            if (breakLoops) {
              break;
            }
          }
          String text = word.toString();
          wordBlock: {
            // A keyword must come after a complete value, or it is reported. Only the two pairs of
            // spellings tested below produce output, each pair mapping to one emitted form.
            if (Arrays.binarySearch(keywords, text.toUpperCase()) >= 0) {
              if (!valueSeen) {
                logError(WDMSG.formatMessage(messages[32], text));
              }
              keyword: {
                if (text.equalsIgnoreCase(messages[34]) || text.equalsIgnoreCase(messages[26])) {
                  result.append(messages[26]);
                  if (!breakLoops) {
                    break keyword;
                  }
                }
                if (text.equalsIgnoreCase(messages[33]) || text.equalsIgnoreCase(messages[23])) {
                  result.append(messages[33]);
                }
              }
              lastKeyword = text;
              pendingKeyword = true;
              // Cleared so that a keyword following another keyword, with no value between them,
              // is reported.
              valueSeen = false;
              if (!breakLoops) {
                break wordBlock;
              }
            }
            if (operandSeen || valueSeen) {
              logError(WDMSG.formatMessage(messages[32], text));
            }
            operandToggle = !operandToggle;
            if (operandToggle) {
              operandSeen = true;
              pendingKeyword = false;
              if (breakLoops) {
                valueSeen = true;
              }
            } else {
              valueSeen = true;
            }
            // Numeric words are emitted unchanged and are never collected as field names.
            boolean numeric = true;
            try {
              Double.parseDouble(text);
            } catch (NumberFormatException e) {
              numeric = false;
            }
            String fieldName;
            if (!numeric) {
              // A non-numeric word is treated as a field and encoded unless the table is
              // transient. In "T.NAME", "T" is compared with getName() over 20 characters, and a
              // mismatch is reported; only "NAME" is added to fieldNames.
              result.append(!isTransient() ? ByteEncoder.encodeName(text) : text);
              int dot = text.indexOf('.');
              if (dot >= 0) {
                String fileName = text.substring(0, dot);
                if (ByteEncoder.compare(getName(), fileName, 20) != 0) {
                  logError(WDMSG.formatMessage(messages[25], fileName));
                }
                dot++;
                fieldName = text.substring(dot, text.length());
              } else {
                fieldName = text;
              }
              fieldNames.add(fieldName);
              if (breakLoops) {
                result.append(fieldName);
              }
            } else {
              fieldName = text;
              result.append(fieldName);
            }
            lastOperand = text;
          }
          // The word loop stops on the delimiter, so pos is stepped back to keep the loop's pos++
          // from skipping it.
          pos--;
        }
      }
      pos++;
      if (breakLoops) {
        break;
      }
    }

    // These checks run after the scan and only log; the converted text is returned even when
    // errors were found.
    if (openCount < closeCount) {
      logError(WDMSG.formatMessage(messages[32], ")"));
    }
    if (openCount > closeCount) {
      logError(WDMSG.formatMessage(messages[32], "("));
    }
    // Still true only if a left operand was never followed by an operator.
    if (operandSeen) {
      logError(WDMSG.formatMessage(messages[32], lastOperand));
    }
    if (operandToggle) {
      logError(WDMSG.formatMessage(messages[32], lastOperator));
    }
    if (pendingKeyword) {
      logError(WDMSG.formatMessage(messages[32], lastKeyword));
    }
    return result.toString();
  }

  private final void reportError(int code, String message, String detail) {
    // Looks up the connection without creating one; if there is none, the driver and url are
    // reported as empty strings.
    WDHF_Connexion connexion = getConnection("", false, false);
    String url, driver;
    if (connexion != null) {
      driver = connexion.getDriverJDBC();
      url = connexion._getSourceConnexion();
    } else
      url = driver = "";
    HFDataAccess.reportError(code, message, getName(), detail, driver, url);
  }

  private void registerQuery(DatabaseTable db) {
    if (listeners == null)
      listeners = new ArrayList();
    // Stored encoded and lowercased, which is the same form closeRegistered uses when it compares
    // keys.
    listeners.add(ByteEncoder.encodeName(db.getName().toLowerCase()));
    // Queries go to the session's query registry and return; other tables go to the table
    // registry.
    if (db.isRequete()) {
      HFSession.getInstance().addQuery((HFQuery) db);
      if (!breakLoops)
        return;
    }
    HFSession.getInstance().addTable(db);
  }

  private final void putMemo(Integer key, HFKeyMatch hfkeymatch) {
    // Created on first use; an existing key has its match replaced.
    if (cache == null)
      cache = new HashMap();
    cache.put(key, hfkeymatch);
  }

  private final void reportErrorDetail(String location, String detail, int code, String message) {
    // Same lookup as reportError, but the error is reported together with a location.
    WDHF_Connexion connexion = getConnection("", false, false);
    String url, driver;
    if (connexion != null) {
      driver = connexion.getDriverJDBC();
      url = connexion._getSourceConnexion();
    } else
      url = driver = "";
    HFDataAccess.reportErrorWithLocation(location, code, message, getName(), detail, driver, url);
  }

  /**
   * Writes record n. On the RecordBuffer path with a current field that is not ignored, only that
   * field is written and the value returned for it is stored back. On the HyperFile path,
   * bufferedValues and currentValues are pushed first, the write follows, and then the current
   * field is read back.
   */
  private boolean loadRecord(int n, boolean ignoreCurrentField) {
    boolean breakLoops = DatabaseTable.breakLoops;
    Accessor hfsql = getAccessor();
    boolean success = false;
    try {
      write: {
        if (accessMode == 2) {
          RecordBuffer rb = new RecordBuffer();
          rb.setValues(currentValues);
          if ((currentField != null) && !ignoreCurrentField) {
            rb = hfsql.writeRecordField(rb, currentField.getIndex(), handle, n);
            if (rb != null) {
              success = rb.isValid();
              if (success) {
                currentValues[currentField.getIndex()] = rb.getValues()[0];
                if (breakLoops)
                  success = hfsql.writeRecord(rb, handle, n);
              }
            } else
              success = false;
          } else {
            success = false;
            success = hfsql.writeRecord(rb, handle, n);
          }
          if (!breakLoops)
            break write;
        } else {
          success = false;
        }
        getHyperFile().setRecordValues(handle, bufferedValues.values().toArray(), currentValues);
        success = getHyperFile().writeRecord(handle, n);
        if (success && !ignoreCurrentField && (currentField != null)) {
          try {
            // Fields of type 24 are read back as Long; all others are read back as Integer.
            if (currentField.getType() == 24) {
              currentValues[currentField.getIndex()] = new Long(getHyperFile().getLongValue(currentField.getItemNumber()));
              if (!breakLoops)
                break write;
            }
            currentValues[currentField.getIndex()] = new Integer(getHyperFile().getIntValue(currentField.getItemNumber()));
          } catch (IllegalArgumentException iae) {
            currentField.refresh(getAccessor(), handle);
            if (currentField.getType() == 24) {
              currentValues[currentField.getIndex()] = new Long(getHyperFile().getLongValue(currentField.getItemNumber()));
              if (!breakLoops)
                break write;
            }
            currentValues[currentField.getIndex()] = new Integer(getHyperFile().getIntValue(currentField.getItemNumber()));
          }
        }
      }
      // Any false outcome is reported from the accessor's error state. Execution and access
      // exceptions go to ErrorHandler, and the method returns the value last assigned to success.
      if (!success)
        HFDataAccess.reportHFError(getAccessor());
    } catch (WDExecutionException e) {
      ErrorHandler.handleExecutionException(e);
    } catch (WDAccessException e) {
      ErrorHandler.handleAccessException(e);
    }
    return success;
  }

  /**
   * Closes registered entries. When closeAll is true, every registered entry found in the session
   * is closed; otherwise only the entry whose key matches tableName is, and the method returns
   * true at that first match.
   */
  private boolean closeRegistered(boolean closeAll, String tableName) {
    boolean breakLoops = DatabaseTable.breakLoops;
    boolean closed = false;
    if ((listeners != null) && (listeners.size() > 0)) {
      // An empty name is left as is; any other name is encoded and lowercased to match the keys
      // stored by registerQuery.
      String wanted = !tableName.equals("") ? ByteEncoder.encodeName(tableName).toLowerCase() : tableName;
      HFSession session = HFSession.getInstance();
      if (!listeners.isEmpty()) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
          String key = it.next().toString();
          DatabaseTable db = session.getTable(key);
          if (db != null) {
            // Entries that are not found in the session are skipped and kept in listeners.
            if (!closeAll && !key.equalsIgnoreCase(wanted))
              continue;
            // Each entry closes its own registered entries first, so nested dependents are removed
            // before their owner.
            db.closeRegistered(true, "");
            if (db.isRequete()) {
              session.removeQuery(key);
              if (breakLoops)
                session.removeTable(key);
            } else {
              session.removeTable(key);
            }
            // Removed through the iterator so the loop can continue over the same list.
            it.remove();
            if (!closeAll)
              return true;
            closed = true;
          }
          if (breakLoops) return closed;
        }
        return closed;
      }
      closed = true;
    }
    return closed;
  }

  /**
   * Counts the whitespace characters that follow start, without counting start itself. For "a <
   * =b" with start at the '<' (index 2), indexes 3 and 4 are spaces, so it returns 2 and the
   * caller reads index 5, the '='.
   */
  private int skipWhitespace(String text, int start) {
    int count = 0;
    int pos;
    int len;
    for (pos = start + 1, len = text.length(); (pos >= 0) && (pos < len);) {
      if (!Character.isWhitespace(text.charAt(pos)))
        break;
      pos++;
      count++;
      if (breakLoops)
        break;
    }
    return count;
  }

  private String evaluateBinary(ColumnDef column, WDObjet first, WDObjet second, String text) throws WDAccessException {
    // Picks the buildFilter overload from whether each operand is a binary memo: binary operands
    // pass getDonneeBinaire(), and the others pass getString().
    return first.isMemoBinaire() ?
            (second.isMemoBinaire() ?
                    getAccessor().buildFilter(handle, column.getItemNumber(), first.getDonneeBinaire(), second.getDonneeBinaire(), text) :
                    getAccessor().buildFilter(handle, column.getItemNumber(), first.getDonneeBinaire(), second.getString(), text)) :
            ((second.isMemoBinaire()) ?
                    getAccessor().buildFilter(handle, column.getItemNumber(), first.getString(), second.getDonneeBinaire(), text) :
                    getAccessor().buildFilter(handle, column.getItemNumber(), first.getString(), second.getString(), text));
  }

  private void setParent(DatabaseTable db) {
    parent = db;
  }

  /**
   * Reads record recordNumber. The RecordBuffer path loads the values through loadFromBuffer; the
   * HyperFile path reloads the values and then refreshes atEnd and autoCommit from the file.
   */
  private boolean seekRecord2(long recordNumber, int n) {
    Accessor hfsql = getAccessor();
    boolean found = false;
    try {
      read: {
        if (accessMode == 2) {
          RecordBuffer rb = hfsql.readRecord(handle, recordNumber, n);
          found = loadFromBuffer(rb, rb.isValid());
          if (!breakLoops)
            break read;
        } else {
          found = false;
        }
        found = getHyperFile().readRecord(handle, recordNumber, n);
        if (found)
          chargerValeurs();
        atEnd = getHyperFile().isAtEnd(handle);
        autoCommit = getHyperFile().isAutoCommit(handle);
      }
      // A failed read is reported from the accessor's error state; exceptions are passed to
      // ErrorHandler.
      if (!found)
        HFDataAccess.reportHFError(getAccessor());
    } catch (WDExecutionException e) {
      ErrorHandler.handleExecutionException(e);
    } catch (WDAccessException e) {
      ErrorHandler.handleAccessException(e);
    }
    // True only when the record was found and atEnd is set. On the RecordBuffer path atEnd is not
    // refreshed here, so its previous value is used.
    return found && atEnd;
  }
}
