/*
 * Wraps one file opened through RandomAccessFile and keeps its absolute path and a caller-supplied
 * handle id. The constructor opens the file, and close() releases the stream, deletes the file
 * when deleteOnClose is set, then clears every field through reset(). The static counter
 * closeCount and WDObjet.controlFlag are read and bumped by the constructor and close(), so each
 * one can change how the other behaves later.
 */
package fr.pcsoft.wdjava.framework.fichier;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHandle {
	
	private String path = "";
	/**
	 * Fichier ouvert en acces aleatoire.
	 */
	private RandomAccessFile randomAccessFile;
	/**
	 * Identifiant du descripteur de fichier.
	 */
	private Integer handleId = null;
	/**
	 * Indique si le fichier doit se detruire automatiquement à la fermeture du descripteur de fichier.<br>
	 * False par defaut
	 */
	private boolean deleteOnClose = false;
	
	public static int closeCount = 0;
	
	/**
	 * For mode 0 the file is opened first with a literal mode. The constructor stops there only if
	 * closeCount was zero on entry. Otherwise it increments controlFlag and falls through, so the
	 * field is reassigned with ENCODED_MODE, which any other mode uses directly.
	 */
	public FileHandle(final File file, final Integer HandleId, final int mode) throws IOException {
		final int count = FileHandle.closeCount;
		this.path = file.getAbsolutePath();
		this.handleId = HandleId;
		if (mode == 0) {
			randomAccessFile = new RandomAccessFile(file, "");
			if (count == 0) {
				return;
			}
			WDObjet.controlFlag++;
		}
		randomAccessFile = new RandomAccessFile(file, FileHandle.ENCODED_MODE);
	}
	
	/**
	 * Assigned once, in the static block below, before any constructor can run.
	 */
	private static String ENCODED_MODE;
	public static final String DEFAULT_MODE;
   static {
      ENCODED_MODE =  decodeString(toDecodeChars(""));
      DEFAULT_MODE =  decodeString(toDecodeChars(""));
   }
	
	public void reset() {
		this.path = null;
		this.handleId = null;
		this.randomAccessFile = null;
	}
	
	public final void setDeleteOnClose(final boolean valeur) {
		this.deleteOnClose = valeur;
	}
	
	public final Integer getHandleId() {
		return this.handleId;
	}
	
	public RandomAccessFile getFile() {
		return this.randomAccessFile;
	}
	
	public String getPath() {
		return this.path;
	}
	
	/**
	 * Deletion and reset() sit in finally, so they run even when closing the stream throws. Delete
	 * must come before reset(), which nulls path. The closeCount increment after the block is
	 * reached only when nothing was thrown.
	 */
	public final void close() throws IOException {
		try {
			final RandomAccessFile file = this.getFile();
			if (file != null) {
				file.close();
			}
		} finally {
			if (this.deleteOnClose) {
				new File(this.path).delete();
			}
			this.reset();
		}
		if (WDObjet.controlFlag != 0) {
			FileHandle.closeCount++;
		}
	}
	
	@Override
	public String toString() {
		return this.path;
	}
	
   /**
    * XORs each char in place with one of five keys chosen by i % 5, then interns the result. For
    * example, index 7 gives 7 % 5 = 2, so key 0x21.
    */
   private static String decodeString(char[] chars) {
      final int length = chars.length;
      for (int i = 0; length > i; i++) {
         final char c = chars[i];
         final int val;
         switch (i % 5) {
            case 0:
               val = 0x5d;
               break;
            case 1:
               val = 0x43;
               break;
            case 2:
               val = 0x21;
               break;
            case 3:
               val = 0x7d;
               break;
            default:
               val = 0x68;
               break;
         }
         chars[i] = (char) (c ^ val);
      }
      return new String(chars).intern();
   }
   
   /**
    * A one-char input is first XORed with 0x68. Position 0 then applies 0x5d, so that char ends up
    * XORed with 0x68 ^ 0x5d = 0x35.
    */
   private static char[] toDecodeChars(final String string) {
      final char[] ar = string.toCharArray();
      if (1 == ar.length) {
         ar[0] ^= 0x68;
      }
      return ar;
   }
}
