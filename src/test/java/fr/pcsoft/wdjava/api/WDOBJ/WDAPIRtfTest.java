/*
 * Checks that htmlVersTexte drops tags, decodes entities and turns <br> into a newline while
 * adding none for the closing </p>, and that empty input gives empty text.
 */
package fr.pcsoft.wdjava.api.WDOBJ;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDAPIRtfTest
{
	@Test
	public void htmlVersTexteDropsTagsDecodesEntitiesKeepsBreaks()
	{
		String texte = WDAPIRtf.htmlVersTexte("<p><b>Durand</b> &amp; fils<br>T&eacute;l : 01</p>").getString();
		assertEquals("Durand & fils\nTél : 01", texte);
		assertEquals("", WDAPIRtf.htmlVersTexte("").getString());
	}
}
