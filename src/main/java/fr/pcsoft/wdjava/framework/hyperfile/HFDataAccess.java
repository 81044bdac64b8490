/*
 * Carries out the runtime's static data-access calls against the HFSession singleton and the
 * DatabaseTable, HFQuery, ColumnDef and WDHF_Connexion objects it keeps. Most entry points get
 * HFSession.getInstance(), call prepare(), then turn their WDObjet arguments into a table and a
 * column through resolveDataSource and resolveField before handing the work to that table. Several
 * methods give a source or connection argument whose text equals a fixed literal a separate path,
 * which either loops over every session source or goes straight to the session's HFApi. Failures
 * become a ConnectionInfo recorded with registerError and passed to ErrorHandler.report, and
 * getErrorNumber and getErrorInfo read that record back before asking the HFApi. The static flag
 * DatabaseTable.verbose changes many branches: loops stop after one element and early returns are
 * skipped.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.HFApi;
import fr.pcsoft.wdjava.api.WDHF.WDHF;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ConnectionException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hf.xml.XmlLoader;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.rmi.IWDServeurRMI;
import fr.pcsoft.wdjava.rmi.WDNaming;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Static HyperFile data-access operations: resolution of data sources, queries,
 * fields and connections, record and field operations, and HyperFile error reporting.
 */
public class HFDataAccess implements DatabaseDriverInterface {
	/**
	 * Message keys read by fixed index (0 to 36) in the WDMSG, ByteEncoder and ErrorLog calls
	 * below. Each entry is built once, at class load, by passing a literal through toXorKeyChars
	 * and then decryptString. Both helpers work only on their argument, so calling them during
	 * static initialization relies on no other state. Index 15 is used wherever a source or query
	 * name cannot be resolved, index 29 joins parts in getErrorInfo, and index 35 separates names
	 * in getConnectionList.
	 */
	private static String[] messageKeys = {
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [0]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [1]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [2]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [3]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [4]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [5]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [6]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [7]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [8]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [9]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [10]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [11]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [12]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [13]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [14]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [15]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [16]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [17]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [18]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [19]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [20]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [21]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [22]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [23]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [24]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [25]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [26]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [27]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [28]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [29]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [30]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [31]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [32]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [33]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [34]
		decryptString( toXorKeyChars( "" ) ),//$NON-NLS-1$ [35]
		decryptString( toXorKeyChars( "" ) )//$NON-NLS-1$ [36]
	};

	/***
	 ***** Static database access operations *****
	 ***/

	public final static int readIntField( WDObjet no_fichier, int no_rubrique_information, int no_occurrence ) {
		// Stays 0 if the direct API branch fails and verbose is off.
		int ret = 0;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		// For the literal-matching source name, the two ints go straight to the session HFApi's
		// setOption and its int result is returned; no table is resolved.
		if(no_fichier.getString().equals( "" )) {//$NON-NLS-1$
			try {
				return hfSession.getHFApi().setOption( no_rubrique_information , no_occurrence );
			} catch(HFException e) {
				ErrorHandler.report( e );
				// With verbose set, a failed API call falls through to the table path below
				// instead of returning 0.
				if(!DatabaseTable.verbose)
					return ret;
			}
		}
		// Resolution also makes this source the session's active one and refreshes it if it is a
		// query.
		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true );
		ret = fichier.readInt( no_rubrique_information , no_occurrence );

