package fr.pcsoft.wdjava.framework.hf.xml;

import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hyperfile.HFSession;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the project's analysis (its XML description of the data files) for the HF session.
 */
public class XmlLoader {

	public static void loadFromStream(HFSession session, InputStream stream) throws WDException {
		// The analysis must at least be a well-formed document; its element names are not known
		// here, so no table is declared from it.
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		} catch (Exception e) {
			throw new WDException(e.getMessage());
		}
		session.prepare();
	}
}
