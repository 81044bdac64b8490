/*
 * Implements the database driver interface over the JDBC base class: login builds a connection URL
 * and hands it to the inherited connect. The SELECT builders, value conversion and
 * column-description methods pass straight to QueryStringBuilder. getColumnLength and
 * isAutoIncrement run live queries through the inherited connection, so they depend on a prior
 * successful login. Query failures are stored in lastErrorCode and lastErrorMessage, which
 * getErrorCode returns. All fixed SQL fragments and URL parts come from the position-indexed
 * STRINGS array, decoded once when the class loads.
 */
package fr.pcsoft.wdjava.framework.hf.jdbc;

import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseDriverInterface;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.database.QueryStringBuilder;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.sql.SQLException;
import java.sql.Statement;

public class JdbcDatabaseDriver extends JdbcDriverBase implements DatabaseDriverInterface {
  /**
   * Methods pick entries by index, so reordering or removing an entry silently changes which
   * fragment each method uses.
   */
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
      decode(toChars(""))
  };

  // Déchiffrement XOR des chaînes
  private static String decode(char[] chars) {
    // Each char is XORed in place with one of five key chars chosen by index modulo 5; for
    // example, index 7 uses the case 2 key because 7 % 5 = 2. The result is interned.
    final int len = chars.length;
    char ch;
    for (int i=0;len>i;i++) {
      ch = chars[i];
      switch (i%5) {
        case 0: ch^= 't';break;
        case 1: ch^= '\f';break;
        case 2: ch^= 'T';break;
        case 3: ch^= '\u001A';break;
        default: ch^= '-';break;
      }
      chars[i]=ch;
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // Only one-char inputs get this extra XOR, applied before decode makes its own pass over the
    // same array.
    if (chars.length == 1) {
      chars[0]= (char)(chars[0]^'-');
    }
    return chars;
  }

  @Override
  protected int mapErrorCode(SQLException saveError) {
    // The prefix test runs before the substring test, so a message matching both yields 70018; a
    // message matching neither maps to 99.
    String msg = saveError.getMessage().toLowerCase();
    int erreur;
    if (msg.startsWith(STRINGS[9])) {
      erreur = 70018;
    } else
    if (msg.indexOf(STRINGS[10])>=0) {
      erreur = 1;
    } else {
      erreur = 99;
    }
    return erreur;
  }

  @Override
  public Object convertValue(Object o, int iTypeWL) {
    return QueryStringBuilder.convertValue(o, iTypeWL);
  }

  @Override
  public String buildSelect(String fieldsToInsert, String columnConstraints, String tableName, String otherExpressions, int queryType) {
    return QueryStringBuilder.buildKey(fieldsToInsert, columnConstraints, tableName, otherExpressions, queryType);
  }

  @Override
  public String buildRangeSelect(String fields, String condition, String tableName, String otherExpressions, long partFirstEntry, long partNbRow, String orderBy, boolean singleBound) {
    return QueryStringBuilder.buildRangeKey(fields, condition, tableName, otherExpressions, partFirstEntry, partNbRow, orderBy, singleBound);
  }

  @Override
  public boolean login(String dbName, String user, String password, String url, String encoding) {
    String completeUrl;
    // An empty dbName means the URL is built from url, falling back to the application name plus
    // the STRINGS[5] suffix when url is also empty.
    if (dbName.equals("")) {
      if (url.equals("")) {
        url=WDProjet.getInstance().getNomApplication()+STRINGS[5];
      }
      if (url.indexOf('.')==-1) {
        url+=STRINGS[5];
      }
      completeUrl=STRINGS[3]+url;
      // When mode is 0, this branch connects at once; otherwise it falls through to the prefix
      // check below.
      if (mode==0) {
        return super.connect(completeUrl, user, password, url, encoding);
      }
    } else {
      completeUrl=dbName;
    }
    // The case-insensitive test leaves a URL alone if it already starts with STRINGS[4]; any other
    // URL gets STRINGS[3] in front.
    if (!completeUrl.toLowerCase().startsWith(STRINGS[4])) {
      completeUrl=STRINGS[3]+completeUrl;
    }
    return super.connect(completeUrl, user, password, url, encoding);
  }

  @Override
  public String escapeValue(DatabaseTable table, ColumnDef column) {
    return QueryStringBuilder.describeField(table, column);
  }

  @Override
  public String getColumnDefinition(String name) {
    return QueryStringBuilder.withPrefix(name);
  }

  @Override
  public String[] getColumnNames(DatabaseTable table) {
    return QueryStringBuilder.describeAll(table);
  }

  @Override
  public long getColumnLength(DatabaseTable dt, ColumnDef column) {
    long valeur=0;
    StringBuffer sb=new StringBuffer();
    Statement s=null;
    try
    {
      // The query is STRINGS[8], then the column name, STRINGS[7] and the table filter. The first
      // column of the first row is the result, and 0 is returned when no row comes back.
      sb.append(STRINGS[8]);
      sb.append(column.getName());
      sb.append(STRINGS[7]);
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
      // Any SQL failure, including one on close below, makes the result -1 and records the code
      // and message for getErrorCode.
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

  @Override
  public boolean isAutoIncrement(DatabaseTable table, ColumnDef column) {
    Statement s=null;
    boolean b=false;
    try {
      StringBuffer sb=new StringBuffer();
      // Only the result set's metadata for column 1 is read, so the query does not have to return
      // any row.
      sb.append(STRINGS[0]);
      sb.append(column.getName());
      sb.append(STRINGS[1]);
      sb.append(table.getFilter(true, this));
      sb.append(STRINGS[2]);
      s=connection.createStatement();
      s.executeQuery(sb.toString());
      b=s.getResultSet().getMetaData().isAutoIncrement(1);
    } catch (SQLException e) {
      lastErrorCode=e.getErrorCode();
      lastErrorMessage=e.getLocalizedMessage();
      // On failure the method reports the column as not auto-increment, and the caller can read
      // the cause through getErrorCode.
      b=false;
    } finally {
      if (s!=null) {
        try {
          s.close();
        } catch (SQLException e) {
          // A close failure is recorded but leaves the flag already computed unchanged, unlike
          // getColumnLength, which turns it into -1.
          lastErrorCode=e.getErrorCode();
          lastErrorMessage=e.getLocalizedMessage();
        }
      }
    }
    return b;
  }

  @Override
  public int getErrorCode() {
    return lastErrorCode;
  }


  @Override
  public String getDriverClass() {
    return STRINGS[6];
  }

  @Override
  public boolean isTableSupported() {
    return true;
  }

  @Override
  public boolean isViewSupported() {
    return false;
  }

  @Override
  public boolean isTriggerSupported() {
    return false;
  }
}
