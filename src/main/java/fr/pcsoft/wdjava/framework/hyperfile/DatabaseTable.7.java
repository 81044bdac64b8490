/*
 * Manages one data table that is reached in one of two ways: through an accessor and a numeric
 * file handle when isActive() is true, or otherwise by building SQL text from the
 * fieldsPropertiesMap column definitions and running it through the connection's
 * AbstractConnection. Most record operations branch on isActive() at the top. Accessor failures go
 * to HFDataAccess.reportHFError and connection failures go to reportConnectionError. Caught
 * exceptions are passed to ErrorHandler rather than rethrown, so callers only see a false or -1
 * result. The instances share the static verbose flag and the messages table, and each one keeps
 * its record values, status flags, handle and accessMode, which setConnectionName sets and
 * readPosition reads.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.Accessor;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DatabaseException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.FrameworkException;
import fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class DatabaseTable
	extends WDDataAccess
	implements DatabaseDriverInterface, DataSourceHolder
{
	/**
	 * Static, so every instance sees the same value; when true, several loops below stop after
	 * their first element and some alternate branches run as well, which changes the SQL text that
	 * gets built.
	 */
	public static boolean verbose;

	/**
	 * Message and SQL text fragments are looked up at fixed indexes throughout the class, so the
	 * table's order must stay in step with every index used here.
	 */
	private static String[] messages;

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
				final Iterator it = fieldsPropertiesMap.values().iterator();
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
				final String sSelect = dbAccess.connect( connexion.getDBAccess().buildColumnList( this ), filter, "", "", 1 );

				// appel du select
				if( ! connexion.getDBAccess()
						.setBooleanParameter( sSelect, false ) )
				{
					// The failure is reported before any automatic creation is tried, so the
					// caller sees the error even if the retry below succeeds.
					reportConnectionError( connexion, "" );

					// Creation de la table automatiquement
					// Si aucune table trouve dans la base de donnes
					if( connexion.getDBAccess().
							getColumnCount() == 70018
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
	 * Runs the given SQL through setBooleanParameter; on failure it reports the error and puts
	 * atEnd and autoCommit back to their declared starting values, false and true.
	 */
	public boolean openConnection(
			String pSQlConnectionString,
			WDHF_Connexion pConnection,
			boolean addSelect )
	{
		boolean bResultOpenSQLConnection = true;
		if( ! pConnection.getDBAccess().setBooleanParameter( pSQlConnectionString,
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
						if( ! dbAccess.setBooleanParameter(
								dbAccess.surround( getFilter( true, dbAccess ) ), false ) )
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
						if( dbAccess.setBooleanParameter( dbAccess.connect( messages[58],
								getFilter( true, dbAccess ), "", "", 0 ), false ) )
							return true;
					}
					// Creation de la table
					if( !dbAccess.executeStatement( dbAccess.buildCreateTable( this ) ) )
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
					column.attach( getAccessor(), handle );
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
			if( column.getIndex() == null )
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
				final Accessor accessor = getAccessor();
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
				applyValues( copyArray( currentValues ), false );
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
		final Accessor accessor = getAccessor();
		boolean resultat = false;
		try
		{
			boolean readLocally = true;
			if( accessMode == 2 )
			{
				final RecordBuffer buffer = accessor.readPosition( handle, position, option );
				resultat = loadBuffer( buffer, buffer.getData() );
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
	 * come from values[] by column position, except type 30 columns, which read currentValues. In
	 * non-exclusive mode, numeric columns are left out and treated as the auto-increment column,
	 * which is filled in after the execute succeeds.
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
			for( final Iterator it = fieldsPropertiesMap.values().iterator(); it.hasNext(); )
			{
				final ColumnDef columnProp = (ColumnDef)it.next();

				if( columnProp.isVirtual() )
					continue;

				if( columnProp.isNumeric() )
				{
					// A Number is used directly unless verbose is set; any other value is parsed
					// through WDEntier, so a string such as "12" gives 12.
					final long lValue = values[columnProp.getPosition()] instanceof Number && !verbose ?
							( (Number) values[columnProp.getPosition()] ).longValue() :
							new WDEntier( values[columnProp.getPosition()].toString() ).getInt();
					// on ne prend pas en compte les colonnes gres via un
					// auto-increment
					if( !autoincExclusif || lValue == 0 )
					{
						// When autoincExclusif is false, every numeric column is skipped here, and
						// the last one seen becomes autoIncColumn; in exclusive mode a value of 0
						// is skipped too.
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
					final Object value = currentValues[columnProp.getPosition()];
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
						requeteBufferValeurs.append( formatValue( columnProp, (WDObjet) values[columnProp.getPosition()] ) );
				}
				else
					// ajout de la valeur
					requeteBufferValeurs.append( formatValue( columnProp, (WDObjet) values[columnProp.getPosition()] ) );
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
				newid = dbAccess.getNativeConnection();
			if( !autoincExclusif && autoIncColumn != null )
			{
				// The counter is still 0 at both checks below. A non-null id from
				// getNativeConnection is stored and returned at once unless verbose is set;
				// otherwise getColumnLength supplies the value, which is stored as a Long.
				long nouveauCompteur = 0;
				if( nouveauCompteur == 0 && newid != null )
				{
					currentValues[autoIncColumn.getPosition()] = newid;
					if( !verbose )
						return true;
				}

				if( nouveauCompteur == 0 )
					nouveauCompteur = dbAccess.getColumnLength( this, autoIncColumn );

				currentValues[autoIncColumn.getPosition()] = new Long( nouveauCompteur );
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
				applyValues( copyArray( currentValues ), false );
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
					column.attach( getAccessor(), handle );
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
			final IndexDescriptor index = column.getIndex();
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
			final WDHF_Connexion c = HFSession.getSession()
					.findConnection( connectionName );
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

			for( final Iterator it = fieldsPropertiesMap.values()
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
							for( final Iterator it2 = d.getRelatedNames(); it2.hasNext(); )
								if( storedFieldNames.contains( it2.next()
										.toString() ) )
								{
									first = false;
									break;
								}
							if( first )
							{
								storedFields.add( 1, d );
								for( final Iterator it3 = d.getRelatedNames(); it3.hasNext(); )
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
							for( final Iterator it2 = d.getRelatedNames(); it2.hasNext(); )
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
								for( final Iterator it3 = d.getRelatedNames(); it3.hasNext(); )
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

	/**
	 * Used by setConnectionName whenever it receives an empty name; it is set by setConnection
	 * only while connectionName is still empty.
	 */
	protected String defaultConnectionName;

	private String label = "";

	protected String connectionName = "";

	private String abreviation = null;

	/**
	 * Values are ColumnDef objects. The LinkedHashMap keeps insertion order, which fixes the
	 * column order in writeRecord, getRelatedFields and the required-field check in openFile.
	 */
	protected LinkedHashMap fieldsPropertiesMap = new LinkedHashMap();

	protected ColumnDef currentField = null;
	/**
	 * Loaded into the index by resetKey on the SQL path.
	 */
	protected int compteur = 0;

	/**
	 * Exposed through isChanged and setChanged; openConnection resets it to false on failure.
	 */
	protected boolean atEnd = false;

	protected boolean autoCommit = true;
	/**
	 * A null value means no record is loaded; modifyRecord and setRecordLock refuse to work until
	 * it is set, and createFile clears it after creating the table.
	 */
	protected Object[] inputValues = null;
	/**
	 * Indexed by ColumnDef.getPosition(); writeRecord stores the new auto-increment value here.
	 */
	protected Object[] currentValues = null;
	protected HFConnection connection = null;

	protected boolean enabled = false;

	protected ColumnDef currentField2 = null;
	/**
	 * Keyed by the Integer occurrence index that deleteRecord removes.
	 */
	protected HashMap cache = null;

	protected boolean appendFilter = false;

	protected boolean debugOutput = false;

	protected Accessor session = null;
	/**
	 * 0 before any connection is set, 1 for local, 2 for a remote session and 3 for type 17
	 * connections; this is separate from the accessMode flag parameters of addRecord and
	 * modifyRecord.
	 */
	protected byte accessMode = 0;

	/**
	 * -1 means no handle, and getHandle then looks one up; the field itself starts at Java's
	 * default of 0.
	 */
	long handle;
	private boolean firstPass;
	/**
	 * Set to true only for type 17 connections, and cleared at the start of every
	 * setConnectionName call.
	 */
	protected boolean dirty;

}
