package fr.pcsoft.wdjava.framework;

/** An action run later (e.g. at the end of a PCode block). */
public interface IWDAction
{
	void execute();
}
