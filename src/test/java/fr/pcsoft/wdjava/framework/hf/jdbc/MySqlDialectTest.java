/*
 * Connects to MariaDB through the JDBC MySQL connection. It checks that SQL runs with bound
 * parameters, that server errors are mapped to the connection's own codes, and that query rows are
 * read into an HfIndex block as on the SQLite path. The test needs the server running, and it
 * drops the table before creating it so each run starts from the same two rows.
 */
package fr.pcsoft.wdjava.framework.hf.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.framework.hyperfile.AbstractConnection;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.hyperfile.HfIndex;
import fr.pcsoft.wdjava.framework.hyperfile.WDHF_Connexion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JDBC: a MySQL connection (type 3, MySqlDialect) to the MariaDB that .ci/run starts on loopback
 * (database wdtest, user wd/wd). The URL is given whole: its prefix is a hidden text.
 */
@RunWith(RobolectricTestRunner.class)
public class MySqlDialectTest {

	@Test
	public void givenSqlRunsOnMariaDbRowsAreReadAndErrorsClassed() {
		WDHF_Connexion connexion = new WDHF_Connexion("maria", 3);
		connexion._setSourceConnexion("jdbc:mariadb://127.0.0.1:3306/wdtest");
		connexion._setNomUtilisateur("wd");
		connexion._setInfosEtendues("org.mariadb.jdbc.Driver");
		assertTrue("MariaDB on 127.0.0.1:3306 (.ci/run starts it)", connexion.connecte(false, "wd"));
		AbstractConnection db = connexion.getDBAccess();
		// Connection type 3 gets a MySqlDialect as its DB access.
		assertTrue(db instanceof MySqlDialect);

		assertTrue(db.execute("DROP TABLE IF EXISTS contact", null));
		assertTrue(db.execute("CREATE TABLE contact (id INT PRIMARY KEY, nom VARCHAR(40), age INT)", null));
		// The three values are bound to the question marks in order.
		assertTrue(db.execute("INSERT INTO contact VALUES (?, ?, ?)", new Object[] { 1, "Alice", 30 }));
		assertTrue(db.execute("INSERT INTO contact VALUES (?, ?, ?)", new Object[] { 2, "Bob", 25 }));

		// A second row with id 1 breaks the primary key, so the call returns false and the error
		// is classed as 1.
		assertFalse(db.execute("INSERT INTO contact VALUES (?, ?, ?)", new Object[] { 1, "Eve", 20 }));
		assertEquals(1, db.getErrorCode());
		assertFalse(db.executeQuery("SELECT * FROM absente", true));
		// A missing table is classed as 70018, and the unknown column below as 3.
		assertEquals(70018, db.getErrorCode());
		assertFalse(db.executeQuery("SELECT inconnue FROM contact", true));
		assertEquals(3, db.getErrorCode());

		DatabaseTable table = new DatabaseTable("contact");
		table.addField(new ColumnDef("nom", 0, 0, 0));
		table.addField(new ColumnDef("age", 5, 0, 0));
		HfIndex block = new HfIndex(null, 0);
		// Both rows pass age > 20, with Bob (25) before Alice (30).
		assertTrue(db.executeQuery("SELECT nom, age FROM contact WHERE age > 20 ORDER BY age", true));
		assertEquals(2, db.findIndex(table, block));
		assertEquals("Bob", block.fetchForward(table)[0]);
		// The second row's age comes back as the integer 30, and the next call gives null at the
		// end.
		assertEquals(30, block.fetchForward(table)[1]);
		assertNull(block.fetchForward(table));
		db.close();
	}
}
