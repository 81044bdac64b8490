package fr.pcsoft.wdjava.framework.thread;

/** A thread started by the program (not the UI thread): stopping it does not end the application. */
public class WDThread extends Thread
{
	public WDThread(Runnable tache)
	{
		super(tache);
	}
	public WDThread(Runnable tache, String nom)
	{
		super(tache, nom);
	}
}
