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

	static void setFlag(FileScanState state, boolean flag)
	{
		state.flag = flag;
	}

	static boolean isFlag(FileScanState state)
	{
		return state.flag;
	}

	static void setFiles(FileScanState state, File[] files)
	{
		state.files = files;
	}

	static File[] getFiles(FileScanState state)
	{
		return state.files;
	}

	static void setCount(FileScanState state, int count)
	{
		state.count = count;
	}

	static int getCount(FileScanState state)
	{
		return state.count;
	}

	static int nextCount(FileScanState state)
	{
		return state.count++;
	}
}
