package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDHF.HFDriver;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFDriverException;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.hf.rmi.FieldBinding;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class DatabaseTable
    extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder
{
    protected String      defaultWhere          = "";
    protected String      connectionName        = "";
    protected LinkedHashMap bufferedValues        = new LinkedHashMap();
    protected ColumnDef   currentField          = null;

    protected Object[] inputValues    = null;
    protected Object[] currentValues  = null;
    protected Object[] savedValues    = null;

    protected IndexDescriptor connection    = null;
    protected boolean   enabled               = false;
    protected ColumnDef currentField2         = null;
    protected ColumnDef lastField             = null;
    protected HashMap   cache                 = null;
    protected boolean   appendFilter          = false;
    protected HFDriver  session               = null;
    protected byte      accessMode            = 0;

    /**
     * Handle du fichier ouvert auprès du driver.
     */
    long    handle;

    private int cachedCount;

    private static String[] messages;

    public static boolean breakLoops = false;

    /**
     * Renvoie le driver associé, en l'ouvrant à la première utilisation.
     * @return HFDriver
     */
    public HFDriver getAccessor() {
        boolean sw = breakLoops;
        if (session == null) {
            // Vérification de la compatibilité des valeurs des rubriques
            for (Iterator iter=bufferedValues.values().iterator();iter.hasNext();) {
                ColumnDef rub = (ColumnDef)iter.next();
                if (rub.isValueIncompatible()) {
                    WDAPIJava.showError(WDMSG.formatMessage(messages[8],rub.getName(),getName()));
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
                WDAPIJava.showError( messages[89] );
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

    private ArrayList listeners;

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
                    if (breakLoops)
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

    protected DatabaseTable parent;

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
                if (breakLoops)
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
        if (!cx.getDBAccess().execute(queryBuffer.toString(),true))
        {
            reportConnectionError(cx,"");
            return -1;
        }
        Integer nbChg = cx.getDBAccess().getIntResult(1,true);
        if (nbChg==null)
        {
            reportConnectionError(cx,"");
            return -1;
        }
        return nbChg.intValue();
    }

    public long insertRow(int pFlag, String pDefaultValues, ColumnDef pPosition, boolean pDirectCall) {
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
                criterionSet = !breakLoops;
            }
            if (!criterionSet && pDirectCall && isFiltreActif() && !connection.getCriterion().equals(""))
            {
                where=messages[9]+connection.getCriterion();
            }
            String query = cx.getDBAccess().buildSelect(tableFilter,fieldFilter,where,"",-1);
            // Execution
            if (!cx.getDBAccess().execute(query,true))
            {
                reportConnectionError(cx,"");
                return -1;
            }
            Integer nbr = cx.getDBAccess().getIntResult(1,true);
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
                if (breakLoops)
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
                long key = pProcedure.getKeyId();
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
            WDHF_Connexion cx = HFSession.getInstance().getConnexion( connectionName );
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
                ErrorHandler.report( WDMSG.formatMessage(messages[61],connectionName) );
            }
        }
        return null;
    }

    /**
     * Retrouve une relation selon un identifiant.<br>
     * @param pKey Integer : Identifiant associé à la relation recherchée.
     * @return Relation : Relation trouvée ou null si non trouvé.
     */
    public final Relation getRelation(Integer pKey) {
        if (cache == null){
            return null;
        }
        return (Relation)cache.get(pKey);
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
        boolean sw = breakLoops;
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
                long key = pRubAttendue.getKeyId();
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
        boolean sw = breakLoops;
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
                long key = pRubAttendue.getKeyId();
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
        boolean sw = breakLoops;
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
                    if (pRubAttendue.needsConversion())
                    {
                        subBuf = pRubAttendue.convert(new WDChaine(subBuf)).toString();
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
                        if (pRubAttendue.needsConversion())
                        {
                            subBuf2 = pRubAttendue.convert(new WDChaine(subBuf2)).toString();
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
                        logError(WDMSG.formatMessage(messages[53],nom,getName()));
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
                if (!cx.getDBAccess().execute(requete,false))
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
}
