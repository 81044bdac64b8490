package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDHF.HFContext;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFException;
import fr.pcsoft.wdjava.framework.exception.HFSessionException;
import fr.pcsoft.wdjava.framework.database.SqliteDatabase;
import fr.pcsoft.wdjava.framework.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.framework.hf.jdbc.MySqlDialect;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Classe héritée commune à toutes les connexions.<br>
 *
 *
 */
public class WDHF_Connexion extends WDDataAccess implements DatabaseDriverInterface
{
  static final byte MODE_ZERO=0;
  static final byte MODE_ONE=1;
  static final byte MODE_TWO=2;
  static final byte MODE_THREE=3;
  /**
   * La liste des ressources textes.<br>
   */
  private static String[] messageTable=new String[]{decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars(""))
    ,decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars(""))
    ,decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars("")),decrypt(prepareChars(""))
    ,decrypt(prepareChars(""))};

  /**
   * L'accès à la base de données.
   */
  protected AbstractConnection dbAccess;

  /**
   * Le nom de la connexion.
   */
  private String connectionName="";
  /**
   * Le serveur de connexion.
   */
  private String serverSource="";
  /**
   * L'utilisateur de connexion.
   */
  private String userName="";
  /**
   * Le mot de passe de connexion.
   */
  private String password="";
  /**
   * La base de données.
   */
  private String databaseName="";
  /**
   * Le type de base de données.
   */
  private int baseType=6;
  /**
   * Indique si la connxion est dynamique
   */
  private boolean dynamic=false;
  /**
   * Le mode d'accès de la base de données.
   */
  private int accessMode=3;
  /**
   * Informations étendues (driver JDBC).
   */
  private String extendedInfos="";
  /**
   * Identifiant de la connexion HyperFile.
   */
  private long hfConnectionId=-1;
  /**
   * La connexion devra être enregistrée lors de sa première utilisation.
   */
  private boolean autoRegister=false;

  /**
   * Contruction de la connexion générique par défaut.<br>
   */
  public WDHF_Connexion(final String nom)
  {
    connectionName=nom;
    _setTypeBase(1);
    // la connexion devra être enregistrée lors de sa première utilisation.
    autoRegister=true;
    // on s'enregistre auprès de la session HF
    HFSession.getInstance().registerConnection(this);
  }

  /**
   * Contruction de la connexion avec le type de connexion spécifiée.<br>
   */
  public WDHF_Connexion(final String nom,final int typeBase)
  {
    connectionName=nom;
    _setTypeBase(typeBase);
  }

  /**
   * Construction de la connexion avec le type de connexion spécifiée sous la
   * forme d'une chaine.<br>
   */
  public WDHF_Connexion(final String nom,final String uri)
  {
    connectionName=nom;
    selectProvider(uri);
  }

  /**
   * Efface la connexion de mannière à ré-enregister son accès lors de la
   * prochaine utilisation.<br>
   *<br>
   */
  private void resetConnection()
  {
    if(isConnexionActive())
    {
      deconnecte();
    }
    autoRegister=true;
  }

  /**
   * Sélection du fournisseur d'accès en fonction de son nom.<br>
   *<br>
   */
  private final void selectProvider(final String en)
  {
    if(en.equalsIgnoreCase(messageTable[10])
      || en.equalsIgnoreCase(messageTable[7])
      || en.equalsIgnoreCase(messageTable[9]))
    {
      dbAccess=new SqliteDatabase();
      baseType=17;
    }
    else
    {
      ErrorHandler.reportError(WDMSG.getMessage(messageTable[8]));
    }
  }

  /**
   * Fonction chiffrant une chaine de caractères.<br>
   *<br>
   */
  private static String decrypt(char[] model)
  {
    for(int i=0,len=model.length; len>i; i++)
    {
      char c=model[i];
      switch(i*1%5)
      {
      case 0:
        c^=0x55;
        break;
      case 1:
        c^=0x19;
        break;
      case 2:
        c^=0x59;
        break;
      case 3:
        c^=0x4F;
        break;
      default:
        c^=0x71;
        break;
      }
      model[i]=c;
    }
    return new String(model).intern();
  }

  /**
   * Transformation préalable lors de la construction d'une chaine.<br>
   *<br>
   */
  private static char[] prepareChars(String s)
  {
    char[] cs=s.toCharArray();
    if(1*cs.length == 1)
    {
      cs[0]^=0x71;
    }
    return cs;
  }

  public final String _getBaseDeDonneesConnexion()
  {
    return databaseName;
  }

  public final String _getInfosEtendues()
  {
    return extendedInfos;
  }

  public final String _getMotDePasseConnexion()
  {
    return password;
  }

  public final String _getNomConnexion()
  {
    return connectionName;
  }

  public final String _getNomProvider()
  {
    return(isConnexionHyperFile()?(baseType==1?messageTable[6]:messageTable[5]):getDBAccess().getDriverClass());
  }

  public final String _getNomUtilisateur()
  {
    return userName;
  }

  public final String _getSourceConnexion()
  {
    return serverSource;
  }

  public final int _getTypeBase()
  {
    return baseType;
  }

  public final void _setBaseDeDonneesConnexion(String nomBase)
  {
    databaseName=nomBase;
  }

  public final void _setInfosEtendues(String infos)
  {
    extendedInfos=infos;
  }

  public final void _setMotDePasseConnexion(String motpasse)
  {
    password=motpasse;
  }

  public final void _setNomUtilisateur(String user)
  {
    userName=user;
  }

  public final void _setSourceConnexion(String src)
  {
    serverSource=src;
  }

  protected void _setTypeBase(int type)
  {
    baseType=type;
    switch(type)
    {
    case 3:
      dbAccess=new MySqlDialect();
      break;
    case 6:
      dbAccess=new JdbcSqlDialect();
      break;
    case 17:
      try
      {
        dbAccess=new SqliteDatabase();
      }
      catch(Exception e)
      {
        ErrorHandler.reportError(WDMSG.getMessage(messageTable[16]));
      }
      break;
    default:
      break;
    }
  }

  public boolean connecte(boolean inFailure,String password)
  {
    boolean p=false;
    if(isConnexionHyperFile())
    {
      try
      {
        // récup de la session HyperFile
        final HFContext session=HFSession.getInstance().getContext();
        p=session.connect(getIdConnexionHF());
        if(!(p))
        {
          HFDataAccess.reportHFError(session);
        }
        else
        {
          // tout c'est bien passé
          autoRegister=false;
        }
      }
      catch(HFException hfe)
      {
        ErrorHandler.reportException(hfe);
      }
      catch(HFSessionException hfse)
      {
        ErrorHandler.reportException(hfse);
      }
    }
    else
    {
      String pw=this.password;
      if(baseType==17)
      {
        // lite n'a pas de password
        pw="";
      }
      else
      {
        if(password!=null)
        {
          pw=password;
        }
        if(extendedInfos==null||extendedInfos.equals(""))
        {
          WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(messageTable[2],serverSource,
              databaseName)+"\n"+WDMSG.formatWithThreeArgs(messageTable[3],connectionName,WDMSG.getMessage(messageTable[4]),WDMSG.getMessage(messageTable[1])));
        }
      }
      // on tente une connexion
      p=getDBAccess().login(serverSource,userName,pw,databaseName,extendedInfos);
    }
    return p;
  }

  public boolean deconnecte()
  {
    boolean p=false;
    if(isConnexionHyperFile())
    {
      try
      {
        if(hfConnectionId!=-1)
        {
          // récup de la session HyperFile
          final HFContext session=HFSession.getInstance().getContext();
          p=session.disconnect(getIdConnexionHF());
          if(!(p))
          {
            HFDataAccess.reportHFError(session);
          }
          // en cas d'erreur, il faut quand même supprimer la connexion
          session.removeConnection(hfConnectionId);
          hfConnectionId=-1;
        }
      }
      catch(HFException hfe)
      {
        ErrorHandler.reportException(hfe);
      }
      catch(HFSessionException hfse)
      {
        ErrorHandler.reportException(hfse);
      }
    }
    else
    {
      p=getDBAccess().disconnect();
    }
    return p;
  }

  @Override
  public WDEntier getAcces()
  {
    return new WDEntier(accessMode);
  }

  @Override
  public WDChaine getBaseDeDonnees()
  {
    return new WDChaine(databaseName);
  }

  public WDObjet getCopieConnexion(HFContext hfs)
  {
    WDHF_Connexion p ;
    try
    {
      p=(WDHF_Connexion)clone();
    }
    catch(CloneNotSupportedException e)
    {
      ErrorLog.log(messageTable[13],e);
      return null;
    }
    if(dbAccess!=null)
    {
      p.dbAccess=dbAccess.duplicate();
    }
    if(p.hfConnectionId!=-1 && hfs!=null)
    {
      try
      {
        p.hfConnectionId=hfs.getConnectionId(connectionName);
      }
      catch(HFException e)
      {
        ErrorHandler.reportException(e);
      }
      catch(HFSessionException e)
      {
        ErrorHandler.reportException(e);
      }
    }
    else
    {
      p.hfConnectionId=-1;
    }
    return p;
  }
  
  public AbstractConnection getDBAccess()
  {
    return getDBAccess(true);
  }
  
  /**
   * Retourne l'accès à la base de données.<br>
   *<br>
   */
  public AbstractConnection getDBAccess(boolean bUtilisation)
  {
    if(dbAccess==null&&bUtilisation)
    {
      switch(baseType)
      {
      default:
        WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messageTable[0],_getNomConnexion()));
        break;
      }
    }
    return dbAccess;
  }

  /**
   * Retourne le driver JDBC.<br>
   *<br>
   */
  public final String getDriverJDBC()
  {
    return _getInfosEtendues();
  }

  @Override
  public WDObjet getElement(String p1)
  {
    WDAPIJava.signalerErreur(WDMSG.getMessage(messageTable[11]));
    return null;
  }

  /**
   * Retourne l'id de la connexion HyperFile.<br>
   *<br>
   */
  public long getIdConnexionHF()
  {
    if(hfConnectionId==-1)
    {
      try
      {
        final HFContext session=HFSession.getInstance().getContext();
        if(autoRegister)
        {
          if(!session.declareConnection(connectionName,userName,password,serverSource,databaseName,_getNomProvider(),accessMode,"",0))
          {
            HFDataAccess.reportHFError(session);
          }
        }
        // on récupère l'id de connexion une fois que l'on est sûr que la connexion est bien enregistrée.
        hfConnectionId=HFSession.getInstance().getContext().getConnectionId(connectionName);
      }
      catch(HFException hfe)
      {
        ErrorHandler.reportException(hfe);
      }
      catch(HFSessionException hfse)
      {
        ErrorHandler.reportException(hfse);
      }
    }
    return hfConnectionId;
  }

  @Override
  public WDChaine getInfosEtendues()
  {
    return new WDChaine(_getInfosEtendues());
  }

  @Override
  public WDChaine getLibelle()
  {
    return new WDChaine(connectionName);
  }

  /**
   * Retourne le message de d'interdiction d'accès.<br>
   */
  @Override
  public String getMessageAccesPropieteInterdite(String nom)
  {
    return WDMSG.formatWithTwoArgs(messageTable[14],nom,connectionName);
  }

  /**
   * Retourne le message de d'interdiction de lecture.<br>
   */
  @Override
  public String getMessageLecturePropieteInterdite(String nom)
  {
    return WDMSG.formatWithTwoArgs(messageTable[12],nom,connectionName);
  }

  @Override
  public WDChaine getNom()
  {
    return new WDChaine(connectionName);
  }

  @Override
  public WDChaine getProvider()
  {
    return new WDChaine(_getNomProvider());
  }

  @Override
  public WDChaine getServeur()
  {
    return new WDChaine(_getSourceConnexion());
  }

  @Override
  public WDChaine getSource()
  {
    return getServeur();
  }

  @Override
  public WDChaine getUtilisateur()
  {
    return new WDChaine(_getNomUtilisateur());
  }
  
  @Override
  public WDObjet getValeur()
  {
    return new WDChaine(connectionName);
  }

  @Override
  public boolean isConnexion()
  {
    return true;
  }

  /**
   * Détermine si la connexion est ouverte.<br>
   *<br>
   */
  public boolean isConnexionActive()
  {
    boolean p;
    if(isConnexionHyperFile())
    {
      p =hfConnectionId!=-1;
    }
    else
    {
      final AbstractConnection aff=getDBAccess(false);
      p=aff!=null?aff.isConnected():false;
    }
    return p;
  }

  public boolean isConnexionHyperFile()
  {
    return baseType==11 || baseType==1;
  }

  /**
   * Détermine si le source de données est dynamique.<br>
   *<br>
   */
  public final boolean isDynamique()
  {
    return dynamic;
  }

  @Override
  public void release()
  {
    connectionName=null;
    serverSource=null;
    userName=null;
    password=null;
    databaseName=null;
    if (dbAccess!=null)
    {
      dbAccess.release();
      dbAccess=null;
    }
    extendedInfos=null;
  }

  @Override
  public void setAcces(int mode)
  {
    resetConnection();
    accessMode=mode;
  }

  @Override
  public void setBaseDeDonnees(String nomBase)
  {
    resetConnection();
    _setBaseDeDonneesConnexion(nomBase);
  }

  /**
   * Positionne si le source de données est dynamique.<br>
   *<br>
   */
  public final void setDynamique(boolean isDynamic)
  {
    dynamic=isDynamic;
  }

  @Override
  public void setInfosEtendues(String infos)
  {
    resetConnection();
    _setInfosEtendues(infos);
  }

  @Override
  public void setMotDePasse(WDObjet mdp)
  {
    setMotDePasse(mdp.getString());
  }

  @Override
  public void setMotDePasse(String mdp)
  {
    resetConnection();
    _setMotDePasseConnexion(mdp);
  }

  @Override
  public void setProvider(String en)
  {
    resetConnection();
    if(dbAccess!=null)
    {
      dbAccess.close();
      dbAccess=null;
    }
    selectProvider(en);
  }

  @Override
  public void setServeur(String serveur)
  {
    resetConnection();
    _setSourceConnexion(serveur);
  }

  @Override
  public void setSource(String file)
  {
    setServeur(file);
  }

  @Override
  public void setUtilisateur(String utilisateur)
  {
    resetConnection();
    _setNomUtilisateur(utilisateur);
  }

  @Override
  public void setValeur(WDObjet chaineConnexion)
  {
    WDAPIJava.signalerErreur(WDMSG.getMessage(messageTable[15]));
  }
}
