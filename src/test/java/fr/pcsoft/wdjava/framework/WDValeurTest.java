package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** The value rules generated code relies on. */
public class WDValeurTest
{
	@Test
	public void plusJoinsTextsAndAddsNumbers()
	{
		// FEN_TableContacts: ID + TAB + Nom
		assertEquals("12\tDurand", new WDEntier(12).opPlus("\t").opPlus(new WDChaine("Durand")).getString());
		assertEquals("5", new WDEntier(2).opPlus(new WDEntier(3)).getString());
		assertEquals("2.5", new WDReel(1.5).opPlus(new WDEntier(1)).getString());
	}

	@Test
	public void arithmeticAsTheWindowCentresAPopup()
	{
		// getLargeur().opMoins(w).opDiv(2).getInt()
		assertEquals(110, new WDEntier(320).opMoins(new WDEntier(99)).opDiv(2).getInt());
		assertEquals("0.5", new WDEntier(1).opDiv(2).getString());
		// a money remainder keeps the fraction of both sides
		assertEquals(0.25, new WDMonetaire(new BigDecimal("1.75")).opMod(new WDMonetaire(new BigDecimal("0.5"))).getDouble(), 0);
	}

	@Test
	public void comparisons()
	{
		assertTrue(new WDChaine("Durand").opDiff(""));
		assertFalse(new WDChaine("").opDiff(""));
		assertTrue(new WDEntier(3).opSup(0));
		assertFalse(new WDEntier(0).opSup(0));
		// a text holding a number compares as a number
		assertTrue(new WDChaine("10").opSup(new WDEntier(9)));
		assertTrue(new WDChaine("abc").opEgalSouple(" ABC"));
	}

	@Test
	public void conversionsBetweenValueTypes()
	{
		assertEquals(42, new WDChaine(" 42 ").getInt());
		assertEquals(2, new WDReel(2.75).getInt());
		assertEquals("1", new WDBooleen(true).getString());
		WDEntier e = new WDEntier();
		e.setValeur(new WDChaine("7"));
		assertEquals(7, e.getInt());
		WDDate d = new WDDate("20261231");
		assertEquals("20270101", d.opPlus(new WDEntier(1)).getString());
		assertEquals("20270101", d.opPlus(new WDDuree(86400000L)).getString()); // a duration counts its days
		assertEquals("20261230", d.opMoins(new WDDuree(86400000L)).getString());
		assertEquals("20261231", new WDDate(d.getInt()).getString());
		assertEquals("mercredi", new WDDate("20261216").getJourEnLettre());
		// A period whose end day comes before its start day borrows the days of the month before
		// the end: February has 29 days in a leap year and 28 again the year after
		assertEquals("00000124", fr.pcsoft.wdjava.crypto.DateUtils.formatPeriod(new WDDate("20240115"), new WDDate("20240310")));
		assertEquals("00000123", fr.pcsoft.wdjava.crypto.DateUtils.formatPeriod(new WDDate("20230115"), new WDDate("20230310")));
	}
}
