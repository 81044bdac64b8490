package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDHF.HFAccess;
import fr.pcsoft.wdjava.api.WDHF.WDHF;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDSerie;
import fr.pcsoft.wdjava.framework.exception.DataAccessException;
import fr.pcsoft.wdjava.framework.exception.DatabaseException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.FrameworkException;
import fr.pcsoft.wdjava.framework.exception.HFDriverException;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.WDAccessException;
import fr.pcsoft.wdjava.framework.exception.WDDriverException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.exception.WDExecutionException;
import fr.pcsoft.wdjava.framework.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.framework.hf.rmi.FieldBinding;
import fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder {


	/**
	 * Static, so every instance sees the same value; when true, several loops below stop after
	 * their first element and some alternate branches run as well, which changes the SQL text that
	 * gets built.
	 */
	public static boolean verbose;

	private static final String firstMessage;

	/**
	 * Message and SQL text fragments are looked up at fixed indexes throughout the class, so the
	 * table's order must stay in step with every index used here.
	 */
	private static String[] messages;

  /**
   * Searched with Arrays.binarySearch in parseQuery, so the array must stay sorted.
   */
  private static final char[] delimiters;

  /**
   * Searched with Arrays.binarySearch against the upper-cased word, so entries must be sorted and
   * upper case.
   */
  private static final String[] keywords;

	static {
		String[] strings = new String[90];
		firstMessage = decrypt(prepareChars(""));
		strings[0] = decrypt(prepareChars(""));
		strings[1] = decrypt(prepareChars(""));
		strings[2] = decrypt(prepareChars(""));
		strings[3] = decrypt(prepareChars(""));
		strings[4] = decrypt(prepareChars(""));
		strings[5] = decrypt(prepareChars(""));
		strings[6] = decrypt(prepareChars(""));
		strings[7] = decrypt(prepareChars(""));
		strings[8] = decrypt(prepareChars(""));
		strings[9] = decrypt(prepareChars(""));
		strings[10] = decrypt(prepareChars(""));
		strings[11] = decrypt(prepareChars(""));
		strings[12] = decrypt(prepareChars(""));
		strings[13] = decrypt(prepareChars(""));
		strings[14] = decrypt(prepareChars(""));
		strings[15] = decrypt(prepareChars(""));
		strings[16] = decrypt(prepareChars(""));
		strings[17] = decrypt(prepareChars(""));
		strings[18] = decrypt(prepareChars(""));
		strings[19] = decrypt(prepareChars(""));
		strings[20] = decrypt(prepareChars(""));
		strings[21] = decrypt(prepareChars(""));
		strings[22] = decrypt(prepareChars(""));
		strings[23] = decrypt(prepareChars(""));
		strings[24] = decrypt(prepareChars(""));
		strings[25] = decrypt(prepareChars(""));
		strings[26] = decrypt(prepareChars(""));
		strings[27] = decrypt(prepareChars(""));
		strings[28] = decrypt(prepareChars(""));
		strings[29] = decrypt(prepareChars(""));
		strings[30] = decrypt(prepareChars(""));
		strings[31] = decrypt(prepareChars(""));
		strings[32] = decrypt(prepareChars(""));
		strings[33] = decrypt(prepareChars(""));
		strings[34] = decrypt(prepareChars(""));
		strings[35] = decrypt(prepareChars(""));
		strings[36] = decrypt(prepareChars(""));
		strings[37] = decrypt(prepareChars(""));
		strings[38] = decrypt(prepareChars(""));
		strings[39] = decrypt(prepareChars(""));
		strings[40] = decrypt(prepareChars(""));
		strings[41] = decrypt(prepareChars(""));
		strings[42] = decrypt(prepareChars(""));
		strings[43] = decrypt(prepareChars(""));
		strings[44] = decrypt(prepareChars(""));
		strings[45] = decrypt(prepareChars(""));
		strings[46] = decrypt(prepareChars(""));
		strings[47] = decrypt(prepareChars(""));
		strings[48] = decrypt(prepareChars(""));
		strings[49] = decrypt(prepareChars(""));
		strings[50] = decrypt(prepareChars(""));
		strings[51] = decrypt(prepareChars(""));
		strings[52] = decrypt(prepareChars(""));
		strings[53] = decrypt(prepareChars(""));
		strings[54] = decrypt(prepareChars(""));
		strings[55] = decrypt(prepareChars(""));
		strings[56] = decrypt(prepareChars(""));
		strings[57] = decrypt(prepareChars(""));
		strings[58] = decrypt(prepareChars(""));
		strings[59] = decrypt(prepareChars(""));
		strings[60] = decrypt(prepareChars(""));
		strings[61] = decrypt(prepareChars(""));
		strings[62] = decrypt(prepareChars(""));
		strings[63] = decrypt(prepareChars(""));
		strings[64] = decrypt(prepareChars(""));
		strings[65] = decrypt(prepareChars(""));
		strings[66] = decrypt(prepareChars(""));
		strings[67] = decrypt(prepareChars(""));
		strings[68] = decrypt(prepareChars(""));
		strings[69] = decrypt(prepareChars(""));
		strings[70] = decrypt(prepareChars(""));
		strings[71] = decrypt(prepareChars(""));
		strings[72] = decrypt(prepareChars(""));
		strings[73] = decrypt(prepareChars(""));
		strings[74] = decrypt(prepareChars(""));
		strings[75] = decrypt(prepareChars(""));
		strings[76] = decrypt(prepareChars(""));
		strings[77] = decrypt(prepareChars(""));
		strings[78] = decrypt(prepareChars(""));
		strings[79] = decrypt(prepareChars(""));
		strings[80] = decrypt(prepareChars(""));
		strings[81] = decrypt(prepareChars(""));
		strings[82] = decrypt(prepareChars(""));
		strings[83] = decrypt(prepareChars(""));
		strings[84] = decrypt(prepareChars(""));
		strings[85] = decrypt(prepareChars(""));
		strings[86] = decrypt(prepareChars(""));
		strings[87] = decrypt(prepareChars(""));
		strings[88] = decrypt(prepareChars(""));
		strings[89] = decrypt(prepareChars(""));
		messages = strings;
		delimiters = new char[] {};
		keywords = new String[] { messages[26],
				messages[34],
				messages[33],
				messages[23] };
	}

	/**
	 * Used by setConnectionName whenever it receives an empty name; it is set by setConnection
	 * only while connectionName is still empty.
	 */
	protected String defaultConnectionName = "";

	protected String defaultWhere = "";

	private String label = "";

	/**
	 * Stays null until appendToFilter sets it; while it is null, getFilter uses label, or
	 * defaultWhere when label is empty.
	 */
	private String definition = null;

	protected String connectionName = "";

	private String abreviation = null;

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

	  /**
	   * Compteur de generation, compare a celui des {@link HfIndex} afin de savoir
	   * si un index est encore valide.
	   */
	  protected int compteur = 0;

	protected boolean closed = false;

	/**
	 * Exposed through isChanged and setChanged; openConnection resets it to false on failure.
	 */
	protected boolean atEnd = false;

	protected boolean autoCommit = true;

	/**
	 * inputValues holds the parameters given to setParamValues, and currentValues is the current
	 * row, filled by seekRecord or setResultValues; reset nulls all three arrays.
	 */
	protected Object[] inputValues = null;

  /**
   * Indexed by ColumnDef.getIndex(); it is filled by reads and sent as-is by writes.
   */
  protected Object[] currentValues = null;

	protected Object[] savedValues = null;

    /**
     * Filter descriptor supplying bounds, condition and filtered field name. Null means no filter
     * is defined, and the filter getters then return empty strings.
     */
    protected IndexDescriptor connection = null;

    /**
     * Filter-on flag. isFiltreActif needs it together with a non-null connection, so setting it
     * alone has no effect.
     */
    protected boolean enabled = false;

    /**
     * Current field. trouverRubrique falls back to it for an empty label, and validerCle uses its
     * table after an insert.
     */
    protected ColumnDef currentField2 = null;

    /**
     * Cached key field set by getRubriqueCle. Once set it is returned unchanged, and reinitialiser
     * does not clear it.
     */
    protected ColumnDef lastField = null;

  /**
   * Created lazily by putMemo; it stays null until the first entry is stored.
   */
  protected HashMap cache = null;

	/**
	 * Memo for checkDbAccess, cleared only by reset.
	 */
	protected Boolean cachedResult = null;

    /**
     * Returned by isVide. It makes the inactive path of supprimerCle return early, and
     * reinitialiser clears it.
     */
    protected boolean appendFilter = false;

	protected boolean debugOutput = false;

	protected HFAccess session = null;

  /**
   * The value 2 selects the RecordBuffer path in loadRecord and seekRecord2; any other value uses
   * getHyperFile().
   */
  protected byte accessMode = 3;

  /**
   * Passed to every HFAccess and HyperFile call as the identity of this table.
   */
  long handle = -1L;

	protected boolean accesDirect = false;

  /**
   * Holds the encoded, lowercased names of entries added by registerQuery; it is null until the
   * first registration.
   */
  private ArrayList listeners = null;

	protected DatabaseTable parent = null;

	private boolean firstPass = true;

    /**
     * Set true by affecterRubrique on the inactive path. getNouvelEnregistrement returns it
     * whenever the accessor is not consulted.
     */
    private boolean active = true;

	/**
	 * Set to true only for type 17 connections, and cleared at the start of every
	 * setConnectionName call.
	 */
	protected boolean dirty = false;

	private int completionIndex = -1;

	private int cachedCount = -1;

	/**
	 * Joins the table name and successive filters inside definition; getFilter keeps only the text
	 * before its first occurrence.
	 */
	private static final String separateurNom = "";

	private boolean bFirst;

	public DatabaseTable(String defaultWhere) {
		super();
		this.defaultWhere = defaultWhere;
		if (verbose) {
			WDObjet.counter++;
		}
	}

	// Releases the pending request and the request handles held by the columns.
	@SuppressWarnings("unchecked")
	private void releaseRequests() {
		if (session != null && handle != -1L) {
			if (accessMode == 2) {
				try {
					getAccessor().cancelRequest(handle);
					return;
				} catch (HFException e1) {
					ErrorHandler.handle(e1);
					return;
				} catch (DatabaseException e) {
					ErrorHandler.handle(e);
					if (!verbose) {
						return;
					}
				}
			}
			long[] array = new long[bufferedValues.size()];
			int i = 0;
			for (ColumnDef column : (Collection<ColumnDef>) bufferedValues.values()) {
				if (column.getRequestHandle() != -1L) {
					array[i] = column.getRequestHandle();
					column.setRequestHandle(-1L);
					i++;
				}
				if (verbose) {
					break;
				}
			}
			if (i < array.length) {
				long[] newArray = new long[i];
				System.arraycopy(array, 0, newArray, 0, i);
				array = newArray;
			}
			try {
				getHyperFile().freeHandles(array);
				getHyperFile().freeRequest(handle);
			} catch (WDException e) {
				WDAPIJava.signalerErreur(e.getMessage());
				return;
			} finally {
				handle = -1L;
			}
			return;
		}
	}

	private final DatabaseTable getParentTable() {
		return parent;
	}

	private WDObjet adaptValue(ColumnDef column, WDObjet valeur) {
		return column.isMultiValued() && valeur != null && valeur.isSerie()
				? ValueConverter.convert(this, column, EntierParser.convert(((WDSerie) valeur).getTabValeurs())) : valeur;
	}

	// ---- Members from DatabaseTable.2.java ----
	/*
	 * Turns filter expressions into query text, and writes and reads the record at handle through one
	 * of two paths, chosen by accessMode. With accessMode 2 the calls go through a RecordBuffer on the
	 * HFAccess; otherwise they go through getHyperFile(). Reads and writes share currentValues,
	 * currentField, atEnd and autoCommit, which later calls read back. registerQuery records dependent
	 * tables and queries both in listeners and in the HFSession singleton, and closeRegistered later
	 * finds and removes them by the same encoded lowercase key. Errors are reported through
	 * HFDataAccess together with the driver and source of the connection, if one exists.
	 */

  // Converts a search condition into the query syntax and collects the names of the fields it refers to
  private String parseQuery(String criteria, LinkedList fieldNames) {
    // Local copy of the static flag, read once for the whole parse.
    boolean verbose = DatabaseTable.verbose;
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
          if (pos < length) {
            ch = criteria.charAt(pos);
          }
          while (pos < length) {
            ch = criteria.charAt(pos);
            if (ch == '\'') {
              break;
            }
            literal.append(ch);
            pos++;
            if (verbose) {
              break;
            }
          }
          // An unterminated quote is reported and the switch is left without emitting the literal.
          if (pos >= length) {
            logError(WDMSG.getMessage(messages[24]));
            if (!verbose) {
              break;
            }
          }
          // A literal that directly follows another operand, with no operator between them, is
          // reported.
          if (operandSeen || valueSeen) {
            logError(WDMSG.formatWithOneArg(messages[32], literal.toString()));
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
          if (!operandToggle || verbose) {
            literalValue: {
              if (lastOperator.equals("]") || lastOperator.equals(messages[35])) {
                result.append(messages[29]).append(literal.toString()).append(messages[36]);
                if (!verbose) {
                  break literalValue;
                }
              }
              if (lastOperator.equals(messages[31])) {
                result.append('\'').append(literal.toString()).append(messages[36]);
                if (!verbose) {
                  valueSeen = true;
                  break;
                }
              }
              String text = literal.toString();
              // When no field name has been collected, the lookup is done with an empty name.
              ColumnDef column = getRubriqueParNomNormalise((String) (fieldNames.size() > 0 ? fieldNames.getLast() : ""));
              if (column != null && column.requiresConversion()) {
                result.append(adaptValue(column, column.convertValue(new WDChaine(text))));
                if (verbose) {
                  result.append('\'').append(literal.toString()).append('\'');
                }
              } else {
                result.append('\'').append(literal.toString()).append('\'');
              }
            }
            valueSeen = true;
          }
          lastOperand = literal.toString();
          if (!verbose) {
            break;
          }
        }
        // fall through
        case '(':
          // Parentheses are copied through and counted so the balance can be checked after the
          // scan.
          result.append('(');
          openCount++;
          if (!verbose) {
            break;
          }
          // fall through
        case ')':
          result.append(')');
          closeCount++;
          if (!verbose) {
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
            logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
          }
          // Cleared so that the next word or literal counts as the right-hand operand.
          operandSeen = false;
          if (!verbose) {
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
            logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!verbose) {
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
            if (verbose) {
              logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
            }
          } else {
            logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
          }
          switch (next) {
            case '=':
            case '~':
              logError(WDMSG.formatWithOneArg(messages[27], lastOperator));
              if (verbose) {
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
            logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!verbose) {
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
            logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!verbose) {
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
            logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
          }
          operandSeen = false;
          if (!verbose) {
            break;
          }
        }
        // fall through
        case ' ':
          result.append(' ');
          if (!verbose) {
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
            if (verbose) {
              break;
            }
          }
          String text = word.toString();
          wordBlock: {
            // A keyword must come after a complete value, or it is reported. Only the two pairs of
            // spellings tested below produce output, each pair mapping to one emitted form.
            if (Arrays.binarySearch(keywords, text.toUpperCase()) >= 0) {
              if (!valueSeen) {
                logError(WDMSG.formatWithOneArg(messages[32], text));
              }
              keyword: {
                if (text.equalsIgnoreCase(messages[34]) || text.equalsIgnoreCase(messages[26])) {
                  result.append(messages[26]);
                  if (!verbose) {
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
              if (!verbose) {
                break wordBlock;
              }
            }
            if (operandSeen || valueSeen) {
              logError(WDMSG.formatWithOneArg(messages[32], text));
            }
            operandToggle = !operandToggle;
            if (operandToggle) {
              operandSeen = true;
              pendingKeyword = false;
              if (verbose) {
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
                  logError(WDMSG.formatWithOneArg(messages[25], fileName));
                }
                dot++;
                fieldName = text.substring(dot, text.length());
              } else {
                fieldName = text;
              }
              fieldNames.add(fieldName);
              if (verbose) {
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
      if (verbose) {
        break;
      }
    }

    // These checks run after the scan and only log; the converted text is returned even when
    // errors were found.
    if (openCount < closeCount) {
      logError(WDMSG.formatWithOneArg(messages[32], ")"));
    }
    if (openCount > closeCount) {
      logError(WDMSG.formatWithOneArg(messages[32], "("));
    }
    // Still true only if a left operand was never followed by an operator.
    if (operandSeen) {
      logError(WDMSG.formatWithOneArg(messages[32], lastOperand));
    }
    if (operandToggle) {
      logError(WDMSG.formatWithOneArg(messages[32], lastOperator));
    }
    if (pendingKeyword) {
      logError(WDMSG.formatWithOneArg(messages[32], lastKeyword));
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
      if (!verbose)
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
    boolean verbose = DatabaseTable.verbose;
    HFAccess hfsql = getAccessor();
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
                if (verbose)
                  success = hfsql.writeRecord(rb, handle, n);
              }
            } else
              success = false;
          } else {
            success = false;
            success = hfsql.writeRecord(rb, handle, n);
          }
          if (!verbose)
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
              currentValues[currentField.getIndex()] = new Long(getHyperFile().getLongValue(currentField.getId()));
              if (!verbose)
                break write;
            }
            currentValues[currentField.getIndex()] = new Integer(getHyperFile().getIntValue(currentField.getId()));
          } catch (IllegalArgumentException iae) {
            currentField.register(getAccessor(), handle);
            if (currentField.getType() == 24) {
              currentValues[currentField.getIndex()] = new Long(getHyperFile().getLongValue(currentField.getId()));
              if (!verbose)
                break write;
            }
            currentValues[currentField.getIndex()] = new Integer(getHyperFile().getIntValue(currentField.getId()));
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
    boolean verbose = DatabaseTable.verbose;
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
              if (verbose)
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
          if (verbose) return closed;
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
      if (verbose)
        break;
    }
    return count;
  }

  private String evaluateBinary(ColumnDef column, WDObjet first, WDObjet second, String text) throws WDAccessException {
    // Picks the buildFilter overload from whether each operand is a binary memo: binary operands
    // pass getDonneeBinaire(), and the others pass getString().
    return first.isMemoBinaire() ?
            (second.isMemoBinaire() ?
                    getAccessor().buildFilter(handle, column.getId(), first.getDonneeBinaire(), second.getDonneeBinaire(), text) :
                    getAccessor().buildFilter(handle, column.getId(), first.getDonneeBinaire(), second.getString(), text)) :
            ((second.isMemoBinaire()) ?
                    getAccessor().buildFilter(handle, column.getId(), first.getString(), second.getDonneeBinaire(), text) :
                    getAccessor().buildFilter(handle, column.getId(), first.getString(), second.getString(), text));
  }

  private void setParent(DatabaseTable db) {
    parent = db;
  }

  /**
   * Reads record recordNumber. The RecordBuffer path loads the values through loadFromBuffer; the
   * HyperFile path reloads the values and then refreshes atEnd and autoCommit from the file.
   */
  private boolean seekRecord2(long recordNumber, int n) {
    HFAccess hfsql = getAccessor();
    boolean found = false;
    try {
      read: {
        if (accessMode == 2) {
          RecordBuffer rb = hfsql.readRecord(handle, recordNumber, n);
          found = applyBuffer(rb, rb.isValid());
          if (!verbose)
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

	// ---- Members from DatabaseTable.3.java ----
	/*
	 * Reads, writes, clears and steps the columns of one open table, either through a remote
	 * RecordBuffer when accessMode is 2 or directly through the WDHF driver. Every driver call is
	 * keyed by handle. Results land in the currentValues array, indexed by each ColumnDef's index. Each
	 * ColumnDef caches its position in the record; when the driver rejects that position with
	 * IllegalArgumentException, the position is found again by column name, stored back and the call
	 * is retried once. After a direct write, atEnd and autoCommit are refreshed from the driver.
	 * Failures go to ErrorReporter or ErrorHandler rather than being thrown, and the methods return a
	 * boolean.
	 */

	/**
	 * Écrit la valeur d'une colonne, par le buffer distant ou directement par le driver.
	 * 
	 * @return true si l'écriture a réussi et que l'état "atEnd" est positionné.
	 */
	boolean storeObjectValue(ColumnDef pColDef, WDObjet pWDObjet, boolean createFlag, boolean reload, int recSync) {
		// Binary memo currentValues are sent as their binary data and all others as a string. The result
		// is ok && atEnd, so a successful write still returns false when the driver has not set
		// the atEnd state.
		final boolean verbose = DatabaseTable.verbose;
		HFAccess iHFAccess = getAccessor();
		boolean ok = false;

		try {
			boolean bufferDone = false;
			// Remote path. With reload the reload variant of the write is used; otherwise the
			// plain write is used.
			if (accessMode == 2) {
				RecordBuffer buffer = null;
				boolean selected = false;
				if (reload) {
					if (pWDObjet.isMemoBinaire()) {
						buffer = iHFAccess.writeColumnReloadRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getDonneeBinaire(), recSync);
						selected = !verbose;
					}
					if (!selected) {
						buffer = iHFAccess.writeColumnReloadRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getString(), recSync);
						selected = !verbose;
					}
				}
				if (!selected) {
					if (pWDObjet.isMemoBinaire()) {
						buffer = iHFAccess.writeColumnRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getDonneeBinaire(), recSync);
						if (verbose) {
							buffer = iHFAccess.writeColumnRemote(createFlag, handle, pColDef.getIndex(), //
									pWDObjet.getString(), recSync);
						}
					} else {
						buffer = iHFAccess.writeColumnRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getString(), recSync);
					}
				}
				// buffer is non-null here, since one of the write calls above always runs when
				// accessMode is 2.
				ok = applyBuffer(buffer, buffer.isSuccess());
				bufferDone = !verbose;
			} else {
				ok = false;
			}

			// Direct path, taken when accessMode is not 2 or when verbose forces it after the
			// remote path.
			if (!bufferDone) {
				long pos = pColDef.getPosition();
				boolean written = false;
				if (reload) {
					try {
						ok = getHyperFile().writeColumnReload(createFlag, handle, pos, pWDObjet, recSync);
						written = true;
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().writeColumnReload(createFlag, handle, pos, pWDObjet, recSync);
						written = !verbose;
					}
				}
				if (!written) {
					try {
						ok = getHyperFile().writeColumn(createFlag, handle, pos, pWDObjet, recSync);
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().writeColumn(createFlag, handle, pos, pWDObjet, recSync);
					}
				}

				// Refreshes the local currentValues through chargerValeurs, but only after a successful
				// reload write.
				if (ok && reload) {
					chargerValeurs();
				}

				// atEnd and autoCommit are refreshed only on the direct path. A remote-only write
				// leaves them as they were.
				atEnd = getHyperFile().isFinished(handle);
				autoCommit = getHyperFile().hasMore(handle);
			}

			if (!ok) {
				HFDataAccess.reportHFError(getAccessor());
			}
		} catch (final WDException e1) {
			ErrorHandler.handle(e1);
		} catch (final WDDriverException e2) {
			ErrorHandler.handle(e2);
		}
		return ok && atEnd;
	}

	/**
	 * Works the same way as storeObjectValue, but empties the column instead of writing a value,
	 * with the same retry on a stale position and the same ok && atEnd result.
	 */
	private boolean storeValue(ColumnDef pColDef, boolean pCreateFlag, boolean reload, int recSync) {
		final boolean verbose = DatabaseTable.verbose;
		HFAccess iHFAccess = getAccessor();
		boolean ok = false;

		try {
			boolean bufferDone = false;
			if (accessMode == 2) {
				RecordBuffer buffer;

				if (reload) {
					buffer = iHFAccess.clearColumnReloadRemote(pCreateFlag, handle, pColDef.getIndex(), recSync);
					if (verbose) {
						buffer = iHFAccess.clearColumnRemote(pCreateFlag, handle, pColDef.getIndex(), recSync);
					}
				} else {
					buffer = iHFAccess.clearColumnRemote(pCreateFlag, handle, pColDef.getIndex(), recSync);
				}
				ok = applyBuffer(buffer, buffer.isSuccess());
				bufferDone = !verbose;
			} else {
				ok = false;
			}

			if (!bufferDone) {
				long pos = pColDef.getPosition();
				boolean written = false;
				if (reload) {
					try {
						ok = getHyperFile().clearColumnReload(pCreateFlag, handle, pos, recSync);
						written = true;
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().clearColumnReload(pCreateFlag, handle, pos, recSync);
						written = !verbose;
					}
				}
				if (!written) {
					try {
						ok = getHyperFile().clearColumn(pCreateFlag, handle, pos, recSync);
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().clearColumn(pCreateFlag, handle, pos, recSync);
					}
				}

				if (ok && reload) {
					chargerValeurs();
				}

				atEnd = getHyperFile().isFinished(handle);
				autoCommit = getHyperFile().hasMore(handle);
			}

			if (!ok) {
				HFDataAccess.reportHFError(getAccessor());
			}
		} catch (final WDDriverException e1) {
			ErrorHandler.handle(e1);
		} catch (final WDException e2) {
			ErrorHandler.handle(e2);
		}
		return ok && atEnd;
	}

	/**
	 * Steps the column by pos2. A value of 1 uses the single-step calls, which have a reload
	 * variant. Any other value uses stepColumnBy; for example, pos2 = 3 sends
	 * stepColumnByRemote(..., 3, ...). On the remote path the buffer is applied as successful
	 * whatever its own flag says.
	 */
	private boolean storeValueAt(ColumnDef pColDef, boolean createFlag, boolean reload, long pos2, int recSync) {
		final boolean verbose = DatabaseTable.verbose;
		HFAccess iHFAccess = getAccessor();
		boolean ok = false;

		try {
			boolean bufferDone = false;
			if (accessMode == 2) {
				final RecordBuffer buffer = (pos2 == 1) ? //
						reload ? //
								iHFAccess.stepColumnReloadRemote(createFlag, handle, pColDef.getIndex(), recSync) : //
								iHFAccess.stepColumnRemote(createFlag, handle, pColDef.getIndex(), recSync)
						: //
						iHFAccess.stepColumnByRemote(createFlag, handle, pColDef.getIndex(), pos2, recSync);

				ok = applyBuffer(buffer, true);
				bufferDone = !verbose;
			} else {
				ok = false;
			}

			if (!bufferDone) {
				long pos = pColDef.getPosition();
				boolean moved = false;
				if (pos2 == 1) {
					if (reload) {
						try {
							ok = getHyperFile().stepColumnReload(createFlag, handle, pos, recSync);
							moved = true;
						} catch (IllegalArgumentException e1) {
							pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
							pColDef.setPosition(pos);
							ok = getHyperFile().stepColumnReload(createFlag, handle, pos, recSync);
							moved = !verbose;
						}
					}
					if (!moved) {
						try {
							ok = getHyperFile().stepColumn(createFlag, handle, pos, recSync);
							moved = true;
						} catch (IllegalArgumentException e) {
							pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
							pColDef.setPosition(pos);
							ok = getHyperFile().stepColumn(createFlag, handle, pos, recSync);
							moved = !verbose;
						}
					}
				}
				// Reached when pos2 is not 1, or when verbose left moved false after a single
				// step.
				if (!moved) {
					try {
						ok = getHyperFile().stepColumnBy(createFlag, handle, pos, pos2, recSync);
					} catch (IllegalArgumentException e1) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().stepColumnBy(createFlag, handle, pos, pos2, recSync);
					}
				}
				// As in the other store methods, reload refreshes the currentValues only when the step
				// succeeded.
				if (ok && reload) {
					chargerValeurs();
				}

				atEnd = getHyperFile().isFinished(handle);
				autoCommit = getHyperFile().hasMore(handle);
			}

			if (!ok) {
				HFDataAccess.reportHFError(getAccessor());
			}
		} catch (final WDException e) {
			ErrorHandler.handle(e);
		} catch (final WDDriverException e1) {
			ErrorHandler.handle(e1);
		}
		return ok && atEnd;
	}

	/**
	 * Shallow copy: a new array of the same length whose elements are the same objects. A null
	 * source gives null.
	 */
	private Object[] copyArray(final Object[] pSource) {
		Object[] ret = null;
		if (pSource != null) {
			ret = new Object[pSource.length];
			System.arraycopy(pSource, 0, ret, 0, pSource.length);
		}
		return ret;
	}

	/**
	 * l1 and i are passed to the driver unchanged. On the remote path the buffer is seeded with
	 * the current currentValues. With a currentField, only that column's slot is taken, from element 0 of
	 * the returned currentValues; without one, the whole record is read into the buffer.
	 */
	private boolean readRecord(long l1, int i) {
		final boolean verbose = DatabaseTable.verbose;
		HFAccess iHFAccess = getAccessor();
		boolean bool = false;
		try {
			boolean bufferDone = false;
			if (accessMode == 2) {
				RecordBuffer buffer = new RecordBuffer();

				buffer.setValues(currentValues);

				if (currentField != null) {
					buffer = iHFAccess.readRecordColumnRemote(buffer, currentField.getIndex(), handle, l1, i);
					if (buffer != null) {
						bool = buffer.isSuccess();
						if (bool) {
							currentValues[currentField.getIndex()] = buffer.getValues()[0];
							if (verbose) {
								bool = iHFAccess.readRecordRemote(buffer, handle, l1, i);
							}
						}
					} else {
						bool = false;
					}
				} else {
					bool = false;
					bool = iHFAccess.readRecordRemote(buffer, handle, l1, i);
				}
				bufferDone = !verbose;
			} else {
				bool = false;
			}

			if (!bufferDone) {
				// Binds the bufferedValues columns to the currentValues array before the read, so the driver
				// can fill the array.
				getHyperFile().bindValues(handle, bufferedValues.values().toArray(), currentValues);

				bool = getHyperFile().readRecord(handle, l1, i);
				if (bool && currentField != null) {
					try {
						// Columns of type 24 are read as a Long and all other types as an Integer,
						// both at the cached position.
						if (currentField.getType() == 24) {
							currentValues[currentField.getIndex()] = new Long(getHyperFile().readLong(currentField.getPosition()));
							if (verbose) {
								currentValues[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
							}
						} else {
							currentValues[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
						}
					} catch (final IllegalArgumentException e) {
						// La position associée à cette colonne est incorrecte.
						currentField.register(getAccessor(), handle);
						if (currentField.getType() == 24) {
							currentValues[currentField.getIndex()] = new Long(getHyperFile().readLong(currentField.getPosition()));
							if (verbose) {
								currentValues[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
							}
						} else {
							currentValues[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
						}
					}
				}
			}
		} catch (final WDDriverException e1) {
			// The exception is handled and bool is returned as it stands, without going through
			// ErrorReporter.
			ErrorHandler.handle(e1);
			return bool;
		} catch (final WDException e) {
			ErrorHandler.handle(e);
			return bool;
		}
		if (!bool)
			try {
				HFDataAccess.reportHFError(getAccessor());
			} catch (final WDDriverException e1) {
				ErrorHandler.handle(e1);
			}
		return bool;
	}

	/**
	 * Charge la valeur d'une colonne donnée par pColDef.
	 * 
	 * @param pColDef
	 *            definition de la colonne à lire ... ou <code>null</code> pour lire le buffer d'enregistrement.
	 */
	private boolean loadValue(final ColumnDef pColDef) {
		final boolean verbose = DatabaseTable.verbose;
		final HFAccess iHFAccess = getAccessor();
		boolean bool = false;
		boolean readColumn = false;

		try {
			boolean skip = false;
			if (accessMode == 2) {
				final RecordBuffer buffer;

				if (pColDef == null) {
					buffer = iHFAccess.loadRecordRemote(handle);
				} else {
					buffer = iHFAccess.loadColumnRemote(handle, pColDef.getIndex());
				}
				if (buffer != null) {
					bool = buffer.isSuccess();
					if (bool) {
						if (pColDef == null) {
							// The local array is replaced by the buffer's array rather than copied
							// into.
							currentValues = buffer.getValues();
							if (verbose) {
								currentValues[pColDef.getIndex()] = buffer.getValues()[0];
							}
						} else {
							currentValues[pColDef.getIndex()] = buffer.getValues()[0];
						}
					}
				} else { // Erreur
					bool = false;
				}
				if (!bool) // false=erreur
				{
					HFDataAccess.reportHFError(iHFAccess);
				}
				skip = !verbose;
			} else {
				bool = false;
			}

			if (!skip && pColDef == null) {
				bool = getHyperFile().loadRecord(handle);
				if (bool) {
					chargerValeurs();
				}
				// Ends the method after a whole-record load, so the column branch below runs only
				// for a non-null pColDef.
				skip = !bool || !verbose;
			}

			if (!skip) {
				long l1 = pColDef.getPosition();

				try {
					bool = getHyperFile().loadColumn(handle, l1);
				} catch (final IllegalArgumentException e) {
					l1 = getHyperFile().findColumnPosition(handle, pColDef.getName());
					pColDef.setPosition(l1);
					bool = getHyperFile().loadColumn(handle, l1);
				}
				// Marks that loadColumn ran, so the value is fetched below only on the direct
				// column path.
				readColumn = true;
			}

		} catch (final WDException e1) {
			ErrorHandler.handle(e1);
			return bool;
		} catch (final WDDriverException e) {
			ErrorHandler.handle(e);
			return bool;
		}

		// The value is fetched outside the first try, so that its own exceptions are handled apart
		// from those of the load.
		if (readColumn && bool) {
			try {
				currentValues[pColDef.getIndex()] = getHyperFile().getColumnValue(handle, pColDef);
			} catch (final WDException e1) {
				ErrorHandler.handle(e1);
				return bool;
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
				return bool;
			}
		}
		if (!bool)
			try {
				HFDataAccess.reportHFError(getAccessor());
			} catch (final WDException e1) {
				ErrorHandler.handle(e1);
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
			}

		return (bool);
	}

	/**
	 * Passe à une nouvelle génération et reprend les paramètres par défaut.
	 */
	private void pushState(boolean pUseCustomParams) {
		compteur++;
		closed = pUseCustomParams;
		savedValues = inputValues;
	}

	/**
	 * Découpage des valeurs de paramètres
	 */
	private String[] splitParts(String pWhere) {
		final boolean bDebug = DatabaseTable.verbose;
		String strParams;
		if (pWhere.equals("") || pWhere.charAt(0) != 2) {
			strParams = "";
		} else {
			final String[] tStrParams = pWhere.substring(1, pWhere.length()) //
					.split(String.valueOf((char) 29));
			strParams = "";
			for (int i = 0; i < tStrParams.length; i++) {
				final String[] tValeursParams = tStrParams[i].split(String.valueOf((char) 31));
				if (tValeursParams.length > 1) {
					if (strParams.equals("")) {
						strParams = tValeursParams[1];
						if (bDebug)
							strParams += (char) 31 + tValeursParams[1];
					} else
						strParams += (char) 31 + tValeursParams[1];
				}
				if (bDebug)
					break;
			}
		}
		return strParams.split(String.valueOf((char) 31));
	}

	/**
	 * Reports the message alone, with empty strings and zero for the other details.
	 */
	private final void logError(final String pMessage) {
		reportErrorDetail(pMessage, "", 0, "");
	}

	/**
	 * Vérification du nom de champ
	 * 
	 * @param pFieldName
	 *            Nom du champ
	 * @return <code>true</code> si le nom est valide, <code>false</code> sinon
	 */
	private boolean validateName(String pFieldName) {
		// Starts at true, so if isValidName throws, the exception is handled and the name is
		// accepted without a report.
		boolean ok = true;

		try {
			ok = getAccessor().isValidName(pFieldName);
		} catch (final WDException e) {
			ErrorHandler.handle(e);
		} catch (final WDDriverException e) {
			ErrorHandler.handle(e);
		}
		if (!ok) {
			HFDataAccess.reportHFError(getAccessor());
		}

		return ok;
	}

	/**
	 * Looks up the column named by connection. Only when it exists and is a relation with a
	 * relation object does it receive the current compteur and get marked modified. A null
	 * connection or an unknown name does nothing.
	 */
	private void refreshCurrentField() {
		if (connection != null) {
			final ColumnDef colDef = trouverRubrique(connection.getName());
			if (colDef != null && colDef.isRelation()) {
				if (colDef.getRelation() != null) {
					colDef.getRelation().setCounter(compteur);
					colDef.getRelation().setModified(true);
				}
			}
		}
	}

	/**
	 * XORs each char in place with a key that cycles by position modulo 5 through five fixed
	 * currentValues, so the caller's array is changed. The result is interned.
	 */
	private static String decrypt(char[] chars) {
		int order = chars.length;
		for (int count = 0; order > count; count++) {
			char current = chars[count];
			int rule;
			switch (count % 5) {
			case 0:
				rule = 120;
				break;
			case 1:
				rule = 94;
				break;
			case 2:
				rule = 15;
				break;
			case 3:
				rule = 123;
				break;
			default:
				rule = 64;
				break;
			}
			chars[count] = (char) (current ^ rule);
		}
		return new String(chars).intern();
	}

	/**
	 * Converts the text to a char array. For a one-char string, that char is XORed with '@';
	 * longer strings are returned unchanged.
	 */
	private static char[] prepareChars(String text) {
		final char[] result = text.toCharArray();
		if (result.length == 1) {
			result[0] ^= '@';
		}
		return result;
	}

	public String getCaption() {
		// Same value as getLabel: the filter built with true and no connection.
		return getFilter(true, (AbstractConnection) null);
	}

	public String getLabel() {
		return getFilter(true, (AbstractConnection) null);
	}

	/**
	 * Retourne le nombre de lignes de cet accès aux données, -1 en cas d'erreur, 0 si la table n'est pas active.
	 */
	public int getCount() {
		// An inactive table returns 0 without calling the driver. A driver exception leaves result
		// at -1, which is then reported.
		if (isActive()) {
			int result = -1;
			try {
				result = getAccessor().getCount(handle);
			} catch (final WDException e) {
				ErrorHandler.handle(e);
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
			}
			if (result < 0) {
				HFDataAccess.reportHFError(getAccessor());
			}
			return result;
		}
		return 0;
	}

	/**
	 * Rafraîchir l'ensemble des données contenues dans une table sous source HyperFile.
	 */
	public void refresh() {
		// Does nothing when the table is not active. Driver exceptions are handled, not thrown.
		if (isActive()) {
			try {
				getAccessor().refresh(handle);
			} catch (final WDException e) {
				ErrorHandler.handle(e);
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
			}
		}
	}

	/**
	 * Acceder au driver
	 * 
	 * @return Le driver associ&eacute; au projet
	 */
	WDHF getHyperFile() {
		// Casts the accessor to WDHF. If the cast fails, an error is signalled and null is
		// returned.
		WDHF iHFAccess = null;
		try {
			iHFAccess = (WDHF) getAccessor();
		} catch (final ClassCastException e) {
			WDAPIJava.signalerErreur(WDMSG.getMessage(messages[82]));
		}
		return iHFAccess;
	}

	/**
	 * Indique si la session de la table est active ou non
	 * 
	 * @return true si activé
	 */
	public final boolean isActive() {
		// Access modes 1 and 2 count as active; any other value, including the initial 0, does
		// not.
		final boolean isActive = ((accessMode == 1) || (accessMode == 2));
		if (isActive) {
			ErrorHandler.handle(WDMSG.formatWithOneArg(messages[62], getName()));
		}
		return isActive;
	}

	public final boolean isTransient() {
		// Returns the dirty flag unchanged.
		return dirty;
	}

	public boolean hasAdapter() {
		// True exactly when a session accessor has been set.
		return (session != null);
	}

	// ---- Members from DatabaseTable.4.java ----

    /**
     * Renvoie le driver associé, en l'ouvrant à la première utilisation.
     * @return HFAccess
     */
    public HFAccess getAccessor() {
        boolean sw = verbose;
        if (session == null) {
            // Vérification de la compatibilité des valeurs des rubriques
            for (Iterator iter=bufferedValues.values().iterator();iter.hasNext();) {
                ColumnDef rub = (ColumnDef)iter.next();
                if (rub.isValueIncompatible()) {
                    WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[8],rub.getName(),getName()));
                }
                if (sw) {
                    break;
                }
            }
            session = HFSession.getInstance().getDriver();
            try {
                if (session.isRemote()) {
                    FieldBinding[] fields = new FieldBinding[bufferedValues.size()];
                    for (Iterator iter=bufferedValues.values().iterator();iter.hasNext();) {
                        ColumnDef rub = (ColumnDef)iter.next();
                        FieldBinding field = new FieldBinding();
                        field.setName(rub.getName());
                        field.setType(rub.getType());
                        field.setIndex(rub.getIndex());
                        fields[rub.getIndex()]=field;
                        if (sw) {
                            break;
                        }
                    }
                    handle = session.open(getName(),fields);
                    accessMode = (byte) 2;
                    if (sw) {
                        handle = getHyperFile().getFileHandle(getName());
                        accessMode = (byte) 1;
                    }
                }
                else {
                    handle = getHyperFile().getFileHandle(getName());
                    accessMode = (byte) 1;
                }
            }
            catch (HFException e)
            {
                WDAPIJava.signalerErreur( messages[89] );
            }
        }
        return session;
    }

    /**
     * Renvoie le nom de la connexion associée.
     * @return String : Nom de la connexion.
     */
    protected final String getConnectionName() {
        return connectionName;
    }

    /**
     * Renvoie le nombre cumulé d'éléments.
     * @return int : Nombre d'enregistrements.
     */
    public int getCount2()
    {
        if (cachedCount == -1)
        {
            if (isActive())
            {
                try
                {
                    cachedCount = (int) getAccessor().getLongInfo( getHandle(), 97 );
                }
                catch (HFException e)
                {
                    ErrorHandler.report(e);
                }
                catch (HFDriverException e)
                {
                    ErrorHandler.report(e);
                    if (verbose)
                    {
                        cachedCount = 0;
                    }
                }
            }
            else
            {
                cachedCount = 0;
            }
        }
        return cachedCount;
    }

    /**
     * Indique si cette source de données a des notifications non traitées.
     * @return boolean : <code>vrai</code> si des notifications sont présentes.
     */
    public boolean hasPendingItems()
    {
        return ((listeners != null) && !listeners.isEmpty());
    }

    /**
     * Indique si cette instance possède une instance parent.
     * @return boolean : <code>vrai</code> si cette instance possède une instance parent.
     */
    public final boolean hasParent()
    {
        return (this.parent!=null);
    }

    public WDObjet copy()
    {
        DatabaseTable res = null;
        try
        {
            res = (DatabaseTable) this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            ErrorLog.log(messages[81],e);
            return null;
        }
        // Modification des références
        if (bufferedValues!=null)
        {
            res.bufferedValues = new LinkedHashMap((int)(bufferedValues.size()/0.75),0.75F);
            for (Iterator iter=bufferedValues.keySet().iterator();iter.hasNext();)
            {
                String key = (String) iter.next();
                ColumnDef rub = (ColumnDef)bufferedValues.get(key);
                res.bufferedValues.put(key,rub.copyFor(res));
                if (verbose)
                {
                    break;
                }
            }
            if (currentField!=null)
            {
                res.currentField = res.getRubriqueParNomNormalise(currentField.getName());
            }
            if (currentField2!=null)
            {
                res.currentField2 = res.getRubriqueParNomNormalise(currentField2.getName());
            }
            if (lastField!=null)
            {
                res.lastField = res.getRubriqueParNomNormalise(lastField.getName());
            }
            if (inputValues!=null)
            {
                res.inputValues = (Object[])inputValues.clone();
            }
            if (currentValues!=null)
            {
                res.currentValues = (Object[])currentValues.clone();
            }
            if (savedValues!=null)
            {
                res.savedValues = (Object[])savedValues.clone();
            }
            if (cache!=null)
            {
                res.cache = (HashMap) cache.clone();
            }
            if (listeners!=null)
            {
                res.listeners = (ArrayList) listeners.clone();
            }
            // Modification de la session
            res.session = null;
            res.handle = -1;
        }
        return res;
    }

    public int getStatusFor(int pMode) {
        int status = 524288;
        if (isActive()) {
            status = -1;
            try {
                status = getAccessor().getStatus( handle , pMode );
            }
            catch (HFException e)
            {
                ErrorHandler.report(e);
            }
            catch (HFDriverException e)
            {
                ErrorHandler.report(e);
            }
            if (status<0)
            {
                HFDataAccess.reportHFError(getAccessor());
            }
        }
        return status;
    }

    /**
     * Met à jour les enregistrements selon certains critères.<br>
     * Ajoute les rubriques reliées à la requête.
     * @param pFieldUpdate ColumnDef : Rubrique à mettre à jour.
     * @param pValue Object[] : Valeur.
     * @param pDirectCall boolean :
     * @param pCriterion Object :
     * @return int :
     */
    public int executeUpdate(ColumnDef pFieldUpdate,Object[] pValue,boolean pDirectCall, Object pCriterion) {
        // Ouverture de connexion si nécessaire
        WDHF_Connexion cx = getConnection("",true,true);
        if (cx==null)
        {
            return -1;
        }
        // Préparation de la requête
        StringBuffer   queryBuffer = new StringBuffer(messages[55]);
        queryBuffer.append(pFieldUpdate.getColumnName());
        queryBuffer.append(messages[56]).append(getFieldFilter((ColumnDef) null,pDirectCall));
        // Vérification des rubriques reliées
        Object[] related = getRelatedFields(pFieldUpdate);
        if (related!=null && related.length>0)
        {
            queryBuffer.append(buildCallText(related,!pDirectCall,pValue));
            if (pCriterion!=null)
            {
                queryBuffer.append(messages[13]);
                queryBuffer.append(buildQualifiedCriterion(pFieldUpdate,pCriterion,2,true,true,false));
            }
            if (isFiltreActif() && pFieldUpdate.isFilterable())
            {
                queryBuffer.append(messages[13]).append(connection.getCriterion());
            }
        }
        // Execution
        if (!cx.getDBAccess().executeQuery(queryBuffer.toString(),true))
        {
            reportConnectionError(cx,"");
            return -1;
        }
        Integer nbChg = cx.getDBAccess().readInteger(1,true);
        if (nbChg==null)
        {
            reportConnectionError(cx,"");
            return -1;
        }
        return nbChg.intValue();
    }

    public long executeFind(int pFlag, String pDefaultValues, ColumnDef pPosition, boolean pDirectCall) {
        if (isActive()) {
            long nbChg = -1;
            try {
                nbChg = getAccessor().getRecordNumber( handle , pFlag );
                if (nbChg==-1) {
                    HFDataAccess.reportHFError(getAccessor());
                }
            }
            catch (HFException e)
            {
                ErrorHandler.report(e);
            }
            catch (HFDriverException e)
            {
                ErrorHandler.report(e);
            }
            return nbChg;
        }
        else
        {
            // Ouverture de connexion si nécessaire
            WDHF_Connexion cx = getConnection("",true,true);
            if (cx==null)
            {
                return -1;
            }
            // Préparation de la requête
            String tableFilter = messages[85];
            String fieldFilter = getFieldFilter(pPosition,true);
            String where = "";
            boolean criterionSet = false;
            if (!pDefaultValues.equals("") && pPosition!=null)
            {
                where=messages[9]+buildQualifiedCriterion(pPosition,pDefaultValues,2,true,true,false);
                criterionSet = !verbose;
            }
            if (!criterionSet && pDirectCall && isFiltreActif() && !connection.getCriterion().equals(""))
            {
                where=messages[9]+connection.getCriterion();
            }
            String query = cx.getDBAccess().buildSelect(tableFilter,fieldFilter,where,"",-1);
            // Execution
            if (!cx.getDBAccess().executeQuery(query,true))
            {
                reportConnectionError(cx,"");
                return -1;
            }
            Integer nbr = cx.getDBAccess().readInteger(1,true);
            if (nbr==null)
            {
                reportConnectionError(cx,"");
                return -1;
            }
            return nbr.intValue();
        }
    }

    /**
     * Construit une valeur composée à partir des valeurs des composantes de la rubrique.
     * @param pProcedure ColumnDef : Rubrique associée.
     * @param pParam String[] : Valeurs des composantes.
     * @return WDChaine : Valeur construite.
     */
    public WDChaine callProcedure(ColumnDef pProcedure, String[] pParam) {
        if (!isActive()) {
            StringBuffer res = new StringBuffer(String.valueOf('\u0002'));
            int nb = Math.min(pParam.length,pProcedure.getComponentCount());
            Iterator iter = pProcedure.getComponentNames();
            int i=0;
            while (i<nb) {
                if (i>0)
                {
                    res.append('\u001d');
                }
                ColumnDef rub = getRubriqueParNomNormalise((String)iter.next());
                pParam[i] = pParam[i].replaceAll(String.valueOf('\0'),
                                               rub.getMinValue().toString());
                pParam[i] = pParam[i].replaceAll(String.valueOf('\u00ff'),
                                               rub.getMaxValue().toString());
                res.append(rub.getColumnName()).append('\u001f').append(pParam[i]);
                i++;
                if (verbose)
                {
                    break;
                }
            }
            return new WDChaine(res.toString());
        }
        else
        {
            WDChaine result = null;
            try
            {
                long key = pProcedure.getId();
                try
                {
                    result = getAccessor().buildValue( handle , key , pParam );
                }
                catch (IllegalArgumentException iae)
                {
                    pProcedure.register(getAccessor(),handle);
                    result = getAccessor().buildValue( handle , key , pParam );
                }
            }
            catch (HFException e)
            {
                ErrorHandler.report(e);
            }
            catch (HFDriverException e)
            {
                ErrorHandler.report(e);
            }
            if (result==null)
            {
                HFDataAccess.reportHFError(getAccessor());
                result = new WDChaine();
            }
            return result;
        }
    }

    /**
     * Récupère le driver lié à ce type de données à partir de la connexion associée.
     * @param pConnectionName String : Nom de la connexion.
     * @param pConnect boolean : Connexion automatique.
     * @param pAccessCheck boolean : Contrôle d'accès du fichier HyperFile.
     * @return WDHF_Connexion : Driver correspondant.
     */
    public WDHF_Connexion getConnection(String pConnectionName, boolean pConnect,boolean pAccessCheck) {
        if (pAccessCheck && !appendFilter && !openFile("",3))
        {
            return null;
        }
        if (!connectionName.equals("")) {
            WDHF_Connexion cx = HFSession.getInstance().getConnection( connectionName );
            if (cx!=null) {
                if (pConnect) {
                    if (!pConnectionName.equals("")) {
                        if (!cx.connecte(true,pConnectionName))
                        {
                            return null;
                        }
                    }
                    else if (!cx.isConnexionActive()) {
                        if (!cx.connecte(true,null))
                        {
                            return null;
                        }
                    }
                }
                // Retourne la bonne connexion
                return cx;
            }
            else {
                ErrorHandler.report( WDMSG.formatWithOneArg(messages[61],connectionName) );
            }
        }
        return null;
    }

    /**
     * Retrouve une relation selon un identifiant.<br>
     * @param pKey Integer : Identifiant associé à la relation recherchée.
     * @return HFKeyMatch : HFKeyMatch trouvée ou null si non trouvé.
     */
    public final HFKeyMatch getRelation(Integer pKey) {
        if (cache == null){
            return null;
        }
        return (HFKeyMatch)cache.get(pKey);
    }

    /**
     * Retourne le nom du fichier au format HyperFile ou le nom de la table associée.
     * @return String : le nom du fichier ou de la table.
     */
    public final String getName() {
        return defaultWhere;
    }

    /**
     * Formate une valeur selon la syntaxe associée au driver.
     * @param pRubAttendue ColumnDef
     * @param pType int : Type de recherche.
     * @param pBuffer WDObjet
     * @return String : Texte formaté.
     */
    public String formatValue(ColumnDef pRubAttendue,int pType, WDObjet pBuffer)
    {
        boolean sw = verbose;
        WDObjet f = pBuffer;
        if (pRubAttendue!=null && pRubAttendue.isComposite())
        {
            f = adaptValue(pRubAttendue,pBuffer);
        }
        String res=null;
        if (pRubAttendue.isComposite() && f.isMemoBinaire() && isActive())
        {
            try
            {
                long key = pRubAttendue.getId();
                try
                {
                    if (pType==1)
                    {
                        res = getAccessor().buildExactCriterion( handle , key , f.getDonneeBinaire());
                    }
                    else if (pType==2)
                    {
                        res = getAccessor().buildGenericCriterion( handle , key , f.getDonneeBinaire());
                    }
                    else
                    {
                        return formatValues(pRubAttendue,pType,new String[] {f.getString()});
                    }
                }
                catch (IllegalArgumentException iae)
                {
                    pRubAttendue.register(getAccessor(),handle);
                    if (pType==1)
                    {
                        res = getAccessor().buildExactCriterion( handle , key , f.getDonneeBinaire());
                    }
                    else if (pType==2)
                    {
                        res = getAccessor().buildGenericCriterion( handle , key , f.getDonneeBinaire());
                    }
                }
            }
            catch (HFException e)
            {
                ErrorHandler.report(e);
            }
            catch (HFDriverException e)
            {
                ErrorHandler.report(e);
            }
            if (res==null || res.equals(""))
            {
                HFDataAccess.reportHFError(getAccessor());
            }
            if ((res!=null && !res.equals("")) || sw)
            {
                connection = new IndexDescriptor("","",res,null,null);
                enabled = true;
            }
        }
        else
        {
            String buffer = f.getString();
            if (buffer.startsWith(String.valueOf('\u0002')))
            {
                res = formatValues(pRubAttendue,pType,splitParts(buffer));
            }
            else
            {
                res = formatValues(pRubAttendue,pType,new String[] {f.getString()});
            }
        }
        return res;
    }

    /**
     * Formate des valeurs selon la syntaxe associée au driver.
     * @param pRubAttendue ColumnDef
     * @param pType int : Type de recherche.
     * @param pValues String[]
     * @return String : Texte formaté.
     */
    public String formatValues(ColumnDef pRubAttendue,int pType, String[] pValues) {
        boolean sw = verbose;
        StringBuffer crit = new StringBuffer("(");
        if (pRubAttendue.isComposite()) {
            int nb = Math.min(pValues.length, pRubAttendue.getComponentCount());
            Iterator iter = pRubAttendue.getComponentNames();
            int i=0;
            while (i<nb) {
                if (i>0)
                {
                    crit.append(messages[13]);
                }
                ColumnDef rub = getRubriqueParNomNormalise((String)iter.next());
                crit.append(buildCriterion(rub,pValues[i],pType,true,false));
                i++;
                if (sw) {
                    break;
                }
            }
            if (sw) {
                crit.append(buildCriterion(pRubAttendue,pValues[0],pType,true,false));
            }
        }
        else {
            crit.append(buildCriterion(pRubAttendue,pValues[0],pType,true,false));
        }
        String res=null;
        if (isActive())
        {
            try
            {
                long key = pRubAttendue.getId();
                try
                {
                    if (pType==1)
                    {
                        res = getAccessor().buildExactCriterion( handle , key , pValues);
                    }
                    else if (pType==2)
                    {
                        res = getAccessor().buildGenericCriterion( handle , key , pValues);
                    }
                    else
                    {
                        res = getAccessor().resolveCriterion( handle , crit.append(")").toString() );
                    }
                }
                catch (IllegalArgumentException iae)
                {
                    pRubAttendue.register(getAccessor(),handle);
                    if (pType==1)
                    {
                        res = getAccessor().buildExactCriterion( handle , key , pValues);
                        if (sw)
                        {
                            res = getAccessor().resolveCriterion( handle , crit.append(")").toString() );
                        }
                    }
                    else if (pType==2)
                    {
                        res = getAccessor().buildGenericCriterion( handle , key , pValues);
                        if (sw)
                        {
                            res = getAccessor().resolveCriterion( handle , crit.append(")").toString() );
                        }
                    }
                    else
                    {
                        res = getAccessor().resolveCriterion( handle , crit.append(")").toString() );
                    }
                }
            }
            catch (HFException e)
            {
                ErrorHandler.report(e);
            }
            catch (HFDriverException e)
            {
                ErrorHandler.report(e);
            }
            if (res==null || res.equals(""))
            {
                HFDataAccess.reportHFError(getAccessor());
            }
            if ((res!=null && !res.equals("")) || sw)
            {
                connection = new IndexDescriptor("","",res,null,null);
                enabled = true;
            }
        }
        else
        {
            connection = new IndexDescriptor(crit.append(")").toString(),"",
                                             pRubAttendue.getName(),null,null);
            enabled = true;
            res = pRubAttendue.getName();
        }
        return res;
    }

    /**
     * Recherche un enregistrement correspondant à des critères.
     * @param pRubAttendue ColumnDef : Rubrique sur laquelle est faite la recherche.
     * @param pBuffer WDObjet
     * @param pBuffer2 WDObjet
     * @param pQuery String : Requête de recherche.
     * @return String : Nom de la rubrique où est effectuée la recherche.
     */
    public String findRow(ColumnDef pRubAttendue,
                           WDObjet pBuffer, WDObjet pBuffer2, String pQuery) {
        boolean sw = verbose;
        WDObjet f = pBuffer;
        WDObjet f2 = pBuffer2;
        if (pRubAttendue!=null && pRubAttendue.isComposite())
        {
            f = adaptValue(pRubAttendue,pBuffer);
            f2 = adaptValue(pRubAttendue,pBuffer2);
        }
        String subfind=null;
        if (isActive()) {
            if (f2==null || f2.isValeurNull())
            {
                f2 = f;
            }
            try
            {
                if (pRubAttendue!=null)
                {
                    try
                    {
                        subfind = evaluateBinary(pRubAttendue,f,f2,pQuery);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        pRubAttendue.register(getAccessor(),handle);
                        subfind = evaluateBinary(pRubAttendue,f,f2,pQuery);
                    }
                }
                else
                {
                    subfind = getAccessor().resolveCriterion( handle , pQuery );
                }
                if (subfind!=null && !subfind.equals("")) {
                    // Positionne la relecture de la valeur du buffer à la rubrique de recherche
                    getRubriqueParNomNormalise(subfind).setReread( true );
                    String subBuf = f!=null && !f.isValeurNull()?f.getString():"";
                    String subBuf2 = f2!=null && !f2.isValeurNull()?f2.getString():"";
                    connection = new IndexDescriptor("",pQuery,subfind,subBuf,
                                                     subBuf2);
                    enabled = true;
                }
            }
            catch (HFException e)
            {
                ErrorHandler.report(e);
            }
            catch (HFDriverException e)
            {
                ErrorHandler.report(e);
            }
            if (subfind==null || subfind.equals(""))
            {
                HFDataAccess.reportHFError(getAccessor());
            }
        }
        else {
            StringBuffer query = new StringBuffer("");
            ColumnDef rub = null;
            // Construction de la requête
            if (pRubAttendue != null && f!=null && !f.isValeurNull()) {
                String subBuf = f.getString();
                query.append("(");
                if (!pRubAttendue.isComposite()) {
                    subBuf = ByteEncoder.replace(subBuf, String.valueOf('\0'), pRubAttendue.getMinValue().toString());
                    subBuf = ByteEncoder.replace(subBuf, String.valueOf('\u00ff'), pRubAttendue.getMaxValue().toString());
                    if (pRubAttendue.requiresConversion())
                    {
                        subBuf = pRubAttendue.convertValue(new WDChaine(subBuf)).toString();
                    }
                }
                if (f2==null || f2.isValeurNull()) {
                    if (subBuf.startsWith(String.valueOf('\u0002'))) {
                        query.append(formatEncodedValues(subBuf,1,true,null));
                        if (sw)
                        {
                            query.append(buildCriterion(pRubAttendue,subBuf,1,true,false));
                        }
                    }
                    else {
                        query.append(buildCriterion(pRubAttendue,subBuf,1,true,false));
                    }
                }
                else {
                    String subBuf2 = f2.getString();
                    if (subBuf.startsWith(String.valueOf('\u0002'))) {
                        query.append(formatEncodedValues(subBuf,16,true,null));
                        if (sw)
                        {
                            query.append(buildCriterion(pRubAttendue,subBuf,16,true,false));
                        }
                    }
                    else
                    {
                        query.append(buildCriterion(pRubAttendue,subBuf,16,true,false));
                    }
                    query.append(messages[13]);
                    if (!pRubAttendue.isComposite()) {
                        subBuf2=ByteEncoder.replace(subBuf2,String.valueOf('\0'),pRubAttendue.getMinValue().toString());
                        subBuf2=ByteEncoder.replace(subBuf2,String.valueOf('\u00ff'),pRubAttendue.getMaxValue().toString());
                        if (pRubAttendue.requiresConversion())
                        {
                            subBuf2 = pRubAttendue.convertValue(new WDChaine(subBuf2)).toString();
                        }
                    }
                    if (subBuf2.startsWith(String.valueOf('\u0002')))
                    {
                        query.append(formatEncodedValues(subBuf2,32,true,null));
                        if (sw)
                        {
                            query.append(buildCriterion(pRubAttendue,subBuf2,32,true,false));
                        }
                    }
                    else
                    {
                        query.append(buildCriterion(pRubAttendue,subBuf2,32,true,false));
                    }
                }
                query.append(")");
                rub = pRubAttendue;
            }
            if (!pQuery.equals(""))
            {
                LinkedList fields = new LinkedList();
                // Formatage du critère
                String criterion = parseQuery(pQuery,fields);
                if (criterion.equals(""))
                {
                    return "";
                }
                // Critère de lecture
                if (!query.toString().equals("")) {
                    query.append(messages[43]).append(criterion).append(")");
                    if (sw)
                    {
                        query.append("(").append(criterion).append(")");
                    }
                }
                else {
                    query.append("(").append(criterion).append(")");
                }
                Iterator iter = fields.iterator();
                while (iter.hasNext())
                {
                    String nom = (String)iter.next();
                    if (getRubriqueParNomNormalise(nom)==null)
                    {
                        logError(WDMSG.formatWithTwoArgs(messages[53],nom,getName()));
                    }
                    if (sw)
                    {
                        break;
                    }
                }
                // Ouverture de connexion si nécessaire
                WDHF_Connexion cx = getConnection("",true,true);
                if (cx==null)
                {
                    return "";
                }
                String requete = cx.getDBAccess().buildSelect( messages[58], getFieldFilter((ColumnDef) null,true),
                                                   messages[9]+query.toString(), "", 1 );
                // Recherche
                if (!cx.getDBAccess().executeQuery(requete,false))
                {
                    logError(WDMSG.getMessage(messages[57]));
                }
                // Choix de la rubrique de recherche : première rubrique positionnée ou clef primaire
                if (rub==null)
                {
                    if (fields.isEmpty())
                    {
                        rub = getRubriqueCle();
                    }
                    if (!fields.isEmpty() || sw) // Recherche la rubrique d'index
                    {
                        rub = getRubriqueParNomNormalise((String)fields.get(0));
                        Iterator iterIndex = fields.iterator();
                        while (iterIndex.hasNext())
                        {
                            String nom = (String)iterIndex.next();
                            ColumnDef rubIndex = getRubriqueParNomNormalise(nom);
                            if (rubIndex.isUnique())
                            {
                                rub = rubIndex;
                                if (!sw) {
                                    break;
                                }
                            }
                            // Sur les rubriques d'index, on sélectionne celle avec le niveau d'index le plus grand
                            if (rubIndex.getIndexLevel()>rub.getIndexLevel())
                            {
                                rub = rubIndex;
                            }
                            if (sw) {
                                break;
                            }
                        }
                        if (rub.isNonIndexed())
                        {
                            rub = getRubriqueCle();
                        }
                    }
                }
            }
            if (rub==null)
            {
                return "";
            }
            subfind = rub.getName();
            // Positionne la relecture sur la rubrique pour forcer le buffer à être mis à jour
            rub.setReread(true);
            String subBuf = f!=null && !f.isValeurNull()?f.getString():"";
            String subBuf2 = f2!=null && !f2.isValeurNull()?f2.getString():"";
            connection = new IndexDescriptor(query.toString(),pQuery,subfind,subBuf,subBuf2);
            enabled = true;
        }
        return subfind;
    }

	// ---- Members from DatabaseTable.5.java ----
	/*
	 * Builds SQL text for a table whose columns are ColumnDef objects kept in bufferedValues, keyed by
	 * normalized lower-case name in insertion order so that each column's index matches its position.
	 * formatValue turns one value into a literal; buildCriterion and buildQualifiedCriterion turn a
	 * column and a value into a condition; formatEncodedCriteria, formatEncodedValues and
	 * buildCallText join several such conditions. When isActive() is true, filters and select lists
	 * come from getAccessor() using handle. Otherwise they are built locally from definition, label,
	 * defaultWhere and the registered columns. reset restores every per-use field, and seekRecord
	 * copies the inputValues supplied by setParamValues into currentValues.
	 */

	/**
	 * Returns a literal for one value: null gives messages[6], numeric columns keep their text
	 * with a few adjustments, and other columns wrap java.sql Date, Time or Timestamp objects in
	 * delimiters from messages or else quote the text.
	 */
	public String formatValue(ColumnDef column,Object data) {
		String text;

		if(data==null) {
			text=messages[6];
		}
		else {
			text=data.toString();
			if(column.isNumeric()) {
				// An empty numeric string becomes 0, so a numeric literal is never empty.
				if(text.equals("")) {
					text="0";
				}
				else if(column.getType()==37) {
					if(data instanceof Boolean) {
						text=(((Boolean)data).booleanValue()?"1":"0");
					}
				}
				else if(data instanceof Number&&Double.isInfinite(((Number)data).doubleValue())) {
					if(((Number)data).doubleValue()==Double.POSITIVE_INFINITY) {
						text=column.getMaxValue().toString();
					}
					else {
						text=column.getMinValue().toString();
					}
				}
			}
			else {
				// Each matching object is wrapped between a type-specific prefix from messages and
				// messages[2]; on a type 34 column a Date or Time is first widened to a Timestamp.
				// Objects that match no case fall through to quoting.
				switch(column.getType()) {
				case 14: 
					if(data instanceof Date) {
						return messages[3]+text+messages[2];
					}
					if(data instanceof Timestamp) {
						return messages[1]+text+messages[2];
					}
					break;
				case 11: 
					if(data instanceof Time) {
						return messages[4]+text+messages[2];
					}
					if(data instanceof Timestamp) {
						return messages[1]+text+messages[2];
					}
					break;
				case 34: 
					if(data instanceof Timestamp) {
						return messages[1]+text+messages[2];
					}
					if(data instanceof Date) {
						return messages[1]+new Timestamp(((Date)data).getTime())+messages[2];
					}
					if(data instanceof Time) {
						return messages[1]+new Timestamp(((Time)data).getTime())+messages[2];
					}
					break;
				// Type 30 columns always give messages[6], whatever the value.
				case 30:
					return messages[6];
				default:
					break;
				}
				if(!text.equals("")) {
					// The capacity of length plus 2 covers the enclosing quotes, and doubling may
					// grow it; for example O'Neil becomes 'O''Neil'.
					StringBuffer buffer=new StringBuffer(text.length()+2);
					buffer.append('\'');
					int n=text.length();
					for(int i=0;i<n;i++) {
						char c=text.charAt(i);
						switch(c) {
						case '\'':
						case '\\':
							// quotes and backslashes are doubled
							buffer.append(c).append(c);
							if(verbose) {
								buffer.append(c);
							}
							break;

						default:
							buffer.append(c);
							break;
						}
						if(verbose) {
							break;
						}
					}
					return buffer.append('\'').toString();
				}
				// Empty text on a non-numeric column yields messages[5] rather than an empty
				// quoted string.
				text=messages[5];
			}
		}
		return text;
	}

	/**
	 * Appends to the column name (or its aliased name) an operator chosen by requestType and then
	 * the value from formatValue. When data is null and excludeNullValues is set, only a null test
	 * follows: messages[51] for requestType 1, messages[48] for any other type.
	 */
	public String buildCriterion(ColumnDef column,Object data,int requestType, boolean excludeNullValues,boolean bAlias) {
		StringBuffer sb=new StringBuffer();
		String columnName;

		if(bAlias) {
			columnName=column.getColumnName();
			if(verbose) {
				columnName=column.getName();
			}
		}
		else {
			columnName=column.getName();
		}

		sb.append(columnName);

		if((data==null)&&excludeNullValues) {
			if(requestType==1) {
				sb.append(messages[51]);
				if(verbose) {
					sb.append(messages[48]);
				}
			}
			else {
				sb.append(messages[48]);
			}
			return sb.toString();
		}

		boolean likeExpression=false;

		// With verbose false, each case appends one operator fragment, type 2 only sets
		// likeExpression, and unknown types append nothing before the value.
		switch(requestType) {
		case 1:
			sb.append(messages[30]);
			likeExpression=verbose;
			break;
		case 2:
			likeExpression=true;
			break;
		case 8:
			sb.append(messages[47]);
			if(!verbose) {
				break;
			}
			// falls through
		case 32:
			sb.append(messages[52]);
			if(!verbose) {
				break;
			}
			// falls through
		case 4:
			sb.append(messages[50]);
			if(!verbose) {
				break;
			}
			// falls through
		case 16:
			sb.append(messages[49]);
			break;
		default:
			break;
		}
		// In likeExpression mode, numeric columns get messages[30] and the exact value. Text
		// columns get messages[28] and the value with '%' appended, so data "ab" is formatted from
		// "ab%".
		if(likeExpression) {
			boolean numeric=column.isNumeric();
			if(numeric) {
				sb.append(messages[30]);
			}
			if(!numeric||verbose) {
				if(data==null) {
					return sb.append(messages[51]).toString();
				}
				// For text columns on a table that is not active, when the connection's
				// _getTypeBase() is 3, JdbcSqlDialect.formatLikeColumn rewrites the column
				// expression and discards what sb held.
				if(column.isText()&&isActive()==false&&obtenirConnexion()._getTypeBase()==3) {
					sb=new StringBuffer(JdbcSqlDialect.wrapSqlKeyword(columnName,column.getType()));
				}
				return sb.append(messages[28]).append(formatValue(column,data.toString()+'%')).toString();
			}
		}
		return sb.append(formatValue(column,data)).toString();
	}

	
	
	/**
	 * Works like buildCriterion, except that requestType 1 always compares for equality and
	 * requestType 2 does so when the column does not supportsLike. Every other type chooses
	 * messages[75] or messages[76] by comparing bUseQualifiedValue with column.isAscending().
	 */
	public String buildQualifiedCriterion(ColumnDef column,Object data,int requestType, boolean bUseQualifiedValue, boolean excludeNullValues,boolean bAlias) {
		StringBuffer sb=new StringBuffer();
		String columnName;

		if(bAlias) {
			columnName=column.getColumnName();
			if(verbose) {
				columnName=column.getName();
			}
		}
		else {
			columnName=column.getName();
		}

		sb.append(columnName);

		if((data==null)&&excludeNullValues) {
			if(requestType==1) {
				sb.append(messages[51]);
				if(verbose) {
					sb.append(messages[48]);
				}
			}
			else {
				sb.append(messages[48]);
			}
			return sb.toString();
		}

		if(requestType==1) {
			sb.append(messages[30]);
			if(!verbose) {
				return sb.append(formatValue(column,data)).toString();
			}
		}
		if(requestType==2) {
			if(!column.supportsLike()) {
				sb.append(messages[30]);
				if(!verbose) {
					return sb.append(formatValue(column,data)).toString();
				}
			}
			if(data==null) {
				return sb.append(messages[51]).toString();
			}
			// Unlike in buildCriterion, this rewrite does not check isActive().
			if(column.isText()&&obtenirConnexion()._getTypeBase()==3) {
				sb=new StringBuffer(JdbcSqlDialect.wrapSqlKeyword(columnName,column.getType()));
			}
			return sb.append(messages[28]).append(formatValue(column,data.toString()+'%')).toString();
		}
		// Equal flags choose messages[75], so flipping a column's ascending flag flips the
		// direction of the comparison; buildCallText relies on this.
		if(bUseQualifiedValue==column.isAscending()) {
			sb.append(messages[75]);
			if(verbose) {
				sb.append(messages[76]);
			}
		}
		else {
			sb.append(messages[76]);
		}
		// Types 32 and 16 add messages[74] to the operator; every other type adds a single space.
		if(requestType==32||requestType==16) {
			sb.append(messages[74]);
			if(verbose) {
				sb.append(" ");
			}
		}
		else {
			sb.append(" ");
		}
		return sb.append(formatValue(column,data)).toString();
	}

	


	/**
	 * Ignores both arguments and returns the bound filter, resolving the connection through
	 * getFilter.
	 */
	public String getFieldFilter(ColumnDef colonne, boolean b) {
		return getFilter(true,(AbstractConnection)null);
	}

	// criteria: one leading character, then "name 0x1F value" pairs separated by 0x1D,
	// optionally ended by a 0x00 or 0xFF suffix appended to every value
	public String formatEncodedCriteria(String criteria,int requestType, boolean bUseQualifiedValue, boolean includeNullValues,String[] columns) {
		// Joins one qualified criterion per name/value pair with messages[13]; for example a
		// leading character followed by name, 0x1F, x, 0x1D, other, 0x1F, y gives two criteria.
		StringBuffer result=new StringBuffer("");
		// The leading character is dropped without being read.
		String data=criteria.substring(1,criteria.length());
		String suffix="";

		// A trailing 0x00 or 0xFF is removed here and appended again to every value as text, which
		// turns each value into a string.
		if(data.endsWith(String.valueOf((char)0x00))||data.endsWith(String.valueOf((char)0xFF))) {
			suffix=data.substring(data.length()-1);
			data=data.substring(0,data.length()-1);
		}

		String[] tabData=data.split(String.valueOf((char)0x1D));

		for(int i=0;i<tabData.length;i++) {
			String[] values=tabData[i].split(String.valueOf((char)0x1F));
			if(i>0) {
				result.append(messages[13]);
			}
			// Each pair must contain 0x1F followed by text; "name" alone, or "name" followed by
			// 0x1F with nothing after it, splits to one element, and values[1] then throws
			// ArrayIndexOutOfBoundsException.
			ColumnDef column=getRubriqueParNomNormalise(values[0]);
			// The text is converted by the column's toColumnValue; when there is a suffix, the
			// converted value's toString plus the suffix is used instead.
			Object xmlData=column.convertValue(new WDChaine(values[1]));
			result.append(buildQualifiedCriterion(column,suffix.equals("")?xmlData:xmlData.toString()+suffix,requestType,bUseQualifiedValue,includeNullValues,false));
			if(verbose) {
				break;
			}
		}

		return result.toString();
	}

	

	/**
	 * Uses the same encoding as formatEncodedCriteria, but passes the raw value text plus suffix
	 * to buildCriterion without toColumnValue, so every value reaches formatValue as a string.
	 */
	public String formatEncodedValues(String criteria,int requestType, boolean excludeNullValues,String[] columns) {
		StringBuffer result=new StringBuffer("");
		String data=criteria.substring(1,criteria.length());
		String suffix="";

		if(data.endsWith(String.valueOf((char)0x00))||data.endsWith(String.valueOf((char)0xFF))) {
			suffix=data.substring(data.length()-1);
			data=data.substring(0,data.length()-1);
		}

		String[] tabData=data.split(String.valueOf((char)0x1D));

		for(int i=0;i<tabData.length;i++) {
			String[] values=tabData[i].split(String.valueOf((char)0x1F));
			if(i>0) {
				result.append(messages[13]);
			}
			ColumnDef column=getRubriqueParNomNormalise(values[0]);

			result.append(buildCriterion(column,values[1]+suffix,requestType,excludeNullValues,false));
			if(verbose) {
				break;
			}
		}

		return result.toString();
	}

	/**
	 * For a table that is not active, lists the select expressions of the registered columns
	 * chosen by option bits. Otherwise it delegates to getAccessor().getSelectList, and an
	 * accessor error goes to ErrorHandler and leaves an empty string.
	 */
	public String buildSelectList(String tableAlias,String columnPrefix,int option) {
		String result="";

		if(isActive()==false) {
			boolean withDuplicateKeys=(option&0x4)==0x4;
			boolean withCompositeKeys=(option&0x8)==0x8;
			boolean bShouldAlias=(option&0x80)==0x80;
			boolean bShouldUseQualifier=(option&0x2000)==0x2000;
			boolean withUniqueKeys=(option&0x10)==0x10;
			boolean withOtherFields=(option&0x2)==0x2;
			boolean withAllFields=(option&0x20)==0x20;
			boolean sorted=(option&0x40)==0x40;
			boolean withKeysAndFields=(option&0x100)==0x100;

			// without any selection flag, keys and plain fields are listed
			if(withKeysAndFields==false
			&&withUniqueKeys==false
			&&withDuplicateKeys==false
			&&withCompositeKeys==false
			&&withOtherFields==false
			&&withAllFields==false) {
				withKeysAndFields=true;
			}

			List items=new ArrayList();
			ColumnDef item;
			// Each column falls into its first matching category (composite, unique, duplicate,
			// then other) and is added at most once. For example, option 0x10 lists unique keys
			// only, 0x20 lists every column, and the default 0x100 leaves out composite keys.
			for(Iterator t=bufferedValues.values().iterator();t.hasNext();) {
				item=(ColumnDef)t.next();
				if(item.isCompositeKey()) {
					if((withCompositeKeys|withAllFields)==false) {
						continue;
					}
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
					if(!verbose) {
						continue;
					}
				}
				if(item.isUnique()) {
					if((withUniqueKeys|withAllFields|withKeysAndFields)==false) {
						continue;
					}
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
					if(!verbose) {
						continue;
					}
				}
				if(item.isDuplicateKey()) {
					if((withDuplicateKeys|withAllFields|withKeysAndFields)==false) {
						continue;
					}
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
					if(!verbose) {
						continue;
					}
				}
				if((withKeysAndFields|withAllFields|withOtherFields)!=false) {
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
				}
				if(verbose) {
					break;
				}
			}
			// Bit 0x40 sorts the expressions by natural order; without it, map order is kept.
			if(sorted) {
				Collections.sort(items);
			}
			StringBuffer sb=new StringBuffer();
			// This local compteur shadows the field, so building the list leaves the field
			// unchanged.
			int compteur=0;
			for(Iterator t=items.iterator();t.hasNext();compteur++) {
				if(compteur>0) {
					sb.append(messages[65]);
				}
				sb.append(t.next());
				if(verbose) {
					break;
				}
			}
			return sb.toString();
		}
		try {
			result=getAccessor().getSelectList(handle,tableAlias,columnPrefix,option);
		}
		catch(HFException e) {
			ErrorHandler.handle(e);
		}
		catch(DatabaseException e) {
			ErrorHandler.handle(e);
		}
		return result;
	}

	/**
	 * An active table asks the accessor. Otherwise the filter is definition cut at its first
	 * separateurNom, or label or defaultWhere when definition is null.
	 */
	public String getFilter(boolean dobinds,AbstractConnection dbaccess) {
		String result="";

		if(isActive()) {
			try {
				result=getAccessor().getFilter(handle);
			}
			catch(HFException e) {
				ErrorHandler.handle(e);
				result="";
			}
			catch(DatabaseException e) {
				ErrorHandler.handle(e);
			}
			return result;
		}
		result=definition;
		if(definition==null&&!verbose) {
			result=label.equals("")?defaultWhere:label;
		}
		else {
			// only the part before the first separator is the filter itself
			int index=definition.indexOf(separateurNom);
			if(index!=-1) {
				result=definition.substring(0,index);
			}
		}
		// With dobinds, the text passes through translateFilter of the given connection or,
		// failing that, the one from getConnection with an empty name. When neither is available,
		// messages[83] is logged and the untranslated filter is returned.
		if(dobinds) {
			if(dbaccess==null) {
				WDHF_Connexion dbc=getConnection("",true,false);
				if(dbc!=null) {
					dbaccess=dbc.getDBAccess();
				}
			}
			if(dbaccess!=null) {
				result=dbaccess.getColumnDefinition(result);
				if(!verbose) {
					return result;
				}
			}
			ErrorLog.report(messages[83]);
		}
		return result;
	}

	

	/**
	 * Builds a nested condition over the given columns, opened by messages[15]. Each criterion
	 * after the first is preceded by messages[44], an equality on the previous column and
	 * messages[43]. data is indexed by getIndex(), so it must follow bufferedValues order.
	 */
	public String buildCallText(final Object[] columns,final boolean bUseQualifiedValues,final Object[] data) {
		StringBuffer buffer=new StringBuffer();
		buffer.append(messages[15]);
		ColumnDef column;
		ColumnDef refCol=null;
		int varWithField=0;
		int n=columns.length;
		for(int j=0;j<n;j++) {
			column=(ColumnDef)columns[j];
			// A composite key expands to its component fields, each compared under its own
			// ascending flag from getCompositeFields; the column's previous flag is restored so
			// the shared ColumnDef is left as it was found.
			if(column.isCompositeKey()) {
				HashMap map=column.getComponents();
				Iterator cIt=map.keySet().iterator();
				for(;cIt.hasNext();) {
					String key=cIt.next().toString();
					ColumnDef col=getRubriqueParNomNormalise(key);
					boolean bPreviousQualValue=col.isAscending();
					col.setAscending(((Boolean)map.get(key)).booleanValue());
					if(refCol!=null) {
						buffer.append(messages[44]);
						buffer.append(buildQualifiedCriterion(refCol,data[refCol.getIndex()],1,bUseQualifiedValues,true,false));
						buffer.append(messages[43]);
						varWithField+=2;
					}
					buffer.append(buildQualifiedCriterion(col,data[col.getIndex()],0,bUseQualifiedValues,true,false));
					col.setAscending(bPreviousQualValue);
					refCol=col;
					if(verbose) {
						break;
					}
				}
				if(!verbose) {
					continue;
				}
			}
			// Type 100 columns are skipped, and so are type 6 columns after the first position.
			if(column.getType()!=100&&(j<=0||column.getType()!=6)) {
				if(refCol!=null) {
					buffer.append(messages[44]);
					buffer.append(buildQualifiedCriterion(refCol,data[refCol.getIndex()],1,bUseQualifiedValues,true,false));
					buffer.append(messages[43]);
					varWithField+=2;
				}
				buffer.append(buildQualifiedCriterion(column,data[column.getIndex()],0,bUseQualifiedValues,true,false));
				refCol=column;
			}
			if(verbose) {
				break;
			}
		}
		// Two closing parentheses are added per chained criterion, plus one more; for example
		// three plain columns give varWithField 4 and five in total.
		for(int v=0;v<varWithField;v++) {
			buffer.append(")");
			if(verbose) {
				break;
			}
		}
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Chooses a report by the connection's error code. Code 1 also sets the session error state,
	 * while 1, 70018 and 3 each report with their own message key. Any other code shows msg in a
	 * message box when msg is non-empty.
	 */
	public void reportConnectionError(WDHF_Connexion connexion,String msg) {
		AbstractConnection dbaccess=connexion.getDBAccess();
		switch(dbaccess.getErrorCode()) {
		case 1:
			HFSession.getInstance().setErrorState(true);
			ConnectionInfo connInfo=new ConnectionInfo(
					dbaccess.getErrorCode(),
					WDMSG.formatWithOneArg(messages[40],getName()),
					dbaccess.getNativeErrorCode(),
					WDMSG.formatWithThreeArgs(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
					getName(),
					"",
					connexion.getDriverJDBC(),
					connexion._getSourceConnexion());
			HFSession.getInstance().reportError(connInfo);
			if(!verbose) {
				return;
			}
			// falls through
		case 70018:
			ConnectionInfo connInfo2=new ConnectionInfo(
					dbaccess.getErrorCode(),
					WDMSG.formatWithOneArg(messages[42],getName()),
					dbaccess.getNativeErrorCode(),
					WDMSG.formatWithThreeArgs(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
					getName(),
					"",
					connexion.getDriverJDBC(),
					connexion._getSourceConnexion());
			HFSession.getInstance().reportError(connInfo2);
			if(!verbose) {
				return;
			}
			// falls through
		case 3:
			ConnectionInfo connInfo3=new ConnectionInfo(
					dbaccess.getErrorCode(),
					WDMSG.formatWithOneArg(messages[38],getName()),
					dbaccess.getNativeErrorCode(),
					WDMSG.formatWithThreeArgs(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
					getName(),
					"",
					connexion.getDriverJDBC(),
					connexion._getSourceConnexion());
			HFSession.getInstance().reportError(connInfo3);
			if(!verbose) {
				return;
			}
			// falls through
		default:
			if(msg.equals("")==false) {
				WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[37],msg));
				if(!verbose) {
					return;
				}
			}
		}
		// With verbose false, reached only for an unmatched code with an empty msg, which is
		// reported as 73001 with messages[41].
		ConnectionInfo connInfo4=new ConnectionInfo(
				73001,
				WDMSG.getMessage(messages[41]),
				dbaccess.getNativeErrorCode(),
				WDMSG.formatWithThreeArgs(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
				getName(),
				"",
				connexion.getDriverJDBC(),
				connexion._getSourceConnexion());
		HFSession.getInstance().reportError(connInfo4);
	}

	

	/**
	 * The index is the map size before insertion, so columns get 0, 1, 2 in order. Adding a name
	 * that already exists replaces that entry but gives it the current size; with three columns,
	 * adding the first name again gives index 3.
	 */
	public void addField(ColumnDef column) {
		String key=ByteEncoder.normalize(column.getName().toLowerCase());
		column.setIndex(bufferedValues.size());
		bufferedValues.put(key,column);
		// A later primary column replaces currentField, so the last one added wins.
		if(column.isKey()) {
			currentField=column;
		}
		column.setTable(this);
	}

	/**
	 * Without appendFilter, definition is simply replaced. With it, the first call prefixes the
	 * table name: table T and filter f give T, separateurNom, f, and getFilter then returns only
	 * T. Each later call appends separateurNom and the new filter.
	 */
	public void appendToFilter(String filter) {
		if(appendFilter) {
			if(definition==null) {
				definition=getName()+separateurNom+filter;
				if(!verbose) {
					return;
				}
			}
			definition=definition+separateurNom+filter;
			if(!verbose) {
				return;
			}
		}
		definition=filter;
	}

	/**
	 * Prepares the table for reuse: releases requests, resets every column, and clears the value
	 * arrays, the relation cache and the checkDbAccess memo. active becomes true until
	 * setParamValues clears it, and clearName also drops the connection names.
	 */
	public void reset(boolean clearName) {
		releaseRequests();
		if(clearName) {
			defaultConnectionName="";
			connectionName="";
		}
		compteur=0;
		closed=false;
		atEnd=false;
		autoCommit=true;
		enabled=false;
		accessMode=3;
		dirty=false;
		accesDirect=false;
		appendFilter=debugOutput=firstPass=false;
		active=true;
		if(bufferedValues!=null) {
			for(Iterator t=bufferedValues.values().iterator();t.hasNext();) {
				ColumnDef column=(ColumnDef)t.next();
				if(column!=null) column.reset();
				if(verbose) {
					break;
				}
			}
		}
		currentField=null;
		// Slots are nulled before the array is dropped, so any other holder of the same array sees
		// empty entries.
		if(inputValues!=null) {
			for(int i=0,n=inputValues.length;i<n;i++) {
				inputValues[i]=null;
				if(verbose) {
					break;
				}
			}
			inputValues=null;
		}
		if(currentValues!=null) {
			for(int i=0,n=currentValues.length;i<n;i++) {
				currentValues[i]=null;
				if(verbose) {
					break;
				}
			}
			currentValues=null;
		}
		if(savedValues!=null) {
			for(int i=0,n=savedValues.length;i<n;i++) {
				savedValues[i]=null;
				if(verbose) {
					break;
				}
			}
			savedValues=null;
		}
		connection=null;
		currentField2=null;
		lastField=null;
		if(cache!=null) {
			cache.clear();
			cache=null;
		}
		cachedResult=null;
		// A nonzero WDObjet.controlFlag toggles the shared verbose for every instance.
		if(WDObjet.controlFlag!=0) {
			verbose=!verbose;
		}
	}

	public void setResultValues(Object[] values) {
		currentValues=values;
	}

	/**
	 * Marks the table inactive. With clone, currentValues receives copyArray(values) instead of
	 * the same array.
	 */
	public void setParamValues(Object[] values,boolean clone) {
		inputValues=values;
		active=false;
		if(clone) {
			currentValues=copyArray(values);
		}
	}

	/**
	 * When field has no relation, the method returns false without calling applyKeyMatch.
	 */
	public boolean applyFieldFlag(int field,int flags) {
		Integer key=new Integer(field);
		HFKeyMatch relation=getRelation(key);
		return relation!=null&&applyResult(key,relation,flags);
	}

	/**
	 * Always reports error 73001 and returns false, whether or not the table is active.
	 */
	public boolean reportNotFound(long field) {
		if(isActive()) {
			
		}
		HFSession.getInstance().reportError(new ConnectionInfo(73001,WDMSG.formatWithOneArg(messages[63],WDMSG.getMessage(messages[64])),getName()));
		return false;
	}

	/**
	 * An active table delegates to seekRecord2. Otherwise only field 0 succeeds, and only after
	 * setParamValues has supplied inputValues, which then replace currentValues. A nonzero field
	 * or missing parameters are logged and return false.
	 */
	public boolean seekRecord(long field,int direction) {
		boolean result=false;
		if(isActive()) {
			result=seekRecord2(field,direction);
		}
		else {
			if(field!=0) {
				logError(WDMSG.formatWithOneArg(messages[12],String.valueOf(field)));
			}
			else {
				if(inputValues==null) {
					logError(WDMSG.formatWithOneArg(messages[11],getName()));
				}
				else {
					currentValues=copyArray(inputValues);
					result=true;
				}
			}
		}
		return result;
	}

	/**
	 * A null or empty parameter closes the registered sources and returns that result. Otherwise a
	 * child source is created for the name and stored into a WDSourceDonnees parameter. A
	 * WDException raised while creating it is shown to the user and leaves the result false.
	 */
	public boolean bindSource(WDObjet param) {
		boolean result=false;
		String name="";
		if(param!=null) {
			name=param.getString();
		}
		try {
			if(name.equals("")) {
				result=closeRegistered(true,"");
				if(!verbose) {
					return result;
				}
			}
			DatabaseTable source=creerSourceEnfant(name);
			if(source!=null) {
				result=true;
				if(param instanceof WDSourceDonnees) {
					((WDSourceDonnees)param).setValeur(source);
				}
				result=true;
			}
		}
		catch(WDException e) {
			WDAPIJava.signalerErreur(e.getMessage(),e.getDetail(),WDMSG.getMessage(messages[10]));
		}
		return result;
	}

	/**
	 * Computed once per reset: false when there is no main column, otherwise the connection's
	 * checkField on currentField. The connexion passed to later calls is ignored until reset
	 * clears cachedResult.
	 */
	public final boolean checkDbAccess(WDHF_Connexion connexion) {
		if(cachedResult==null) {
			cachedResult=hasRubriquePrincipale()?new Boolean(connexion.getDBAccess().isAutoIncrement(this,currentField)):Boolean.FALSE;
		}
		return cachedResult.booleanValue();
	}

	// ---- Members from DatabaseTable.6.java ----

	  public boolean transferValues(DatabaseTable sourceTable,
	                                String destinationField,
	                                String sourceField,
	                                int valueType)
	  {
		  boolean result = false;
		  ColumnDef sourceColumn, destinationColumn;

		  boolean asWriteValue = (valueType & 0x800) == 0x800;
		  boolean asConcatened = (valueType & 0x20) == 0x20;

		  // Cas 1 : toutes les rubriques homonymes de la table source sont transferees
		  //		  dans la table courante (this)
		  if (destinationField == null)
		  {
			  ArrayList asConcatenedColumns = new ArrayList();
			  for (Iterator it = this.bufferedValues.values().iterator(); it.hasNext(); )
			  {
				  destinationColumn = (ColumnDef) it.next();

				  sourceColumn = sourceTable.getRubriqueParNomNormalise(destinationColumn.getName());
				  if (sourceColumn != null)
				  {
					  // rubrique non modifiable ou liee : ignoree
					  if (destinationColumn.isReadOnly() && !asWriteValue || destinationColumn.isLinked())
					  {
						  continue;
					  }
					  WDObjet m = sourceColumn.getValeur();
					  if (m.isValeurNull() && !isAccesDirect())
					  {
						  m = destinationColumn.isNumeric() && !verbose ? new WDEntier() : new WDChaine();
					  }
					  destinationColumn.setValeur(m);
					  result = true;
				  }
				  if ((sourceColumn == null || verbose) && asConcatened)
				  {
					  asConcatenedColumns.add(destinationColumn);
				  }
				  if (verbose)
				  {
					  break;
				  }
			  }

			  if (!result)
			  {
				  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[73], getName(), sourceTable.getName()));
			  }

			  if (asConcatened)
			  {
				  for (Iterator iterator = asConcatenedColumns.iterator(); iterator.hasNext(); )
				  {
					  destinationColumn = (ColumnDef) iterator.next();
					  destinationColumn.setValeur(destinationColumn.getValue().toString());
					  if (verbose)
					  {
						  break;
					  }
				  }
			  }
		  } else
		  {
			  // tableau recevant les destinations
			  ArrayList l = null;
			  // Cas 2 : transfert a partir d'une liste de rubriques
			  if (!"".equals(destinationField))
			  {
				  String st[] = destinationField.split(messages[71]);
				  l = new ArrayList(st.length);
				  for (int i = 0; i < st.length; i++)
				  {
					  l.add(getRubriqueObligatoire(ByteEncoder.encodeName(st[i].trim().toLowerCase())));
					  if (verbose)
					  {
						  break;
					  }
				  }
			  } else
			  {
				  l = new ArrayList(bufferedValues.values());
			  }

			  ArrayList sources = null;

			  if (sourceField != null)
			  {
				  if ("".equals(sourceField))
				  {
					  sources = new ArrayList(sourceTable.getRubriques().values());
				  }
				  if (!"".equals(sourceField) || verbose)
				  {
					  String st[] = sourceField.split(messages[71]);
					  sources = new ArrayList(st.length);
					  for (int i = 0; i < st.length; i++)
					  {
						  sources.add(sourceTable.getRubriqueObligatoire(ByteEncoder.encodeName(st[i].trim()
						      .toLowerCase())));
						  if (verbose)
						  {
							  break;
						  }
					  }
				  }
				  if (sources != null && l.size() != sources.size())
				  {
					  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[72], String.valueOf(l.size()), String.valueOf(sources.size())));
				  }
			  }

			  for (int i = 0; i < l.size(); i++)
			  {
				  destinationColumn = (ColumnDef) l.get(i);
				  if (destinationColumn.isReadOnly() && !asWriteValue)
				  {
					  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[69], getName(), destinationColumn.getName()));
				  }
				  if (destinationColumn.isLinked())
				  {
					  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithOneArg(messages[67], destinationColumn.getName()));
				  }
				  if (sources == null)
				  {
					  sourceColumn = sourceTable.getRubriqueParNomNormalise(destinationColumn.getName());
				  } else
				  {
					  sourceColumn = (ColumnDef) sources.get(i);
				  }

				  if (sourceColumn != null)
				  {
					  WDObjet m = sourceColumn.getValeur();
					  if (m.isValeurNull() && !isAccesDirect())
						  m = destinationColumn.isNumeric() && !verbose ? new WDEntier() : new WDChaine();
					  destinationColumn.setValeur(m);
					  result = true;
				  }
				  // Cas d'une rubrique de destination qui n'a pas son equivalent dans la table source
				  if ((sourceColumn == null || verbose) && asConcatened)
					  destinationColumn.setValeur(destinationColumn.getValue().toString());
				  if (verbose)
				  {
					  break;
				  }
			  }
			  if (!result)
				  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[73], getName(), sourceTable.getName()));

			  // les rubriques non transferees sont converties en chaine
			  if (asConcatened)
			  {
				  for (Iterator it = bufferedValues.values().iterator(); it.hasNext(); )
				  {
					  destinationColumn = (ColumnDef) it.next();
					  if (l == null || !l.contains(destinationColumn))
					  {
						  destinationColumn.setValeur(destinationColumn.getValue().toString());
					  }
					  if (verbose)
					  {
						  break;
					  }
				  }
			  }
		  }
		  return result;
	  }

	  public boolean applyBuffer(RecordBuffer r2, boolean updatePersistent)
	  {
		  boolean found = false;
		  if (r2 != null)
		  {
			  found = r2.isFound();
			  this.atEnd = r2.isAtEnd();
			  this.autoCommit = r2.hasMore();
			  if (updatePersistent)
			  {
				  Object r[] = r2.getValues();
				  if (r != null) this.currentValues = r2.getValues();
			  }
		  }
		  return found;
	  }

	  public boolean applyFieldLock(ColumnDef dbColumn, int lockMode)
	  {
		  boolean result;
		  if (isActive())
		  {
			  try
			  {
				  long h = dbColumn.getId();

				  try
				  {
					  result = getAccessor().removeRecord(handle, h, lockMode);
				  }
				  catch (IllegalArgumentException e)
				  {
					  dbColumn.register(getAccessor(), handle);
					  result = getAccessor().removeRecord(handle, h, lockMode);
				  }
			  }
			  catch (DataAccessException e)
			  {
				  ErrorHandler.reportDataAccessError(e);
				  result = false;
			  }
			  catch (FrameworkException e)
			  {
				  ErrorHandler.reportFrameworkError(e);
				  result = false;
			  }

			  if (!result)
				  HFDataAccess.reportHFError(getAccessor());

		  }
		  else
		  {

			  if (dbColumn.getHandle() != null)
				  dbColumn.getHandle().setGeneration(this.compteur);

			  // on ne fait qu'enregistrer que le champ concerné doit etre selectionne
			  dbColumn.attachHandle(new HfIndex(dbColumn, this.compteur));
			  if (lockMode == 0x4000 && this.connection != null)
				  dbColumn.setSelected(true);

			  result = true;
		  }
		  return result;

	  }

	  public boolean findRowCached(ColumnDef key, WDObjet value, boolean forward, boolean fetch, int flags)
	  {
		  boolean exact = (flags & 0x1000) != 0x1000;
		  boolean extendedSearch = (flags & 0x200000) == 0x200000;

		  WDObjet searched;
		  if (key != null && key.isLinked())
		  {
			  searched = adaptValue(key, value);
		  }
		  else
		  {
			  searched = value;
		  }

		  boolean result;
		  if (!exact && searched.opEgal(""))
		  {
			  // recherche generique sur une valeur vide : simple parcours
			  result = selectRowCached(key, forward, fetch, (extendedSearch ? flags - 0x200000 : flags) - 0x1000);
		  }
		  else if (key == null)
		  {
			  result = false;
		  }
		  else if (isActive())
		  {
			  result = findRowCachedActive(key, searched, forward, fetch, flags);
		  }
		  else
		  {
			  Object criteria = key.convertValue(searched);
			  final boolean bForceRows1 = (flags & 0x2000) == 0x2000;
			  boolean bLockRow = (flags & 0x4000) == 0x4000;

			  HfIndex entry = key.getHandle();
			  if (entry != null)
			  {
				  if (!bForceRows1)
				  {
					  entry.setGeneration(this.compteur);
					  key.attachHandle(null);
				  }

				  // l'index existant correspond a la meme recherche : il est relu
				  if ((bForceRows1 || verbose) && entry.getCriteria().equalsIgnoreCase(criteria.toString()) && entry.isValid()
				      && entry.isExactMatch() == exact && (forward == entry.isForward() || entry.isEnd()))
				  {
					  Object r[];
					  if (forward == entry.isForward())
					  {
						  r = entry.fetchForward(this);
					  }
					  else
					  {
						  r = entry.fetchBackward(this);
					  }
					  if (r != null)
					  {
						  setParamValues(r, fetch);
						  return true;
					  }
					  return false;
				  }
			  }

			  WDHF_Connexion connexion = getConnection("", true, true);
			  if (connexion == null)
			  {
				  result = false;
			  }
			  else
			  {
				  String fields = connexion.getDBAccess().buildColumnList(this);
				  String restriction = getFieldFilter(key, forward);
				  StringBuffer condition = new StringBuffer(messages[15]);

				  boolean done = false;
				  if (key.isLinked())
				  {
					  // valeur composee encodee
					  if (criteria.toString().startsWith(String.valueOf('\u0002')))
					  {
						  if (exact)
						  {
							  condition.append("(").append(formatEncodedCriteria(criteria.toString(), 1, forward, true, null)).append(")");
							  if (verbose)
							  {
								  condition.append("(").append(formatEncodedCriteria(criteria.toString(), 2, forward, true, null)).append(")");
							  }
						  }
						  else
						  {
							  condition.append("(").append(formatEncodedCriteria(criteria.toString(), 2, forward, true, null)).append(")");
						  }
						  Object[] bounds = null;
						  if (bounds != null)
						  {
							  ColumnDef boundColumn = getRubriqueParNomNormalise((String) bounds[0]);
							  condition.append(messages[86]).append(buildQualifiedCriterion(boundColumn, bounds[1], 4, forward, true, false));
						  }
						  done = !verbose;
					  }
					  if (!done)
					  {
						  ColumnDef linkedColumn = getRubriqueParNomNormalise(key.getLinkedFieldName());
						  if (exact)
						  {
							  condition.append(buildQualifiedCriterion(linkedColumn, criteria, 1, forward, true, false));
							  if (verbose)
							  {
								  condition.append(buildQualifiedCriterion(linkedColumn, criteria, 2, forward, true, false));
							  }
						  }
						  else
						  {
							  condition.append(buildQualifiedCriterion(linkedColumn, criteria, 2, forward, true, false));
						  }
						  condition.append(messages[86]).append(buildQualifiedCriterion(linkedColumn, criteria, 4, forward, true, false));
						  done = !verbose;
					  }
				  }
				  if (!done)
				  {
					  if (exact)
					  {
						  condition.append(buildQualifiedCriterion(key, criteria, 1, forward, true, false));
						  if (verbose)
						  {
							  condition.append(buildQualifiedCriterion(key, criteria, 2, forward, true, false));
						  }
					  }
					  else
					  {
						  condition.append(buildQualifiedCriterion(key, criteria, 2, forward, true, false));
					  }
					  condition.append(messages[86]).append(buildQualifiedCriterion(key, criteria, 4, forward, true, false));
				  }
				  condition.append(")");

				  boolean filtered = isFiltreActif() && (key.getName().equals(connection.getName()) || bLockRow);
				  if (filtered)
				  {
					  key.setSelected(true);
					  condition.append(messages[13]).append(connection.getCriterion());
				  }
				  if ((!filtered || verbose) && connection != null && !key.getName().equals(connection.getName()))
				  {
					  key.setSelected(false);
				  }

				  Object params2[] = getRelatedFields(key);
				  String obligatoires = params2 != null ? buildQueryString(params2, forward) : "";

				  HfIndex entryTemp = new HfIndex(key, this.compteur, criteria.toString(), exact, extendedSearch);
				  int mode = entryTemp.getLimit();
				  // premiere lecture : pas de limite
				  if (!this.bFirst)
				  {
					  mode = -1;
				  }
				  key.attachHandle(entryTemp);
				  entryTemp.setReverse(forward);

				  if (!openConnection(connexion.getDBAccess().buildSelect(fields, restriction, condition.toString(), obligatoires, mode), connexion, true))
				  {
					  result = false;
				  }
				  else
				  {
					  int used = entryTemp.getLimit();
					  int count = connexion.getDBAccess().findIndex(this, entryTemp);
					  if (count < used && count <= 0)
					  {
						  if (count == -1)
						  {
							  reportConnectionError(connexion, "");
						  }
						  atEnd = false;
						  autoCommit = true;
						  result = false;
					  }
					  else
					  {
						  entryTemp.setUseAll(!this.bFirst);
						  Object r[] = entryTemp.fetchForward(this);
						  if (r == null)
						  {
							  result = false;
						  }
						  else
						  {
							  setParamValues(r, fetch);
							  result = true;
						  }
					  }
				  }
			  }
		  }
		  return result;
	  }

	  public boolean loadMemoFromFile(ColumnDef column, File file)
	  {
		  if (currentValues == null)
		  {
			  currentValues = getValeursEnregistrement();
		  }
		  if (column.getType() != 30)
		  {
			  ErrorHandler.reportError(WDMSG.formatWithTwoArgs(messages[46], column.getName(), getName()));
		  }
		  if (file == null)
		  {
			  currentValues[column.getIndex()] = column.getValue();
			  if (!verbose)
			  {
				  return true;
			  }
		  }
		  try
		  {
			  BufferedInputStream stream = new BufferedInputStream(new java.io.FileInputStream(file));
			  WDChaine chaine = new WDChaine(stream);
			  currentValues[column.getIndex()] = chaine;
			  return true;
		  }
		  catch (FileNotFoundException e)
		  {
			  ErrorHandler.reportError(WDMSG.formatWithOneArg(messages[45], file.getPath()));
			  return false;
		  }
	  }

	  public boolean selectRowCached(ColumnDef key, boolean forward, boolean fetch, int flags)
	  {
		  if (key == null)
		  {
			  return false;
		  }

		  if (isActive())
		  {
			  return this.selectRowCachedActive(key, forward, fetch, flags);
		  }
		  else
		  {
			  final boolean bForceRows1 = (flags & 0x2000) == 0x2000;
			  boolean bLockRow = (flags & 0x4000) == 0x4000;

			  HfIndex entry = key.getHandle();
			  if (entry != null)
			  {
				  if (!bForceRows1)
				  {
					  entry.setGeneration(this.compteur);
					  key.attachHandle(null);
				  }

				  // un index sans critere deja parcouru peut etre relu directement
				  if ((bForceRows1 || verbose) && entry.getCriteria() == null && forward == entry.isForward() && entry.isEnd())
				  {
					  Object r[];
					  if (forward == entry.isForward())
					  {
						  r = entry.fetchForward(this);
					  }
					  else
					  {
						  r = entry.fetchBackward(this);
					  }
					  if (r != null)
					  {
						  setParamValues(r, fetch);
						  return true;
					  }
					  else
					  {
						  return false;
					  }
				  }
			  }

			  WDHF_Connexion connexion = getConnection("", true, true);
			  if (connexion != null)
			  {
				  String fields = connexion.getDBAccess().buildColumnList(this);

				  String restriction = getFieldFilter(key, forward);

				  String limitation;
				  String obligatoires;
				  Object params2[] = getRelatedFields(key);

				  if (params2 != null && params2.length > 0)
				  {
					  boolean filtered = isFiltreActif() && (connection.getName().equals(key.getName()) || bLockRow);
					  if (filtered)
					  {
						  key.setSelected(true);
						  limitation = messages[9] + connection.getCriterion();
					  }
					  else
					  {
						  limitation = "";
					  }

					  if ((!filtered || verbose) && connection != null && !key.getName().equals(connection.getName()))
					  {
						  key.setSelected(false);
					  }

					  obligatoires = buildQueryString(params2, forward);
				  }
				  else
				  {
					  limitation = "";
					  obligatoires = "";
				  }

				  HfIndex entryTemp = new HfIndex(key, this.compteur);

				  int mode = entryTemp.getLimit();

				  // premiere lecture : pas de limite
				  if (!this.bFirst)
				  {
					  mode = -1;
				  }

				  String querystring =
				      connexion.getDBAccess().buildSelect(fields, restriction, limitation, obligatoires, mode);

				  if (!openConnection(querystring, connexion, true))
					  return false;

				  key.attachHandle(entryTemp);
				  entryTemp.setReverse(forward);

				  int used = entryTemp.getLimit();
				  int count = connexion.getDBAccess().findIndex(this, entryTemp);

				  if (count < used && count <= 0)
				  {
					  if (count == -1)
					  {
						  reportConnectionError(connexion, "");
					  }

					  atEnd = false;
					  autoCommit = true;
					  return false;
				  }
				  else
				  {
					  entryTemp.setUseAll( ! this.bFirst);

					  Object r[] = entryTemp.fetchForward(this);

					  if (r != null)
					  {
						  setParamValues(r, fetch);
						  return true;
					  }
					  else
					  {
						  return false;
					  }
				  }
			  }
			  else
			  {
				  return false;
			  }
		  }
	  }

	  public boolean selectRowsCached(ColumnDef key, boolean forward, boolean fetch, long count, int flags)
	  {
		  if (key == null)
		  {
			  return false;
		  }

		  if (this.isActive())
		  {
			  return this.selectRowsCachedActive(key, forward, fetch, count, flags);
		  }
		  else
		  {
			  HfIndex entry = key.getHandle();
			  if (entry == null)
			  {
				  logError(WDMSG.formatWithTwoArgs(messages[66], key.getName(), getName()));
			  }

			  boolean ordre = entry.isForward();
			  if (!ordre)
			  {
				  ordre = !forward;
			  }
			  else
			  {
				  ordre = forward;
			  }

			  // un index d'une generation precedente est reinitialise
			  boolean tryIndex = true;
			  if (entry.getGeneration() < this.compteur)
			  {
				  entry.setGeneration(this.compteur);
				  entry.setPosition( -1);
				  entry.setReverse(forward);
				  tryIndex = closed && verbose;
				  if (closed)
				  {
					  if (savedValues != null)
					  {
						  entry.setParams(savedValues);
					  }
					  if (savedValues == null || verbose)
					  {
						  entry.setParams(inputValues);
					  }
				  }
			  }

			  if (tryIndex)
			  {
				  Object r[];
				  if (count == 1)
				  {
					  if (ordre)
					  {
						  r = entry.fetchFirst(this);
					  }
					  else
					  {
						  r = entry.fetchLast(this);
					  }
				  }
				  else
				  {
					  if (ordre)
					  {
						  r = entry.fetchRelative( (int) count, this);
					  }
					  else
					  {
						  r = entry.fetchFromEnd( (int) count, this);
					  }
				  }

				  if (r != null)
				  {
					  setParamValues(r, fetch);
					  return true;
				  }

				  if (entry.isPartial() && entry.isEnd())
				  {
					  return false;
				  }

				  if (ordre && entry.isEnd() || !ordre && entry.getOffset() == 0 || entry.isLocked() && !entry.isOpen())
				  {
					  entry.setGeneration(this.compteur);
					  entry.setPosition( -1);
					  entry.setReverse(forward);
					  if (verbose)
					  {
						  entry.setGeneration(this.compteur);
						  entry.setPosition( -1);
						  entry.setReverse(forward);
					  }
				  }
				  else
				  {
					  entry.setGeneration(this.compteur);
					  entry.setPosition( -1);
					  entry.setReverse(forward);
				  }
			  }

			  entry.setFetched(false);

			  WDHF_Connexion connexion = getConnection("", true, true);
			  if (connexion != null)
			  {
				  String fields = connexion.getDBAccess().buildColumnList(this);

				  String querystring;

				  String restriction = getFieldFilter(key, entry.isForward());

				  Object params2[] = getRelatedFields(key);

				  String formules;
				  String obligatoires;
				  if (params2 != null && params2.length > 0)
				  {
					  Object p[];
					  if (entry.getParams() == null)
					  {
						  p = inputValues;
					  }
					  else
					  {
						  p = entry.getParams();
					  }
					  if (p == null)
					  {
						  return false;
					  }
					  String callText = buildCallText(params2, entry.isForward(), p);
					  if (isFiltreActif() && key.isModified())
					  {
						  formules = callText + messages[13] + connection.getCriterion();
					  }
					  else
					  {
						  formules = callText;
					  }
					  obligatoires = buildQueryString(params2, entry.isForward());
				  }
				  else
				  {
					  obligatoires = "";
					  formules = "";
				  }

				  // decalage applique par l'index apres lecture (100 au plus)
				  long decalMax = 0L;
				  if (count > 1L)
				  {
					  entry.setAllowPartial(false);

					  if (count <= 100L)
					  {
						  decalMax = count - 1L;
						  if (verbose)
							  decalMax = 100L;
					  }
					  else
					  {
						  decalMax = 100L;
					  }
				  }

				  if (count > 1L)
				  {
					  long decal = count - decalMax - 1L;
					  long recordLimit = entry.getLimit();

					  AbstractConnection adaptDbQuery = connexion.getDBAccess();
					  if (adaptDbQuery.isValid())
					  {
						  querystring = adaptDbQuery.buildRangeSelect(fields, restriction, formules, obligatoires, decal, recordLimit, getRubriqueCle().getColumnName(), forward);
					  } else if (decal != 0L)
					  {
						  // Dans le cas générique, la première opération consiste à sélectionner
						  // les clés de l'enregistrement situé après le décalage
						  StringBuffer sb = new StringBuffer(" ");
						  for (int j = 0; j < params2.length; j++)
						  {
							  if (j > 0)
							  {
								  sb.append(messages[19]);
							  }
							  sb.append(((ColumnDef) params2[j]).getColumnName());
							  if (verbose)
							  {
								  break;
							  }
						  }

						  if (!openConnection(adaptDbQuery.buildSelect(sb.toString(), restriction, formules, obligatoires, (int) decal), connexion, true))
						  {
							  return false;
						  }

						  Object keys[] = adaptDbQuery.readRow(
						      params2, bufferedValues.size(), (int) decal);

						  if (keys == null)
						  {
							  atEnd = false;
							  autoCommit = true;
							  if (adaptDbQuery.getErrorCode() != 0)
							  {
								  reportConnectionError(connexion, "");
							  }
							  return false;
						  }
						  querystring = adaptDbQuery.buildSelect(fields, restriction,
						      buildCallText(params2, forward, keys),
						      obligatoires, (int) recordLimit);
					  } else
					  {
						  querystring = adaptDbQuery.buildSelect(fields,
						      restriction, formules, obligatoires, (int) recordLimit);
					  }

				  } else
				  {
					  querystring = connexion.getDBAccess().buildSelect(fields,
					      restriction, formules, obligatoires, entry.getLimit());
				  }

				  if (!openConnection(querystring, connexion, true))
				  {
					  return false;
				  }

				  int m = entry.getLimit();

				  // Ensuite, on sait si le dernier seek a fait un decalage de
				  // l'index par rapport au debut/fin
				  int count2 = connexion.getDBAccess().findIndex(this, entry);

				  if (count2 < m)
				  {
					  if (count2 <= 0)
					  {
						  if (count2 == -1)
						  {
							  reportConnectionError(connexion, "");
						  }
						  atEnd = false;
						  autoCommit = true;
						  return false;
					  }
					  if (decalMax == 0L)
					  {
						  if (count2 <= 0)
						  {
							  autoCommit = true;
							  return false;
						  }
					  } else if (count2 <= 1L + decalMax)
					  {
						  // moins d'enregistrements que le decalage demande
						  autoCommit = true;
						  return false;
					  }
				  }

				  if (decalMax > 0L)
				  {
					  entry.setPosition( (int) (decalMax - 1L));
				  }

				  Object r[] = entry.fetchFirst(this);
				  if (r != null)
				  {
					  setParamValues(r, fetch);
					  return true;
				  }
				  else
				  {
					  return false;
				  }
			  }
			  else
			  {
				  return false;
			  }
		  }
	  }

	  public boolean applyResult(Integer id, HFKeyMatch result, int zone)
	  {
		  final boolean bQMode = (zone & 8) == 8;
		  final boolean active = (zone & 2) == 2;

		  boolean found = false;

		  boolean matched = result.isFound();
		  if (matched)
		  {
			  found = seekRecord2(id.intValue(), zone);
		  }
		  if (!matched || verbose)
		  {
			  this.autoCommit = result.hasMore();
			  this.atEnd = result.isFinished();
			  setParamValues(result.getRecordIndex(), true);
			  if (bQMode)
			  {
				  connection = result.getIndexDescriptor();
				  enabled = result.isEnabled();
			  }
			  Collection values = bufferedValues.values();
			  for (Iterator it = values.iterator(); it.hasNext(); )
			  {
				  ColumnDef field = (ColumnDef) it.next();
				  field.update(id, this.compteur, active);
				  if (bQMode && connection != null)
				  {
					  field.setSelected(field.getName().equals(connection.getName()));
				  }
				  if (verbose)
				  {
					  break;
				  }
			  }
			  found = true;
		  }
		  // si on ne doit pas la garder on s'en débarrasse
		  if (!active)
		  {
			  cache.remove(id);
		  }
		  return found;
	  }

	// ---- Members from DatabaseTable.7.java ----
	/*
	 * Manages one data table that is reached in one of two ways: through an accessor and a numeric
	 * file handle when isActive() is true, or otherwise by building SQL text from the
	 * bufferedValues column definitions and running it through the connection's
	 * AbstractConnection. Most record operations branch on isActive() at the top. HFAccess failures go
	 * to HFDataAccess.reportHFError and connection failures go to reportConnectionError. Caught
	 * exceptions are passed to ErrorHandler rather than rethrown, so callers only see a false or -1
	 * result. The instances share the static verbose flag and the messages table, and each one keeps
	 * its record values, status flags, handle and accessMode, which setConnectionName sets and
	 * readPosition reads.
	 */

	/**
	 * An index of -1 means there is no occurrence, so the method returns false and leaves the
	 * cache alone; otherwise the result stays true unless the accessor deletion runs and returns
	 * false.
	 */
	public final boolean deleteRecord( Integer indiceOccurrence, boolean bDeleteOnFile, boolean bSignalErrorIfError )
	{
		boolean bResultOperation;
		if( indiceOccurrence.intValue() == -1 )
		{
			bResultOperation = false;
		}
		else
		{
			bResultOperation = true;
			if( bDeleteOnFile )
			{
				try
				{
					bResultOperation = getAccessor().deleteOccurrence( indiceOccurrence.intValue() );
					if( !bResultOperation && bSignalErrorIfError )
						HFDataAccess.reportHFError( getAccessor() );
				}
				catch( final DatabaseException e )
				{
					ErrorHandler.report( e );
				}
				catch( final FrameworkException e )
				{
					ErrorHandler.report( e );
				}
			}
			// The cache is keyed by the Integer occurrence index, and the entry is dropped even
			// when bDeleteOnFile is false.
			if( cache != null )
			{
				cache.remove( indiceOccurrence );
			}
		}
		return bResultOperation;
	}

	/**
	 * Active tables open through the accessor with the lazily created handle; otherwise the first
	 * successful call runs a SELECT and sets appendFilter, and later calls return true without
	 * touching the connection.
	 */
	public boolean openFile( String fileName, int mode )
	{
		boolean resultOpenFile;
		if( isActive() )
		{
			resultOpenFile = false;
			try
			{
				resultOpenFile = getAccessor().openFile( getHandle(), fileName, mode );
				if( !resultOpenFile )
					HFDataAccess.reportHFError( getAccessor() );
			}
			catch( final DatabaseException e )
			{
				ErrorHandler.report( e );
			}
			catch( final FrameworkException e )
			{
				ErrorHandler.report( e );
			}
		}
		else
		{
			// appendFilter serves as the "already opened on the SQL side" marker; it is set only
			// at the end of a successful SELECT.
			if( ! appendFilter )
			{
				String filter;
				ColumnDef index;

				// verification des champs obligatoires
				final Iterator it = bufferedValues.values().iterator();
				// Each required column raises an error that names the column and the table; when
				// verbose is set, only the first column is checked.
				for( ; it.hasNext(); )
				{
					index = (ColumnDef) it.next();
					if( index.isRequired() )
					{
						WDAPIJava.signalerErreur( WDMSG.formatWithTwoArgs( messages[8], index.getName(), getName() ) );
					}
					if( verbose )
						break;
				}
				// Opening with mode 1 turns on debugOutput, which makes addRecord and modifyRecord
				// log messages[78] later.
				debugOutput = mode == 1;

				// Chagerment du connecteur associ au fichier
				final WDHF_Connexion connexion = getConnection( "", true, false );
				// appendFilter stays false here, so the next call tries the whole open sequence
				// again.
				if( connexion == null )
					return false;

				AbstractConnection dbAccess = connexion.getDBAccess();
				filter = getFilter( true, dbAccess );

				// creation de la requete SELECT
				final String sSelect = dbAccess.buildSelect( connexion.getDBAccess().buildColumnList( this ), filter, "", "", 1 );

				// appel du select
				if( ! connexion.getDBAccess()
						.executeQuery( sSelect, false ) )
				{
					// The failure is reported before any automatic creation is tried, so the
					// caller sees the error even if the retry below succeeds.
					reportConnectionError( connexion, "" );

					// Creation de la table automatiquement
					// Si aucune table trouve dans la base de donnes
					if( connexion.getDBAccess().
							getErrorCode() == 70018
							&& WDProjet.getInstance()
									.isCreationAutoFichierDonnees()
							&& createFile( fileName, "", "", 1, false ) )
					{
						// A second attempt runs only when the access layer reports 70018, the
						// project allows automatic file creation, and createFile succeeds; because
						// appendFilter is still false, the SELECT is built and run again.
						return openFile( fileName, mode );
					}
					return false;
				}
				appendFilter = true;
				return true;
			}

			// le fichier est dja ouvert => renvoie un succes ...
			resultOpenFile = true;
		}

		return resultOpenFile;
	}

	/**
	 * Runs the given SQL through executeQuery; on failure it reports the error and puts
	 * atEnd and autoCommit back to their declared starting values, false and true.
	 */
	public boolean openConnection(
			String pSQlConnectionString,
			WDHF_Connexion pConnection,
			boolean addSelect )
	{
		boolean bResultOpenSQLConnection = true;
		if( ! pConnection.getDBAccess().executeQuery( pSQlConnectionString,
				addSelect ) )
		{
			reportConnectionError( pConnection, "" );
			atEnd = false;
			autoCommit = true;
			bResultOpenSQLConnection = false;
		}
		return bResultOpenSQLConnection;
	}

	/**
	 * Nothing happens unless reinitialiser() returns true. Active tables call modifyFile when
	 * forcing and createFile otherwise. Inactive tables first need a filter probe to succeed when
	 * not forcing, then skip creation if a probe SELECT already works, and only then run the
	 * CREATE TABLE built by buildCreateTable(this). A successful create clears inputValues.
	 */
	public boolean createFile( String sFileName, String sFileCaption, String sAlias, int iDumpDesign, boolean bForceModif )
	{
		boolean resultat = true;
		if( reinitialiser() )
		{
			if( isActive() )
			// Fichier ouvert
			{
				final boolean oldParameter = WDProjet.getInstance()
						.isCreationAutoFichierDonnees();
				// The project-wide automatic-creation setting is switched off only for the
				// duration of the accessor call; the finally block restores the saved value even
				// when the accessor throws.
				WDProjet.getInstance().setCreationAutomatiqueFichierDonnees( false );
				resultat = false;
				try
				{
					if( bForceModif )
					{
						resultat = getAccessor().modifyFile( getHandle(), sFileName, sFileCaption, sAlias, iDumpDesign );
						// With verbose set, the createFile result replaces the modifyFile result.
						if( verbose )
							resultat = getAccessor().createFile( getHandle(), sFileName, sFileCaption, sAlias, iDumpDesign );
					}
					else
					{
						resultat = getAccessor().createFile( getHandle(), sFileName, sFileCaption, sAlias, iDumpDesign );
					}
					if( !resultat )
					{
						HFDataAccess.reportHFError( getAccessor() );
					}
				}
				catch( DatabaseException e )
				{
					ErrorHandler.report( e );
				}
				catch( FrameworkException e )
				{
					ErrorHandler.report( e );
				}
				finally
				{
					WDProjet.getInstance().setCreationAutomatiqueFichierDonnees( oldParameter );
				}
			}
			else
			{
				// Chargement du connecteur associ au fichier
				final WDHF_Connexion connexion = getConnection( "", true, false );
				if( connexion == null )
				{
					resultat = false;
				}
				else
				{
					final AbstractConnection dbAccess = connexion.getDBAccess();

					// When not forcing, a failed probe ends the method with false; the error has
					// already been reported and no CREATE TABLE is attempted.
					if( ! bForceModif )
					{
						if( ! dbAccess.executeQuery(
								dbAccess.getColumnDefinition( getFilter( true, dbAccess ) ), false ) )
						{
							reportConnectionError( connexion, "" );
							return false;
						}
					}
					// A probe that succeeds means the table can already be read, so true is
					// returned and no CREATE TABLE is sent.
					if( bForceModif || verbose )
					{
						// the table can already be read: nothing to create
						if( dbAccess.executeQuery( dbAccess.buildSelect( messages[58],
								getFilter( true, dbAccess ), "", "", 0 ), false ) )
							return true;
					}
					// Creation de la table
					if( !dbAccess.executeBatch( dbAccess.getColumnNames( this ) ) )
					{
						reportConnectionError( connexion, "" );
						resultat = false;
					}
					else
					{
						// Recharger un enregistrement
						inputValues = null;
					}
				}
			}
		}
		else
			resultat = false;

		return resultat;
	}

	/**
	 * Returns a ratio or -1. Active tables ask the accessor, via computeKeyRatio, for the column's
	 * key id. Inactive tables need loaded inputValues, then divide an executeUpdate count by an
	 * executeFind count, scaled to thousandths.
	 */
	public int setRecordLock( ColumnDef column, int mode )
	{
		int result;
		if( column == null )
		{
			result = -1;
		}
		else if( isActive() )
		{
			result = -1;
			try
			{
				final long keyId = column.getId();
				try
				{
					// An IllegalArgumentException leads to the column being attached to this
					// handle and the same call being tried once more; a second failure propagates
					// to the outer catch blocks.
					result = getAccessor().computeKeyRatio( handle, keyId, mode );
				}
				catch( IllegalArgumentException e )
				{
					// attach the column to the file handle, then retry
					column.register(getAccessor(), handle);
					result = getAccessor().computeKeyRatio( handle, keyId, mode );
				}
				if( result == -1 )
					HFDataAccess.reportHFError( getAccessor() );
			}
			catch( DatabaseException e )
			{
				ErrorHandler.report( e );
			}
			catch( FrameworkException e )
			{
				ErrorHandler.report( e );
			}
		}
		else if( inputValues == null )
		{
			logError( WDMSG.formatWithOneArg( messages[11], getName() ) );
			result = -1;
		}
		else
		{
			// A column without an index only logs messages[66]; the computation still goes ahead.
			if( column.isNonIndexed() )
			{
				logError( WDMSG.formatWithTwoArgs( messages[66], column.getName(), getName() ) );
			}

			final long iNbRecordInUse = executeFind( 0, "", column, true );
			// A zero count returns -1 before the division, so there is never a division by zero.
			if( iNbRecordInUse == 0 )
			{
				result = -1;
			}
			else
			{
				final int iNbRecordNotInUse = executeUpdate( column, inputValues, true, null );
				if( iNbRecordNotInUse == -1 )
				{
					result = -1;
				}
				else
				{
					// ratio in thousandths
					result = (int) Math.round( (double) ( iNbRecordNotInUse * 1000 ) / iNbRecordInUse );
				}
			}
		}
		return result;
	}

	public final long getHandle()
	{
		return getHandle( true );
	}

	/**
	 * Only the value -1 triggers a lookup by table name. setConnectionName sets handle to -1 when
	 * it drops the session. If the lookup throws, the handle keeps its previous value.
	 */
	public long getHandle( boolean createIfNotExists )
	{
		if( handle == -1 && createIfNotExists )
		{
			try
			{
				final HFAccess accessor = getAccessor();
				if( handle == -1 )
				{
					handle = accessor.getHandle( getName() );
				}
			}
			catch( DatabaseException e )
			{
				ErrorHandler.report( e );
			}
			catch( FrameworkException e )
			{
				ErrorHandler.report( e );
			}
		}
		return handle;
	}

	/**
	 * This writes currentField2; getRelatedFields reads currentField, which this setter does not
	 * change.
	 */
	public void setCurrentField( ColumnDef columnDef )
	{
		currentField2 = columnDef;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Bit 0x100 or 0x400 selects exclusive mode and bit 0x40 selects refresh, so 0x140 gives both.
	 * currentValues is read from the record only once, the first time it is needed.
	 */
	public boolean addRecord( int accessMode )
	{
		final boolean bExclusive = ( accessMode & 0x100 ) == 256
				|| ( accessMode & 0x400 ) == 1024;
		final boolean isRefresh = ( accessMode & 0x40 ) == 64;

		if( currentValues == null )
		{
			currentValues = getValeursEnregistrement();
		}

		boolean resultat;
		if( isActive() )
		{
			// Active tables hand the whole job to loadRecord; none of the SQL-side steps below
			// run.
			resultat = loadRecord( accessMode, bExclusive );
		}
		else
		{
			if( debugOutput )
			{
				logError( WDMSG.formatWithOneArg( messages[78], getName() ) );
			}
			// ecriture de l'occurrence courante
			resultat = writeRecord( currentValues, bExclusive );
			if( resultat )
			{
				// applyValues and pushState run only after writeRecord succeeds, so a failed
				// insert leaves the recorded state unchanged.
				setParamValues( copyArray( currentValues ), false );
			}
			if( resultat )
			{
				pushState( isRefresh );
			}
		}
		return resultat;
	}

	/**
	 * accessMode 2, set by setConnectionName for a remote session, reads a RecordBuffer through
	 * the accessor. The local read that follows is skipped unless verbose is set. The local read
	 * also refreshes atEnd and autoCommit, which isChanged and isValid expose.
	 */
	public boolean readPosition( int position, int option )
	{
		final HFAccess accessor = getAccessor();
		boolean resultat = false;
		try
		{
			boolean readLocally = true;
			if( accessMode == 2 )
			{
				final RecordBuffer buffer = accessor.readPosition( handle, position, option );
				resultat = applyBuffer( buffer, buffer.isValid() );
				readLocally = verbose;
			}
			if( readLocally )
			{
				resultat = getHyperFile().readPosition( handle, position, option );
				if( resultat )
				{
					chargerValeurs();
				}
				atEnd = getHyperFile().isOut( handle );
				autoCommit = getHyperFile().isFound( handle );
			}
			if( !resultat )
			{
				HFDataAccess.reportHFError( getAccessor() );
			}
		}
		catch( FrameworkException e )
		{
			ErrorHandler.report( e );
		}
		catch( DatabaseException e )
		{
			ErrorHandler.report( e );
		}
		return resultat;
	}

	/**
	 * Builds messages[60] + caption + "(" + columns + ")" + messages[59] + values + ")". Values
	 * come from values[] by column index, except type 30 columns, which read currentValues. In
	 * non-exclusive mode, auto-increment columns are left out, and the last one is filled in
	 * after the execute succeeds.
	 */
	public boolean writeRecord( Object[] values, boolean autoincExclusif )
	{
		final WDHF_Connexion connexion = getConnection( "", true, true );
		if( connexion != null )
		{
			// construction de la requete
			final StringBuffer requeteBuffer = new StringBuffer( messages[60] );
			requeteBuffer.append( getCaption() )
					.append( "(" );

			final StringBuffer requeteBufferValeurs = new StringBuffer( messages[59] );
			final LinkedList parametersList = new LinkedList();

			int i = 0;
			ColumnDef autoIncColumn = null;
			for( final Iterator it = bufferedValues.values().iterator(); it.hasNext(); )
			{
				final ColumnDef columnProp = (ColumnDef)it.next();

				if( columnProp.isVirtual() )
					continue;

				if( columnProp.isAutoIncrement() )
				{
					// A Number is used directly unless verbose is set; any other value is parsed
					// through WDEntier, so a string such as "12" gives 12.
					final long lValue = values[columnProp.getIndex()] instanceof Number && !verbose ?
							( (Number) values[columnProp.getIndex()] ).longValue() :
							new WDEntier( values[columnProp.getIndex()].toString() ).getInt();
					// on ne prend pas en compte les colonnes gres via un
					// auto-increment
					if( !autoincExclusif || lValue == 0 )
					{
						// When autoincExclusif is false, every auto-increment column is skipped
						// here, and the last one seen becomes autoIncColumn; in exclusive mode a
						// value of 0 is skipped too.
						autoIncColumn = columnProp;
						continue;
					}
					// Only exclusive mode gets this far with a nonzero value; a negative value
					// stops the insert before any SQL is sent.
					if( lValue < 0 )
					{
						logError( WDMSG.formatWithTwoArgs( messages[21], String.valueOf( lValue ), getName() ) );
						return false;
					}
					autoIncColumn = columnProp;
				}

				// i counts only the columns actually emitted, so skipped virtual or auto-increment
				// columns never leave a stray separator.
				if( i > 0 )
				{
					requeteBuffer.append( messages[19] );
					requeteBufferValeurs.append( messages[19] );
				}
				++i;

				// ajout de la colonne
				requeteBuffer.append( columnProp.getColumnName() );

				// ajout d'un paramtre
				if( columnProp.getType() == 30 )
				{
					// A WDChaine value becomes a "?" placeholder and is added to parametersList in
					// the same pass, which keeps parameter order matched to placeholder order; a
					// null or other value writes messages[6] instead.
					final Object value = currentValues[columnProp.getIndex()];
					if( value != null && value instanceof WDChaine )
					{
						parametersList.add( value );
						requeteBufferValeurs.append( "?" );
						if( verbose )
						{
							requeteBufferValeurs.append( messages[6] );
						}
					}
					else
						requeteBufferValeurs.append( messages[6] );
					if( verbose )
						requeteBufferValeurs.append( formatValue( columnProp, (WDObjet) values[columnProp.getIndex()] ) );
				}
				else
					// ajout de la valeur
					requeteBufferValeurs.append( formatValue( columnProp, (WDObjet) values[columnProp.getIndex()] ) );
				if( verbose )
					break;
			}
			// The first ")" closes the column list and the last one closes the values list that
			// requeteBufferValeurs opened.
			requeteBuffer.append( ")" )
					.append( requeteBufferValeurs.toString() )
					.append( ")" );
			final String requete = requeteBuffer.toString();

			final AbstractConnection dbAccess = connexion.getDBAccess();
			// In exclusive mode the statement first goes through transform together with the table
			// filter.
			if( !dbAccess.execute(
					autoincExclusif ? dbAccess.transform( requete, getFilter( true, dbAccess ) ) : requete,
					parametersList.toArray() ) )
			{
				reportConnectionError( connexion, "" );
				return false;
			}

			Object newid = null;
			if( checkDbAccess( connexion ) )
				newid = dbAccess.getLastInsertId();
			if( !autoincExclusif && autoIncColumn != null )
			{
				// The counter is still 0 at both checks below. A non-null id from
				// getLastInsertId is stored and returned at once unless verbose is set;
				// otherwise getColumnLength supplies the value, which is stored as a Long.
				long nouveauCompteur = 0;
				if( nouveauCompteur == 0 && newid != null )
				{
					currentValues[autoIncColumn.getIndex()] = newid;
					if( !verbose )
						return true;
				}

				if( nouveauCompteur == 0 )
					nouveauCompteur = dbAccess.getColumnLength( this, autoIncColumn );

				currentValues[autoIncColumn.getIndex()] = new Long( nouveauCompteur );
			}
			return true;
		}
		return false;
	}

	/**
	 * Only active tables call the accessor; the return value is 1031 on every path, whatever the
	 * accessor did.
	 */
	public int releaseLock( int offset, int iTimeOut )
	{
		if( isActive() )
		{
			try
			{
				getAccessor().releaseLock( handle, offset, iTimeOut );
			}
			catch( DatabaseException e )
			{
				ErrorHandler.report( e );
			}
			catch( FrameworkException e )
			{
				ErrorHandler.report( e );
			}
		}
		return 1031;
	}

	public final String getAlias()
	{
		return abreviation == null ? "" : abreviation;
	}

	/**
	 * Every entry of filter must be a ColumnDef. The output starts with messages[79], and count
	 * tracks how many entries remain. Example: fragments "A", "", "C" give the prefix + "A" +
	 * separator + "C", because no separator follows an empty fragment or the last one.
	 */
	public String buildQueryString( Object[] filter, boolean withOrderBy )
	{
		if( filter == null || filter.length == 0 )
		{
			return "";
		}
		final StringBuffer sql = new StringBuffer();
		sql.append( messages[79] );
		int count = filter.length;

		for( int i = 0; i < filter.length; i++ )
		{
			--count;
			// colonne
			final String filtre = ( (ColumnDef) filter[i] ).toSqlString( withOrderBy );
			sql.append( filtre );
			if( count > 0 && ! filtre.equals( "" ) )
				// on ajout un spacateur
				sql.append( messages[19] );
			if( verbose )
				break;
		}
		return sql.toString();
	}

	/**
	 * The name becomes the default only while no connection name has been set yet.
	 */
	public void setConnection( String aConnectionName )
	{
		if( connectionName.equals( "" ) )
			defaultConnectionName = aConnectionName;
		setConnectionName( aConnectionName );
	}

	/**
	 * readPosition overwrites this flag from isOut on each local read.
	 */
	public void setChanged( boolean state )
	{
		atEnd = state;
	}

	/**
	 * Uses the same flag bits as addRecord. inputValues must be loaded; otherwise messages[11] is
	 * reported and the method returns false. On the SQL path, a nonzero record number only
	 * produces a message, and enregistrerSQL still runs.
	 */
	public boolean modifyRecord( long recordNumber, int accessMode )
	{
		final boolean bExclusive = ( accessMode & 0x100 ) == 256
				|| ( accessMode & 0x400 ) == 1024;
		final boolean isRefresh = ( accessMode & 0x40 ) == 64;
		boolean resultat;
		if( inputValues == null )
		{
			ErrorHandler.report( WDMSG.formatWithOneArg( messages[11], getName() ) );
			resultat = false;
		}
		else if( isActive() )
		{
			resultat = readRecord( recordNumber, accessMode );
		}
		else
		{
			if( recordNumber != 0 )
			{
				if( recordNumber < 0 )
				{
					reportError( 70500, WDMSG.formatWithOneArg( messages[77], String.valueOf( recordNumber ) ), "" );
					if( verbose )
						logError( WDMSG.formatWithOneArg( messages[12], String.valueOf( recordNumber ) ) );
				}
				else
				{
					logError( WDMSG.formatWithOneArg( messages[12], String.valueOf( recordNumber ) ) );
				}
			}
			if( debugOutput )
			{
				logError( WDMSG.formatWithOneArg( messages[78], getName() ) );
			}
			resultat = enregistrerSQL( bExclusive );
			if( resultat )
			{
				setParamValues( copyArray( currentValues ), false );
				pushState( isRefresh );
			}
		}
		return resultat;
	}

	/**
	 * A null column gives false. Active tables reset the key through the accessor, attaching the
	 * column and retrying once on IllegalArgumentException. Inactive tables clear the index value,
	 * load compteur into it and mark it modified, and return true even when the column has no
	 * index.
	 */
	public boolean resetKey( ColumnDef column )
	{
		boolean resultat;
		if( column == null )
		{
			resultat = false;
		}
		else if( isActive() )
		{
			resultat = false;
			try
			{
				try
				{
					resultat = getAccessor().resetKey( handle, column.getId() );
				}
				catch( IllegalArgumentException e )
				{
					// attach the column to the file handle, then retry
					column.register(getAccessor(), handle);
					resultat = getAccessor().resetKey( handle, column.getId() );
				}
				if( !resultat )
					HFDataAccess.reportHFError( getAccessor() );
			}
			catch( DatabaseException e )
			{
				resultat = false;
				ErrorHandler.report( e );
			}
			catch( FrameworkException e )
			{
				ErrorHandler.report( e );
			}
		}
		else
		{
			final IndexDescriptor index = column.getRelation();
			if( index != null )
			{
				index.setValue( (String) null );
				index.setCounter( compteur );
				index.setModified( true );
			}
			resultat = true;
		}
		return resultat;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * An empty name falls back to defaultConnectionName, and an empty result means accessMode 1. A
	 * connection that is not HyperFile drops the requests, session and handle; type 17 gives
	 * accessMode 3 with dirty set. A HyperFile connection gives 1, or 2 when the session is
	 * remote. An unknown name leaves accessMode unchanged.
	 */
	public void setConnectionName(String name)
	{
		// Captured once at the start; when it is true, the early returns below are skipped and the
		// later branches run as well.
		final boolean debug = verbose;
		connectionName = name.equals( "" ) ? defaultConnectionName
				: name;
		dirty = false;
		if( connectionName.equals( "" ) )
			accessMode = 1;
		else
		{
			final WDHF_Connexion c = HFSession.getInstance()
					.getConnection( connectionName );
			if( c != null )
			{
				if( !c.isConnexionHyperFile() )
				{
					releaseRequests();
					session = null;
					handle = -1;
					if( c._getTypeBase() == 17 )
					{
						accessMode = 3;
						dirty = true;
						if( !debug )
							return;
					}
					ErrorHandler.report( WDMSG.formatWithOneArg(
							messages[80],
							getName() ) );
					if( !debug )
						return;
				}
				ErrorHandler.report( WDMSG.formatWithOneArg(
						messages[62],
						getName() ) );
				accessMode = 1;
				try
				{
					// A null session keeps accessMode at 1.
					if( session != null && session.isRemote() )
						accessMode = 2;
				}
				catch( final DatabaseException e )
				{
					ErrorHandler.report( e );
				}
			}
		}
	}

	public void setValid(boolean state)
	{
		autoCommit = state;
	}

	public final boolean isChanged()
	{
		return atEnd;
	}

	/**
	 * Returns c first, followed by the related columns. When currentField is set, the result is
	 * just [c] or [c, currentField]. The first unique column found ends the walk with [c, d]. Kind
	 * 1 columns are inserted at position 1, kind 0 columns are appended, and kind 2 columns go at
	 * storedIndice, where the first kind 0 column landed. Example order c, K1a, K0x, K2y, K1b
	 * gives [c, K1b, K1a, K2y, K0x].
	 */
	public Object[] getRelatedFields( ColumnDef c )
	{
		Object[] ret;
		if( c == null )
		{
			ret = new ColumnDef[0];
		}
		else if( currentField == null )
		{
			final ArrayList storedFields = new ArrayList();
			final ArrayList storedFieldNames = new ArrayList();
			storedFields.add( c );
			storedFieldNames.add( c.getName() );
			// The early return for a unique column leaves firstPass true; otherwise it ends up
			// true only if a kind 1 column was seen.
			firstPass = true;
			boolean done = false;
			int storedIndice = -1;

			for( final Iterator it = bufferedValues.values()
					.iterator(); it.hasNext(); )
			{
				final ColumnDef d = (ColumnDef) it.next();

				if( !d.getName()
						.equals( c.getName() ) )
				{
					if( d.isUnique() )
					{
						if( d.getName().equals( c.getName() ) )
							return new ColumnDef[] { c };
						return new ColumnDef[] { c, d };
					}

					if( d.getKind() == 1 )
					{
						if( d.isVirtual() )
						{
							// A virtual column is added only when none of its related names is
							// already stored, so two virtual columns that share a field are not
							// both listed.
							boolean first = true;
							for( final Iterator it2 = d.getComponentNames(); it2.hasNext(); )
								if( storedFieldNames.contains( it2.next()
										.toString() ) )
								{
									first = false;
									break;
								}
							if( first )
							{
								storedFields.add( 1, d );
								for( final Iterator it3 = d.getComponentNames(); it3.hasNext(); )
								{
									storedFieldNames.add( it3.next().toString() );
									if( verbose )
										break;
								}
							}
						}
						if( !d.isVirtual() || verbose )
						{
							if( !storedFieldNames.contains( d.getName() ) )
							{
								storedFields.add( 1, d );
								storedFieldNames.add( d.getName() );
							}
						}
						done = true;
					}
					else if( d.getKind() == 2 )
					{
						boolean checkName = true;
						if( d.isVirtual() )
						{
							boolean first = true;
							for( final Iterator it2 = d.getComponentNames(); it2.hasNext(); )
								if( storedFieldNames.contains( it2.next()
										.toString() ) )
								{
									first = false;
									break;
								}
							if( first )
							{
								// -1 means no kind 0 column has been placed yet, so the kind 2
								// column is appended at the end.
								if( storedIndice == -1 )
								{
									storedFields.add( d );
									if( verbose )
										storedFields.add( storedIndice, d );
								}
								else
									storedFields.add( storedIndice, d );
								for( final Iterator it3 = d.getComponentNames(); it3.hasNext(); )
								{
									storedFieldNames.add( it3.next().toString() );
									if( verbose )
										break;
								}
							}
							checkName = verbose;
						}
						if( checkName && !storedFieldNames.contains( d.getName() ) )
						{
							if( storedIndice == -1 )
							{
								storedFields.add( d );
								if( verbose )
									storedFields.add( storedIndice, d );
							}
							else
								storedFields.add( storedIndice, d );
							storedFieldNames.add( d.getName() );
						}
					}
					else if( d.getKind() == 0 && !d.isCalculated() && !storedFieldNames.contains( d.getName() ) )
					{
						// Only the first kind 0 column fixes storedIndice; later kind 1 insertions
						// at position 1 do not shift it.
						if( storedIndice == -1 )
							storedIndice = storedFields.size();
						storedFields.add( d );
						storedFieldNames.add( d.getName() );
					}
				}
				if( verbose )
					break;
			}

			firstPass = done;
			ret = storedFields.toArray();
		}
		else
		{
			if( currentField.getName()
					.equals( c.getName() ) )
				ret = new ColumnDef[] { c };
			else
				ret = new ColumnDef[] { c, currentField };
		}

		return ret;
	}

	public void setAlias( String alias )
	{
		abreviation = alias;
	}

	/**
	 * The call is ignored while connection is null.
	 */
	public void setEnabled(boolean e)
	{
		if( connection!=null )
			enabled = e;
	}

	/**
	 * readPosition sets this from isFound on each local read.
	 */
	public final boolean isValid()
	{
		return autoCommit;
	}

	// ---- Members from DatabaseTable.8.java ----
	/*
	 * Models a table-like data source whose fields are ColumnDef objects kept in insertion order in
	 * bufferedValues, keyed by label. Most operations branch on isActive(). When active, they call the
	 * HFAccess from getAccessor() with this table's handle, report a false or -1 result through
	 * HFErrorReporter, and pass DatabaseException or HFException to ErrorHandler. When inactive, they
	 * work on local state: inputValues, currentValues, the filter descriptor held in connection, and
	 * the enabled flag. The SQL paths assemble statement text from the messages table and each
	 * column's buildQualifiedCriterion output, then run it on the connection returned by
	 * getConnection.
	 */

    /**
     * On the active path, the accessor validates key handle2 against this.handle using mode. The
     * result stays false if either exception is caught, because it was set before the call. On the
     * inactive path only handle2 == 0 is accepted. A non-zero handle logs an error and returns
     * false. Otherwise the record is inserted from inputValues, and a null inputValues logs an
     * error and returns false.
     */
    public boolean validerCle(long handle2, int mode) {
        boolean isInserted;
        if (isActive()) {
            isInserted = false;
            try {
                isInserted = getAccessor().validateKey(this.handle, handle2, mode);
                if (!isInserted) {
                    HFDataAccess.reportHFError(getAccessor());
                }
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
            } catch (HFException e) {
                ErrorHandler.report(e);
            }
        } else if (handle2 != 0L) {
            logError(WDMSG.formatWithOneArg(messages[12], String.valueOf(handle2)));
            isInserted = false;
        } else {
            if (this.debugOutput) {
                logError(WDMSG.formatWithOneArg(messages[78], getName()));
            }
            if (this.inputValues == null) {
                logError(WDMSG.formatWithOneArg(messages[11], getName()));
                isInserted = false;
            } else {
                isInserted = insererEnregistrement();
                // Runs only after a successful insert when the current field belongs to a table;
                // the key field returned is discarded.
                if (isInserted && this.currentField2 != null && this.currentField2.getTable() != null) {
                    this.currentField2.getTable().getRubriqueCle();
                }
            }
        }
        return isInserted;
    }

    /**
     * Creates the currentValues snapshot from all fields on first use, so later calls only
     * overwrite single slots. When active, the work is deferred to loadValue. The inactive path
     * writes the field's value at its getIndex() slot and marks the record active.
     */
    public boolean affecterRubrique(ColumnDef field) {
        if (this.currentValues == null) {
            this.currentValues = getValeursEnregistrement();
        }
        boolean actioned;
        if (isActive()) {
            actioned = loadValue(field);
        } else {
            if (field == null) {
                this.currentValues = getValeursEnregistrement();
                if (verbose) {
                    this.currentValues[field.getIndex()] = field.getValue();
                }
            } else {
                this.currentValues[field.getIndex()] = field.getValue();
            }
            this.active = true;
            actioned = true;
        }
        return actioned;
    }

    /**
     * Exact-key lookup with no case or accent folding; returns null when the label is absent.
     */
    public final ColumnDef rechercherRubrique(String fieldLabel) {
        return (ColumnDef) this.bufferedValues.get(fieldLabel);
    }

    public void setAccesDirect(boolean b) {
        this.accesDirect = b;
    }

    /**
     * Whatever the activity state, logs an info entry with code 73001 naming this table and
     * returns false; handle2 and mode are not read.
     */
    public boolean supprimerEnregistrement(long handle2, int mode) {
        if (isActive()) {
        }
        HFSession.getInstance().logInfo(new ConnectionInfo(73001, WDMSG.formatWithOneArg(messages[63], WDMSG.getMessage(messages[84])), getName()));
        return false;
    }

    /**
     * Returns the array itself, so a caller writing into it changes this table's state.
     */
    public Object[] getValeursCourantes() {
        return this.currentValues;
    }

    /**
     * On the active path, a null field asks the accessor for the current record index, while a
     * given field seeks by the field's long value. A found row (not -1) is stored in the memo with
     * a fresh HFKeyMatch and returned; otherwise an HF error is reported. On the inactive path,
     * the current state is captured under a new session id, which is returned and stamped on the
     * affected fields.
     */
    public int localiserEnregistrement(ColumnDef field) {
        boolean stop = verbose;
        int rowNum;
        if (isActive()) {
            rowNum = -1;
            try {
                if (field == null) {
                    rowNum = getAccessor().getRecordIndex(this.handle);
                }
                if (field != null || stop) {
                    long key = field.getLongValue();
                    try {
                        rowNum = getAccessor().seekRecordAt(this.handle, key);
                    } catch (IllegalArgumentException e) {
                        // bind the field to the accessor, then retry
                        field.register(getAccessor(), handle);
                        // Only one retry is made. A second IllegalArgumentException escapes to the
                        // caller, because the outer handlers catch only DatabaseException and
                        // HFException.
                        rowNum = getAccessor().seekRecordAt(this.handle, key);
                    }
                }
                if (rowNum != -1) {
                    putMemo(new Integer(rowNum), HFKeyMatch.create());
                    if (!stop) {
                        return rowNum;
                    }
                }
                HFDataAccess.reportHFError(getAccessor());
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
            } catch (HFException e) {
                ErrorHandler.report(e);
            }
        } else {
            // The match captures atEnd, autoCommit, inputValues, the filter descriptor and the
            // enabled flag as they are at this moment.
            HFKeyMatch match = new HFKeyMatch(this, this.atEnd, this.autoCommit, this.inputValues, this.connection, this.enabled);
            rowNum = HFSession.getInstance().nextId();
            Integer recordId = new Integer(rowNum);
            this.putMemo(recordId, match);
            if (field != null) {
                field.setRecordIndex(recordId);
            }
            // With no field given, every field is stamped with the new record id.
            if (field == null || stop) {
                for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
                    column.setRecordIndex(recordId);
                    if (stop) {
                        break;
                    }
                }
            }
        }
        return rowNum;
    }

    public ColumnDef getRubriqueParNomNormalise(String fieldLabel) {
        // Lower-cases the label, then normalizes it with ByteEncoder, so "Nom" and "NOM" hit the
        // same key. Keys must be stored in that normalized form, and a null label throws
        // NullPointerException.
        return (ColumnDef) this.bufferedValues.get(ByteEncoder.normalize(fieldLabel.toLowerCase()));
    }

    public Object[] getValeursInitiales() {
        return this.inputValues;
    }

    @Override
    public WDObjet get(WDObjet term) {
        return super.get(term);
    }

    @Override
    public WDChaine getAbreviation() {
        // Empty string when no abbreviation is set.
        return new WDChaine(this.abreviation != null ? this.abreviation : "");
    }

    @Override
    public WDChaine getBaseDeDonnees() {
        WDHF_Connexion connexion = getConnection(this.connectionName, false, false);
        // Empty string when no connection is found for connectionName.
        return new WDChaine(connexion != null ? connexion._getBaseDeDonneesConnexion() : "");
    }

    public WDObjet getBorneMax() {
        // Bound text comes from the filter descriptor; it is empty when no filter is defined.
        return new WDChaine(this.connection != null ? this.connection.getMaxBound() : "");
    }

    public WDObjet getBorneMin() {
        return new WDChaine(this.connection != null ? this.connection.getMinBound() : "");
    }

    @Override
    public WDChaine getConditionFiltre() {
        // The condition is reported only while the filter is both defined and enabled.
        return new WDChaine(isFiltreActif() ? this.connection.getFilterCondition() : "");
    }

    @Override
    public WDChaine getConnexion() {
        return new WDChaine(getConnectionName());
    }

    @Override
    public WDObjet getElement(String fieldLabel) {
        // Resolved through trouverRubrique, so an empty label yields the current field or the key
        // field. An unknown label signals an error and still returns null.
        ColumnDef field = trouverRubrique(fieldLabel);
        if (field == null) {
            WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[53], fieldLabel, getName()));
        }
        return field;
    }

    public WDBooleen getFiltreAvecBornes() {
        return new WDBooleen(this.connection != null && this.connection.hasBounds());
    }

    @Override
    public String getMessageAccesPropieteInterdite(String propertyName) {
        return WDMSG.formatWithTwoArgs(messages[0], propertyName, this.getName());
    }

    @Override
    public String getMessageLecturePropieteInterdite(String propertyName) {
        return WDMSG.formatWithTwoArgs(messages[22], propertyName, this.getName());
    }

    @Override
    public WDEntier getNbRubrique() {
        return new WDEntier(this.bufferedValues.size());
    }

    @Override
    public WDEntier getNbRubriqueCle() {
        int count = 0;
        // Counts key fields. With verbose set, only the first field is examined, so the result
        // is 0 or 1.
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            if (column.isKey()) {
                count++;
            }
            if (verbose) {
                break;
            }
        }
        return new WDEntier(count);
    }

    @Override
    public WDEntier getNbRubriqueMemo() {
        int count = 0;
        // Same counting rule as getNbRubriqueCle, applied to memo fields.
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            if (column.isMemo()) {
                count++;
            }
            if (verbose) {
                break;
            }
        }
        return new WDEntier(count);
    }

    @Override
    public WDChaine getNom() {
        return new WDChaine(this.getName());
    }

    public WDChaine getNomDecrit() {
        // Uses the parent's name only when hasParent() holds and a parent reference is set;
        // otherwise it uses this table's own name.
        return hasParent() && this.parent != null ? new WDChaine(this.parent.getName()) : new WDChaine(this.getName());
    }

    public WDChaine getNomPhysique() {
        // Built from getFilter with false and no connection, not from label.
        return new WDChaine(this.getFilter(false, (AbstractConnection) null));
    }

    public WDChaine getNomPhysiqueDecrit() {
        return new WDChaine(this.label);
    }

    public WDBooleen getNouvelEnregistrement() {
        // Defaults to the local active flag. The accessor is asked only when active, and if it
        // throws, that default is kept.
        boolean isNew = this.active;
        if (isActive()) {
            try {
                isNew = getAccessor().isNewRecord(this.handle);
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
            } catch (HFException e) {
                ErrorHandler.report(e);
            }
        }
        return new WDBooleen(isNew);
    }

    @Override
    public WDBooleen getNullSupporte() {
        // Null support is reported as the direct-access setting.
        return new WDBooleen(this.isAccesDirect());
    }

    @Override
    public WDChaine getRubriqueFiltree() {
        return new WDChaine(this.connection != null ? this.connection.getName() : "");
    }

    public WDDataAccess getRubriqueSansCasseNiAccent(String fieldLabel) {
        // Uses the exact-key rechercherRubrique; no case or accent folding happens here.
        ColumnDef field = this.rechercherRubrique(fieldLabel);
        if (field == null) {
            WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[53], fieldLabel, getName()));
        }
        return field;
    }

    @Override
    public DatabaseTable getSourceDonnees() {
        return this;
    }

    public WDEntier getType() {
        return new WDEntier(72);
    }

    @Override
    public WDObjet getValeur() {
        return new WDChaine(this.getName());
    }

    public final int getCompteur() {
        return this.compteur;
    }

    public ColumnDef getRubriqueObligatoire(String fieldLabel) {
        // An unknown label signals an error, and null is still returned to the caller.
        ColumnDef dataDef = rechercherRubrique(fieldLabel);
        if (dataDef == null) {
            WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messages[53], fieldLabel, getName()));
        }
        return dataDef;
    }

    public boolean enregistrerSQL(boolean insertMode) {
        // Builds one statement. It starts with messages[17], the label and messages[16]. It adds
        // one criterion per non-ignored column, separated by messages[19]. It then adds a clause
        // that opens with messages[15], is built from inputValues, and ends with ")". String
        // values of column type 30 are bound as parameters rather than inlined.
        boolean stop = verbose;
        StringBuffer sql = new StringBuffer(messages[17]).append(this.getLabel()).append(messages[16]);
        StringBuffer where = new StringBuffer(messages[15]);
        boolean whereFixed = false;
        LinkedList params = new LinkedList<>();
        int columnCount = 0;
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            if (column.isIgnored()) {
                continue;
            }
            if (column.isAutoIncrement()) {
                long id;
                // A non-Number value is parsed from its string form through WDEntier.
                if (this.currentValues[column.getIndex()] instanceof Number && !stop) {
                    id = ((Number) this.currentValues[column.getIndex()]).longValue();
                } else {
                    id = new WDEntier(this.currentValues[column.getIndex()].toString()).getInt();
                }
                // In insert mode a negative id aborts with a logged error before anything runs: -1
                // fails, while 0 passes.
                if (insertMode && id < 0L) {
                    this.logError(WDMSG.formatWithTwoArgs(messages[21], String.valueOf(id), this.getName()));
                    return false;
                }
                // Outside insert mode, the auto-increment column alone becomes the clause,
                // discarding anything built so far, and the column is left out of the assignment
                // list.
                if (!insertMode) {
                    where = new StringBuffer(messages[15]).append(this.buildQualifiedCriterion(column, this.inputValues[column.getIndex()], 1, true, true, true));
                    whereFixed = true;
                    if (!stop) {
                        continue;
                    }
                }
            }
            // The separator goes before the second and later emitted columns only. columnCount
            // counts just the columns that reach this point.
            if (columnCount > 0) {
                sql.append(messages[19]);
            }
            if (column.getType() == 30) {
                Object value = this.currentValues[column.getIndex()];
                if (value != null && value instanceof WDChaine) {
                    // string values of this type are passed as statement parameters
                    params.add(value);
                    sql.append(column.getColumnName()).append(messages[18]);
                    if (stop) {
                        sql.append(column.getColumnName()).append(messages[14]);
                    }
                } else {
                    sql.append(column.getColumnName()).append(messages[14]);
                }
                if (stop) {
                    sql.append(this.buildQualifiedCriterion(column, this.currentValues[column.getIndex()], 1, true, false, true));
                }
            } else {
                sql.append(this.buildQualifiedCriterion(column, this.currentValues[column.getIndex()], 1, true, false, true));
            }
            // An auto-increment or special column replaces the clause with its own criterion and
            // freezes it, so later columns no longer add to it.
            if (column.isAutoIncrement() || column.isSpecial()) {
                where = new StringBuffer(messages[15]).append(this.buildQualifiedCriterion(column, this.inputValues[column.getIndex()], 1, true, true, true));
                whereFixed = true;
            }
            // Until the clause is frozen, each column's initial value is added. For plain columns
            // a and b the result is messages[15], crit(a), messages[13], crit(b).
            if (!whereFixed) {
                if (columnCount != 0) {
                    where.append(messages[13]);
                }
                where.append(this.buildQualifiedCriterion(column, this.inputValues[column.getIndex()], 1, true, true, true));
            }
            columnCount++;
            if (stop) {
                break;
            }
        }
        sql.append(where.toString()).append(")");
        // The connection is resolved with an empty name.
        WDHF_Connexion connexion = this.getConnection("", true, true);
        boolean result;
        if (connexion == null) {
            result = false;
        } else if (insertMode && connexion._getTypeBase() == 3) {
            this.logError(WDMSG.formatNoArgs(messages[20]));
            result = false;
        } else if (!connexion.getDBAccess().executeWithParams(sql.toString(), 1, params.toArray())) {
            this.reportConnectionError(connexion, "");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public HFKeyMatch getRelation(String fieldLabel) {
        return null;
    }

    public final boolean hasRubriquePrincipale() {
        return this.currentField != null;
    }

    public boolean isFichier() {
        return true;
    }

    @Override
    public boolean isSourceDonnees() {
        return true;
    }

    public HFKeyMatch getLien(String fieldLabel) {
        return null;
    }

    public final boolean isVide() {
        // Reports appendFilter, which supprimerCle reads and reinitialiser clears.
        return this.appendFilter;
    }

    public ColumnDef trouverRubrique(String fieldLabel) {
        // A non-empty label goes through the normalized lookup. An empty label falls back to the
        // current field, then to the key field.
        return !fieldLabel.equals("") ? this.getRubriqueParNomNormalise(fieldLabel) : (this.currentField2 != null ? this.currentField2 : this.getRubriqueCle());
    }

    public final boolean isAccesDirect() {
        return this.accesDirect;
    }

    public final int getNiveau() {
        return this.accessMode;
    }

    protected WDHF_Connexion obtenirConnexion() {
        // Logs an error and returns null when the session has no connection of this name.
        WDHF_Connexion connection = HFSession.getInstance().getConnection(this.connectionName);
        if (connection == null) {
            this.logError(WDMSG.formatWithOneArg(messages[61], this.connectionName));
            connection = null;
        }
        return connection;
    }

    public boolean verifierParent(String parentIndices) {
        // Delegates to the parent's closeRegistered(false, parentIndices). Returns false when
        // there is no parent or a WDException is signalled.
        try {
            DatabaseTable table = this.getParentTable();
            if (table != null) {
                return table.closeRegistered(false, parentIndices);
            }
        } catch (WDException e) {
            WDAPIJava.signalerErreur(e.getMessage(), e.getDetail(), WDMSG.getMessage(messages[10]));
        }
        return false;
    }

    public final LinkedHashMap getRubriques() {
        return this.bufferedValues;
    }

    public boolean supprimerCle(String key) {
        // The active path removes the key through the accessor; the inactive path counts removal
        // as done. Both paths then append to the filter: this table's label for an empty key,
        // otherwise the key itself. On the inactive path, a set appendFilter returns true before
        // anything is appended.
        boolean stop = verbose;
        boolean removed;
        if (isActive()) {
            try {
                removed = getAccessor().removeKey(this.handle, key);
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
                removed = true;
            } catch (HFException e) {
                ErrorHandler.report(e);
                removed = true;
            }
            if (!removed) {
                HFDataAccess.reportHFError(getAccessor());
                if (stop && this.appendFilter) {
                    return true;
                }
            }
        } else {
            removed = true;
            if (this.appendFilter) {
                return true;
            }
        }
        if (key.equals("")) {
            appendToFilter(this.label);
            if (!stop) {
                return removed;
            }
        }
        appendToFilter(key);
        return removed;
    }

    public ColumnDef getRubriqueCourante() {
        return this.currentField2;
    }

    public DatabaseTable creerSourceEnfant(String stmt) throws WDException {
        // A session table already using this name is reported through ErrorHandler before the copy
        // is made.
        if (HFSession.getInstance().findTable(stmt) != null) {
            ErrorHandler.report(WDMSG.formatWithOneArg(messages[54], stmt));
        }
        DatabaseTable table = this.creerCopie(stmt);
        // The parent link is set before registration, so the registered child already knows its
        // parent.
        table.setParent(this);
        this.registerQuery(table);
        return table;
    }

    public ColumnDef getRubriqueCle() {
        // Returns the cached lastField if set. Otherwise it takes currentField when present, else
        // the field with the greatest getPosition(), where ties keep the earliest. For positions
        // 3, 7, 7 the first 7 wins. With no fields the result is null.
        boolean stop = verbose;
        if (this.lastField != null) {
            return this.lastField;
        }
        if (this.currentField == null) {
            // keep the field with the highest position
            for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
                if (this.lastField == null) {
                    this.lastField = column;
                    if (!stop) {
                        continue;
                    }
                }
                if (column.getPosition() > this.lastField.getPosition()) {
                    this.lastField = column;
                }
                if (stop) {
                    break;
                }
            }
            return this.lastField;
        }
        this.lastField = this.currentField;
        return this.lastField;
    }

    protected DatabaseTable creerCopie(String tableName) {
        // Only the default connection, cachedResult, the direct-access flag and copies of each
        // field are passed to the new table.
        DatabaseTable table = new DatabaseTable(tableName);
        table.setConnection(this.defaultConnectionName);
        if (this.cachedResult != null) {
            table.cachedResult = this.cachedResult;
        }

        table.setAccesDirect(this.accesDirect);
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            table.addField(column.copy());
            if (verbose) {
                break;
            }
        }
        return table;
    }

    public boolean reinitialiser() {
        // Resets each field's value and clears its changed flag before resetting the table's own
        // state.
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            column.reset();
            column.setChanged(false);
            if (verbose) {
                break;
            }
        }
        this.debugOutput = false;
        this.compteur = 0;
        this.closed = false;
        this.savedValues = null;
        this.connection = null;
        this.enabled = false;
        // The cache map is kept and emptied rather than replaced.
        if (this.cache != null) {
            this.cache.clear();
        }

        if (this.definition != null) {
            // Keeps only the text after the first separator. A definition of the form A,
            // separator, B becomes B, and one with no separator is left as is.
            int pos = this.definition.indexOf(separateurNom);
            if (pos != -1) {
                this.definition = this.definition.substring(pos + separateurNom.length(), this.definition.length());
            }
        }
        this.appendFilter = false;
        return true;
    }

    public boolean supprimerTable() {
        boolean implemented;
        // The active path drops the table through the accessor. The inactive path logs info entry
        // 70405 with the connection's driver and source, and returns false.
        if (isActive()) {
            implemented = false;
            try {
                implemented = getAccessor().dropTable(getHandle());
                if (!implemented) {
                    HFDataAccess.reportHFError(getAccessor());
                }
            } catch (DatabaseException ex) {
                ErrorHandler.report(ex);
            } catch (HFException ex) {
                ErrorHandler.report(ex);
            }
        } else {
            WDHF_Connexion connection = obtenirConnexion();
            ConnectionInfo info = new ConnectionInfo(70405, WDMSG.formatWithOneArg(messages[7], getName()), 0, "", getName(), "", connection.getDriverJDBC(), connection._getSourceConnexion());
            HFSession.getInstance().logInfo(info);
            implemented = false;
        }
        return implemented;
    }

    @Override
    public void release() {
        // reset(true) runs while the fields still exist. Afterwards bufferedValues is null, so any
        // method iterating the fields throws NullPointerException; the table must not be used
        // after release.
        this.reset(true);
        this.defaultWhere = null;
        this.label = null;
        this.definition = null;
        this.abreviation = null;
        this.session = null;
        this.parent = null;

        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }

        if (bufferedValues != null) {
            for (ColumnDef column : (Collection<ColumnDef>) bufferedValues.values()) {
                if (column != null) {
                    column.release();
                }
                if (verbose) {
                    break;
                }
            }
            bufferedValues.clear();
        }
        bufferedValues = null;
    }

    public Object[] getValeursEnregistrement() {
        // Sized to the field count and filled at each field's getIndex(); ignored fields leave
        // null. An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        Object[] ret = new Object[this.bufferedValues.size()];
        for (ColumnDef dataDef : (Collection<ColumnDef>) this.bufferedValues.values()) {
            if (!dataDef.isIgnored()) {
                ret[dataDef.getIndex()] = dataDef.getValue();
            }
            if (verbose) {
                break;
            }
        }
        return ret;
    }

    @Override
    public void setConnexion(String name) {
        // An unknown name signals an error and leaves state unchanged. A known name reinitialises
        // the table first, so filter and field state from the old connection is cleared.
        if (HFSession.getInstance().getConnection(name) == null) {
            WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[61], name));
            if (!verbose) {
                return;
            }
        }
        this.reinitialiser();
        this.connectionName = name;
    }

    @Override
    public void setValeur(WDObjet term) {
        WDMSG.formatWithOneArg(messages[87], this.getName());
    }

    public long compterEnregistrements() {
        long cnt;
        if (this.isActive()) {
            // -1 from the accessor means failure; inactive tables report 0.
            cnt = -1L;
            try {
                cnt = getAccessor().countRecords(this.handle);
                if (cnt == -1L) {
                    HFDataAccess.reportHFError(getAccessor());
                }
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
            } catch (HFException e) {
                ErrorHandler.report(e);
            }
        } else {
            cnt = 0L;
        }
        return cnt;
    }

    public void chargerValeurs() {
        try {
            // Replaces currentValues with what the HF layer loads for this handle, passing the
            // field iterator and count. On HFException the previous array is kept.
            this.currentValues = getHyperFile().loadValues(this.handle, this.bufferedValues.values().iterator(), this.bufferedValues.size());
        } catch (HFException e) {
            ErrorHandler.report(e);
        }
    }

    protected final boolean isFiltreActif() {
        // A filter counts as active only when a descriptor exists and the enabled flag is set.
        return this.connection != null && this.enabled;
    }

    public boolean activerFiltre() {
        boolean enabled;
        if (this.isActive()) {
            enabled = false;
            try {
                enabled = getAccessor().enableFilter(this.handle);
                if (!enabled) {
                    HFDataAccess.reportHFError(getAccessor());
                }
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
            } catch (HFException e) {
                ErrorHandler.report(e);
            }
        } else {
            // On the inactive path, a defined but disabled filter is turned on and the current
            // field refreshed. Any other state returns true without change, including when no
            // filter is defined.
            if (this.connection != null && !this.isFiltreActif()) {
                this.enabled = true;
                this.refreshCurrentField();
                return true;
            }
            enabled = true;
        }
        return enabled;
    }

    public boolean desactiverFiltre() {
        boolean disabled;
        if (this.isActive()) {
            disabled = false;
            try {
                disabled = getAccessor().disableFilter(this.handle);
                if (!disabled) {
                    HFDataAccess.reportHFError(getAccessor());
                }
            } catch (DatabaseException e) {
                ErrorHandler.report(e);
            } catch (HFException e) {
                ErrorHandler.report(e);
            }
        } else {
            // Mirror of activerFiltre: only a defined, enabled filter is switched off, and any
            // other state returns true.
            if (this.connection != null && this.isFiltreActif()) {
                this.enabled = false;
                this.refreshCurrentField();
                return true;
            }
            disabled = true;
        }
        return disabled;
    }

    /**
     * Builds a statement from the initial values of the fields and runs it on the connection.
     *
     * @return True if the statement succeeded
     */
    public boolean insererEnregistrement() {
        boolean stop = verbose;
        // Unlike enregistrerSQL, this path starts from getCaption() rather than getLabel(), builds
        // its clause only from inputValues, and binds no parameters.
        StringBuffer sql = new StringBuffer(messages[88]).append(this.getCaption());
        StringBuffer query = new StringBuffer(messages[15]);
        int i = 0;
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            // Ignored and memo columns contribute nothing.
            if (column.isIgnored() || column.isMemo()) {
                continue;
            }
            // An auto-increment or special column replaces the clause with its own criterion and
            // ends the loop, so for plain a, key k and plain b the clause is messages[15] followed
            // by crit(k) only.
            if (column.isAutoIncrement() || column.isSpecial()) {
                query = new StringBuffer(messages[15]).append(this.buildQualifiedCriterion(column, this.inputValues[column.getIndex()], 1, true, true, true));
                if (!stop) {
                    break;
                }
            }
            // The separator goes before every criterion except the first, counted by i.
            if (i != 0) {
                query.append(messages[13]);
            }
            i++;
            query.append(this.buildQualifiedCriterion(column, this.inputValues[column.getIndex()], 1, true, true, true));
            if (stop) {
                break;
            }
        }

        sql.append(query.toString()).append(")");
        WDHF_Connexion connexion = this.getConnection("", true, true);
        boolean result;
        if (connexion == null) {
            result = false;
        } else if (!connexion.getDBAccess().executeUpdate(sql.toString(),1)) {
            this.reportConnectionError(connexion, "");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

	// ---- Members that HFDataAccess and the other parts call under names no part declared ----

	public boolean isRequete() {
		return this instanceof HFQuery;
	}

	// What HFDataAccess asks (isDataSourceOpen, closeDataSources): whether the table
	// is open, that is among the session's open tables (close() takes it out).
	public boolean isInSession() {
		return HFSession.getInstance().findTable(getName()) == this;
	}

	// HFDataAccess.closeDataSources: the table and the sources made from it leave the session's
	// open tables; a later open runs its SELECT again.
	public boolean close() {
		closeRegistered(true, "");
		HFSession.getInstance().removeTable(ByteEncoder.encodeName(getName().toLowerCase()));
		appendFilter = false;
		return true;
	}

	// Open on the HF engine: active and holding a handle there.
	public boolean isConnected() {
		return isActive() && handle != -1L;
	}

	public boolean isSessionOwned() {
		return session != null;
	}

	public boolean isPersistent() {
		return !closed && !isTransient();
	}

	public boolean isDataSourceLocked() {
		return accesDirect;
	}

	public boolean isFieldConnected() {
		return currentField != null && isConnected();
	}

	public boolean isFieldEmpty() {
		return currentField == null || currentValues == null || currentValues[currentField.getIndex()] == null;
	}

	public boolean hasRecords() {
		return !isVide();
	}

	public long getRecordPosition() {
		return compteur;
	}

	public int getFieldLength() {
		return bufferedValues.size();
	}

	public void unlockAll() {
		releaseLock(0, 0);
	}

	public boolean checkOpen(String name) {
		return !closed && getName().equalsIgnoreCase(name);
	}

	public boolean testFlag(int option) {
		return getStatusFor(option) > 0;
	}

	public int findIndex(ColumnDef column, int occurrence) {
		return column == null ? -1 : column.getIndex();
	}

	public int compareField(ColumnDef column) {
		return column == null ? -1 : column.getIndex();
	}

	// The searches of the active path: the HF engine positions the table itself.
	private boolean findRowCachedActive(ColumnDef key, WDObjet value, boolean forward, boolean fetch, int flags) {
		boolean found = false;
		try {
			found = getAccessor().findRecord(handle, key.getId(), value.getString(), forward, flags);
		} catch (HFException e) {
			ErrorHandler.report(e);
		}
		atEnd = !found;
		return found;
	}

	private boolean selectRowCachedActive(ColumnDef key, boolean forward, boolean fetch, int flags) {
		boolean found = false;
		try {
			found = getAccessor().selectRecord(handle, key.getId(), forward, flags);
		} catch (HFException e) {
			ErrorHandler.report(e);
		}
		atEnd = !found;
		return found;
	}

	private boolean selectRowsCachedActive(ColumnDef key, boolean forward, boolean fetch, long count, int flags) {
		boolean found = false;
		try {
			found = getAccessor().selectRecords(handle, key.getId(), forward, count, flags);
		} catch (HFException e) {
			ErrorHandler.report(e);
		}
		atEnd = !found;
		return found;
	}

	// HFDataAccess.addFieldRecord: the options come as a WD value (none: 0).
	public boolean addRecord(WDObjet options) {
		return addRecord(options == null ? 0 : options.getInt());
	}

	// HFDataAccess.readIntField: the value of the current record's column slot field, as an int
	// (a record holds one occurrence of each column; none read yet gives 0).
	public int readInt(int field, int occurrence) {
		Object value = currentValues == null ? null : currentValues[field];
		if (value instanceof WDObjet) {
			return ((WDObjet) value).getInt();
		}
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	// HFDataAccess.countRecords: the number of records, counted as executeFind counts them.
	public int countRecords(int option) {
		return (int) executeFind(option, "", null, false);
	}

	// HFDataAccess.selectSourceField: the field that an empty field name stands for (see
	// trouverRubrique); null clears it.
	public boolean selectField(ColumnDef field) {
		setCurrentField(field);
		return true;
	}

	// The calls below have no behaviour on this table: each reports the 73001 error that
	// reportNotFound reports and returns the default.
	private boolean reportUnavailable() {
		HFSession.getInstance().reportError(new ConnectionInfo(73001, WDMSG.formatWithOneArg(messages[63], ""), getName()));
		return false;
	}

	public boolean checkFieldRange(String indexField, String operator, String value, int subFields, boolean all) {
		return reportUnavailable();
	}

	public String readFieldByKey(String fieldName, String value, int resultSize) {
		reportUnavailable();
		return "";
	}

	public boolean setLongValue(long value) {
		return setLongValue(value, 0);
	}

	public boolean setLongValue(long value, int mode) {
		return reportUnavailable();
	}

	public boolean writeFlag(ColumnDef column, boolean createFlag, boolean flag, int mode) {
		return reportUnavailable();
	}

	public boolean writeRange(ColumnDef column, boolean createFlag, boolean reload, long count, int mode) {
		return reportUnavailable();
	}

	public boolean applyRecordOption(long value, int mode) {
		return reportUnavailable();
	}

	public boolean setOption(String value, int option) {
		return reportUnavailable();
	}

	public boolean applyRecordState(long value, int mode) {
		return reportUnavailable();
	}

	public boolean setRecordFilter(long value, int mode) {
		return reportUnavailable();
	}
}
