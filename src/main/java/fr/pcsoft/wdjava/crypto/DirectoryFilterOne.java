package fr.pcsoft.wdjava.crypto;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtre fichier pour ne lister que des répertoires
 */
final class DirectoryFilterOne implements FileFilter
{
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File pathname)
	{
		return pathname.isDirectory();
	}
}
