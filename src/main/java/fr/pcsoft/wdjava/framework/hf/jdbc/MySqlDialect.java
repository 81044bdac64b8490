/*
 * Builds MySQL-flavoured SQL text for creating and querying tables described by DatabaseTable and
 * ColumnDef, and maps MySQL vendor error codes to the framework's own codes. getColumnNames drives
 * table creation: it calls escapeValue for each plain column and then appends key clauses, and
 * both draw on the string table tab, which is filled once at class load through toChars and
 * decrypt. getColumnLength and isAutoIncrement run live queries on the inherited connection and
 * store SQLException details in errorCode and errorMessage, which getErrorCode later translates.
 * The inherited flowState value changes how far the switch and the loops run.
 */
package fr.pcsoft.wdjava.framework.hf.jdbc;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseDriverInterface;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

/**
 * Version Mysql de l'interface pour les donnees H.
 */
public class MySqlDialect extends JdbcDriverBase implements DatabaseDriverInterface {
	// Chaines chiffrees, dechiffrees par XOR au chargement de la classe
	private static String[] tab = { decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),//
		decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))//
	};

	/**
	 * Uses the same position-based five-key XOR as the generic dialect but with its own keys; for
	 * index 3, 3 % 5 = 3 selects 113. Characters are changed in place and the result is interned.
	 */
	private static String decrypt(final char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; i++) {
			final char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character literal is first XORed with 6; empty or longer literals are returned as they
	 * are.
	 */
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelect(final String sNomTable, final String sNomColonne, final String sNomIndirect ,final String sNomSubst, final int iLongueur) {
		// A length below 0 leaves out entry 1 and the number. A length of 0 is still appended,
		// because the test is > -1.
		final StringBuffer sb = new StringBuffer("");
		sb.append(tab[0]).append(sNomTable).append(tab[2])//
			.append(sNomColonne).append(sNomIndirect).append(sNomSubst);
		if (iLongueur>-1) {
			sb.append(tab[1]).append(iLongueur);
		}
		return sb.toString();
	}

	@Override
	public String buildRangeSelect(String sNomFichier, String sNomColonne, String sNomIndirect, String sNomSubst,
			long _sNomColonneRacine, long _sNomIndirect, String max, boolean inclusif) {
		// Starts with the same prefix as buildSelect, then appends the two long bounds after
		// entries 1 and 3, in that order.
		final StringBuffer sb = new StringBuffer("");
		sb.append(tab[0]).append(sNomFichier).append(tab[2])//
			.append(sNomColonne).append(sNomIndirect).append(sNomSubst)//
			.append(tab[1]).append(_sNomColonneRacine)//
			.append(tab[3]).append(_sNomIndirect);
		return sb.toString();
	}

	@Override
	public boolean formatWithSize(String sqlType, int lg) {
		// Lengths of 0 or below leave the type text unchanged. With lg 10, the type text gets
		// entry 1 and 10 added before the base class check, which still receives lg.
		String sType = sqlType;
		if (lg>0) {
			sType = sType + tab[1] + lg;
		}
		return super.formatWithSize(sType, lg);
	}

	@Override
	public String escapeValue(final DatabaseTable oDato, final ColumnDef colonne) {
		// Builds one column definition: the name, a space, a fragment chosen by the numeric type
		// code, an optional default and an optional required marker. flowState is read once into
		// flow, so every case tests the same value.
		final int flow = flowState;
		boolean bHasSize = true;
		final StringBuffer sb = new StringBuffer("");
		sb.append(colonne.getName()).append(" ");
		// tant que le drapeau de flux vaut 0, chaque type n'ajoute que son propre texte
		switch (colonne.getType()) {
		// When flow is not 0, each case falls into the next one, so a type-28 column collects
		// every fragment down to case 17.
		case 28:
			sb.append(tab[17]).append(colonne.getSize()).append("");
			if (flow == 0) {
				break;
			}
		case 37:
			sb.append(tab[15]);
			if (flow == 0) {
				break;
			}
		case 12:
			sb.append(tab[11]);
			if (flow == 0) {
				break;
			}
		case 2:
			// Type 2 above 256 uses entry 19 with no size and clears bHasSize, so no default is
			// written; a size of 300 takes that path, while 100 gives entry 17 followed by 100.
			final int lg = colonne.getSize();
			if (lg>256) {
				sb.append(tab[19]);
				bHasSize = false;
				if (flow == 0) {
					break;
				}
			}
			sb.append(tab[17]).append(lg).append("");
			if (flow == 0) {
				break;
			}
		case 14:
			sb.append(tab[13]);
			if (flow == 0) {
				break;
			}
		case 34:
			sb.append(tab[8]);
			if (flow == 0) {
				break;
			}
		case 35:
			sb.append(tab[25]);
			if (flow == 0) {
				break;
			}
		case 4:
			sb.append(tab[15]);
			if (flow == 0) {
				break;
			}
		case 3:
			sb.append(tab[7]);
			if (flow == 0) {
				break;
			}
		case 5:
			sb.append(tab[25]);
			if (flow == 0) {
				break;
			}
		case 25:
			sb.append(tab[9]);
			if (flow == 0) {
				break;
			}
		case 36:
			sb.append(tab[16]);
			if (flow == 0) {
				break;
			}
		case 9:
			sb.append(tab[27]);
			if (flow == 0) {
				break;
			}
		case 26:
			sb.append(tab[26]);
			if (flow == 0) {
				break;
			}
		case 27:
			sb.append(tab[18]);
			if (flow == 0) {
				break;
			}
		case 6:
			sb.append(tab[22]);
			if (flow == 0) {
				break;
			}
		case 7:
			sb.append(tab[20]);
			if (flow == 0) {
				break;
			}
		case 11:
			sb.append(tab[14]);
			if (flow == 0) {
				break;
			}
		case 24:
			sb.append(tab[24]);
			// Types 24 and 38 also clear bHasSize, so a default set on them is never emitted.
			bHasSize = false;
			if (flow == 0) {
				break;
			}
		case 38:
			sb.append(tab[12]);
			bHasSize = false;
			if (flow == 0) {
				break;
			}
		case 30:
			sb.append(tab[23]);
			if (flow == 0) {
				break;
			}
		case 29:
			sb.append(tab[10]);
			if (flow == 0) {
				break;
			}
		case 17:
			sb.append(tab[5]);
			break;
		default:
			break;
		}
		// The table formats the default for this column. When flow is not 0, the method returns
		// here and skips the required marker.
		if ((colonne.getDefaultValue()!=null) && bHasSize ) {
			sb.append(tab[6]).append(oDato.formatValue(colonne,colonne.getDefaultValue()));
			if (flow != 0) {
				return sb.toString();
			}
		}
		// Required columns get entry 21 at the end.
		if (colonne.isRequired()) {
			sb.append(tab[21]);
		}
		return sb.toString();
	}

	@Override
	public String getColumnDefinition(final String sNomElement) {
		// Prefixes the element name with entry 28 and applies no quoting or checks.
		return tab[28] + sNomElement;
	}

	@Override
	public String[] getColumnNames(final DatabaseTable oDato) {
		// Returns a one-element array holding a single statement: entry 33, the table filter, each
		// non-composite column definition from escapeValue followed by entry 3, and then the key
		// clauses gathered in sbKeys.
		final int flow = flowState;
		boolean bPrimary = false;
		final StringBuffer sbCreate = new StringBuffer(tab[33]);
		sbCreate.append(oDato.getFilter(true, this)).append("");

		final StringBuffer sbKeys = new StringBuffer();
		{
			for (ColumnDef colonne : (Collection<ColumnDef>) oDato.getRubriques().values()) {
				if (!colonne.isComposite()) {
					sbCreate.append(escapeValue(oDato, colonne));
					sbCreate.append(tab[3]);
				}
				// bPrimary makes entry 34 appear once, for the first primary key or for the first
				// unique column when the table has no main rubric; later matches write entry 36.
				// Key type 1 adds entry 36 and key type 2 adds entry 32. With flow 0 the block
				// stops after the first match.
				keys: {
					if (colonne.isPrimaryKey()) {
						if (!bPrimary) {
							bPrimary = true;
							sbKeys.append(tab[34]);
							if (flow == 0) {
								break keys;
							}
						}
						sbKeys.append(tab[36]);
						if (flow == 0) {
							break keys;
						}
					}
					if (colonne.isUnique()) {
						if ((!bPrimary) && (!oDato.hasRubriquePrincipale())) {
							bPrimary = true;
							sbKeys.append(tab[34]);
							if (flow == 0) {
								break keys;
							}
						}
						sbKeys.append(tab[36]);
						if (flow == 0) {
							break keys;
						}
					}
					if (colonne.getKeyType()==1) {
						sbKeys.append(tab[36]);
						if (flow == 0) {
							break keys;
						}
					}
					if (colonne.getKeyType()==2) {
						sbKeys.append(tab[32]);
					}
				}
				columns: {
					// A composite column adds its name and then its component names, separated by
					// entry 3 in iteration order; with flow 0 it then skips the plain key part
					// below.
					if (colonne.isComposite()) {
						final StringBuffer sbTemp = new StringBuffer();
						sbKeys.append(colonne.getName()).append("");
						int i = 0;
						for (Iterator<String> iterator = colonne.getComponents().keySet().iterator(); iterator.hasNext();i++) {
							if (i>0) {
								sbTemp.append(tab[3]);
							}
							sbTemp.append(iterator.next());
							if (flow!=0) {
								break;
							}
						}
						sbKeys.append(sbTemp.toString()).append("");
						if (flow == 0) {
							break columns;
						}
					}
					// Key or primary-key columns add their name; a type-2 column above 256 also
					// adds its size and entry 35, using the same 256 threshold as escapeValue.
					if (colonne.isKey() || colonne.isPrimaryKey()) {
						sbKeys.append("").append(colonne.getName());
						if ((colonne.getType()==2) && (colonne.getSize()>256)) {
							sbKeys.append("").append(colonne.getSize()).append(tab[35]);
							if (flow!=0) {
								sbKeys.append("");
							}
						}else{
							sbKeys.append("");
						}
					}
				}
				// When flow is not 0, only the first column is processed.
				if (flow!=0) {
					break;
				}
			}
		}
		
		// Trimming and then removing a final comma drops the separator left after the last column;
		// for example, text ending in "b INT," loses that comma.
		String sRequete = sbCreate.toString().trim();
		int i = sRequete.lastIndexOf(',');
		if (i==(sRequete.length()-1)) {
			sRequete = sRequete.substring(0, sRequete.length()-1);
		}

		sRequete = sRequete + sbKeys.toString().trim();
		final String[] tabRequetes = new String[] { sRequete + "" };
		// A nonzero WDObjet.flowCounter sets flowState to one past the value read at the start,
		// which changes later calls on this instance.
		if (WDObjet.flowCounter != 0) {
			flowState = flow + 1;
		}
		return tabRequetes;
	}

	@Override
	public long getColumnLength(final DatabaseTable oTable, final ColumnDef oColKey) {
		// Returns the first column of the first row as a long, 0 when the query returns no rows,
		// and -1 on any SQLException; the error code and message are kept for getErrorCode.
		long l = 0;
		Statement oStmt = null;
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(tab[37]).append(oColKey.getName()).append(tab[38]).append(oTable.getFilter(true, this));
			oStmt = connection.createStatement();
			oStmt.executeQuery(sb.toString());
			if (oStmt.getResultSet().next()) {
				l = oStmt.getResultSet().getLong(1);
			}
		} catch (SQLException e) {
			errorCode = e.getErrorCode();
			errorMessage = e.getLocalizedMessage();
			l = -1;
		} finally {
			// A failure to close also gives -1, and because that return is inside finally it
			// replaces a value already read.
			try {
				if (oStmt!=null) {
					oStmt.close();
				}
			} catch (SQLException e) {
				errorCode = e.getErrorCode();
				errorMessage = e.getLocalizedMessage();
				return -1;
			}
		}
		return l;
	}

	@Override
	public boolean isAutoIncrement(final DatabaseTable oTable, final ColumnDef oColKey) {
		// Answers from result-set metadata only, asking whether column 1 is auto-increment; entry
		// 31 ends the query text.
		boolean bAutoInc = false;
		Statement oStmt = null;
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(tab[30]).append(oColKey.getName()).append(tab[2])//
				.append(oTable.getFilter(true, this)).append(tab[31]);
			oStmt = connection.createStatement();
			oStmt.executeQuery(sb.toString());
			ResultSetMetaData md = oStmt.getResultSet().getMetaData();
			bAutoInc =  md.isAutoIncrement(1);
		} catch (SQLException e) {
			errorCode = e.getErrorCode();
			errorMessage = e.getLocalizedMessage();
			bAutoInc = false;
		} finally {
			// A close failure is recorded but leaves the answer already computed.
			try {
				if (oStmt!=null) {
					oStmt.close();
				}
			} catch (SQLException e) {
				errorCode = e.getErrorCode();
				errorMessage = e.getLocalizedMessage();
			}
		}
		return bAutoInc;
	}

	@Override
	public int getErrorCode() {
		// 1062 is MySQL's duplicate-entry code. Every other code maps to 99, including 0 when no
		// error was stored.
		int iErrCode;
		switch(errorCode) {
		// pas de fichier
		case 1146 : 
			iErrCode = 70018;
			break;
		//pas de champ de ce type
		case 1054 : 
			iErrCode = 3;
			break;
		case 1062 : 
			iErrCode = 1;
			break;
		default:
			iErrCode = 99;
		}
		return iErrCode;
	}
	
	@Override
	public String getDriverClass() {
		return tab[4];
	}
	
	@Override
	public boolean supportsIndexes() {
		return true;
	}
	
	public String getEngineName() {
		return tab[29];
	}
	

}
