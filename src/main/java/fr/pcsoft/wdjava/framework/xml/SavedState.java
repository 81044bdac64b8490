package fr.pcsoft.wdjava.framework.xml;

import org.w3c.dom.Node;

/**
 * Position du curseur d'un XmlNavigator, sauvegardée pour être restaurée plus tard.
 */
class SavedState
{
	boolean cursorMoved;
	boolean atRoot;
	SearchState searchState;
	Node currentNode;

	void release()
	{
		searchState = null;
		currentNode = null;
	}
}
