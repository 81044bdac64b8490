package fr.pcsoft.wdjava.crypto;

import java.io.File;

/**
 * Classe enregistrant un état : une liste de fichiers, un compteur et un indicateur.
 * 
 * Il s'agit d'une classe d'instanciation unique : pattern Singleton.
 * 
 */
class FileScanState
{
	private static FileScanState INSTANCE = new FileScanState();

	private File[] files = null;
	private int count = 0;
	private boolean flag = true;

	private FileScanState()
	{
		super();
	}

	static FileScanState getInstance()
	{
		return INSTANCE;
	}
}
