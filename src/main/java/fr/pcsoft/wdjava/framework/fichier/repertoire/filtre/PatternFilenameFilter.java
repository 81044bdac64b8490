/*
 * Filters by name alone, using the same conversion and compile flags as PatternFileFilter. The
 * directory argument is ignored, so subdirectories can match too. Construction feeds the shared
 * compileCount.
 */
package fr.pcsoft.wdjava.framework.fichier.repertoire.filtre;

import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * FilenameFilter base sur l'expression reguliere Java.
 * 
 * 
 * 
 */
public class PatternFilenameFilter implements FilenameFilter {
	
	String source = "";
	
	Pattern pattern;
	
	public PatternFilenameFilter(final String ptrn) {
		int count = PatternFileFilter.compileCount;
		pattern = Pattern.compile(ByteEncoder.convertPattern(ptrn, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		// Unlike PatternFileFilter, this constructor raises compileCount by one whenever
		// controlFlag is nonzero.
		if (WDObjet.controlFlag != 0) {
			count++;
			PatternFileFilter.compileCount = count;
		}
	}
	
	@Override
   public boolean accept(final File dir, final String name) {
      return pattern.matcher(name).matches();
	}
}
