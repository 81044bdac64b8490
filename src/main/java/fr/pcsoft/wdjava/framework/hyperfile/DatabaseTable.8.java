/*
 * Models a table-like data source whose fields are ColumnDef objects kept in insertion order in
 * bufferedValues, keyed by label. Most operations branch on isActive(). When active, they call the
 * HFAccessor from getAccessor() with this table's handle, report a false or -1 result through
 * HFErrorReporter, and pass DatabaseException or HFException to ErrorHandler. When inactive, they
 * work on local state: inputValues, currentValues, the filter descriptor held in connection, and
 * the enabled flag. The SQL paths assemble statement text from the messages table and each
 * column's buildQualifiedCriterion output, then run it on the connection returned by
 * getConnection.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.HFAccessor;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DatabaseException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface,
        DataSourceHolder {
    /**
     * Static flag read by every field loop and by several branches here. When true, loops stop
     * after their first column and some branches take their alternate path, which changes results
     * for all instances at once.
     */
    public static boolean breakLoops;

    /**
     * Separator searched for in definition by reinitialiser, which drops everything up to and
     * including its first occurrence.
     */
    private static final String separateurNom;
    /**
     * Indexed text table. Every logged message, signalled error and SQL fragment in this class is
     * read from it by position, so the indexes used here must match its layout.
     */
    private static String[] messages;
    protected String defaultConnectionName;
    protected String defaultWhere = "";
    private String label = "";
    private String definition = null;
    protected String connectionName = "";
    private String abreviation = null;
    /**
     * Fields keyed by label, in insertion order. That order sets the column order in generated
     * SQL, and each ColumnDef's getIndex() addresses slots in inputValues and currentValues.
     */
    protected LinkedHashMap bufferedValues = new LinkedHashMap<>();
    protected ColumnDef currentField = null;
    protected int compteur = 0;
    protected boolean closed = false;
    protected boolean atEnd = false;
    protected boolean autoCommit = true;
    /**
     * Values as first read. The SQL paths build every WHERE criterion from this array, and
     * validerCle refuses to insert while it is null.
     */
    protected Object[] inputValues = null;
    /**
     * Values to be written, filled lazily by affecterRubrique or replaced wholesale by
     * chargerValeurs.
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
    protected HashMap cache = null;
    protected Boolean cachedResult = null;
    /**
     * Returned by isVide. It makes the inactive path of supprimerCle return early, and
     * reinitialiser clears it.
     */
    protected boolean appendFilter = false;
    protected boolean debugOutput = false;
    protected HFAccessor session = null;
    protected byte accessMode = 0;
    /**
     * Handle passed to every accessor call; the accessor side interprets it.
     */
    long handle;
    protected boolean accesDirect;
    private ArrayList listeners;
    protected DatabaseTable parent;
    /**
     * Set true by affecterRubrique on the inactive path. getNouvelEnregistrement returns it
     * whenever the accessor is not consulted.
     */
    private boolean active;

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
                    HFErrorReporter.reportHFError(getAccessor());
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
                if (breakLoops) {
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
        boolean stop = breakLoops;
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
                        field.bind(getAccessor(), this.handle);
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
                HFErrorReporter.reportHFError(getAccessor());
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

    @Override
    public WDObjet getBorneMax() {
        // Bound text comes from the filter descriptor; it is empty when no filter is defined.
        return new WDChaine(this.connection != null ? this.connection.getMaxBound() : "");
    }

    @Override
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

    @Override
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
        // Counts key fields. With breakLoops set, only the first field is examined, so the result
        // is 0 or 1.
        for (ColumnDef column : (Collection<ColumnDef>) this.bufferedValues.values()) {
            if (column.isKey()) {
                count++;
            }
            if (breakLoops) {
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
            if (breakLoops) {
                break;
            }
        }
        return new WDEntier(count);
    }

    @Override
    public WDChaine getNom() {
        return new WDChaine(this.getName());
    }

    @Override
    public WDChaine getNomDecrit() {
        // Uses the parent's name only when hasParent() holds and a parent reference is set;
        // otherwise it uses this table's own name.
        return hasParent() && this.parent != null ? new WDChaine(this.parent.getName()) : new WDChaine(this.getName());
    }

    @Override
    public WDChaine getNomPhysique() {
        // Built from getFilter with false and no connection, not from label.
        return new WDChaine(this.getFilter(false, (AbstractConnection) null));
    }

    @Override
    public WDChaine getNomPhysiqueDecrit() {
        return new WDChaine(this.label);
    }

    @Override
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
        return new WDChaine(this.connection != null ? this.connection.getFieldName() : "");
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

    @Override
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
        boolean stop = breakLoops;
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
            if (column.getColumnType() == 30) {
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

    public Relation getRelation(String fieldLabel) {
        return null;
    }

    public final boolean hasRubriquePrincipale() {
        return this.currentField != null;
    }

    @Override
    public boolean isFichier() {
        return true;
    }

    @Override
    public boolean isSourceDonnees() {
        return true;
    }

    public Relation getLien(String fieldLabel) {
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
            DatabaseTable table = this.getParent();
            if (table != null) {
                return table.closeRegistered(false, parentIndices);
            }
        } catch (WDException e) {
            WDAPIJava.signalerErreur(e.getMessage(), e.getMessageDetail(), WDMSG.getMessage(messages[10]));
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
        boolean stop = breakLoops;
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
                HFErrorReporter.reportHFError(getAccessor());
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
        boolean stop = breakLoops;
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
            if (breakLoops) {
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
            if (breakLoops) {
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
                    HFErrorReporter.reportHFError(getAccessor());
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
                if (breakLoops) {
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
            if (breakLoops) {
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
            if (!breakLoops) {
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
                    HFErrorReporter.reportHFError(getAccessor());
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
                    HFErrorReporter.reportHFError(getAccessor());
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
                    HFErrorReporter.reportHFError(getAccessor());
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
        boolean stop = breakLoops;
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
        } else if (!connexion.getDBAccess().execute(sql.toString(), 1)) {
            this.reportConnectionError(connexion, "");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

}