		return ret;
	}

	/**
	 * Compares a column against the resolved source. The column is resolved only when one is
	 * given, and with false, so the table's current field is not changed; a null column reaches
	 * compareField as null.
	 */
	public final static int findFieldIndex( WDObjet no_fichier , WDObjet no_rubrique ) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		if(no_rubrique != null) {
			no_rubrique = resolveField( hfSession , no_rubrique , false );
		}
		return resolveDataSource( hfSession , no_fichier , true ).compareField( (ColumnDef)no_rubrique );
	}

	/**
	 * Unlike the two-argument overload, the column is always resolved and becomes its table's
	 * current field before findIndex looks up the given occurrence.
	 */
	public final static int findFieldIndex( WDObjet no_fichier , WDObjet no_rubrique , int no_occurrence ) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		return resolveDataSource( hfSession , no_fichier , true ).findIndex( resolveField( hfSession , no_rubrique , true ) , no_occurrence );
	}

	/**
	 * Turns a data-source argument into a DatabaseTable and activates it in the session. A null
	 * argument means the session's current source. An object that already wraps a source is
	 * unwrapped, and any other value is looked up by its text through resolveDataSourceByName. An
	 * unresolved name records error 70018, formatted with key 15 and the name, and reports it.
	 * When p_bIsServer is true and the result is a query, the query is refreshed before it is
	 * returned, so callers read its current rows.
	 */
	public static DatabaseTable resolveDataSource(HFSession hfSession,WDObjet no_fichier,boolean p_bIsServer) {
		DatabaseTable hfDesc;
		if(no_fichier == null) {
			// resolveDefaultDataSource reports key 22 when the session has no current source.
			no_fichier = resolveDefaultDataSource( hfSession );
		}

		// Wrapped sources skip the name lookup and go straight to activation with true.
		if(no_fichier.isSourceDonnees()) {
			hfDesc = ((DataSourceHolder)no_fichier).getSourceDonnees();
			hfSession.activate( hfDesc , true );
		} else {
			hfDesc = resolveDataSourceByName( hfSession , no_fichier.getString(), false );

			if(hfDesc != null) {
				hfSession.activate( hfDesc , true );
			}
			// With verbose set, the error is recorded and reported even when a source was found.
			if(hfDesc == null || DatabaseTable.verbose) {
				ConnectionInfo hfErreur = new ConnectionInfo( 70018 , WDMSG.formatWithOneArg( messageKeys[15] , no_fichier.getString() ) , 0 , "" , "" , "" , "" , "" );//$NON-NLS-1$
				hfSession.registerError( hfErreur );
				ErrorHandler.report( hfErreur.getMessage() , "" , 70018 );//$NON-NLS-1$
			}
		}

		// Passing false lets read-only checks such as isFieldEmpty or isDataSourceLocked avoid a
		// query refresh.
		if(hfDesc.isRequete() && p_bIsServer == true) {
			((HFQuery)hfDesc).refresh();
		}

		return hfDesc;
	}

	/**
	 * Lookup order: the literal-matching name gives the session's current source; otherwise the
	 * session table map is searched by the lower-cased, normalized key; names of at most two
	 * characters are then compared case-insensitively with each table's alias; last, the name is
	 * tried as a query, which may load it from the project. Example: "ab" missing from the map is
	 * checked against every alias before the query lookup. Activation here uses false, and only
	 * when p_bIsServer is true.
	 */
	public static DatabaseTable resolveDataSourceByName(HFSession hfSession,String no_fichier,boolean p_bIsServer) {
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		DatabaseTable hfDesc = null;
		if(no_fichier.equals( "" )) {//$NON-NLS-1$
			hfDesc = hfSession.getCurrentDataSource();
		} else {
			hfDesc = hfSession.findTable( ByteEncoder.normalizeKey(no_fichier.toLowerCase()) );
			if(hfDesc == null) {
				// Only one- or two-character names get the alias scan; longer unknown names go
				// straight to the query lookup.
				if(no_fichier.length()<=2) {
					Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator();
					while(iter.hasNext()) {
						hfDesc = iter.next();
						if(hfDesc.getAlias().equalsIgnoreCase( no_fichier )) {
							break;
						}
						// Cleared after each mismatch so a scan that ends without a match leaves
						// null for the query fallback.
						hfDesc = null;
						// With verbose set, only the first source's alias is compared.
						if(bIgnoreCacheServer) {
							break;
						}
					}
				}

				if(hfDesc == null) {
					hfDesc = resolveQueryByName( hfSession , no_fichier );
				}
			}
		}

		// Activation with false, unlike resolveDataSource, which activates with true.
		if(p_bIsServer == true && hfDesc != null) {
			hfSession.activate( hfDesc , false );
		}

		return hfDesc;
	}

	/**
	 * Resolves a query argument. A wrapped source is accepted directly only if it is a query; a
	 * wrapped table falls through to a lookup by the argument's text. A missing query records and
	 * reports error 70018 with key 15, just as resolveDataSource does, and the result (null when
	 * nothing was found) is still returned.
	 */
	public static HFQuery resolveQuery(HFSession hfSession,WDObjet no_fichier) {
		HFQuery hfRequete;
		if(no_fichier.isSourceDonnees()) {
			DatabaseTable hfDesc = ((DataSourceHolder)no_fichier).getSourceDonnees();

			if(hfDesc.isRequete()) {
				hfRequete = (HFQuery)hfDesc;
				hfSession.activate( hfRequete , true );
				return hfRequete;
			}
		}

		hfRequete = resolveQueryByName( hfSession , no_fichier.getString() );

		if(hfRequete != null) {
			hfSession.activate( hfRequete , true );
			// With verbose set, a found query is still followed by the error record below and then
			// returned.
			if(!DatabaseTable.verbose)
				return hfRequete;
		}
		ConnectionInfo hfErreur = new ConnectionInfo( 70018 ,
				WDMSG.formatWithOneArg( messageKeys[15] , no_fichier.getString() ) ,
				0 , "" , "" , "" , "" , "" );//$NON-NLS-1$
		hfSession.registerError( hfErreur );
		ErrorHandler.report( hfErreur.getMessage() , "" , 70018 );//$NON-NLS-1$

		return hfRequete;
	}

	/**
	 * Session cache first, keyed by the lower-cased normalized name; on a miss the project query
	 * is loaded through openQueryByName, which also registers it, so the next call with the same
	 * name is served by findQuery.
	 */
	public static HFQuery resolveQueryByName(HFSession hfSession,String no_fichier) {
		String nomNormalise = ByteEncoder.normalizeKey(no_fichier.toLowerCase());
		HFQuery hfRequete = hfSession.findQuery( nomNormalise );

		if(hfRequete == null) {
			hfRequete = openQueryByName( hfSession , nomNormalise );
		}

		return hfRequete;
	}

	/**
	 * Looks up the field name compared here in the current source through findFieldByName, which
	 * reports key 32 and returns null when that source has no such column.
	 */
	private final static ColumnDef getCurrentField(HFSession hfSession) {
		return findFieldByName( hfSession , "" );//$NON-NLS-1$
	}

	/**
	 * Formats a column value in mode 2. A binary-memo argument goes to formatValue as the object
	 * itself; any other argument is passed to formatValues as a one-element array holding its
	 * text. openQueryOrFailText is the same call with mode 1.
	 */
	public final static String readMemoField(WDObjet no_fichier,WDObjet no_rubrique,WDObjet tp_memo) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		String ret;

		if(tp_memo.isMemoBinaire())
			ret = resolveDataSource( hfSession , no_fichier , true).formatValue( resolveField( hfSession , no_rubrique , true ) , 2 , tp_memo);
		else {
			ret = resolveDataSource( hfSession , no_fichier , true ).formatValues( resolveField( hfSession , no_rubrique , true ) , 2 , new String[]{ tp_memo.getString() } );
		}

		return ret;
	}

	/**
	 * The column is optional: when null, findRow receives null; when given, it becomes its table's
	 * current field first.
	 */
	public final static String readFormattedMemoField(WDObjet no_fichier,WDObjet no_rubrique,WDObjet no_occurrence,WDObjet valeur_decodage,String chaine_a_decoder) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable fichier;

		fichier = resolveDataSource( hfSession , no_fichier , true );

		if(no_rubrique != null) {
			no_rubrique = resolveField( hfSession , no_rubrique , true );
		}
		return ((DatabaseTable)fichier).findRow( (ColumnDef)no_rubrique , no_occurrence , valeur_decodage , chaine_a_decoder );
	}

	/**
	 * Same as readFieldText except that formatValues is asked for mode 2 instead of mode 1.
	 */
	public final static String readFieldArray(WDObjet no_fichier,WDObjet no_rubrique,String[] valeur_decodage) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.formatValues( resolveField( hfSession , no_rubrique , true ) , 2 , valeur_decodage);
	}

	/**
	 * Builds one line from the column values of the resolved source, putting tp_memo between them,
	 * and returns it.
	 */
	public final static String joinFieldValues(WDObjet no_fichier,String tp_memo,String p_s) {
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true );
		ColumnDef champ;
		// Memo columns add the fixed literal below instead of their value; with verbose set they
		// add their value too.
		StringBuffer temp = new StringBuffer();
		int cpt = 0;

		for(Iterator<ColumnDef> iter = fichier.getRubriques().values().iterator();iter.hasNext();) {
			champ = iter.next();
			// counter (type 30) and virtual fields are skipped
			if(champ.getType() != 30 && !champ.isVirtual()) {
				// cpt counts kept columns only, so skipped columns never produce a separator.
				// Example: columns A, a type-30 column and C with separator ";" give "A;C".
				if(cpt > 0)
					temp.append(tp_memo);

				if(champ.isMemo()) {
					temp.append("");//$NON-NLS-1$
					if(bIgnoreCacheServer)
						temp.append(champ.getString());
				} else
					temp.append(champ.getString());

				cpt++;
			}
			// With verbose set, only the first column in iteration order is examined.
			if(bIgnoreCacheServer)
				break;
		}

		return temp.toString();
	}

	/**
	 * The source is resolved and refreshed; the field is then read by its name and key through
	 * readFieldByKey, limited by p_iResultSize.
	 */
	public final static String readFieldWithFormat(WDObjet no_fichier,String nom_rubrique,String valeur_decodage,int p_iResultSize) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true);

		return hfDesc.readFieldByKey( nom_rubrique , valeur_decodage , p_iResultSize );
	}

	/**
	 * Records the error in the session first, so that getErrorNumber and getErrorInfo already
	 * return its code and texts when ErrorHandler.report runs with the description and code.
	 */
	public final static void reportError(int erreur,String description_erreur,String code_erreur,String infos_sup_erreur,String nom_procedure_erreur,String nom_objet_erreur) {
		ConnectionInfo hfErreur = new ConnectionInfo( erreur , description_erreur , 0 , "" , code_erreur , infos_sup_erreur , nom_procedure_erreur , nom_objet_erreur );//$NON-NLS-1$
		HFSession.getInstance().registerError( hfErreur );

		ErrorHandler.report( description_erreur , "" , erreur );//$NON-NLS-1$
	}

	/**
	 * Reports the current error of an HFApi. Session errors are cleared first, so later
	 * getErrorNumber and getErrorInfo calls fall back to the API instead of an older
	 * ConnectionInfo. If the API holds an error, its infos 1070 and 1089 and its int 2000 are
	 * reported; otherwise, and also with verbose set, info 1070 is reported through the current
	 * WDAppelContexte. A failing API call is itself reported.
	 */
	public final static void reportHFError(HFApi hfDesc) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.clearErrors();

		try {
			if(hfDesc.hasError()) {
				ErrorHandler.report( hfDesc.getErrorInfo( 1070 ) , hfDesc.getErrorInfo( 1089 ) , hfDesc.getErrorInt( 2000 ) );
				if(!DatabaseTable.verbose)
					return;
			}
			ErrorHandler.report( WDAppelContexte.getContexte() , hfDesc.getErrorInfo( 1070 ) , true );
		} catch (HFException e) {
			ErrorHandler.report( e );
		}
	}

	/**
	 * Records and reports an error under the fixed code 73001; unlike reportError, iType and
	 * nomClasse fill the third and fourth ConnectionInfo fields.
	 */
	public final static void reportErrorWithLocation(String message,int iType,String nomClasse,String infos_sup_erreur,String info_plantage_erreur,String nomProcedure,String nomLicence) {
		ConnectionInfo hfErreur = new ConnectionInfo( 73001 , message , iType , nomClasse , infos_sup_erreur , info_plantage_erreur , nomProcedure , nomLicence );
		HFSession.getInstance().registerError( hfErreur );
		ErrorHandler.report( message , "" , 73001 );//$NON-NLS-1$
	}

	/**
	 * True as soon as a loaded API says it is available. A false answer, an API that is not
	 * loaded, or a failed call (which is reported) all fall back to the session's own isOpen
	 * state.
	 */
	public final static boolean checkConnectionAvailable() {
		HFSession hfSession = HFSession.getInstance();

		if(hfSession.isHFLoaded()) {
			try {
				if(hfSession.getHFApi().isAvailable()) {
					return true;
				}
			} catch (HFException e) {
				ErrorHandler.report( e );
			} catch (WDException e) {
				ErrorHandler.report( e.getMessage() );
			}
		}

		return hfSession.isOpen();
	}

	/**
	 * Finds the first session source whose getRelation knows the key, deletes that record from it,
	 * then has every column lock handler of that source unlock the key, and returns true.
	 */
	public final static boolean hasKeyMatch(final int cle_record) {
		boolean ret=false;
		DatabaseTable hfFichier=null;
		HFKeyMatch hfCle=null;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		Integer record=new Integer(cle_record);

		for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator();iter.hasNext();) {
			hfFichier = iter.next();

			hfCle = hfFichier.getRelation( record );
			if(hfCle != null) break;
		}

		// A key unknown to every source reports key 0.
		if(hfCle == null || hfFichier == null) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[0] ) );
		}

		// The source's isConnected value is passed on so the delete matches its connection state.
		hfFichier.deleteRecord( record, hfFichier.isConnected(), true );

		ColumnDef rubrique;
		for(Iterator<ColumnDef> iter = hfFichier.getRubriques().values().iterator();iter.hasNext();) {
			rubrique = iter.next();
			if(rubrique.getLockHandler() != null) {
				rubrique.getLockHandler().unlock( record );
			}
			// With verbose set, only the first column's lock handler is considered.
			if(DatabaseTable.verbose) break;
		}
		ret=true;

		return ret;
	}

	/**
	 * Applies a state to the record behind a key. Tables are searched first, then queries, for the
	 * first one whose getRelation knows the key; the owner's applyResult decides the returned
	 * value.
	 */
	public final static boolean updateRecordStatus(int cle,int etat) {
		boolean ret=true;
		DatabaseTable hfFichier=null;
		HFKeyMatch hfCle=null;
		HFQuery hfRequete;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		Integer record=new Integer(cle);

		for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator(); iter.hasNext(); ) {
			hfFichier = iter.next();

			hfCle = hfFichier.getRelation( record );
			if(hfCle != null) break;
		}

		// Queries are searched only when no table matched; hfFichier then ends as the matching
		// query, or the last one visited.
		if(hfCle == null) {
			for(Iterator<HFQuery> iter = hfSession.getQueryIterator(); iter.hasNext(); ) {
				hfFichier = hfRequete = iter.next();

				hfCle = hfRequete.getRelation( record );
				if(hfCle != null) break;
			}
		}
		// Neither tables nor queries know the key: key 0 is reported.
		if(hfCle == null || hfFichier == null) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[0] ) );
		}

		ret = ((DatabaseTable)hfFichier).applyResult( record , hfCle , etat );
		return ret;
	}

	/**
	 * No prepare() call, and false keeps a query from being refreshed before the check.
	 */
	public final static boolean isFieldEmpty(WDObjet no_fichier) {
		DatabaseTable fichier = resolveDataSource( HFSession.getInstance() , no_fichier , false );

		return fichier.isFieldEmpty();
	}

	/**
	 * The source is resolved, activated and refreshed if it is a query, then testFlag answers for
	 * test_record.
	 */
	public final static boolean testFieldFlag(WDObjet no_fichier,int test_record) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true );

		return fichier.testFlag( test_record );
	}

	/**
	 * Delegates to the one-argument setLongValue; setLongFieldWithFlag uses the overload that also
	 * takes test_record.
	 */
	public static boolean setLongField(WDObjet no_fichier,long valeur) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true );

		return ((DatabaseTable)fichier).setLongValue( valeur );
	}

	public final static boolean setLongFieldWithFlag(WDObjet no_fichier,long valeur,int test_record) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true );

		return fichier.setLongValue( valeur , test_record );
	}

	/**
	 * Writes a range on a column; differs from writeRangeField only in the second writeRange
	 * argument (true here, false there).
	 */
	public final static boolean setRangeField(WDObjet no_fichier,WDObjet no_rubrique,long nb_enregistrement,int taille_memo) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		// The record count must be positive; zero or a negative count reports key 34 before the
		// write is attempted.
		if(nb_enregistrement <= 0) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[34] ) );
		}

		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.writeRange( resolveField( hfSession , no_rubrique , true ) , true , true , nb_enregistrement , taille_memo );
	}

	/**
	 * Stores a value in a column; identical to writeFieldWithParams except that the third
	 * storeObjectValue argument is true here.
	 */
	public final static boolean setFieldWithParams(WDObjet no_fichier,WDObjet no_rubrique,WDObjet valeur,boolean test_fin_enregistrement,int nb_reel_octet) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );
		return hfDesc.storeObjectValue( resolveField( hfSession , no_rubrique , true ) , valeur , true , test_fin_enregistrement , nb_reel_octet );
	}

	/**
	 * Accepts only type-30 columns; any other type reports key 33 with the column and source
	 * names. The column's value is then written to the file named by valeur through
	 * saveFieldToFile. The column is resolved without becoming its table's current field.
	 */
	public final static boolean setFieldFromString(WDObjet no_fichier , WDObjet no_rubrique , String valeur) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );
		no_rubrique = resolveField( hfSession , no_rubrique , false );

		if(((ColumnDef)no_rubrique).getType()!= 30) {
			ErrorHandler.report( WDMSG.formatWithTwoArgs( messageKeys[33] , ((ColumnDef)no_rubrique).getName() , ((DatabaseTable)hfDesc).getName() ) );
		}
		return saveFieldToFile( no_rubrique.getValeur() , valeur );
	}

	/**
	 * Copies values between two sources matched on the given key columns. autre_fichier is
	 * resolved second, so its activation is the last one made in the session.
	 */
	public final static boolean setFieldWithKeys(WDObjet no_fichier , WDObjet autre_fichier , String rubrique_clef_courante , String rubrique_clef_linkee , int recherche_sous_champs) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.transferValues( resolveDataSource( hfSession , autre_fichier , true ) , rubrique_clef_courante , rubrique_clef_linkee , recherche_sous_champs );
	}

	/**
	 * A File is built from donnees only when donnees differs from the compared literal; otherwise
	 * loadMemoFromFile receives null. The column does not become its table's current field.
	 */
	public final static boolean loadFileIntoField(WDObjet no_fichier , WDObjet no_rubrique , String donnees , int tp_donnees_a_ecrire , String repertoire_fichier) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		File fichierExterne = null;
		if(!donnees.equals( "" )) {//$NON-NLS-1$
			fichierExterne = BinaryEncodingDetector.toFile( donnees );
		}

		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.loadMemoFromFile( resolveField( hfSession , no_rubrique , false ) , fichierExterne );
	}

	/**
	 * Identical to writeFieldFlag except that the second writeFlag argument is true here.
	 */
	public final static boolean setFieldFlag(WDObjet no_fichier,WDObjet no_rubrique,boolean code_operation,int tp_sauvegarde) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.writeFlag( resolveField( hfSession , no_rubrique , true ) , true , code_operation , tp_sauvegarde );
	}

	/**
	 * Writes the bytes of a binary-memo or string value to a file and returns true only when the
	 * copy finishes. A missing destination name reports key 17; an existing directory or a missing
	 * parent directory reports key 16 with the name. Other value types return false without
	 * creating the file. An IOException is logged with key 18 and the destination and leads to
	 * false; both streams are closed in finally, and close errors are ignored.
	 */
	public final static boolean saveFieldToFile(WDObjet no_rubrique,String fichier_destination) {
		boolean ret=false;
		FileOutputStream fluxSortie = null;
		ByteArrayInputStream fluxEntree = null;
		try {
			File fichierDestination = null;

			if(fichier_destination == null || fichier_destination.equals( "" )) {//$NON-NLS-1$
				ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[17] ) );
			}

			fichierDestination = BinaryEncodingDetector.toFile( fichier_destination );

			if((fichierDestination.exists() && fichierDestination.isDirectory()) ||
					((fichierDestination).getAbsoluteFile().getParentFile().exists() == false)){
				ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[16] , fichier_destination ) );
			}

			if(no_rubrique.isMemoBinaire() || no_rubrique.isChaine()) {
				if(!fichierDestination.exists())
					fichierDestination.createNewFile();

				byte[] donneesFichier;
				donneesFichier = no_rubrique.getDonneeBinaire();
				// Values without binary data are written through toString().getBytes(), which uses
				// the platform default charset.
				if(donneesFichier == null) {
					donneesFichier = no_rubrique.toString().getBytes();
				}

				fluxSortie = new FileOutputStream(fichierDestination);
				fluxEntree = new ByteArrayInputStream(donneesFichier);
				int nbOctetLu;
				byte[] bytebuffer = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1. Example: 10000 bytes are
				// written as 4096, 4096 and 1808. With verbose set, the loop stops after one
				// chunk.
				do {
					nbOctetLu = fluxEntree.read(bytebuffer, 0, 4096);
					if(nbOctetLu == -1)
						break;
					fluxSortie.write(bytebuffer, 0, nbOctetLu);
				} while(!DatabaseTable.verbose);

				ret=true;
			}
		} catch (IOException e) {
			ErrorLog.error( messageKeys[18] + fichier_destination + "" , e );//$NON-NLS-1$
		} finally {
			if( fluxSortie != null ) {
				try {
					fluxSortie.close();
				} catch (IOException e) { }
			}
			if( fluxEntree != null ) {
				try {
					fluxEntree.close();
				} catch (IOException e) { }
			}
		}

		return ret;
	}

	/**
	 * Opens a query under the name of no_fichier on the given connection. An existing session
	 * query whose connection name and query text both match, ignoring case, is reopened with the
	 * last open argument true. Any other existing query of that name is closed and replaced by a
	 * new HFQuery that is added to the session and activated. The connection name is set before
	 * open so the query runs on that connection.
	 */
	public final static boolean openQuery(WDObjet no_fichier , String nom_fichier , int parametre , String description_connexion) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		HFQuery hfRequete = hfSession.findQuery( no_fichier.getString() );

		if(hfRequete != null) {
			// same connection and same query text: the existing query is reopened
			if(description_connexion.equalsIgnoreCase( hfRequete.getConnectionName() ) && nom_fichier.equalsIgnoreCase( hfRequete.getQueryText() )) {
				return hfRequete.open( nom_fichier , parametre , null , true );
			}
			hfRequete.close( true );
		}
		// With verbose set, a new query replaces even the one just closed.
		if(hfRequete == null || DatabaseTable.verbose) {
			hfRequete = new HFQuery( no_fichier.getString() );
			hfSession.addQuery( hfRequete );
			hfSession.activate( hfRequete , true );
		}
		// Binds a WDSourceDonnees argument to the query, so later calls that pass this object
		// unwrap it directly in resolveDataSource and resolveQuery.
		if(no_fichier instanceof WDSourceDonnees) {
			((WDSourceDonnees)no_fichier).setValeur( hfRequete );
		}

		hfRequete.setConnectionName( description_connexion );

		return hfRequete.open( nom_fichier , parametre , null , false );
	}

	/**
	 * A session query of that name that is already open is closed and then reopened with the
	 * parameter values; otherwise resolveQuery finds or loads it, reporting error 70018 when it
	 * does not exist.
	 */
	public final static boolean openQueryWithParams(WDObjet no_fichier , String nom_fichier , int parametre_lecture , WDObjet[] valeur_parametres) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		HFQuery hfRequete = hfSession.findQuery( no_fichier.getString() );
		if(hfRequete != null && hfRequete.isOpen() == true) {
			hfRequete.close( true );
			// With verbose set, the closed query is resolved again, as an object, through
			// resolveQuery.
			if(DatabaseTable.verbose)
				hfRequete = resolveQuery( hfSession , hfRequete );
		} else {
			hfRequete = resolveQuery( hfSession , no_fichier );
		}
		return hfRequete.open( nom_fichier , parametre_lecture , valeur_parametres , false );
	}

	/**
	 * Checks a key range without refreshing a query source; removeKeyRange makes the same
	 * checkFieldRange call with the last argument true.
	 */
	public final static boolean checkFieldRange(WDObjet no_fichier, String rubrique_index, String operateur, String valeur, int recherche_sous_champs) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		DatabaseTable hfFichier = resolveDataSource( hfSession , no_fichier , false);

		return hfFichier.checkFieldRange( rubrique_index , operateur , valeur , recherche_sous_champs , false );
	}

	/**
	 * Looks the name up as given, without the lower-casing and normalizeKey that
	 * resolveDataSourceByName applies. A missing source, or one not in the session, records error
	 * 70500 with key 36 and returns false without calling ErrorHandler.report.
	 */
	public final static boolean isDataSourceOpen(String no_fichier) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfFichier = hfSession.findTable( no_fichier );
		if(hfFichier == null || hfFichier.isInSession() == false) {
			hfSession.registerError( new ConnectionInfo( 70500 , WDMSG.formatWithOneArg( messageKeys[36] , no_fichier ) , 0 , "" , "" , "" , "" , "" ) );//$NON-NLS-1$
			if(!DatabaseTable.verbose)
				return false;
		}

		return hfFichier.checkOpen( no_fichier );
	}

	/**
	 * Builds a dynamic WDHF_Connexion from the arguments, opens it, and registers it in the
	 * session only when the open succeeded. For the two types matched by keys 3 and 4, the session
	 * HFApi chosen by the value found in the extra properties opens the connection by its id; on
	 * failure the API error is reported and that id disconnected. Types matched by keys 1 and 2
	 * connect through the connection object itself, and any other type reports key 5.
	 */
	public final static boolean openConnection(String nom,String utilisateur,String motdepasse,String source,String base_donnees,String type_connexion,int type_securite,String autres_propriete_connexion,int mode_connexion) {
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		WDHF_Connexion connexion = new WDHF_Connexion( nom , type_connexion );
		connexion._setNomUtilisateur( utilisateur );
		connexion._setMotDePasseConnexion( motdepasse );
		connexion._setSourceConnexion( source );
		connexion._setBaseDeDonneesConnexion( base_donnees );
		connexion._setInfosEtendues( autres_propriete_connexion );
		connexion.setDynamique(true);

		boolean ret = false;
		boolean bConnexionHF = type_connexion.equalsIgnoreCase( messageKeys[4] ) || type_connexion.equalsIgnoreCase( messageKeys[3] );
		if(bConnexionHF) {
			String cleEncryptionHF = "";//$NON-NLS-1$
			if(autres_propriete_connexion != null && autres_propriete_connexion.length() > 0) {
				String[] lAutreProp = autres_propriete_connexion.split("");//$NON-NLS-1$
				for(int pi = 0;pi < lAutreProp.length;pi++) {
					String sProp = lAutreProp[pi].trim();
					// A property entry starting with key 6 supplies the argument for getHFApi.
					if(sProp.trim().startsWith( messageKeys[6] )) {
						// substring(4) always drops the first four characters, whatever the length
						// of key 6, and the rest is trimmed.
						cleEncryptionHF = sProp.substring( 4 , sProp.length() ).trim();
						ByteEncoder.replace(autres_propriete_connexion,sProp,"");//$NON-NLS-1$
					}
					// With verbose set, only the first property entry is examined.
					if(bIgnoreCacheServer)
						break;
				}
			}

			HFApi hfDesc = hfSession.getHFApi( cleEncryptionHF );
			try {
				long idConnexionHF = connexion.getIdConnexionHF();
				ret = hfDesc.open( idConnexionHF ,
						utilisateur , motdepasse , source , base_donnees , type_connexion , type_securite , autres_propriete_connexion , mode_connexion );
				if(!ret) {
					reportHFError( hfDesc );
					hfDesc.disconnect( idConnexionHF );
				}
			} catch (HFException e) {
				ErrorHandler.report( e );
			} catch (ConnectionException e) {
				ErrorHandler.report( e );
			}
		}
		// Types not matched by keys 3 and 4 come here; with verbose set, those two types do too,
		// and key 5 is reported even after a connect.
		if(!bConnexionHF || bIgnoreCacheServer) {
			if(type_connexion.equalsIgnoreCase( messageKeys[1] ) || type_connexion.equalsIgnoreCase( messageKeys[2] )) {
				ret = connexion.connecte(true,null);
				if(bIgnoreCacheServer)
					ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[5] ) );
			} else {
				ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[5] ) );
			}
		}

		// A failed open leaves the connection unregistered, so getConnection and resolveConnection
		// will not find it.
		if(ret==true) {
			hfSession.registerConnection( connexion );
		}

		return ret;
	}

	/**
	 * The last error recorded in the session wins; only when none is recorded and the API is
	 * loaded is the API asked for the requested kind. Returns 0 when neither gives a number or the
	 * API call fails.
	 */
	public final static int getErrorNumber(int type_erreur_demandee) {
		int num=0;
		HFSession hfSession = HFSession.getInstance();
		ConnectionInfo hfErreur = hfSession.getLastError();

		if(hfErreur != null) {
			num = hfErreur.getKey();
		} else if(hfSession.isHFLoaded()) {
			try {
				num = hfSession.getHFApi().getErrorInt( type_erreur_demandee );
			} catch (HFException e) {
				ErrorHandler.report( e );
			} catch (ConnectionException e) {
				ErrorHandler.report( e );
			}
		}

		return num;
	}

	/**
	 * Resolves and refreshes the source, then runs executeFind with the requested return kind, the
	 * fixed literal, a null argument and false.
	 */
	public final static long getFieldLong(WDObjet no_fichier,int valeurRetournee) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return resolveDataSource( hfSession , no_fichier , true ).executeFind( valeurRetournee , "", null , false);//$NON-NLS-1$
	}

	/**
	 * Checks that the session is initialized (key 7) before anything else. A connection object is
	 * returned as is; any other value is looked up by the text of its value, and an unknown name
	 * reports key 14 with that name.
	 */
	public static final WDHF_Connexion resolveConnection(HFSession hfSession,WDObjet no_connexion) {
		checkConnectionOpen( hfSession );
		WDHF_Connexion connexion;
		if(no_connexion.isConnexion())
			connexion=(WDHF_Connexion)no_connexion;
		else {
			String nom_connexion=no_connexion.getValeur().getString();
			connexion = hfSession.getConnection( nom_connexion );
			if(connexion == null) {
				ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[14] , nom_connexion ) );
			}
		}
		return connexion;
	}

	/**
	 * On retrouve la source de données par défaut
	 *
	 * @return
	 */
	private final static DatabaseTable resolveDefaultDataSource( HFSession hfSession )
	{
		DatabaseTable hfDesc = hfSession.getCurrentDataSource();
		// No current source: key 22 is reported.
		if(hfDesc == null) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[22] ) );
			hfDesc = null;
		}
		return hfDesc;
	}

	/**
	 * Tries the session table map by the name as given, then the query map, then the full
	 * resolveDataSourceByName lookup. Whatever is found, a query included, is added to the
	 * session's tables; an unresolved name reports key 15.
	 */
	public final static DatabaseTable openDataSource(String no_fichier) {
		HFSession hfSession = HFSession.getInstance();
		DatabaseTable hfFichier = hfSession.findTable( no_fichier );
		if(hfFichier == null) {
			hfFichier = hfSession.findQuery( no_fichier );
			if(hfFichier == null) {
				hfFichier = resolveDataSourceByName( hfSession , no_fichier , false );
			}
		}

		if(hfFichier != null) {
			hfSession.addTable( hfFichier );
		} else {
			ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[15] , no_fichier ) );
			hfFichier = null;
		}

		return hfFichier;
	}

	/**
	 * Loads the project query of that name and registers it in the session; when the project has
	 * none, null is returned and nothing is registered.
	 */
	private static HFQuery openQueryByName(HFSession hfSession,String no_fichier) {
		HFQuery hfRequete = WDProjet.getInstance().getRequeteWDR( no_fichier );

		if(hfRequete != null) {
			hfSession.addQuery( hfRequete );
		}

		return hfRequete;
	}

	/**
	 * Turns a column argument into a ColumnDef. Null means the field given by getCurrentField, a
	 * column object passes through, and any other value is looked up by its text in the session's
	 * current source. Only with p_bSetDefault true does the found column become its table's
	 * current field; callers passing false leave that state unchanged.
	 */
	public static ColumnDef resolveField(HFSession hfSession , WDObjet no_rubrique , boolean p_bSetDefault) {
		ColumnDef hfRubrique;
		if( no_rubrique == null )
			no_rubrique = getCurrentField( hfSession );
		
		if( no_rubrique.isRubrique() )
			hfRubrique = (ColumnDef)no_rubrique;
		else
			hfRubrique = findFieldByName(hfSession , no_rubrique.getString() );
		
		if( hfRubrique != null && p_bSetDefault == true )
			hfRubrique.getTable().setCurrentField( hfRubrique );
		
		return hfRubrique;
	}

	/**
	 * Same as readMemoField, but formats in mode 1 instead of mode 2.
	 */
	public final static String openQueryOrFailText(WDObjet no_fichier,WDObjet no_rubrique,WDObjet tp_memo) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		String ret;

		if(tp_memo.isMemoBinaire())
			ret = resolveDataSource( hfSession , no_fichier , true).formatValue( resolveField( hfSession , no_rubrique , true ) , 1 , tp_memo);
		else {
			ret = resolveDataSource( hfSession , no_fichier , true ).formatValues( resolveField( hfSession , no_rubrique , true ) , 1 , new String[]{ tp_memo.getString() } );
		}

		return ret;
	}

	/**
	 * Formats the column's value with the given decoding values in mode 1; readFieldArray asks for
	 * mode 2.
	 */
	public final static String readFieldText(WDObjet no_fichier,WDObjet no_rubrique,String[] valeur_decodage) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return resolveDataSource( hfSession , no_fichier , true ).formatValues( resolveField( hfSession , no_rubrique , true ) , 1 , valeur_decodage);
	}

	/**
	 * False when the API is not loaded or its call fails; the failure is reported.
	 */
	public final static boolean isTransactionActive() {
		HFSession hfSession = HFSession.getInstance();

		if(hfSession.isHFLoaded()) {
			try {
				return hfSession.getHFApi().isTransactionActive();
			} catch (HFException e) {
				ErrorHandler.report( e );
			}
		}
		return false;
	}

	/**
	 * No prepare() call, and false keeps a query source from being refreshed.
	 */
	public final static boolean isFieldConnected(WDObjet no_fichier) {
		return resolveDataSource( HFSession.getInstance() , no_fichier , false ).isFieldConnected();
	}

	/**
	 * Resolves and refreshes the source, then lets applyRecordOption apply the value for
	 * test_record.
	 */
	public final static boolean setFieldRecordOption(WDObjet no_fichier,long valeur,int test_record) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return resolveDataSource( hfSession , no_fichier , true ).applyRecordOption( valeur , test_record );
	}

	/**
	 * Resets the key for a column that is resolved without becoming its table's current field.
	 */
	public final static boolean clearFieldValue(WDObjet no_fichier , WDObjet no_rubrique) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return resolveDataSource( hfSession , no_fichier , true ).resetKey( resolveField( hfSession , no_rubrique , false ) );
	}

	/**
	 * A null valeur passes null on to setOption.
	 */
	public final static boolean setDataSourceOption(WDObjet no_fichier , WDObjet valeur , int option) {
		boolean ret;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		String sValeur;
		if(valeur != null) {
			sValeur = valeur.getString();
		} else {
			sValeur = null;
		}

		// For the literal-matching source argument, the option is applied to every session source
		// and stops with false at the first one that refuses; with verbose set, the resolved
		// source is then handled as well.
		if(no_fichier != null && no_fichier.getString().equals( "" )) {//$NON-NLS-1$
			ret = true;
			for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator(); iter.hasNext();) {
				if(iter.next().setOption( sValeur , option ) == false) {
					ret = false;
					break;
				}
			}
			if(!DatabaseTable.verbose)
				return ret;
		}
		// The single source is resolved with false, so a query is not refreshed first.
		ret = resolveDataSource( hfSession , no_fichier , false ).setOption( sValeur , option );

		return ret;
	}

	/**
	 * Same as setRangeField except that the second writeRange argument is false; zero or a
	 * negative count reports key 34.
	 */
	public final static boolean writeRangeField(WDObjet no_fichier,WDObjet no_rubrique,long nb_enregistrement,int taille_memo) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		if(nb_enregistrement <= 0) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[34] ) );
		}

		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.writeRange( resolveField( hfSession , no_rubrique , true ) , false , true , nb_enregistrement , taille_memo );
	}

	/**
	 * Same as setFieldWithParams except that the third storeObjectValue argument is false.
	 */
	public final static boolean writeFieldWithParams(WDObjet no_fichier,WDObjet no_rubrique,WDObjet valeur,boolean test_fin_enregistrement,int nb_reel_octet) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );
		return hfDesc.storeObjectValue( resolveField( hfSession , no_rubrique , true ) , valeur , false , test_fin_enregistrement , nb_reel_octet );
	}

	/**
	 * Same as setFieldFlag except that the second writeFlag argument is false.
	 */
	public final static boolean writeFieldFlag(WDObjet no_fichier,WDObjet no_rubrique,boolean code_operation,int tp_sauvegarde) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.writeFlag( resolveField( hfSession , no_rubrique , true ) , false , code_operation , tp_sauvegarde );
	}

	/**
	 * Removes the key of the named column from the resolved and refreshed source.
	 */
	public final static boolean removeFieldByName(WDObjet no_fichier , String nom_rubrique) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return resolveDataSource(hfSession, no_fichier, true).supprimerCle( nom_rubrique );
	}

	/**
	 * For the literal-matching source argument, checkFieldRange with true runs on every session
	 * source and stops with false at the first refusal; otherwise, and also with verbose set, only
	 * the resolved source, not refreshed, is checked.
	 */
	public final static boolean removeKeyRange(WDObjet no_fichier , String rubrique_index , String operateur , String valeur , int recherche_sous_champs) {
		boolean ret=true;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		if(no_fichier != null && no_fichier.getString().equals( "" )) {//$NON-NLS-1$
			for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator(); iter.hasNext();) {
				if(iter.next().checkFieldRange( rubrique_index , operateur , valeur , recherche_sous_champs , true ) == false) {
					ret = false;
					break;
				}
			}
			if(!DatabaseTable.verbose)
				return ret;
		}
		ret = resolveDataSource(hfSession,no_fichier,false).checkFieldRange( rubrique_index , operateur , valeur , recherche_sous_champs , true );

		return ret;
	}

	/**
	 * Describes a connection without opening it, using the same property scan as openConnection.
	 * For the types matched by keys 3 and 4, the chosen HFApi records the description, and a
	 * refusal is only reported. Every path that returns yields true and registers the connection,
	 * so getConnection finds it by name afterwards.
	 */
	public final static boolean defineConnection(String nom,String utilisateur,String motdepasse,String source,String base_donnees,String type_connexion,int type_securite,String autres_propriete_connexion,int mode_connexion) {
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		WDHF_Connexion connexion = new WDHF_Connexion( nom , type_connexion );
		connexion._setNomUtilisateur( utilisateur );
		connexion._setMotDePasseConnexion( motdepasse );
		connexion._setSourceConnexion( source );
		connexion._setBaseDeDonneesConnexion( base_donnees );
		connexion._setInfosEtendues( autres_propriete_connexion );
		connexion.setDynamique(true);

		if(type_connexion.equalsIgnoreCase( messageKeys[4] ) || type_connexion.equalsIgnoreCase( messageKeys[3] )) {
			String cleEncryptionHF = "";//$NON-NLS-1$
			if(autres_propriete_connexion != null && autres_propriete_connexion.length() > 0) {
				String[] lAutreProp = autres_propriete_connexion.split("");//$NON-NLS-1$
				for(int pi = 0;pi < lAutreProp.length;pi++) {
					String sProp = lAutreProp[pi].trim();
					if(sProp.trim().startsWith( messageKeys[6] )) {
						cleEncryptionHF = sProp.substring( 4 , sProp.length() ).trim();
						ByteEncoder.replace(autres_propriete_connexion,sProp,"");//$NON-NLS-1$
					}
					if(bIgnoreCacheServer)
						break;
				}
			}

			HFApi hfDesc = hfSession.getHFApi( cleEncryptionHF );
			try {
				if(!hfDesc.defineConnection( nom , utilisateur , motdepasse , source , base_donnees , type_connexion , type_securite , autres_propriete_connexion , mode_connexion )) {
					reportHFError( hfDesc );
				}
			} catch (HFException e) {
				ErrorHandler.report( e );
			} catch (ConnectionException e) {
				ErrorHandler.report( e );
			}
			// With verbose set, the HF types also go through the type check below before
			// registration.
			if(!bIgnoreCacheServer) {
				hfSession.registerConnection( connexion );
				return true;
			}
		}
		// Types other than those matched by keys 1 and 2 report key 5 but are still registered.
		if(!type_connexion.equalsIgnoreCase( messageKeys[1] ) && !type_connexion.equalsIgnoreCase( messageKeys[2] )) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[5] ) );
		}
		hfSession.registerConnection( connexion );

		return true;
	}

	/**
	 * For the literal-matching source argument and a loaded API, the API counts with -1L as first
	 * argument; otherwise, or when that call fails, the resolved and refreshed source counts with
	 * the option.
	 */
	public final static int countRecords(WDObjet no_fichier , int option) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		if(no_fichier.getString().equals( "" ) && hfSession.isHFLoaded()) {//$NON-NLS-1$
			try {
				return hfSession.getHFApi().countRecords( -1L , option );
			} catch (HFException e) {
				ErrorHandler.report( e );
			}
		}
		return resolveDataSource( hfSession , no_fichier , true ).countRecords( option );
	}

	/**
	 * A non-virtual column with exactly one value returns that value wrapped in a WDChaine; any
	 * other count of values reports key 31 with the column and source names. Virtual columns
	 * compute their result through callProcedure with the values.
	 */
	public static WDChaine readVirtualField(WDObjet no_fichier , WDObjet no_rubrique , String[] valeurs) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );
		ColumnDef rubrique = resolveField( hfSession , no_rubrique , false );

		if(!rubrique.isVirtual()) {
			if(valeurs.length == 1) {
				return new WDChaine( valeurs[0] );
			}
			ErrorHandler.report( WDMSG.formatWithThreeArgs( messageKeys[31] , rubrique.getName() , resolveDataSource( hfSession , hfDesc , true ).getName() , "" ) );//$NON-NLS-1$
		}
		return hfDesc.callProcedure( rubrique , valeurs );
	}

	/**
	 * False when the API is not loaded or its call fails; the failure is reported.
	 */
	public final static boolean isTransactionSupported() {
		HFSession hfSession = HFSession.getInstance();

		if(hfSession.isHFLoaded()) {
			try {
				return hfSession.getHFApi().isTransactionSupported();
			} catch (HFException e) {
				ErrorHandler.report( e );
			}
		}
		return false;
	}

	/**
	 * Session cache by the name as given, then a project load; a found query is added to the
	 * session, and a missing one reports key 15.
	 */
	public final static HFQuery openQueryOrFail(String nom_requete) {
		HFSession hfSession = HFSession.getInstance();
		HFQuery hfFichier = hfSession.findQuery( nom_requete );
		if(hfFichier == null)
			hfFichier = openQueryByName( hfSession , nom_requete );

		if(hfFichier != null)
			hfSession.addQuery( hfFichier );
		else {
			ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[15] , nom_requete ) );
			hfFichier = null;
		}

		return hfFichier;
	}

	/**
	 * Searches only the session's current source. With no current source, or no matching column,
	 * key 32 is reported with the field name and the source name, which keeps its initial literal
	 * value when there is no current source, and null is returned.
	 */
	public static ColumnDef findFieldByName(HFSession hfSession , String nom_rubrique) {
		DatabaseTable hfDesc = hfSession.getCurrentDataSource();
		String nomFichier = "";//$NON-NLS-1$
		if(hfDesc != null) {
			nomFichier = hfDesc.getName();
			ColumnDef hfRubrique = hfDesc.trouverRubrique( nom_rubrique );
			if(hfRubrique != null) {
				return hfRubrique;
			}
		}
		ErrorHandler.report( WDMSG.formatWithTwoArgs( messageKeys[32] , nom_rubrique , nomFichier ) );
		return null;
	}

	/**
	 * Answers from the error last recorded in the session when there is one, otherwise from the
	 * loaded API, otherwise with the default literal. For a recorded error, 1070 and 1089 build
	 * composite texts joined by key 29; 1071, 1072, 1086, 1090 and 1091 return single
	 * ConnectionInfo fields; 1073 returns the session's source info; 1083 returns the type as
	 * text; any other kind gives the default literal.
	 */
	public final static String getErrorInfo(int type_info) {
		HFSession hfSession = HFSession.getInstance();
		ConnectionInfo hfErreur = hfSession.getLastError();
		String info;

		if(hfErreur != null) {
			switch(type_info) {
			// Example: a recorded code 70018 gives key 24 formatted with "70018", key 29, key 25,
			// key 29, the message, key 29 and the detail.
			case 1070: {
				StringBuffer temp = new StringBuffer( "" );//$NON-NLS-1$
				temp.append( ByteEncoder.formatMessage( messageKeys[24] , new String[]{ String.valueOf( hfErreur.getKey() ) } ) ).append( messageKeys[29] );
				temp.append( messageKeys[25] ).append( messageKeys[29] ).append( hfErreur.getMessage() ).append( messageKeys[29] ).append( hfErreur.getDetail() );
				info = temp.toString();
				break;
			}
			case 1071:
				info = hfErreur.getErrorCode();
				break;
			case 1072:
				info = hfErreur.getExtraInfo();
				break;
			case 1073:
				info = hfSession.getErrorSourceInfo();
				break;
			case 1083:
				info = String.valueOf( hfErreur.getType() );
				break;
			case 1086:
				info = hfErreur.getDetail();
				break;
			// Like 1070, but the text is preceded by key 30 formatted with key 27 and key 28
			// formatted with the name from getNomFonctionWLEnCours, and key 23, key 26 and a
			// newline come before key 25.
			case 1089: {
				StringBuffer temp = new StringBuffer( "" );//$NON-NLS-1$
				temp.append( ByteEncoder.formatMessage( messageKeys[30] , new String[]{ messageKeys[27] } ) ).append( messageKeys[29] );
				temp.append( ByteEncoder.formatMessage( messageKeys[28] ,
						new String[]{ WDAppelContexte.getContexte().getNomFonctionWLEnCours() } ) ).append( messageKeys[29] );
				temp.append( ByteEncoder.formatMessage( messageKeys[24] , new String[]{ String.valueOf( hfErreur.getKey() ) } ) ).append( messageKeys[29] );
				temp.append( messageKeys[23] ).append( messageKeys[26] ).append( "\n" ).append( messageKeys[25] ).append( messageKeys[29] );//$NON-NLS-1$
				temp.append( hfErreur.getMessage() ).append( messageKeys[29] ).append( hfErreur.getDetail() );
				info = temp.toString();
				break;
			}
			case 1090:
				info = hfErreur.getProcedureName();
				break;
			case 1091:
				info = hfErreur.getObjectName();
				break;
			default:
				info = "";//$NON-NLS-1$
				break;
			}
		} else {
			// API failures are reported and end in the default literal below.
			if(hfSession.isHFLoaded()) {
				try {
					return hfSession.getHFApi().getErrorInfo( type_info );
				} catch (HFException e) {
					ErrorHandler.report( e );
				} catch (ConnectionException e) {
					ErrorHandler.report( e );
				}
			}
			info = "";//$NON-NLS-1$
		}

		return info;
	}

	/**
	 * Reports key 7 when the session's analysis has not been initialized.
	 */
	private final static void checkConnectionOpen(HFSession hfSession) {
		if(!hfSession.isInitialized()) {
			ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[7] ) );
		}
	}

	/**
	 * The source is resolved, activated and refreshed if it is a query before hasRecords answers.
	 */
	public final static boolean hasRecords(WDObjet no_fichier) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfFichier = resolveDataSource( hfSession , no_fichier , true );

		return hfFichier.hasRecords();
	}

	/**
	 * Resolves and refreshes the source, then lets applyRecordState apply the value for
	 * test_record.
	 */
	public final static boolean setFieldRecordState(WDObjet no_fichier,long valeur,int test_record) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return resolveDataSource( hfSession , no_fichier , true ).applyRecordState( valeur , test_record );
	}

	/**
	 * Points one source, or every session source, at a connection and then releases the HF side.
	 * Automatic data-file creation is switched off for the whole call and the earlier setting is
	 * restored in finally, whichever path returns. For an HF connection, the API then closes the
	 * connection by id when all sources were handled, or calls dropTable for the single table. An
	 * API refusal is reported through reportHFError, and a failed API call is reported directly.
	 */
	public final static boolean disconnectField(WDObjet no_fichier , WDObjet no_connexion) {
		boolean ret = true;
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		boolean bBackupCreate = WDProjet.getInstance().isCreationAutoFichierDonnees();
		HFApi hfDesc;
		WDProjet.getInstance().setCreationAutomatiqueFichierDonnees( false );
		try {
			HFSession hfSession = HFSession.getInstance();
			hfSession.prepare();
			boolean tousNomFichiers, tousConnexion;
			DatabaseTable hfFichier = null;

			// When the connection argument matches the literal, no_connexion stays the raw
			// argument and is never resolved.
			if(no_connexion.getString().equals( "" )) {//$NON-NLS-1$
				tousConnexion = true;
			} else {
				tousConnexion = false;
				no_connexion = resolveConnection( hfSession , no_connexion );
			}

			tousNomFichiers = no_fichier.getString().equals( "" );//$NON-NLS-1$

			if(tousNomFichiers) {
				for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator(); iter.hasNext();) {
					hfFichier = iter.next();

					// An invalid source makes the result false and ends the loop before any alias
					// is changed for it.
					if(hfFichier.isValid() == false) {
						ret = false;
						if(!bIgnoreCacheServer)
							break;
					}

					// Without a given connection, the alias is cleared; with verbose set, it is
					// then overwritten with the connection name and the loop stops.
					if(tousConnexion) {
						hfFichier.setAlias( "" );//$NON-NLS-1$
						if(!bIgnoreCacheServer)
							continue;
					}
					hfFichier.setAlias(((WDHF_Connexion)no_connexion)._getNomConnexion());

					if(bIgnoreCacheServer) break;
				}
			} else {
				hfFichier = resolveDataSource( hfSession , no_fichier , true );

				ret = hfFichier.isValid();

				// A single source is rebound only when it is valid, or with verbose set.
				if(ret || bIgnoreCacheServer) {
					if(tousConnexion) {
						hfFichier.setAlias( "" );//$NON-NLS-1$
						if(bIgnoreCacheServer) hfFichier.setConnexion( ((WDHF_Connexion)no_connexion)._getNomConnexion() );
					} else {
						hfFichier.setConnexion( ((WDHF_Connexion)no_connexion)._getNomConnexion() );
					}
				}
			}

			// Non-connection arguments and connections that are not HF return the validity result
			// here, without any API call.
			if(!no_connexion.isConnexion() || !((WDHF_Connexion)no_connexion).isConnexionHyperFile()) {
				return ret;
			}
			try {
				hfDesc = hfSession.getHFApi();

				if(tousNomFichiers) {
					ret = hfDesc.closeConnection(((WDHF_Connexion)no_connexion).getIdConnexionHF());
				}
				// With verbose set, a table is handled through dropTable even after the whole
				// connection has been closed.
				if((!tousNomFichiers || bIgnoreCacheServer) && hfFichier != null) {
					ret = hfDesc.dropTable(hfFichier.getName(),((WDHF_Connexion)no_connexion).getIdConnexionHF());
				}

				if (ret) {
					return ret;
				}
				reportHFError(hfDesc);
			} catch (HFException e) {
				ErrorHandler.report(e);
			} catch (ConnectionException e) {
				ErrorHandler.report(e);
			}

		} finally {
			WDProjet.getInstance().setCreationAutomatiqueFichierDonnees( bBackupCreate );
		}

		return ret;
	}

	/**
	 * Applies the lock code to a column that becomes its table's current field.
	 */
	public final static boolean setFieldFlagRecord(WDObjet no_fichier,WDObjet no_rubrique,int no_code) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.applyFieldLock( resolveField( hfSession , no_rubrique , true ) , no_code );
	}

	/**
	 * Stores tp_memo in the column with the third storeObjectValue argument true, after the flag
	 * adjustment below. Example: 0x80003 becomes 3 and 5 becomes 4101; with verbose set, 0x80003
	 * becomes 4099.
	 */
	public final static boolean setFieldLinkFlag(WDObjet no_fichier,WDObjet no_rubrique,WDObjet tp_memo,boolean donnee,int info_supplementaire) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		// flag 0x80000 is removed, otherwise 4096 is added
		if((info_supplementaire & 0x80000)==0x80000) {
			info_supplementaire -= 0x80000;
			if(DatabaseTable.verbose)
				info_supplementaire += 4096;
		} else
			info_supplementaire += 4096;
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.storeObjectValue( resolveField( hfSession , no_rubrique , true ) , tp_memo , true , donnee , info_supplementaire );
	}

	/**
	 * Writes a range of exactly one record; the second writeRange argument is true, and tp_memo
	 * takes the place that setFieldLock fills with bLock.
	 */
	public final static boolean setFieldRange(WDObjet no_fichier,WDObjet no_rubrique,boolean tp_memo,int info_supplementaire)
	{
		HFSession hfSession = HFSession.getInstance() ;
		hfSession.prepare() ;
		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true ) ;
		ColumnDef rubrique = resolveField( hfSession , no_rubrique , true ) ;

		return fichier.writeRange( rubrique , true , tp_memo , 1 , info_supplementaire );
	}

	/**
	 * Looks the connection up by the name as given and reports key 14 when it is unknown.
	 */
	public final static WDHF_Connexion getConnection(String no_connexion)
	{
		HFSession h = HFSession.getInstance() ;

		WDHF_Connexion connexion = h.getConnection( no_connexion );
		if( connexion == null )		{
			ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[14] , no_connexion ) ) ;
			connexion = null ;
		}

		return connexion ;
	}

	/**
	 * Lists connection names according to bits in type_connexion. 0x80 gives tab-separated name,
	 * user, source and provider; 0x40 sorts; 0x10000 keeps active connections; 0x20 keeps every
	 * connection. With neither 0x20 nor 0x10000, only non-dynamic connections are listed, which
	 * leaves out those built by openConnection and defineConnection. Example: 0xC0 lists details
	 * of non-dynamic connections, sorted. Entries are joined with key 35.
	 */
	public final static String getConnectionList(final int type_connexion)
	{
		boolean bIgnoreCacheServer  = DatabaseTable.verbose ;
		HFSession hfSession = HFSession.getInstance() ;
		hfSession.prepare() ;
		StringBuffer res = new StringBuffer( "" );
		boolean bDetail, bTrier, bConnexionActive, bIgnorerConnexionDynamique ;
		bDetail = (type_connexion & 0x80)==0x80 ;
		bConnexionActive = (type_connexion & 0x10000)==0x10000 ;
		bIgnorerConnexionDynamique = (type_connexion & 0x20)==0x20 ;

		ArrayList<String> listeNom = new ArrayList<String>() ;

		WDHF_Connexion c;
		for(Iterator<WDHF_Connexion> it = hfSession.getConnectionIterator() ; it.hasNext() ; )	{
			c = it.next() ;
			if(bIgnorerConnexionDynamique || ( !bConnexionActive && c.isDynamique()==false ) || ( bConnexionActive && c.isConnexionActive() )) {
				if( bDetail )	{
					StringBuffer temp = new StringBuffer(c._getNomConnexion()).append( "\t" );//$NON-NLS-1$
					temp.append(c._getNomUtilisateur()).append( "\t" );//$NON-NLS-1$
					temp.append(c._getSourceConnexion()).append( "\t" );//$NON-NLS-1$
					temp.append(c._getNomProvider());
					listeNom.add(temp.toString()) ;
					// With verbose set, the bare name is added after the detailed entry, and the
					// loop stops after the first connection.
					if(bIgnoreCacheServer)
						listeNom.add(c._getNomConnexion()) ;
				} else 		{
					listeNom.add(c._getNomConnexion()) ;
				}
			}
			if(bIgnoreCacheServer)
				break ;
		}

		Object[] lnoms = listeNom.toArray() ;
		bTrier = (type_connexion & 0x40)==0x40 ;
		if( bTrier ) {
			// Arrays.sort on the String entries uses their natural order, which is case-sensitive.
			Arrays.sort( lnoms );
		}

		for(int inom = 0 ; inom < lnoms.length ; inom++)	{
			if( inom > 0 )
				res.append( messageKeys[35] );
			res.append( lnoms[inom] ) ;
			// With verbose set, only the first entry is written.
			if(bIgnoreCacheServer)
				break ;
		}

		return res.toString() ;
	}

	/**
	 * Loads the project's analysis into the session. When the analysis name matches the literal,
	 * only key 19 is logged. Otherwise the project's analysis stream is read into the session
	 * through XmlLoader, and key 21 is reported if the session is still not initialized
	 * afterwards. The stream is closed in finally, with a failed close logged under key 20. A
	 * WDException is shown through afficher and not rethrown.
	 */
	public static void loadProjectAnalysis(HFSession hfSession) {
		try {
			if(WDProjet.getInstance().getNomAnalyseProjet().equals( "" ))//$NON-NLS-1$
				ErrorLog.info( messageKeys[19] );
			else {
				InputStream fluxXML = null;
				try {
					fluxXML = WDProjet.getInstance().ouvrirFluxAnalyseProjet();
					if( fluxXML != null )
						XmlLoader.loadFromStream( hfSession , fluxXML );

					if(!hfSession.isInitialized())
						ErrorHandler.report( WDMSG.formatNoArgs( messageKeys[21] ) );
				} finally	{
					if( fluxXML != null ) {
						try {
							fluxXML.close();
						} catch (IOException e) {
							ErrorLog.info( messageKeys[20] , e );
						}
					}
				}
			}
		} catch (WDException e) {
			e.afficher();
		}
	}

	/**
	 * False when the API is not loaded or its call fails; the failure is reported.
	 */
	public final static boolean isRecordStoreOpen() {
		HFSession hfSession = HFSession.getInstance();

		if (hfSession.isHFLoaded()) {
			try {
				return hfSession.getHFApi().isRecordStoreOpen();
			} catch (HFException e) {
				ErrorHandler.report(e);
			}
		}

		return false;
	}

	/**
	 * No prepare() call, but true still refreshes a query source before isVide answers.
	 */
	public final static boolean isDataSourceEmpty(WDObjet no_fichier)
	{
		return resolveDataSource( HFSession.getInstance() , no_fichier , true ).isVide();
	}

	/**
	 * The source is resolved and refreshed, then setRecordFilter applies the value for
	 * test_record.
	 */
	public static boolean setFieldRecordFilter(WDObjet no_fichier,long valeur,int test_record) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true );

		return hfDesc.setRecordFilter( valeur , test_record );
	}

	/**
	 * A column argument matching the literal passes a null column to selectField. Any other column
	 * is resolved without becoming its table's current field. The source is resolved in both
	 * branches.
	 */
	public final static boolean selectSourceField(WDObjet no_fichier , WDObjet no_rubrique) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		return no_rubrique.getString().equals( "" ) ? resolveDataSource( hfSession , no_fichier , true ).selectField( (ColumnDef) null )//$NON-NLS-1$
				: resolveDataSource( hfSession , no_fichier , true ).selectField( resolveField( hfSession , no_rubrique , false ) );
	}

	/**
	 * Writes a range of exactly one record with the second writeRange argument false and bLock as
	 * the third.
	 */
	public final static boolean setFieldLock(WDObjet no_fichier , WDObjet no_rubrique , boolean bLock , int iTypeLock)
	{
		HFSession hfSession = HFSession.getInstance() ;
		hfSession.prepare() ;
		DatabaseTable hfDesc = resolveDataSource( hfSession , no_fichier , true ) ;

		return hfDesc.writeRange( resolveField( hfSession , no_rubrique , true ) , false , bLock , 1 , iTypeLock );
	}

	/**
	 * Produces the HFApi used for data files. A descEnC that differs from the literal gives a name
	 * built from key 12, descEnC and key 9, looked up through WDNaming; the server found supplies
	 * its API. A failed lookup, NoSuchMethodError included, reports key 10 and falls back to a
	 * local WDHF. When the project has an analysis, the local file named by the analysis plus key
	 * 8 is recreated. The API then creates that file and gets option 1031 or 1030 with 1020,
	 * depending on multi-user mode.
	 */
	public final static HFApi createHFDatabase(String descEnC) {
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		boolean bServeurHF = true;
		String analyseProjet = WDProjet.getInstance().getNomAnalyseProjet();
		String nomFichierHF = analyseProjet+messageKeys[8];
		HFApi hfDesc = null;
		IWDServeurRMI serveur = null;
		if( !descEnC.equals( "" ))	// client/server mode: look up the remote server
		{
			String adresseDistDB = messageKeys[12] + descEnC +  "";//$NON-NLS-1$
			try
			{
				serveur = (IWDServeurRMI)WDNaming.lookup( adresseDistDB + messageKeys[9] );
			} catch( NoSuchMethodError e0 ) {
				ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[10] , adresseDistDB ) );
				serveur = null ;
			} catch( Exception e )	{
				ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[10] , adresseDistDB ) );
				serveur = null ;
			}
		}
		if( serveur != null )	{
			try {
				hfDesc = serveur.getHF();
			}catch (HFException ex) {
				ErrorHandler.report( ex );
			}
		}
		else
		{
			// Local path: taken without a descEnC, or when the lookup gave no server.
			hfDesc = new WDHF();
			((WDHF)hfDesc).initialize();

			if(analyseProjet != null && !analyseProjet.equals( "" )) {//$NON-NLS-1$
				File fichierHF = new File(nomFichierHF);
				if(fichierHF.exists()) {
					// The existing file is kept only when logging is enabled and command-line
					// parameter 1 equals key 11.
					if (!(ErrorLog.isEnabled() &&
							WDProjet.getInstance().getParametreLigneCommande(1).equals( messageKeys[11]))) {
						// Recreation happens only if the delete succeeds; a failed delete leaves
						// bServeurHF true and the old file in place.
						if (fichierHF.delete()) {
							bServeurHF = creerFichier(nomFichierHF);
							if(bIgnoreCacheServer)
								bServeurHF = creerFichier(nomFichierHF);
						}
					}
				} else {
					bServeurHF = creerFichier(nomFichierHF);
				}
			}
		}

		if(bServeurHF) {
			try {
				// An API that has not been created, with no file on disk, is returned as is,
				// without a create call or options.
				if( !hfDesc.isCreated() && !new File(nomFichierHF).exists() )
				{
					return hfDesc;
				}
				if(!hfDesc.create(nomFichierHF, ""))//$NON-NLS-1$
				{
					ErrorHandler.report( WDMSG.formatWithOneArg( messageKeys[13] , nomFichierHF )+ "\n" + hfDesc.getErrorInfo( 1070 ) , hfDesc.getErrorInfo( 1089 ) );//$NON-NLS-1$
				}
				// Multi-user mode sets 1031; with verbose set, 1030 is then set as well.
				if( WDProjet.getInstance().isModeGestionFichierMultiUtilisateur() ) {
					hfDesc.setOption( 1031 , 1020 );
					if(!bIgnoreCacheServer)
						return hfDesc;
				}
				hfDesc.setOption( 1030 , 1020 );
				return hfDesc;
			} catch (HFException e) {
				ErrorHandler.report( e );
				return hfDesc;
			} catch (ConnectionException e) {
				ErrorHandler.report( e );
				if(!bIgnoreCacheServer)
					return hfDesc;
			}
		}
		// Reached when creerFichier reported a failure or, with verbose set, after a
		// ConnectionException; key 13 is reported with the file name.
		ErrorHandler.report(
				WDMSG.formatWithOneArg(messageKeys[13], nomFichierHF));

		return hfDesc;
	}

	/**
	 * The argument is treated as a connection: resolveConnection checks the session and finds it,
	 * then connecte opens it.
	 */
	public final static boolean connectDataSource(WDObjet no_fichier)
	{
		HFSession h = HFSession.getInstance() ;
		h.prepare() ;
		WDHF_Connexion connexion = resolveConnection( h , no_fichier ) ;

		return connexion.connecte(true,null) ;
	}

	/**
	 * Adds a record to the resolved and refreshed source, using the given record number argument.
	 */
	public final static boolean addFieldRecord(WDObjet no_fichier , WDObjet numero_enregistrement) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		DatabaseTable fichier = resolveDataSource( hfSession , no_fichier , true );
		return fichier.addRecord(numero_enregistrement);
	}

	/**
	 * Hands the window's ecranVersFichier the name of the resolved source, or the initial literal
	 * when the source argument matches it. No prepare() call is made.
	 */
	public final static void saveScreenToFile(WDObjet numeroFenetre,WDObjet fichier) {
		HFSession hfSession = HFSession.getInstance();
		String nomFenetre = "";//$NON-NLS-1$
		if(fichier.getString().equals( "" )==false) {//$NON-NLS-1$
			DatabaseTable hfFichier = resolveDataSource(hfSession,fichier,true);
			nomFenetre = hfFichier.getName();
		}

		WDObjetFinder.getInstance().verifChampFenetre(numeroFenetre,true,true).ecranVersFichier( nomFenetre );
	}

	/**
	 * Resolves the connection (checking the session first) and returns the result of deconnecte.
	 */
	public final static boolean disconnectDataSource(WDObjet no_connexion) {
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		WDHF_Connexion connexion = resolveConnection( hfSession , no_connexion );

		return connexion.deconnecte();
	}

	/**
	 * Same as saveScreenToFile, but calls fichierVersEcran.
	 */
	public final static void loadFileToScreen(WDObjet numeroFenetre,WDObjet fichier) {
		HFSession hfSession = HFSession.getInstance();
		String nomFenetre = "";//$NON-NLS-1$
		if(fichier.getString().equals( "" )==false) {//$NON-NLS-1$
			DatabaseTable hfFichier = resolveDataSource(hfSession,fichier,true);
			nomFenetre = hfFichier.getName();
		}

		WDObjetFinder.getInstance().verifChampFenetre(numeroFenetre,true,true).fichierVersEcran( nomFenetre );
	}

	/**
	 * Refreshes one source or, for the literal-matching argument, every session source. Each
	 * connected, session-owned source asks its accessor to refresh the table by name, and an API
	 * refusal is reported through reportHFError. The result ends false at the first source found
	 * invalid while the result was still true.
	 */
	public final static boolean refreshDataSource(WDObjet no_fichier) {
		boolean ret = true;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		boolean tousFichiers = no_fichier.getString().equals( "" ) || no_fichier.getString().equals( "" );//$NON-NLS-1$//$NON-NLS-2$

		if(tousFichiers) {
			for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator(); iter.hasNext();) {
				DatabaseTable hfFichier = iter.next();
				if(hfFichier != null && hfFichier.isConnected()){
					// A source that is not session-owned is skipped by continue, which also skips
					// its validity check.
					if(!hfFichier.isSessionOwned())
						continue;
					try {
						ret = hfFichier.getAccessor().refreshTable(hfFichier.getName());
						if(!ret) {
							reportHFError(hfFichier.getAccessor());
						}
					} catch(HFException e) {
						ErrorHandler.report( e );
					} catch(ConnectionException e) {
						ErrorHandler.report( e );
					}
				}

				if(ret && !hfFichier.isValid()) {
					ret = false;
					break;
				}
			}
			if(!DatabaseTable.verbose)
				return ret;
		}

		// Resolved with false, so a query source is not refreshed here.
		DatabaseTable hfFichier = resolveDataSource(hfSession,no_fichier,false);
		if(hfFichier != null && hfFichier.isConnected() && hfFichier.isSessionOwned()){
			try {
				ret = hfFichier.getAccessor().refreshTable(hfFichier.getName());
				if(!ret) {
					reportHFError(hfFichier.getAccessor());
				}
			} catch(HFException e) {
				ErrorHandler.report( e );
			} catch(ConnectionException e) {
				ErrorHandler.report( e );
			}
		}

		// When the source is not connected, or its refresh succeeded, validity gives the result; a
		// failed refresh keeps false.
		if(hfFichier.isConnected() == false || ret)
		{
			ret = hfFichier.isValid();
		}

		return ret;
	}

	/**
	 * The source is resolved, activated and refreshed if it is a query, then reports its record
	 * position.
	 */
	public final static long getRecordPosition(WDObjet no_fichier)
	{
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		DatabaseTable hfFichier = resolveDataSource( hfSession , no_fichier , true );
		return hfFichier.getRecordPosition();
	}

	/**
	 * Resolved with false, so a query source is not refreshed before the lock check.
	 */
	public final static boolean isDataSourceLocked(WDObjet no_fichier)
	{
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		DatabaseTable hfFichier = resolveDataSource( hfSession , no_fichier , false );

		return hfFichier.isDataSourceLocked();
	}

	/**
	 * Closes one source or, for the literal-matching argument, the session's open sources plus
	 * every source that is persistent but not in the session. The list is copied before closing,
	 * so close() runs over that copy rather than the session's own collection. The loop stops with
	 * false at the first source whose close fails.
	 */
	public final static boolean closeDataSources(WDObjet no_fichier) {
		boolean bIgnoreCacheServer = DatabaseTable.verbose;
		boolean ret;
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		if(no_fichier.getString().equals( "" )) {//$NON-NLS-1$
			ArrayList<DatabaseTable> fichiers = new ArrayList<DatabaseTable>(hfSession.getOpenDataSources());
			for(Iterator<DatabaseTable> iter = hfSession.getDataSourceIterator(); iter.hasNext();) {
				DatabaseTable fichier = iter.next();
				if(!fichier.isInSession() && fichier.isPersistent())
				{
					fichiers.add(fichier);
					// With verbose set, only the first such source is added.
					if(bIgnoreCacheServer) break;
				}
			}
			ret = true;
			if(fichiers.isEmpty() == false) {
				for(Iterator<DatabaseTable> iter = fichiers.iterator(); iter.hasNext();) {
					DatabaseTable f = iter.next();
					if(f.close() == false) {
						ret = false;
						break;
					}
				}
			}
			if(!bIgnoreCacheServer)
				return ret;
		}
		ret = resolveDataSource( hfSession , no_fichier , true ).close();

		return ret;
	}

	/**
	 * The source is resolved, activated and refreshed if it is a query, then reports its field
	 * length.
	 */
	public final static int getFieldLength(WDObjet no_fichier)
	{
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();
		DatabaseTable hfFichier = resolveDataSource( hfSession , no_fichier , true );

		return hfFichier.getFieldLength();
	}

	/**
	 * For the literal-matching argument, resets the API cursor with -1L when the API is loaded and
	 * returns without doing anything when it is not. Otherwise, or after a failed API call with
	 * verbose set, the resolved source unlocks all its records.
	 */
	public final static void resetDataSource(WDObjet no_fichier)
	{
		HFSession hfSession = HFSession.getInstance();
		hfSession.prepare();

		if(no_fichier != null && no_fichier.getString().equals( "" )) {//$NON-NLS-1$
			if(hfSession.isHFLoaded() == false) {
				return;
			}
			try {
				hfSession.getHFApi().resetCursor( -1L );
				return;
			} catch (HFException e) {
				ErrorHandler.report( e );
				if(!DatabaseTable.verbose)
					return;
			}
		}
		resolveDataSource( hfSession , no_fichier , true ).unlockAll();
	}

	/**
	 * Changes only a one-character array, XORing its single char with 75; arrays of any other
	 * length are returned unchanged.
	 */
	private static char[] toXorKeyChars(String key) {
		char[] tabKey = key.toCharArray();
		if(tabKey.length == 1)
			tabKey[0]^=75;
		return tabKey;
	}

	/**
	 * XORs each char in place with one of five values chosen by its position modulo 5, so the
	 * pattern repeats every five chars; for example, index 7 uses the value of case 2. The result
	 * is interned, so equal keys share one String instance.
	 */
	private static String decryptString(char[] tabKey) {
		int tabKeyLength = tabKey.length;
		for(int i=0;tabKeyLength>i;i++) {
			char carKey = tabKey[i];
			int idKey = i % 5;
			int cParKey;

			switch(idKey) {
			case 0:
				cParKey = 103;
				break;
			case 1:
				cParKey = 45;
				break;
			case 2:
				cParKey = 6;
				break;
			case 3:
				cParKey = 73;
				break;
			default:
				cParKey = 75;
				break;
			}

			carKey = (char)(((int)carKey)^cParKey);
			tabKey[i]=carKey;
		}
		return (new String(tabKey)).intern();
	}

	// Creates (or empties) the file through the file API; false when it cannot.
	private static boolean creerFichier(String nomFichier) {
		try {
			// A negative count from createFile is a failure; zero or more counts as success, and a
			// DownloadException is logged with its message before returning false.
			return BinaryEncodingDetector.createFile(nomFichier) >= 0;
		} catch (DownloadException e) {
			ErrorLog.log(e.getMessage(), e);
			return false;
		}
	}
}
