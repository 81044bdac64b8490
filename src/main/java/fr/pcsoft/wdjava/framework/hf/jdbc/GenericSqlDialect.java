/*
 * Supplies a database driver dialect that builds SQL text by joining entries of the static table
 * tab with the table and column names passed in by the caller. tab is filled once when the class
 * loads: each literal goes through toChars and then decrypt, so every method reads entries only
 * after that setup. The schema and metadata methods return fixed null, 0 or false values and never
 * use a connection.
 */
package fr.pcsoft.wdjava.framework.hf.jdbc;

import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseDriverInterface;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;

import java.util.Iterator;

public class GenericSqlDialect extends JdbcDriverBase implements DatabaseDriverInterface {
	// Chaines chiffrees, dechiffrees par XOR au chargement de la classe
	private static String[] tab = { decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")) };

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, so
	 * positions 0 and 5 share a key; for example index 7 gives 7 % 5 = 2 and uses 56. The array
	 * passed in is overwritten, and interning the result lets equal strings share one instance.
	 */
	private static String decrypt(final char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; i++) {
			final char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character literal gets an extra XOR with 0x65 before decrypt applies its
	 * position-0 key; empty or longer literals pass through unchanged.
	 */
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x65;
		}
		return chars;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buildSelect(final String sNomTable, final String sNomColonne, final String sNomIndirect ,final String sNomSubst, final int iLongueur) {
		// Always appends the length between entries 3 and 1, even when it is negative; the MySQL
		// dialect leaves it out for -1.
		final StringBuffer sb = new StringBuffer("");
		sb.append(tab[2]).append(sNomTable).append(tab[0])//
			.append(sNomColonne).append(sNomIndirect)//
			.append(sNomSubst).append(tab[3]).append(iLongueur).append(tab[1]);
		return sb.toString();
	}

	@Override
	public String buildRangeSelect(String sNomFichier, String sNomColonne, String sNomIndirect, String sNomSubst,
			long _sNomColonneRacine, long _sNomIndirect, String max, boolean inclusif) {
		return null;
	}

	@Override
	public String escapeValue(DatabaseTable table, ColumnDef col) {
		return null;
	}

	@Override
	public String getColumnDefinition(String value) {
		return null;
	}

	@Override
	public String[] getColumnNames(DatabaseTable table) {
		return null;
	}

	@Override
	public long getColumnLength(DatabaseTable table, ColumnDef col) {
		return 0;
	}

	@Override
	public boolean isAutoIncrement(DatabaseTable table, ColumnDef col) {
		return false;
	}

	@Override
	public String buildKeyList(DatabaseTable table) {
		int i = 0;
		StringBuffer sb = new StringBuffer(" ");
		// Walks the key names of getRubriques() in the map's iteration order; when flowState is
		// not 0 the loop stops after the first name.
		for (Iterator<String> iterator = table.getRubriques().keySet().iterator(); iterator.hasNext();) {
			if (i>0) {
				sb.append("");
			}
			sb.append("").append(iterator.next()).append("");
			i++;
			if (flowState!=0) {
				break;
			}
		}
		return sb.toString();
	}

	@Override
	public int getErrorCode() {
		// Returns 0 whatever error happened, whereas the MySQL dialect maps vendor codes to
		// framework codes.
		return 0;
	}

	@Override
	public String getDriverClass() {
		return tab[4];
	}

	@Override
	public boolean supportsIndexes() {
		// Reports no index support, unlike the MySQL dialect.
		return false;
	}

	public String getEngineName() {
		return tab[5];
	}
}
