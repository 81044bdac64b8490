package fr.pcsoft.wdjava.framework.memoire;

/** An object that frees what it holds when released. */
public interface IWDLiberable
{
	void release();
}
