package fr.pcsoft.wdjava.crypto;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator de fichier qui sert à trier selon le chemin
 *
 */
final class FilePathComparator implements Comparator
{
	  /* (non-Javadoc)
	   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	   */
	  @Override
	  public int compare(Object o1, Object o2)
	  {
		  return ((File)o1).getPath().compareTo( ((File)o2).getPath() );
	  }
}
