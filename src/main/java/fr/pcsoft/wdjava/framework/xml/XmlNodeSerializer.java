package fr.pcsoft.wdjava.framework.xml;

public class XmlNodeSerializer
{
	public static String serializeNode( org.w3c.dom.Document pDoc, org.w3c.dom.Node pNode, boolean pRecursif, int pLevel ) throws Exception
	{
		return ""; //$NON-NLS-1$
	}
}
