/*
 * Accepts plain files whose whole name matches a pattern. The pattern string is passed through
 * ByteEncoder.convertPattern and then compiled case-insensitively with DOTALL. Directories are
 * always rejected. The static compileCount is shared with PatternFilenameFilter, which is what
 * increments it.
 */
package fr.pcsoft.wdjava.framework.fichier.repertoire.filtre;

import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Définit un FileFilter s'appliquant aux fichiers
 * dont le nom d'un fichier correspond à une expression régulière.
 * 
 * 
 * 
 */
public class PatternFileFilter implements FileFilter {
	
	String source = "";
	
	Pattern pattern;
	
	public static int compileCount = 0;
	
	public PatternFileFilter(final String ptrn) {
      // compileCount is read before compiling. A nonzero value bumps WDObjet.controlFlag.
      final int count = compileCount;
		pattern = Pattern.compile(ByteEncoder.convertPattern(ptrn, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		if (count != 0) {
		   WDObjet.controlFlag++;
		}
	}
	
	@Override
	public boolean accept(final File f) {
      return f.isDirectory() ? false : filterFile(f.getName());
	}
	
	/**
	 * matches() needs the entire name to match, not just a substring of it.
	 */
	private final boolean filterFile(final String name) {
		final Matcher matcher = pattern.matcher(name);
      return matcher.matches();
	}
}
