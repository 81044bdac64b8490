package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.HFSession;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDSerie;
import fr.pcsoft.wdjava.framework.exception.DatabaseException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder {

	public static boolean verbose;

	private static final String firstMessage;

	private static String[] messages;

	private static final char[] delimiters;

	private static final String[] keywords;

	static {
		String[] strings = new String[90];
		firstMessage = decode(prepare(""));
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		strings[4] = decode(prepare(""));
		strings[5] = decode(prepare(""));
		strings[6] = decode(prepare(""));
		strings[7] = decode(prepare(""));
		strings[8] = decode(prepare(""));
		strings[9] = decode(prepare(""));
		strings[10] = decode(prepare(""));
		strings[11] = decode(prepare(""));
		strings[12] = decode(prepare(""));
		strings[13] = decode(prepare(""));
		strings[14] = decode(prepare(""));
		strings[15] = decode(prepare(""));
		strings[16] = decode(prepare(""));
		strings[17] = decode(prepare(""));
		strings[18] = decode(prepare(""));
		strings[19] = decode(prepare(""));
		strings[20] = decode(prepare(""));
		strings[21] = decode(prepare(""));
		strings[22] = decode(prepare(""));
		strings[23] = decode(prepare(""));
		strings[24] = decode(prepare(""));
		strings[25] = decode(prepare(""));
		strings[26] = decode(prepare(""));
		strings[27] = decode(prepare(""));
		strings[28] = decode(prepare(""));
		strings[29] = decode(prepare(""));
		strings[30] = decode(prepare(""));
		strings[31] = decode(prepare(""));
		strings[32] = decode(prepare(""));
		strings[33] = decode(prepare(""));
		strings[34] = decode(prepare(""));
		strings[35] = decode(prepare(""));
		strings[36] = decode(prepare(""));
		strings[37] = decode(prepare(""));
		strings[38] = decode(prepare(""));
		strings[39] = decode(prepare(""));
		strings[40] = decode(prepare(""));
		strings[41] = decode(prepare(""));
		strings[42] = decode(prepare(""));
		strings[43] = decode(prepare(""));
		strings[44] = decode(prepare(""));
		strings[45] = decode(prepare(""));
		strings[46] = decode(prepare(""));
		strings[47] = decode(prepare(""));
		strings[48] = decode(prepare(""));
		strings[49] = decode(prepare(""));
		strings[50] = decode(prepare(""));
		strings[51] = decode(prepare(""));
		strings[52] = decode(prepare(""));
		strings[53] = decode(prepare(""));
		strings[54] = decode(prepare(""));
		strings[55] = decode(prepare(""));
		strings[56] = decode(prepare(""));
		strings[57] = decode(prepare(""));
		strings[58] = decode(prepare(""));
		strings[59] = decode(prepare(""));
		strings[60] = decode(prepare(""));
		strings[61] = decode(prepare(""));
		strings[62] = decode(prepare(""));
		strings[63] = decode(prepare(""));
		strings[64] = decode(prepare(""));
		strings[65] = decode(prepare(""));
		strings[66] = decode(prepare(""));
		strings[67] = decode(prepare(""));
		strings[68] = decode(prepare(""));
		strings[69] = decode(prepare(""));
		strings[70] = decode(prepare(""));
		strings[71] = decode(prepare(""));
		strings[72] = decode(prepare(""));
		strings[73] = decode(prepare(""));
		strings[74] = decode(prepare(""));
		strings[75] = decode(prepare(""));
		strings[76] = decode(prepare(""));
		strings[77] = decode(prepare(""));
		strings[78] = decode(prepare(""));
		strings[79] = decode(prepare(""));
		strings[80] = decode(prepare(""));
		strings[81] = decode(prepare(""));
		strings[82] = decode(prepare(""));
		strings[83] = decode(prepare(""));
		strings[84] = decode(prepare(""));
		strings[85] = decode(prepare(""));
		strings[86] = decode(prepare(""));
		strings[87] = decode(prepare(""));
		strings[88] = decode(prepare(""));
		strings[89] = decode(prepare(""));
		messages = strings;
		delimiters = new char[] {};
		keywords = new String[] { messages[26],
				messages[34],
				messages[33],
				messages[23] };
	}

	protected String defaultConnectionName;

	protected String defaultWhere = "";

	private String label = "";

	private String definition = null;

	protected String connectionName = "";

	private String abreviation = null;

	protected LinkedHashMap bufferedValues = new LinkedHashMap<>();

	protected ColumnDef currentField = null;

	protected int compteur = 0;

	protected boolean closed = false;

	protected boolean atEnd = false;

	protected boolean autoCommit = true;

	protected Object[] inputValues = null;

	protected Object[] currentValues = null;

	protected Object[] savedValues = null;

	protected IndexDescriptor connection = null;

	protected boolean enabled = false;

	protected ColumnDef currentField2 = null;

	protected ColumnDef lastField = null;

	protected HashMap cache = null;

	protected Boolean cachedResult = null;

	protected boolean appendFilter = false;

	protected boolean debugOutput = false;

	protected HFSession session = null;

	protected byte accessMode = 3;

	long handle = -1L;

	protected boolean accesDirect = false;

	private ArrayList listeners = null;

	protected DatabaseTable parent = null;

	private boolean firstPass = true;

	private boolean active = true;

	protected boolean dirty = false;

	private int completionIndex = -1;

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
					getSession().cancelRequest(handle);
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
					array[i] = column.getRequestId();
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
				getWDHF().freeHandles(array);
				getWDHF().freeRequest(handle);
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
}
