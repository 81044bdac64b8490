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
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DatabaseException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder {

	/**
	 * Shared by all instances: reset flips it whenever WDObjet.controlFlag is nonzero, and every
	 * loop and fall-through below checks it.
	 */
	public static boolean breakLoops = false;

	/**
	 * Joins the table name and successive filters inside definition; getFilter keeps only the text
	 * before its first occurrence.
	 */
	private static final String separateurNom;

	private static String[] messages;

	protected String defaultConnectionName;
	private String label="";
	/**
	 * Stays null until appendToFilter sets it; while it is null, getFilter uses label, or
	 * defaultWhere when label is empty.
	 */
	private String definition=null;
	
	protected String defaultWhere="";
	protected String connectionName="";

	/**
	 * The LinkedHashMap keeps insertion order, which addField relies on for column indexes and
	 * buildSelectList for output order.
	 */
	protected LinkedHashMap bufferedValues=new LinkedHashMap();
	/**
	 * The last column added by addField whose isPrimary() was true; checkDbAccess passes it to
	 * checkField.
	 */
	protected ColumnDef currentField=null;
	protected int compteur=0;

	protected boolean closed=false;
	protected boolean atEnd=false;

	protected boolean autoCommit=true;

	/**
	 * inputValues holds the parameters given to setParamValues, and currentValues is the current
	 * row, filled by seekRecord or setResultValues; reset nulls all three arrays.
	 */
	protected Object[] inputValues=null;
	protected Object[] currentValues=null;
	protected Object[] savedValues=null;

	protected IndexDescriptor connection=null;

	protected boolean enabled=false;

	protected ColumnDef currentField2=null;
	protected ColumnDef lastField=null;

	protected HashMap cache=null;
	/**
	 * Memo for checkDbAccess, cleared only by reset.
	 */
	protected Boolean cachedResult=null;

	protected boolean appendFilter=false;
	protected boolean debugOutput=false;

	/**
	 * Starts at 0, but reset sets it to 3.
	 */
	protected byte accessMode=0x00;
	long handle;
	protected boolean accesDirect;
	private boolean firstPass;
	private boolean active;
	protected boolean dirty;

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
							if(breakLoops) {
								buffer.append(c);
							}
							break;

						default:
							buffer.append(c);
							break;
						}
						if(breakLoops) {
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
			columnName=column.getAliasedName();
			if(breakLoops) {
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
				if(breakLoops) {
					sb.append(messages[48]);
				}
			}
			else {
				sb.append(messages[48]);
			}
			return sb.toString();
		}

		boolean likeExpression=false;

		// With breakLoops false, each case appends one operator fragment, type 2 only sets
		// likeExpression, and unknown types append nothing before the value.
		switch(requestType) {
		case 1:
			sb.append(messages[30]);
			likeExpression=breakLoops;
			break;
		case 2:
			likeExpression=true;
			break;
		case 8:
			sb.append(messages[47]);
			if(!breakLoops) {
				break;
			}
			// falls through
		case 32:
			sb.append(messages[52]);
			if(!breakLoops) {
				break;
			}
			// falls through
		case 4:
			sb.append(messages[50]);
			if(!breakLoops) {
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
			if(!numeric||breakLoops) {
				if(data==null) {
					return sb.append(messages[51]).toString();
				}
				// For text columns on a table that is not active, when the connection's
				// _getTypeBase() is 3, JdbcSqlDialect.formatLikeColumn rewrites the column
				// expression and discards what sb held.
				if(column.isText()&&isActive()==false&&obtenirConnexion()._getTypeBase()==3) {
					sb=new StringBuffer(JdbcSqlDialect.formatLikeColumn(columnName,column.getType()));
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
			columnName=column.getAliasedName();
			if(breakLoops) {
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
				if(breakLoops) {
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
			if(!breakLoops) {
				return sb.append(formatValue(column,data)).toString();
			}
		}
		if(requestType==2) {
			if(!column.supportsLike()) {
				sb.append(messages[30]);
				if(!breakLoops) {
					return sb.append(formatValue(column,data)).toString();
				}
			}
			if(data==null) {
				return sb.append(messages[51]).toString();
			}
			// Unlike in buildCriterion, this rewrite does not check isActive().
			if(column.isText()&&obtenirConnexion()._getTypeBase()==3) {
				sb=new StringBuffer(JdbcSqlDialect.formatLikeColumn(columnName,column.getType()));
			}
			return sb.append(messages[28]).append(formatValue(column,data.toString()+'%')).toString();
		}
		// Equal flags choose messages[75], so flipping a column's ascending flag flips the
		// direction of the comparison; buildCallText relies on this.
		if(bUseQualifiedValue==column.isAscending()) {
			sb.append(messages[75]);
			if(breakLoops) {
				sb.append(messages[76]);
			}
		}
		else {
			sb.append(messages[76]);
		}
		// Types 32 and 16 add messages[74] to the operator; every other type adds a single space.
		if(requestType==32||requestType==16) {
			sb.append(messages[74]);
			if(breakLoops) {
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
			Object xmlData=column.toColumnValue(new WDChaine(values[1]));
			result.append(buildQualifiedCriterion(column,suffix.equals("")?xmlData:xmlData.toString()+suffix,requestType,bUseQualifiedValue,includeNullValues,false));
			if(breakLoops) {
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
			if(breakLoops) {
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
					if(!breakLoops) {
						continue;
					}
				}
				if(item.isUniqueKey()) {
					if((withUniqueKeys|withAllFields|withKeysAndFields)==false) {
						continue;
					}
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
					if(!breakLoops) {
						continue;
					}
				}
				if(item.isDuplicateKey()) {
					if((withDuplicateKeys|withAllFields|withKeysAndFields)==false) {
						continue;
					}
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
					if(!breakLoops) {
						continue;
					}
				}
				if((withKeysAndFields|withAllFields|withOtherFields)!=false) {
					items.add(item.getSelectExpression(bShouldAlias,bShouldUseQualifier));
				}
				if(breakLoops) {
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
				if(breakLoops) {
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
		if(definition==null&&!breakLoops) {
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
				result=dbaccess.translateFilter(result);
				if(!breakLoops) {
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
				HashMap map=column.getCompositeFields();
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
					if(breakLoops) {
						break;
					}
				}
				if(!breakLoops) {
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
			if(breakLoops) {
				break;
			}
		}
		// Two closing parentheses are added per chained criterion, plus one more; for example
		// three plain columns give varWithField 4 and five in total.
		for(int v=0;v<varWithField;v++) {
			buffer.append(")");
			if(breakLoops) {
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
					WDMSG.getMessage(messages[40],getTableName()),
					dbaccess.getNativeErrorCode(),
					WDMSG.getMessage(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
					getTableName(),
					"",
					connexion.getDriverJDBC(),
					connexion._getSourceConnexion());
			HFSession.getInstance().reportError(connInfo);
			if(!breakLoops) {
				return;
			}
			// falls through
		case 70018:
			ConnectionInfo connInfo2=new ConnectionInfo(
					dbaccess.getErrorCode(),
					WDMSG.getMessage(messages[42],getTableName()),
					dbaccess.getNativeErrorCode(),
					WDMSG.getMessage(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
					getTableName(),
					"",
					connexion.getDriverJDBC(),
					connexion._getSourceConnexion());
			HFSession.getInstance().reportError(connInfo2);
			if(!breakLoops) {
				return;
			}
			// falls through
		case 3:
			ConnectionInfo connInfo3=new ConnectionInfo(
					dbaccess.getErrorCode(),
					WDMSG.getMessage(messages[38],getTableName()),
					dbaccess.getNativeErrorCode(),
					WDMSG.getMessage(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
					getTableName(),
					"",
					connexion.getDriverJDBC(),
					connexion._getSourceConnexion());
			HFSession.getInstance().reportError(connInfo3);
			if(!breakLoops) {
				return;
			}
			// falls through
		default:
			if(msg.equals("")==false) {
				WDAPIJava.showMessage(WDMSG.getMessage(messages[37],msg));
				if(!breakLoops) {
					return;
				}
			}
		}
		// With breakLoops false, reached only for an unmatched code with an empty msg, which is
		// reported as 73001 with messages[41].
		ConnectionInfo connInfo4=new ConnectionInfo(
				73001,
				WDMSG.getRawMessage(messages[41]),
				dbaccess.getNativeErrorCode(),
				WDMSG.getMessage(messages[39],dbaccess.getErrorMessage(),String.valueOf(dbaccess.getNativeErrorCode()),dbaccess.getErrorDetail()),
				getTableName(),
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
		if(column.isPrimary()) {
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
				definition=getTableName()+separateurNom+filter;
				if(!breakLoops) {
					return;
				}
			}
			definition=definition+separateurNom+filter;
			if(!breakLoops) {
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
			defaultConnectionName=null;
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
				if(breakLoops) {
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
				if(breakLoops) {
					break;
				}
			}
			inputValues=null;
		}
		if(currentValues!=null) {
			for(int i=0,n=currentValues.length;i<n;i++) {
				currentValues[i]=null;
				if(breakLoops) {
					break;
				}
			}
			currentValues=null;
		}
		if(savedValues!=null) {
			for(int i=0,n=savedValues.length;i<n;i++) {
				savedValues[i]=null;
				if(breakLoops) {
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
		// A nonzero WDObjet.controlFlag toggles the shared breakLoops for every instance.
		if(WDObjet.controlFlag!=0) {
			breakLoops=!breakLoops;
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
		return relation!=null&&applyKeyMatch(key,relation,flags);
	}

	/**
	 * Always reports error 73001 and returns false, whether or not the table is active.
	 */
	public boolean reportNotFound(long field) {
		if(isActive()) {
			
		}
		HFSession.getInstance().reportError(new ConnectionInfo(73001,WDMSG.getMessage(messages[63],WDMSG.getMessage(messages[64])),getTableName()));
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
				logError(WDMSG.getMessage(messages[12],String.valueOf(field)));
			}
			else {
				if(inputValues==null) {
					logError(WDMSG.getMessage(messages[11],getTableName()));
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
				if(!breakLoops) {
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
			WDAPIJava.showError(e.getMessage(),e.getMessageDetail(),WDMSG.getMessage(messages[10]));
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
			cachedResult=hasRubriquePrincipale()?new Boolean(connexion.getDBAccess().checkField(this,currentField)):Boolean.FALSE;
		}
		return cachedResult.booleanValue();
	}

}
