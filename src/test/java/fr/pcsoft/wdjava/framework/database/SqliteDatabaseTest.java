/*
 * Checks the SQLite connection under Robolectric and the HF layer built on it. A SqliteDatabase
 * opened on a file in a temporary folder runs SQL, reads single values and rows, and keeps the
 * last error. A WDHF_Connexion opens the same kind of file, and a DatabaseTable with its fields
 * reads query rows into an HfIndex block that is then walked. The HF functions test also opens two
 * MariaDB connections, so it needs that server on loopback. setUp supplies the activity and
 * project the framework reads, and fill gives each database the same two rows.
 */
package fr.pcsoft.wdjava.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import fr.pcsoft.wdjava.api.WDHF.WDAPISQL;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hyperfile.AbstractConnection;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.hyperfile.HFDataAccess;
import fr.pcsoft.wdjava.framework.hyperfile.HFSession;
import fr.pcsoft.wdjava.framework.hyperfile.HfIndex;
import fr.pcsoft.wdjava.framework.hyperfile.WDHF_Connexion;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SQLite (SqliteDatabase) under Robolectric, the HF table's read of its rows, WDAPISQL. */
@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Registers a started Robolectric activity with the tracker before any database is opened.
		ActivityTracker.track(Robolectric.buildActivity(Activity.class).setup().get());
		// A project is created only when getInstance finds none, so the tests do not create one on
		// each run.
		if (WDProjet.getInstance() == null) {
			new WDProjet() {};
		}
	}

	private String file(String name) {
		// The rule gives each test a fresh temporary folder, so a file name never meets an earlier
		// test's database.
		return new File(tmp.getRoot(), name).getPath();
	}

	private static void fill(AbstractConnection db) {
		// The three statements go through both execute and executeUpdate, so both paths must
		// report success.
		assertTrue(db.execute("CREATE TABLE contact (id INTEGER PRIMARY KEY, nom TEXT, age INTEGER)", null));
		assertTrue(db.executeUpdate("INSERT INTO contact (nom, age) VALUES ('Alice', 30)", 0));
		assertTrue(db.execute("INSERT INTO contact (nom, age) VALUES ('Bob', 25)", null));
	}

	@Test
	public void opensTheAppDatabaseAndRunsGivenSql() {
		SqliteDatabase db = new SqliteDatabase();
		assertTrue(db.login(file("contacts.db"), "", "", "contacts", ""));
		fill(db);
		// The INTEGER PRIMARY KEY ids are assigned 1 and 2, so Bob, inserted last, gives 2.
		assertEquals(Long.valueOf(2), db.getLastInsertId());

		assertTrue(db.executeQuery("SELECT COUNT(*) FROM contact", true));
		// Columns are numbered from 1.
		assertEquals(Integer.valueOf(2), db.readInteger(1, true));

		ColumnDef nom = new ColumnDef("nom", 0, 0, 0);
		ColumnDef age = new ColumnDef("age", 5, 1, 0);
		assertTrue(db.executeQuery("SELECT nom, age FROM contact ORDER BY age", true));
		// Bob comes first under ORDER BY age, and his age is read back as the integer 25.
		Object[] row = db.readRow(new Object[] { nom, age }, 2, 1);
		assertEquals("Bob", row[0]);
		assertEquals(25, row[1]);
		// No row: no value and no crash
		assertTrue(db.executeQuery("SELECT age FROM contact WHERE age > 99", true));
		// A query with no row gives null and does not throw.
		assertNull(db.readInteger(1, true));
		assertTrue(db.executeQuery("SELECT nom, age FROM contact", true));
		// Asking with 3, where 1 gave the first row, goes past the two rows and gives null.
		assertNull(db.readRow(new Object[] { nom, age }, 2, 3));
		db.close();
		assertFalse(db.isOpen());
	}

	@Test
	public void failedSqlIsKeptAsTheConnectionsError() {
		SqliteDatabase db = new SqliteDatabase();
		assertTrue(db.login(file("erreurs.db"), "", "", "erreurs", ""));
		assertFalse(db.execute("INSERT INTO absente VALUES (1)", null));
		// The message SQLite gave for the failed statement is kept on the connection.
		assertTrue(db.getErrorMessage().contains("no such table"));
		assertTrue(db.execute("CREATE TABLE t (a INTEGER)", null));
		// A successful statement clears the kept message to an empty string.
		assertEquals("", db.getErrorMessage());
		db.close();
	}

	// The HF path: a table's fields, its SQLite connection (type 17), the rows of a query read
	// into the block of the table's search, then walked.
	@Test
	public void tableReadsRowsOfItsConnectionIntoItsSearchBlock() {
		WDHF_Connexion connexion = new WDHF_Connexion("cnx", 17);
		connexion._setSourceConnexion(file("carnet.db"));
		connexion._setBaseDeDonneesConnexion("carnet");
		// The source is a file path in the temporary folder. Connecting opens it, and getDBAccess
		// then gives the SQL connection that fill uses.
		assertTrue(connexion.connecte(false, ""));
		AbstractConnection db = connexion.getDBAccess();
		fill(db);

		DatabaseTable table = new DatabaseTable("contact");
		table.addField(new ColumnDef("nom", 0, 0, 0));
		table.addField(new ColumnDef("age", 5, 0, 0));
		HfIndex block = new HfIndex(null, 0);
		assertTrue(db.executeQuery("SELECT nom, age FROM contact ORDER BY age", true));
		// findIndex reads the current query's rows into the block and returns their count, 2.
		assertEquals(2, db.findIndex(table, block));

		// fetchForward steps one row per call in query order: Bob (25), then Alice (30), then null
		// past the end.
		assertEquals("Bob", block.fetchForward(table)[0]);
		Object[] second = block.fetchForward(table);
		assertEquals("Alice", second[0]);
		assertEquals(30, second[1]);
		assertNull(block.fetchForward(table));
		// fetchFirst goes back to the first row after the end was reached.
		assertEquals("Bob", block.fetchFirst(table)[0]);

		assertTrue(connexion.deconnecte());
		// Disconnecting closes the underlying database.
		assertFalse(db.isOpen());
		// A second disconnect, with nothing open, still returns true.
		assertTrue(connexion.deconnecte()); // nothing left open
	}

	// The HF functions on a table of an SQLite file do what they name (a field named
	// becomes the default field and stays, a field object is its own field, an open table is open,
	// closing writes nothing); on MariaDB the primary key is in the CREATE text MySqlDialect builds
	// (its keywords are hidden) and a JDBC error (type 6) keeps its code.
	@Test
	public void hfFunctionsOnATableDoWhatTheyName() {
		WDHF_Connexion connexion = new WDHF_Connexion("hf", 17);
		connexion._setSourceConnexion(file("hf.db"));
		assertTrue(connexion.connecte(false, ""));
		// Registering the connection under "hf" lets setConnexion below link the table to it by
		// name.
		HFSession.getInstance().registerConnection(connexion);
		AbstractConnection db = connexion.getDBAccess();
		fill(db);
		DatabaseTable table = new DatabaseTable("contact");
		table.addField(new ColumnDef("id", 24, 0, ColumnDef.KEY));
		table.addField(new ColumnDef("nom", 0, 0, 0));
		ColumnDef age = new ColumnDef("age", 5, 0, 0);
		table.addField(age);
		table.setConnexion("hf");

		// Field positions are 0-based: id is 0, nom is 1 and age is 2.
		assertEquals(2, HFDataAccess.findFieldIndex(table, age));
		assertTrue(HFDataAccess.isDataSourceOpen("contact"));
		assertEquals(1, HFDataAccess.findFieldIndex(table, new WDChaine("nom"), 0));
		assertEquals(3, table.getRubriques().size());
		assertTrue(table.bindSource(new WDChaine("contact_copie"))); // a copy without default connection
		try {
			// A quote that is never closed in the format text raises a WDException.
			HFDataAccess.readFormattedMemoField(table, null, null, null, "'");
			fail("a lone quote is reported");
		} catch (WDException unterminatedQuote) {
		}
		assertEquals(1, HFDataAccess.findFieldIndex(table, new WDChaine(""), 0));
		// After closing, the table counts as not open, while the next query shows both rows are
		// still there.
		assertTrue(HFDataAccess.closeDataSources(table));
		assertFalse(HFDataAccess.isDataSourceOpen("contact"));
		assertTrue(db.executeQuery("SELECT COUNT(*) FROM contact", true));
		assertEquals(Integer.valueOf(2), db.readInteger(1, true));

		// no field named on either side: the fields are paired in order
		DatabaseTable source = new DatabaseTable("source");
		source.addField(new ColumnDef("name", 0, 0, 0));
		source.getRubriqueParNomNormalise("name").setValeur(new WDChaine("Bob"));
		DatabaseTable copie = new DatabaseTable("copie");
		copie.addField(new ColumnDef("nom", 0, 0, 0));
		// Both key names are empty, so name in source is paired with nom in copie by position.
		assertTrue(HFDataAccess.setFieldWithKeys(copie, source, "", "", 0));
		assertEquals("Bob", copie.getRubriqueParNomNormalise("nom").getValeur().getString());

		WDHF_Connexion mysql = new WDHF_Connexion("maria", 3);
		WDHF_Connexion jdbc = new WDHF_Connexion("maria6", 6);
		for (WDHF_Connexion c : new WDHF_Connexion[] { mysql, jdbc }) {
			c._setSourceConnexion("jdbc:mariadb://127.0.0.1:3306/wdtest");
			c._setNomUtilisateur("wd");
			c._setInfosEtendues("org.mariadb.jdbc.Driver");
			assertTrue("MariaDB on 127.0.0.1:3306 (.ci/run starts it)", c.connecte(false, "wd"));
		}
		assertEquals("contactid nom ageid", mysql.getDBAccess().getColumnNames(table)[0]);
		AbstractConnection maria = jdbc.getDBAccess();
		// Dropping the table first lets it be created again on each run.
		assertTrue(maria.execute("DROP TABLE IF EXISTS doublon", null));
		assertTrue(maria.execute("CREATE TABLE doublon (id INT PRIMARY KEY)", null));
		assertTrue(maria.execute("INSERT INTO doublon VALUES (1)", null));
		assertFalse(maria.execute("INSERT INTO doublon VALUES (1)", null));
		// On this connection the server's own error code is kept.
		assertEquals(1062, maria.getErrorCode());
		// Both MariaDB connections are closed directly through their DB access.
		mysql.getDBAccess().close();
		maria.close();
	}

	@Test
	public void sqlVariablesStartEmpty() {
		// These SQL variables are static, and these are the values they hold before any SQL
		// function sets them.
		assertEquals("", WDAPISQL.Erreur.getString());
		assertEquals(0, WDAPISQL.NbLig.getInt());
		assertFalse(WDAPISQL.EnDehors.getBoolean());
	}
}
