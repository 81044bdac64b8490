package fr.pcsoft.wdjava.framework.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XmlNodeSerializer
{
	/**
	 * Renvoie le texte XML d'un noeud (du document entier si pNode est le document).
	 * @param pDoc document du noeud.
	 * @param pNode noeud à écrire.
	 * @param pRecursif vrai pour écrire aussi les enfants du noeud.
	 * @param pLevel nombre d'espaces d'indentation par niveau (0 ou moins : pas d'indentation).
	 */
	public static String serializeNode( org.w3c.dom.Document pDoc, org.w3c.dom.Node pNode, boolean pRecursif, int pLevel ) throws Exception
	{
		org.w3c.dom.Node node = pRecursif ? pNode : pNode.cloneNode(false);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, pNode == pDoc ? "no" : "yes"); //$NON-NLS-1$ //$NON-NLS-2$
		if( pLevel > 0 )
		{
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(pLevel)); //$NON-NLS-1$
		}
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}
}
