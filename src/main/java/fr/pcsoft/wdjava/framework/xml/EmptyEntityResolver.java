package fr.pcsoft.wdjava.framework.xml;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Classe permettant de vider les contenus ouverts d'un document XML dont on ne veut pas interpréter les entités.<br>
 *
 */
final class EmptyEntityResolver implements EntityResolver
{
  	/* (non-Javadoc)
  	 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
  	 */
  	@Override
  	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
  	{
		InputSource is = new InputSource(new StringReader(""));
  		return is;
  	}
}
