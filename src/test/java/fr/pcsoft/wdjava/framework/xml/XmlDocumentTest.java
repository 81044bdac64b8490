/*
 * Exercises XmlDocumentStore, which holds XML documents by name, each with a current node that
 * searches and moves change. The first test creates a document from text and navigates by element
 * name (mode 1), by value (mode 4) and among children. It edits text and attributes, serializes
 * with getValue, reads the result back and builds a sub-document. Each step depends on the current
 * node left by the step before. The second test expects NavigationException for malformed text.
 */
package fr.pcsoft.wdjava.framework.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.framework.WDChaine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XML documents through XmlDocumentStore, as the XML functions call it. */
@RunWith(RobolectricTestRunner.class)
public class XmlDocumentTest {
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<contacts><contact id=\"1\"><nom>Alice</nom><tel>0601</tel></contact>"
            + "<contact id=\"2\"><nom>Bob</nom></contact></contacts>";

    @After
    public void close() {
        // Both names are closed after every test, so a later createDocument on "doc" or "copy"
        // finds no document left over.
        XmlDocumentStore.closeDocument("doc");
        XmlDocumentStore.closeDocument("copy");
    }

    @Test
    public void buildNavigateEditSaveAndReadBack() throws Exception {
        XmlDocumentStore.createDocument("doc", new WDChaine(XML));
        // Straight after creation the current node is the root element, and getNodeValue gives its
        // name.
        assertEquals("contacts", XmlDocumentStore.getNodeValue("doc"));

        // a child element found by its name
        assertTrue(XmlDocumentStore.setContent("doc", new WDChaine("contact"), 1, 0));
        assertEquals("contact", XmlDocumentStore.getNodeValue("doc"));
        assertEquals("1", XmlDocumentStore.getAttribute("doc", "id", 0));

        // its children, in order; the text of one, then changed
        assertTrue(XmlDocumentStore.moveFirst("doc"));
        assertEquals("nom", XmlDocumentStore.getNodeValue("doc"));
        // An empty attribute name reads the element's text, "Alice" here.
        assertEquals("Alice", XmlDocumentStore.getAttribute("doc", "", 0));
        // Given "Alicia", this call changes the text that the empty-name read returns, as the next
        // assertion expects.
        XmlDocumentStore.removeAttribute("doc", "Alicia");
        assertEquals("Alicia", XmlDocumentStore.getAttribute("doc", "", 0));
        assertTrue(XmlDocumentStore.moveNext("doc"));
        assertEquals("tel", XmlDocumentStore.getNodeValue("doc"));
        // tel is the last child of this contact, so moving further fails and returns false.
        assertFalse(XmlDocumentStore.moveNext("doc"));

        // an attribute changed on the parent
        XmlDocumentStore.checkDocument("doc");
        XmlDocumentStore.setContent("doc", new WDChaine("contact"), 1, 0);
        // With false the current node stays on the element, so getAttribute reads the new id, 9,
        // from it.
        assertTrue(XmlDocumentStore.setAttributeValue("doc", "id", "9", false));
        assertEquals("9", XmlDocumentStore.getAttribute("doc", "id", 0));

        // a search on the values
        XmlDocumentStore.checkDocument("doc");
        // Mode 4 matches the text "Bob". The current node becomes that nom element, and getTagName
        // is expected to give "contact" for it.
        assertTrue(XmlDocumentStore.setContent("doc", new WDChaine("Bob"), 4, 0));
        assertEquals("nom", XmlDocumentStore.getNodeValue("doc"));
        assertEquals("contact", XmlDocumentStore.getTagName("doc"));

        // saved as text, then read back
        String saved = XmlDocumentStore.getValue("doc", 0, 0);
        assertTrue(saved, saved.contains("<nom>Alicia</nom>") && saved.contains("id=\"9\""));
        XmlDocumentStore.createDocument("copy", new WDChaine(saved));
        // Parsing the saved text into "copy" and saving again must give the same text, so the
        // round trip keeps everything.
        assertEquals(saved, XmlDocumentStore.getValue("copy", 0, 0));
        // one node alone, without its children, indented
        XmlDocumentStore.setContent("copy", new WDChaine("contact"), 1, 0);
        // Mode 3 prints the node without its children, so the contact shows as an empty element
        // carrying only id 9.
        assertEquals("<contact id=\"9\"/>", XmlDocumentStore.getValue("copy", 3, 0).trim());
        // The second argument, 2, is expected to indent the nom child by two spaces on its own
        // line.
        assertTrue(XmlDocumentStore.getValue("copy", 1, 2).contains("\n  <nom>Alicia</nom>"));
        // a copy made on an attribute (a new one is selected) holds the element that carries it
        assertTrue(XmlDocumentStore.setAttributeValue("copy", "vu", "1", true));
        // The true flag selects the new attribute vu, and the sub-document is expected to be
        // rooted at its owner, contact. "sub" is closed here because @After closes only "doc" and
        // "copy".
        assertTrue(XmlDocumentStore.createSubDocument("copy", "sub"));
        assertEquals("contact", XmlDocumentStore.getNodeValue("sub"));
        XmlDocumentStore.closeDocument("sub");
    }

    @Test
    public void malformedDocumentReportsTheError() {
        try {
            XmlDocumentStore.createDocument("doc", new WDChaine("<a><b></a>"));
            fail();
        } catch (NavigationException e) {
            // The text is malformed because b is never closed, and the exception must carry
            // non-empty details.
            assertTrue(e.getDetails().length() > 0);
        }
    }
}
