package fr.pcsoft.wdjava.framework.ihm;

/**
 * A control whose value reads as a string.
 */
public interface StringValueControl
{
	String getString();
}
