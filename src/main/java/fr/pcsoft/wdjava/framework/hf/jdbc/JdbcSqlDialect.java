package fr.pcsoft.wdjava.framework.hf.jdbc;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseDriverInterface;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class JdbcSqlDialect extends JdbcDriverBase implements
    DatabaseDriverInterface {

  private final static String SQL_KEYWORD_PREFIX = decode(toChars(""));
  private static String[] STRINGS = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };

  // Déchiffrement XOR des chaînes
  private static String decode(char[] chars) {
    final int len = chars.length;
    char ch;
    for (int i=0;len>i;i++) {
      ch = chars[i];
      switch (i%5) {
        case 0: ch^= 'A';break;
        case 1: ch^= 'X';break;
        case 2: ch^= '\u0003';break;
        case 3: ch^= '\b';break;
        default: ch^= 'j';break;
      }
      chars[i]=ch;
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0]= (char)(chars[0]^'j');
    }
    return chars;
  }

  /**
   *
   * Surcharge de la lecture de la colonne de type date heure
   *
   */
  @Override
  protected Object readTimestamp(ColumnDef column, ResultSet resultSet, int index) throws SQLException {
    return resultSet.getTimestamp(index);
  }

  @Override
  public String buildTableSql(String nomTable,
      String nomBase) {
    StringBuffer sb=new StringBuffer(STRINGS[32]);
    sb.append(nomBase);
    sb.append(STRINGS[30]);
    sb.append(nomTable);
    sb.append(STRINGS[29]);
    sb.append(nomBase);
    sb.append(STRINGS[31]);
    return sb.toString();
  }

  @Override
  public String buildSelect(String fields,
      String nomTable,
      String optimizerHint,
      String selectOptions,
      int limite)
  {
    StringBuffer sb = new StringBuffer("");
    if (limite > -1) {
      sb.append(STRINGS[9]);
      sb.append(limite);
      if (mode!=0) {
        sb.append(STRINGS[7]);
      }
    } else {
      sb.append(STRINGS[7]);
    }
    sb.append(fields);
    sb.append(STRINGS[8]);
    sb.append(nomTable);
    sb.append(optimizerHint);
    sb.append(selectOptions);
    return sb.toString();
  }

  @Override
  public String buildRangeSelect(
      String fields,
      String nomTable,
      String optimizerHint,
      String selectOptions,
      long limite,
      long offset,
      String sOrder,
      boolean bOrderOnly)
  {
    return (limite==0) ? buildSelect(fields, nomTable,optimizerHint,selectOptions,(int)offset) : "";
  }

  @Override
  public boolean login(String nomHote,
      String utilisateur,
      String motDePasse,
      String base, String sCharset) {
    boolean b=super.connect(nomHote, utilisateur, motDePasse, base, sCharset);
    if (b && connection!=null) {
      // Isolation en lecture non validée si le pilote la supporte
      try {
        if (connection.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
        {
          connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
      } catch (SQLException e) {
        WDAPIJava.signalerErreur(
            WDMSG.formatWithTwoArgs(STRINGS[3], nomHote, base)+
            "\n"+WDMSG.formatWithThreeArgs(STRINGS[2],base,String.valueOf(e.getErrorCode()),e.getMessage()));
      }
    }
    return b;
  }

  @Override
  public boolean executeStatement(String request, Object[] bindParams) {
    return super.executeStatement(request, bindParams);
  }

  @Override
  public String escapeValue(DatabaseTable table, ColumnDef column) {
    StringBuffer buffer = new StringBuffer("");
    buffer.append(column.getName());
    buffer.append(" ");
    switch (column.getType()) {
      case 2:
        buffer.append(STRINGS[13]);
        buffer.append(column.getSize());
        buffer.append("");
        break;

      case 3:
      case 9:
        buffer.append(STRINGS[18]);
        break;

      case 4:
        buffer.append(STRINGS[19]);
        break;

      case 5:
      case 26:
        buffer.append(STRINGS[28]);
        break;

      case 6:
        buffer.append(STRINGS[15]);
        break;

      case 7:
        buffer.append(STRINGS[26]);
        break;

      case 11:
      case 14:
      case 34:
        buffer.append(STRINGS[17]);
        break;

      case 12:
        buffer.append(STRINGS[14]);
        break;

      case 17:
        buffer.append(STRINGS[21]);
        break;

      case 24:
        buffer.append(STRINGS[23]);
        break;

      case 25:
      case 27:
      case 35:
        buffer.append(STRINGS[20]);
        break;

      case 28:
        buffer.append(STRINGS[27]);
        buffer.append(column.getSize());
        buffer.append("");
        break;

      case 29:
        buffer.append(STRINGS[16]);
        break;

      case 30:
        buffer.append(STRINGS[12]);
        break;

      case 36:
        buffer.append(STRINGS[25]);
        break;

      case 37:
        buffer.append(STRINGS[22]);
        break;

      case 38:
        buffer.append(STRINGS[11]);
        break;

      default:
        break;
    }
    if (column.getDefaultValue() != null && !column.isDefaultIgnored()) {
      buffer.append(STRINGS[10]);
      buffer.append(table.formatValue(column, column.getDefaultValue()));
    }
    if (!column.isNullable() && !column.isAutoIncrement()) {
      buffer.append(STRINGS[24]);
    }
    return buffer.toString();
  }

  //
  // Implémentation de DatabaseDriverInterface:
  //

  @Override
  public Object getDefaultValue() {
    return null;
  }

  @Override
  public String getColumnDefinition(String nomFichierIn) {
    String elementCours=nomFichierIn;
    String quoteString=getQuoteChar();
    if (quoteString!=null && !quoteString.equals("")) {
      if (elementCours.startsWith(quoteString)
          && elementCours.endsWith(quoteString)
          && elementCours.length()>1) {
        elementCours=elementCours.substring(1,elementCours.length()-1);
      }
    }
    return ByteEncoder.format(SQL_KEYWORD_PREFIX, new String[] {elementCours, nomFichierIn});
  }

  @Override
  public String[] getColumnNames(DatabaseTable table) {
    ArrayList<String> alColonnes = new ArrayList<String>();

    StringBuffer strCreate = new StringBuffer(STRINGS[1]);

    ColumnDef column;

    strCreate.append(table.getFilter(true, this));
    strCreate.append("");
    String sChamp;
    for (Iterator<ColumnDef> t = table.getRubriques().values().iterator(); t
    .hasNext();) {
      column = (ColumnDef) t.next();
      if (!column.isExcludedFromCreate()) {
        strCreate.append(escapeValue(table, column));
        strCreate.append(STRINGS[0]);
      }
      sChamp = buildStatement(table, column);
      if (sChamp != null && !sChamp.equals("")) {
        alColonnes.add(sChamp.toString());
      }
      if (mode != 0) {
        WDObjet.flowCounter++;
        break;
      }
    }
    sChamp = strCreate.toString().trim();
    if (sChamp.lastIndexOf(',') == sChamp.length() - 1) {
      sChamp = sChamp.substring(0, sChamp.length() - 1);
    }
    sChamp += "";
    alColonnes.add(0, sChamp);

    alColonnes.trimToSize();
    String ret[] = new String[alColonnes.size()];
    int i = 0;
    for (Iterator<String> t = alColonnes.iterator(); t.hasNext();) {
      ret[i++] = (String) t.next();
      if (mode != 0) {
        break;
      }
    }
    return ret;
  }

  @Override
  public boolean isAutoIncrement(DatabaseTable table, ColumnDef column)
  {
    return false;
  }

  @Override
  public boolean isTableSupported() {
    return false;
  }

  @Override
  public boolean isViewSupported() {
    return false;
  }

  @Override
  public String getDriverClass() {
    return STRINGS[33];
  }

  @Override
  public int getErrorCode() {
    return lastErrorCode;
  }

  public String getDialectName() {
    return STRINGS[4];
  }

  @Override
  public long getColumnLength(DatabaseTable dt, ColumnDef column) {
    long valeur=0;
    StringBuffer sb=new StringBuffer();
    Statement s=null;
    try
    {
      sb.append(STRINGS[6]);
      sb.append(column.getName());
      sb.append(STRINGS[5]);
      sb.append(dt.getFilter(true, this));
      s=this.connection.createStatement();
      s.executeQuery(sb.toString());
      if (s.getResultSet().next()) {
        valeur=s.getResultSet().getLong(1);
      } else {
        valeur=0;
      }
    }
    catch (SQLException e) {
      lastErrorCode=e.getErrorCode();
      lastErrorMessage=e.getLocalizedMessage();
      valeur=-1;
    } finally
    {
      if (s!=null) {
        try {
          s.close();
        } catch (SQLException e) {
          lastErrorCode=e.getErrorCode();
          lastErrorMessage=e.getLocalizedMessage();
          valeur=-1;
        }
      }
    }
    return valeur;
  }

  public static String wrapSqlKeyword(String sIn,int msg) {
    StringBuffer sb = new StringBuffer();
    switch (msg) {
      case 11 :
        sb.append(STRINGS[38]).append(sIn).append(STRINGS[37]);
        if (mode==0) {
          break;
        }
        sb.append(STRINGS[35]).append(sIn).append(STRINGS[39]);
        break;
      case 14:
        sb.append(STRINGS[34]).append(sIn).append(STRINGS[36]);
        if (mode!=0) {
          sb.append(STRINGS[38]).append(sIn).append(STRINGS[37]);
          sb.append(STRINGS[35]).append(sIn).append(STRINGS[39]);
        }
        break;
      case 34:
        sb.append(STRINGS[35]).append(sIn).append(STRINGS[39]);
        break;
      default:
        break;
    }
    return sb.toString();
  }
}
