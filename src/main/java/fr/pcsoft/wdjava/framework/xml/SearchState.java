package fr.pcsoft.wdjava.framework.xml;

import java.util.Stack;

import org.w3c.dom.Node;

/**
 * Etat d'une recherche en cours dans un XmlNavigator : critères, noeud courant et pile des positions parcourues.
 */
class SearchState
{
	private String name;
	private boolean nameFilter;
	private int kindMask;
	private int options;
	private boolean ignoreCase;
	private int matchMode;
	private Node current = null;
	private Stack stack = new Stack();

	/**
	 * @param name texte cherché (null : tout noeud)
	 * @param nameFilter vrai pour comparer le texte des noeuds
	 * @param kindMask noeuds dont le nom est comparé : 1 éléments, 2 attributs
	 * @param options parcours : 0x10 descendants, 0x20 frères, 0x40 frères des parents
	 * @param ignoreCase vrai pour ignorer la casse
	 * @param matchMode 0 égal, 2 commence par, 4 contient
	 */
	SearchState(String name, boolean nameFilter, int kindMask, int options, boolean ignoreCase, int matchMode)
	{
		this.name = name;
		this.nameFilter = nameFilter;
		this.kindMask = kindMask;
		this.options = options;
		this.ignoreCase = ignoreCase;
		this.matchMode = matchMode;
	}

	String getName()
	{
		return name;
	}

	boolean hasNameFilter()
	{
		return nameFilter;
	}

	int getKindMask()
	{
		return kindMask;
	}

	int getOptions()
	{
		return options;
	}

	boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	int getMatchMode()
	{
		return matchMode;
	}

	Node getCurrent()
	{
		return current;
	}

	void setCurrent(Node current)
	{
		this.current = current;
	}

	Stack getStack()
	{
		return stack;
	}

	void release()
	{
		stack.clear();
		current = null;
	}
}
