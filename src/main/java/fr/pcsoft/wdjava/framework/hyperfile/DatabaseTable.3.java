/*
 * Reads, writes, clears and steps the columns of one open table, either through a remote
 * RecordBuffer when accessMode is 2 or directly through the WDHF driver. Every driver call is
 * keyed by handle. Results land in the values array, indexed by each ColumnDef's index. Each
 * ColumnDef caches its position in the record; when the driver rejects that position with
 * IllegalArgumentException, the position is found again by column name, stored back and the call
 * is retried once. After a direct write, finished and hasMore are refreshed from the driver.
 * Failures go to ErrorReporter or ErrorHandler rather than being thrown, and the methods return a
 * boolean.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDHF.HFAccess;
import fr.pcsoft.wdjava.api.WDHF.WDHF;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.WDDriverException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import java.util.LinkedHashMap;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder {

	/**
	 * Each method copies this into a local at entry. When true, a remote branch does not end the
	 * operation: the direct driver path runs as well, so both paths are taken.
	 */
	public static boolean VERBOSE;

	/**
	 * Message keys looked up by index and passed to WDMSG by getHyperFile and isActive.
	 */
	private static String[] sMessages;

	/**
	 * Its values, in insertion order, are bound against the values array by readRecord before a
	 * direct read.
	 */
	protected LinkedHashMap fieldsMap = new LinkedHashMap();

	/**
	 * When set, readRecord stores only this column's slot of values after a successful read.
	 */
	protected ColumnDef currentField = null;

	/**
	 * Incremented by pushState and copied onto the current relation's column by
	 * refreshCurrentField.
	 */
	protected int generation = 0;

	protected boolean useCustomParams = false;

	protected boolean finished = false;

	protected boolean hasMore = true;

	protected Object[] defaultParams = null;

	/**
	 * One slot per ColumnDef index. loadValue(null) on the remote path replaces the whole array
	 * with the buffer's array.
	 */
	protected Object[] values = null;

	/**
	 * pushState sets this to the same array object as defaultParams, not to a copy, so a change
	 * through either field is seen by both.
	 */
	protected Object[] customParams = null;

	protected IndexDescriptor currentRelation = null;

	protected HFAccess session = null;

	/**
	 * Value 2 selects the remote RecordBuffer path in the store and load methods, and any other
	 * value takes the direct driver path. isActive treats 1 and 2 as active.
	 */
	protected byte accessMode = 0;

	/**
	 * Driver identifier of the open table, passed unchanged to every remote and direct call.
	 */
	long handle;

	protected boolean dirty;

	/**
	 * Écrit la valeur d'une colonne, par le buffer distant ou directement par le driver.
	 * 
	 * @return true si l'écriture a réussi et que l'état "finished" est positionné.
	 */
	private boolean storeObjectValue(ColumnDef pColDef, WDObjet pWDObjet, boolean createFlag, boolean reload, int recSync) {
		// Binary memo values are sent as their binary data and all others as a string. The result
		// is ok && finished, so a successful write still returns false when the driver has not set
		// the finished state.
		final boolean verbose = VERBOSE;
		HFAccess iHFAccess = getAccessor();
		boolean ok = false;

		try {
			boolean bufferDone = false;
			// Remote path. With reload the reload variant of the write is used; otherwise the
			// plain write is used.
			if (accessMode == 2) {
				RecordBuffer buffer = null;
				boolean selected = false;
				if (reload) {
					if (pWDObjet.isMemoBinaire()) {
						buffer = iHFAccess.writeColumnReloadRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getDonneeBinaire(), recSync);
						selected = !verbose;
					}
					if (!selected) {
						buffer = iHFAccess.writeColumnReloadRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getString(), recSync);
						selected = !verbose;
					}
				}
				if (!selected) {
					if (pWDObjet.isMemoBinaire()) {
						buffer = iHFAccess.writeColumnRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getDonneeBinaire(), recSync);
						if (verbose) {
							buffer = iHFAccess.writeColumnRemote(createFlag, handle, pColDef.getIndex(), //
									pWDObjet.getString(), recSync);
						}
					} else {
						buffer = iHFAccess.writeColumnRemote(createFlag, handle, pColDef.getIndex(), //
								pWDObjet.getString(), recSync);
					}
				}
				// buffer is non-null here, since one of the write calls above always runs when
				// accessMode is 2.
				ok = applyBuffer(buffer, buffer.isSuccess());
				bufferDone = !verbose;
			} else {
				ok = false;
			}

			// Direct path, taken when accessMode is not 2 or when VERBOSE forces it after the
			// remote path.
			if (!bufferDone) {
				long pos = pColDef.getPosition();
				boolean written = false;
				if (reload) {
					try {
						ok = getHyperFile().writeColumnReload(createFlag, handle, pos, pWDObjet, recSync);
						written = true;
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().writeColumnReload(createFlag, handle, pos, pWDObjet, recSync);
						written = !verbose;
					}
				}
				if (!written) {
					try {
						ok = getHyperFile().writeColumn(createFlag, handle, pos, pWDObjet, recSync);
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().writeColumn(createFlag, handle, pos, pWDObjet, recSync);
					}
				}

				// Refreshes the local values through chargerValeurs, but only after a successful
				// reload write.
				if (ok && reload) {
					chargerValeurs();
				}

				// finished and hasMore are refreshed only on the direct path. A remote-only write
				// leaves them as they were.
				finished = getHyperFile().isFinished(handle);
				hasMore = getHyperFile().hasMore(handle);
			}

			if (!ok) {
				ErrorReporter.report(getAccessor());
			}
		} catch (final WDException e1) {
			ErrorHandler.handle(e1);
		} catch (final WDDriverException e2) {
			ErrorHandler.handle(e2);
		}
		return ok && finished;
	}

	/**
	 * Works the same way as storeObjectValue, but empties the column instead of writing a value,
	 * with the same retry on a stale position and the same ok && finished result.
	 */
	private boolean storeValue(ColumnDef pColDef, boolean pCreateFlag, boolean reload, int recSync) {
		final boolean verbose = VERBOSE;
		HFAccess iHFAccess = getAccessor();
		boolean ok = false;

		try {
			boolean bufferDone = false;
			if (accessMode == 2) {
				RecordBuffer buffer;

				if (reload) {
					buffer = iHFAccess.clearColumnReloadRemote(pCreateFlag, handle, pColDef.getIndex(), recSync);
					if (verbose) {
						buffer = iHFAccess.clearColumnRemote(pCreateFlag, handle, pColDef.getIndex(), recSync);
					}
				} else {
					buffer = iHFAccess.clearColumnRemote(pCreateFlag, handle, pColDef.getIndex(), recSync);
				}
				ok = applyBuffer(buffer, buffer.isSuccess());
				bufferDone = !verbose;
			} else {
				ok = false;
			}

			if (!bufferDone) {
				long pos = pColDef.getPosition();
				boolean written = false;
				if (reload) {
					try {
						ok = getHyperFile().clearColumnReload(pCreateFlag, handle, pos, recSync);
						written = true;
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().clearColumnReload(pCreateFlag, handle, pos, recSync);
						written = !verbose;
					}
				}
				if (!written) {
					try {
						ok = getHyperFile().clearColumn(pCreateFlag, handle, pos, recSync);
					} catch (final IllegalArgumentException e) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().clearColumn(pCreateFlag, handle, pos, recSync);
					}
				}

				if (ok && reload) {
					chargerValeurs();
				}

				finished = getHyperFile().isFinished(handle);
				hasMore = getHyperFile().hasMore(handle);
			}

			if (!ok) {
				ErrorReporter.report(getAccessor());
			}
		} catch (final WDDriverException e1) {
			ErrorHandler.handle(e1);
		} catch (final WDException e2) {
			ErrorHandler.handle(e2);
		}
		return ok && finished;
	}

	/**
	 * Steps the column by pos2. A value of 1 uses the single-step calls, which have a reload
	 * variant. Any other value uses stepColumnBy; for example, pos2 = 3 sends
	 * stepColumnByRemote(..., 3, ...). On the remote path the buffer is applied as successful
	 * whatever its own flag says.
	 */
	private boolean storeValueAt(ColumnDef pColDef, boolean createFlag, boolean reload, long pos2, int recSync) {
		final boolean verbose = VERBOSE;
		HFAccess iHFAccess = getAccessor();
		boolean ok = false;

		try {
			boolean bufferDone = false;
			if (accessMode == 2) {
				final RecordBuffer buffer = (pos2 == 1) ? //
						reload ? //
								iHFAccess.stepColumnReloadRemote(createFlag, handle, pColDef.getIndex(), recSync) : //
								iHFAccess.stepColumnRemote(createFlag, handle, pColDef.getIndex(), recSync)
						: //
						iHFAccess.stepColumnByRemote(createFlag, handle, pColDef.getIndex(), pos2, recSync);

				ok = applyBuffer(buffer, true);
				bufferDone = !verbose;
			} else {
				ok = false;
			}

			if (!bufferDone) {
				long pos = pColDef.getPosition();
				boolean moved = false;
				if (pos2 == 1) {
					if (reload) {
						try {
							ok = getHyperFile().stepColumnReload(createFlag, handle, pos, recSync);
							moved = true;
						} catch (IllegalArgumentException e1) {
							pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
							pColDef.setPosition(pos);
							ok = getHyperFile().stepColumnReload(createFlag, handle, pos, recSync);
							moved = !verbose;
						}
					}
					if (!moved) {
						try {
							ok = getHyperFile().stepColumn(createFlag, handle, pos, recSync);
							moved = true;
						} catch (IllegalArgumentException e) {
							pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
							pColDef.setPosition(pos);
							ok = getHyperFile().stepColumn(createFlag, handle, pos, recSync);
							moved = !verbose;
						}
					}
				}
				// Reached when pos2 is not 1, or when VERBOSE left moved false after a single
				// step.
				if (!moved) {
					try {
						ok = getHyperFile().stepColumnBy(createFlag, handle, pos, pos2, recSync);
					} catch (IllegalArgumentException e1) {
						pos = getHyperFile().findColumnPosition(handle, pColDef.getName());
						pColDef.setPosition(pos);
						ok = getHyperFile().stepColumnReload(createFlag, handle, pos, recSync);
					}
				}
				// As in the other store methods, reload refreshes the values only when the step
				// succeeded.
				if (ok && reload) {
					chargerValeurs();
				}

				finished = getHyperFile().isFinished(handle);
				hasMore = getHyperFile().hasMore(handle);
			}

			if (!ok) {
				ErrorReporter.report(getAccessor());
			}
		} catch (final WDException e) {
			ErrorHandler.handle(e);
		} catch (final WDDriverException e1) {
			ErrorHandler.handle(e1);
		}
		return ok && finished;
	}

	/**
	 * Shallow copy: a new array of the same length whose elements are the same objects. A null
	 * source gives null.
	 */
	private Object[] copyArray(final Object[] pSource) {
		Object[] ret = null;
		if (pSource != null) {
			ret = new Object[pSource.length];
			System.arraycopy(pSource, 0, ret, 0, pSource.length);
		}
		return ret;
	}

	/**
	 * l1 and i are passed to the driver unchanged. On the remote path the buffer is seeded with
	 * the current values. With a currentField, only that column's slot is taken, from element 0 of
	 * the returned values; without one, the whole record is read into the buffer.
	 */
	private boolean readRecord(long l1, int i) {
		final boolean verbose = VERBOSE;
		HFAccess iHFAccess = getAccessor();
		boolean bool = false;
		try {
			boolean bufferDone = false;
			if (accessMode == 2) {
				RecordBuffer buffer = new RecordBuffer();

				buffer.setValues(values);

				if (currentField != null) {
					buffer = iHFAccess.readRecordColumnRemote(buffer, currentField.getIndex(), handle, l1, i);
					if (buffer != null) {
						bool = buffer.isSuccess();
						if (bool) {
							values[currentField.getIndex()] = buffer.getValues()[0];
							if (verbose) {
								bool = iHFAccess.readRecordRemote(buffer, handle, l1, i);
							}
						}
					} else {
						bool = false;
					}
				} else {
					bool = false;
					bool = iHFAccess.readRecordRemote(buffer, handle, l1, i);
				}
				bufferDone = !verbose;
			} else {
				bool = false;
			}

			if (!bufferDone) {
				// Binds the fieldsMap columns to the values array before the read, so the driver
				// can fill the array.
				getHyperFile().bindValues(handle, fieldsMap.values().toArray(), values);

				bool = getHyperFile().readRecord(handle, l1, i);
				if (bool && currentField != null) {
					try {
						// Columns of type 24 are read as a Long and all other types as an Integer,
						// both at the cached position.
						if (currentField.getType() == 24) {
							values[currentField.getIndex()] = new Long(getHyperFile().readLong(currentField.getPosition()));
							if (verbose) {
								values[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
							}
						} else {
							values[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
						}
					} catch (final IllegalArgumentException e) {
						// La position associée à cette colonne est incorrecte.
						currentField.updatePosition(getAccessor(), handle);
						if (currentField.getType() == 24) {
							values[currentField.getIndex()] = new Long(getHyperFile().readLong(currentField.getPosition()));
							if (verbose) {
								values[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
							}
						} else {
							values[currentField.getIndex()] = new Integer(getHyperFile().readInt(currentField.getPosition()));
						}
					}
				}
			}
		} catch (final WDDriverException e1) {
			// The exception is handled and bool is returned as it stands, without going through
			// ErrorReporter.
			ErrorHandler.handle(e1);
			return bool;
		} catch (final WDException e) {
			ErrorHandler.handle(e);
			return bool;
		}
		if (!bool)
			try {
				ErrorReporter.report(getAccessor());
			} catch (final WDDriverException e1) {
				ErrorHandler.handle(e1);
			} catch (final WDException e) {
				ErrorHandler.handle(e);
			}
		return bool;
	}

	/**
	 * Charge la valeur d'une colonne donnée par pColDef.
	 * 
	 * @param pColDef
	 *            definition de la colonne à lire ... ou <code>null</code> pour lire le buffer d'enregistrement.
	 */
	private boolean loadValue(final ColumnDef pColDef) {
		final boolean verbose = VERBOSE;
		final HFAccess iHFAccess = getAccessor();
		boolean bool = false;
		boolean readColumn = false;

		try {
			boolean skip = false;
			if (accessMode == 2) {
				final RecordBuffer buffer;

				if (pColDef == null) {
					buffer = iHFAccess.loadRecordRemote(handle);
				} else {
					buffer = iHFAccess.loadColumnRemote(handle, pColDef.getIndex());
				}
				if (buffer != null) {
					bool = buffer.isSuccess();
					if (bool) {
						if (pColDef == null) {
							// The local array is replaced by the buffer's array rather than copied
							// into.
							values = buffer.getValues();
							if (verbose) {
								values[pColDef.getIndex()] = buffer.getValues()[0];
							}
						} else {
							values[pColDef.getIndex()] = buffer.getValues()[0];
						}
					}
				} else { // Erreur
					bool = false;
				}
				if (!bool) // false=erreur
				{
					ErrorReporter.report(iHFAccess);
				}
				skip = !verbose;
			} else {
				bool = false;
			}

			if (!skip && pColDef == null) {
				bool = getHyperFile().loadRecord(handle);
				if (bool) {
					chargerValeurs();
				}
				// Ends the method after a whole-record load, so the column branch below runs only
				// for a non-null pColDef.
				skip = !bool || !verbose;
			}

			if (!skip) {
				long l1 = pColDef.getPosition();

				try {
					bool = getHyperFile().loadColumn(handle, l1);
				} catch (final IllegalArgumentException e) {
					l1 = getHyperFile().findColumnPosition(handle, pColDef.getName());
					pColDef.setPosition(l1);
					bool = getHyperFile().loadColumn(handle, l1);
				}
				// Marks that loadColumn ran, so the value is fetched below only on the direct
				// column path.
				readColumn = true;
			}

		} catch (final WDException e1) {
			ErrorHandler.handle(e1);
			return bool;
		} catch (final WDDriverException e) {
			ErrorHandler.handle(e);
			return bool;
		}

		// The value is fetched outside the first try, so that its own exceptions are handled apart
		// from those of the load.
		if (readColumn && bool) {
			try {
				values[pColDef.getIndex()] = getHyperFile().getColumnValue(handle, pColDef);
			} catch (final WDException e1) {
				ErrorHandler.handle(e1);
				return bool;
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
				return bool;
			}
		}
		if (!bool)
			try {
				ErrorReporter.report(getAccessor());
			} catch (final WDException e1) {
				ErrorHandler.handle(e1);
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
			}

		return (bool);
	}

	/**
	 * Passe à une nouvelle génération et reprend les paramètres par défaut.
	 */
	private void pushState(boolean pUseCustomParams) {
		generation++;
		useCustomParams = pUseCustomParams;
		customParams = defaultParams;
	}

	/**
	 * Découpage des valeurs de paramètres
	 */
	private String[] splitParts(String pWhere) {
		final boolean bDebug = VERBOSE;
		String strParams;
		if (pWhere.equals("") || pWhere.charAt(0) != 2) {
			strParams = "";
		} else {
			final String[] tStrParams = pWhere.substring(1, pWhere.length()) //
					.split(String.valueOf((char) 29));
			strParams = "";
			for (int i = 0; i < tStrParams.length; i++) {
				final String[] tValeursParams = tStrParams[i].split(String.valueOf((char) 31));
				if (tValeursParams.length > 1) {
					if (strParams.equals("")) {
						strParams = tValeursParams[1];
						if (bDebug)
							strParams += (char) 31 + tValeursParams[1];
					} else
						strParams += (char) 31 + tValeursParams[1];
				}
				if (bDebug)
					break;
			}
		}
		return strParams.split(String.valueOf((char) 31));
	}

	/**
	 * Reports the message alone, with empty strings and zero for the other details.
	 */
	private final void logError(final String pMessage) {
		reportErrorDetail(pMessage, "", 0, "");
	}

	/**
	 * Vérification du nom de champ
	 * 
	 * @param pFieldName
	 *            Nom du champ
	 * @return <code>true</code> si le nom est valide, <code>false</code> sinon
	 */
	private boolean validateName(String pFieldName) {
		// Starts at true, so if isValidName throws, the exception is handled and the name is
		// accepted without a report.
		boolean ok = true;

		try {
			ok = getAccessor().isValidName(pFieldName);
		} catch (final WDException e) {
			ErrorHandler.handle(e);
		} catch (final WDDriverException e) {
			ErrorHandler.handle(e);
		}
		if (!ok) {
			ErrorReporter.report(getAccessor());
		}

		return ok;
	}

	/**
	 * Looks up the column named by currentRelation. Only when it exists and is a relation with a
	 * relation object does it receive the current generation and get marked modified. A null
	 * currentRelation or an unknown name does nothing.
	 */
	private void refreshCurrentField() {
		if (currentRelation != null) {
			final ColumnDef colDef = getFieldByName(currentRelation.getFieldName());
			if (colDef != null && colDef.isRelation()) {
				if (colDef.getRelation() != null) {
					colDef.getRelation().setGeneration(generation);
					colDef.getRelation().setModified(true);
				}
			}
		}
	}

	/**
	 * XORs each char in place with a key that cycles by position modulo 5 through five fixed
	 * values, so the caller's array is changed. The result is interned.
	 */
	private static String decrypt(char[] chars) {
		int order = chars.length;
		for (int count = 0; order > count; count++) {
			char current = chars[count];
			int rule;
			switch (count % 5) {
			case 0:
				rule = 120;
				break;
			case 1:
				rule = 94;
				break;
			case 2:
				rule = 15;
				break;
			case 3:
				rule = 123;
				break;
			default:
				rule = 64;
				break;
			}
			chars[count] = (char) (current ^ rule);
		}
		return new String(chars).intern();
	}

	/**
	 * Converts the text to a char array. For a one-char string, that char is XORed with '@';
	 * longer strings are returned unchanged.
	 */
	private static char[] prepareChars(String text) {
		final char[] result = text.toCharArray();
		if (result.length == 1) {
			result[0] ^= '@';
		}
		return result;
	}

	@Override
	public String getCaption() {
		// Same value as getLabel: the filter built with true and no connection.
		return getFilter(true, (AbstractConnection) null);
	}

	@Override
	public String getLabel() {
		return getFilter(true, (AbstractConnection) null);
	}

	/**
	 * Retourne le nombre de lignes de cet accès aux données, -1 en cas d'erreur, 0 si la table n'est pas active.
	 */
	@Override
	public int getCount() {
		// An inactive table returns 0 without calling the driver. A driver exception leaves result
		// at -1, which is then reported.
		if (isActive()) {
			int result = -1;
			try {
				result = getAccessor().getCount(handle);
			} catch (final WDException e) {
				ErrorHandler.handle(e);
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
			}
			if (result < 0) {
				ErrorReporter.report(getAccessor());
			}
			return result;
		}
		return 0;
	}

	/**
	 * Rafraîchir l'ensemble des données contenues dans une table sous source HyperFile.
	 */
	@Override
	public void refresh() {
		// Does nothing when the table is not active. Driver exceptions are handled, not thrown.
		if (isActive()) {
			try {
				getAccessor().refresh(handle);
			} catch (final WDException e) {
				ErrorHandler.handle(e);
			} catch (final WDDriverException e) {
				ErrorHandler.handle(e);
			}
		}
	}

	/**
	 * Acceder au driver
	 * 
	 * @return Le driver associ&eacute; au projet
	 */
	WDHF getHyperFile() {
		// Casts the accessor to WDHF. If the cast fails, an error is signalled and null is
		// returned.
		WDHF iHFAccess = null;
		try {
			iHFAccess = (WDHF) getAccessor();
		} catch (final ClassCastException e) {
			WDAPIJava.signalerErreur(WDMSG.getMessage(sMessages[82]));
		}
		return iHFAccess;
	}

	/**
	 * Indique si la session de la table est active ou non
	 * 
	 * @return true si activé
	 */
	public final boolean isActive() {
		// Access modes 1 and 2 count as active; any other value, including the initial 0, does
		// not.
		final boolean isActive = ((accessMode == 1) || (accessMode == 2));
		if (isActive) {
			ErrorHandler.handle(WDMSG.formatMessage(sMessages[62], getName()));
		}
		return isActive;
	}

	public final boolean isTransient() {
		// Returns the dirty flag unchanged.
		return dirty;
	}

	@Override
	public boolean hasAdapter() {
		// True exactly when a session accessor has been set.
		return (session != null);
	}

}
