package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;

/**
 * A filter of a text mask: gets the typed text and gives what is to be inserted at the index.
 */
interface InputFilter
{
	String filter(String input, int index, TextControl control);
}
