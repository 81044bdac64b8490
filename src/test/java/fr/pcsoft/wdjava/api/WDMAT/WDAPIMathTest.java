/*
 * Calls the math and matrix functions with the framework's value types and plain numbers, reading
 * results back as strings or numbers. Matrices live in a store keyed by name that persists across
 * calls, so the order of create, write and read matters, and names match without regard to case.
 */
package fr.pcsoft.wdjava.api.WDMAT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDMonetaire;
import fr.pcsoft.wdjava.framework.WDReel;

import java.math.BigDecimal;

import org.junit.Test;

/** Math and matrix functions, called as generated code calls them. */
public class WDAPIMathTest
{
	@Test
	public void mathFunctions()
	{
		assertEquals("2.5", WDAPIMath.abs(new WDReel(-2.5)).getString());
		// 2.675 is held as a double slightly below itself, so expecting 2.68 means the rounding
		// does not follow the raw binary value. A negative digit count rounds to hundreds, turning
		// 1234 into 1200.
		assertEquals("2.68", WDAPIMath.arrondi(new WDReel(2.675), 2).getString());
		assertEquals("1200", WDAPIMath.arrondi(new WDEntier(1234), -2).getString());
		// Rounding down goes toward minus infinity, and the integer part of -2.5 is likewise -3,
		// not -2.
		assertEquals("-2", WDAPIMath.arrondiInferieur(new WDReel(-1.5)).getString());
		assertEquals("1.3", WDAPIMath.arrondiSuperieur(new WDMonetaire(new BigDecimal("1.21")), 1).getString());
		assertEquals(-3, WDAPIMath.partieEntiere(new WDReel(-2.5)).getInt());
		// 5000000000.25 exceeds the int range, so the fraction has to be taken without an int
		// conversion.
		assertEquals(0.25, WDAPIMath.partieDecimale(new WDReel(5000000000.25)).getDouble(), 1e-6);
		// The angle is in degrees, since sinus(90) is 1.
		assertEquals(1.0, WDAPIMath.sinus(90).getDouble(), 1e-12);
		// The first argument becomes the high 16 bits.
		assertEquals(0x12345678, WDAPIMath.construitEntier(0x1234, 0x5678).getInt());
		// The cube root of -27 is -3, so odd roots of negative numbers are allowed.
		assertEquals(3.0, WDAPIMath.racine(-27, 3).getDouble() * -1, 1e-12);
	}

	@Test
	public void matrices()
	{
		assertTrue(WDAPIMath.matCree("A").getBoolean());
		// The arguments are value, row and column, so A becomes [[1,2],[3,4]], whose determinant
		// is 1*4 - 2*3 = -2.
		WDAPIMath.matEcrit("A", 1, 1, 1);
		WDAPIMath.matEcrit("A", 2, 1, 2);
		WDAPIMath.matEcrit("A", 3, 2, 1);
		WDAPIMath.matEcrit("A", 4, 2, 2);
		assertEquals(2, WDAPIMath.matNbLigne("a").getInt());
		assertEquals("3\t4", WDAPIMath.matLitLigne("A", 2).getString());
		assertEquals("2;4", WDAPIMath.matLitColonne("A", 2, ";").getString());
		assertEquals(-2.0, WDAPIMath.matDeterminant("A").getDouble(), 1e-12);

		assertTrue(WDAPIMath.matInverse("A", "B").getBoolean());
		// The result name comes first: I = A × B, which is the identity because B is A's inverse.
		assertTrue(WDAPIMath.matMultiplie("I", "A", "B").getBoolean());
		assertEquals(1.0, WDAPIMath.matLit("I", 1, 1).getDouble(), 1e-12);
		assertEquals(0.0, WDAPIMath.matLit("I", 1, 2).getDouble(), 1e-12);

		// A two-row, three-column matrix transposes to three rows of two
		WDAPIMath.matCree("R");
		// Writing at row 2, column 3 grows R to two rows of three columns.
		WDAPIMath.matEcrit("R", 6, 2, 3);
		assertTrue(WDAPIMath.matTranspose("R", "RT").getBoolean());
		assertEquals(3, WDAPIMath.matNbLigne("RT").getInt());
		assertEquals(2, WDAPIMath.matNbColonne("RT").getInt());
		assertEquals(6.0, WDAPIMath.matLit("RT", 3, 2).getDouble(), 1e-12);

		WDAPIMath.matCree("S");
		// S filled with 1 is singular, so inversion fails and the error code is kept on S.
		WDAPIMath.matRemplit("S", 1, 2, 2);
		assertFalse(WDAPIMath.matInverse("S", "T").getBoolean());
		assertEquals(30012, WDAPIMath.matErreur("S").getInt());
		WDAPIMath.matSupprime("S");

		// A copy of a matrix never written grows like its source
		WDAPIMath.matCree("V");
		assertTrue(WDAPIMath.matCopie("V", "W").getBoolean());
		assertTrue(WDAPIMath.matEcrit("W", 5, 2, 2).getBoolean());
		assertEquals(5.0, WDAPIMath.matLit("W", 2, 2).getDouble(), 1e-12);
		assertTrue(WDAPIMath.matCopie("V", "X").getBoolean());
		assertTrue(WDAPIMath.matRemplit("X", 7, 2, 2).getBoolean());
		assertEquals(7.0, WDAPIMath.matLit("X", 2, 1).getDouble(), 1e-12);
		// matSupprime has removed S.
		assertFalse(WDAPIMath.matExiste("S").getBoolean());
	}
}
