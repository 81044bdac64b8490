package fr.pcsoft.wdjava.framework;

/** Constants of the language. */
public interface IWDConstante
{
	/** Returned by a read past the end of a file. */
	String END_OF_FILE = "\u001A";
}
