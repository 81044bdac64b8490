/*
 * Serves database access for a remote caller by forwarding each HFAccess operation to one WDHF
 * instance, whose native calls all take the context returned by getContext(); an
 * UnsatisfiedLinkError from a wrapped native call becomes an HFRemoteException whose text
 * describeError builds from an entry of the static strings table. Record-level operations depend
 * on field bindings that registerCursors or getItems store per file handle in cursorsByHandle, so
 * a handle must be registered before it is used to read, store or resolve fields. Reads go through
 * buildResult or readValue, which map each binding's type code to a typed native read and box the
 * value, while storeValues maps boxed values back to typed native writes before an add or modify
 * call. The constructor exports the RMI server and initialises WDHF; shutdown releases the
 * registered field and file ids, terminates WDHF, then disconnects and unexports the server.
 */
package fr.pcsoft.wdjava.framework.hf.rmi;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.api.WDHF.HFAccess;
import fr.pcsoft.wdjava.api.WDHF.WDHF;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.HFRemoteException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.exception.WDFrameworkException;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.rmi.IWDServeurRMI;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Most public methods below are plain wrappers that pass their arguments to one native call and
 * differ mainly in which call that is and which strings entry describeError receives as the action
 * name; the record methods add binding lookup and value conversion on top.
 */
public class WDAccesHFDistant implements Externalizable, HFAccess {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Created and initialised in the constructor and set to null at the end of shutdown, so any
	 * call made after shutdown dereferences null and throws NullPointerException.
	 */
	private transient WDHF						wdHf;

	/**
	 * Exported in the constructor and disconnected, unexported and cleared in shutdown; copy
	 * shares this same reference with the new instance.
	 */
	private IWDServeurRMI						serverRmi;


	public WDAccesHFDistant( IWDServeurRMI serveurHF ) throws WDFrameworkException {
		super();
		serverRmi = serveurHF;
		// The server is exported before the WDHF is built, so if init throws, the exception leaves
		// the constructor with the server already exported.
		serverRmi.export();
		wdHf = new WDHF();
		// init must complete before any method here calls getContext, since every native call
		// takes that context as its first argument.
		wdHf.init();
	}

	/**
	 * Field bindings registered for each file handle.
	 */
	private transient HashMap				cursorsByHandle		= new HashMap();

	/**
	 * Builds a {@link RecordBuffer} holding the found and outside states of the
	 * file and, when {@code withValues} is set, the values of the given fields
	 * read according to their type. A field whose binding is stale is refreshed
	 * and read again.
	 */
	private RecordBuffer buildResult( long handle, FieldBinding[] bindings, boolean withValues, boolean modified ) throws WDFrameworkException {
		int flag = FieldBinding.flag;
		RecordBuffer recordBuffer = new RecordBuffer();
		// Found and outside are read right after the caller's native move or read, so they
		// describe the record that call positioned on, not the one after value reads.
		recordBuffer.setFound(wdHf.jniGetHTrouve(wdHf.getContext(), handle));
		recordBuffer.setOutside(wdHf.jniGetHEnDehors(wdHf.getContext(), handle));

		// Callers that only reposition (moveFirst, searchLast, searchLastBinary, stepNext) pass
		// false, so their buffer carries the two states and the modified flag with null values.
		if( withValues ) {
			// The array has one slot per binding, but each value lands at binding.getIndex(), so
			// every index must fall in 0 to length-1; a slot whose binding is skipped or never
			// reached stays null.
			Object[] values = new Object[bindings.length];
			for( int i = 0; i < values.length; i++ ) {
				FieldBinding binding = bindings[i];
				// getFieldHandle yields the native position of this field within the file
				// identified by handle; that position is what each typed read below takes.
				long positionRubrique = binding.getFieldHandle(wdHf,handle);

				try {
					// The type code alone picks the native read and the box; for example a binding
					// of type 26 goes through readInt and is stored as an Integer, and type 25
					// through readLong as a Long.
					switch (binding.getType()) {
						case 3 :
						case 9 :
							values[binding.getIndex()] = new Short(wdHf.readShort(positionRubrique));
							break;
						case 4 :
						case 36 :
							values[binding.getIndex()] = new Byte(wdHf.readByte(positionRubrique));
							break;
						case 5 :
						case 26 :
						case 38 :
							values[binding.getIndex()] = new Integer(wdHf.readInt(positionRubrique));
							break;
						case 6 :
							values[binding.getIndex()] = new Float(wdHf.readFloat(positionRubrique));
							break;
						case 7 :
							values[binding.getIndex()] = new Double(wdHf.readDouble(positionRubrique));
							break;
						case 17 :
							// Type 17 is read as text and parsed; text the BigDecimal constructor
							// rejects raises NumberFormatException, a subclass of
							// IllegalArgumentException, so it also lands in the catch below and
							// triggers a refresh.
							values[binding.getIndex()] = new BigDecimal(wdHf.readString(positionRubrique));
							break;
						case 24 :
						case 25 :
						case 27 :
							values[binding.getIndex()] = new Long(wdHf.readLong(positionRubrique));
							break;
						case 28 :
						case 29 :
						case 30 :
							// Types 28 to 30 are read as text into a WDChaine, while storeValues
							// writes the same types back as binary data taken from the object.
							values[binding.getIndex()] = new WDChaine(wdHf.readText(positionRubrique));
							break;
						case 37 :
							values[binding.getIndex()] = new Boolean(wdHf.readBoolean(positionRubrique));
							break;
						// Types 99 and 100 are not read at all, so their slot keeps null.
						case 99 :
						case 100 :
							break;
						default :
							// Any code not listed above is read as a plain String.
							values[binding.getIndex()] = wdHf.readString(positionRubrique);
					}
				} catch( IllegalArgumentException iae ) {
					// The binding is refreshed against the same file handle, which may move it to
					// a new native position; the check that follows compares against the position
					// that failed.
					binding.refresh(wdHf,handle);
					// a refresh that leaves the field where it was cannot make the read succeed
					if( binding.getFieldHandle(wdHf,handle) == positionRubrique ) {
						throw iae;
					}
					// Stepping i back makes the loop's increment revisit this same binding with
					// its refreshed position; for example a failure at i = 2 sets i to 1 and the
					// next pass reads index 2 again.
					i--;
				}
				if( flag != 0 ) {
					break;
				}
			}
			recordBuffer.setValues(values);
			if( flag != 0 ) {
				recordBuffer.setValues(null);
			}
		} else {
			recordBuffer.setValues(null);
		}

		// The modified flag is whatever boolean the caller's native call returned; buildResult
		// only passes it through.
		recordBuffer.setModified(modified);

		return recordBuffer;

	}

	/**
	 * Builds the error message of a failed native call, followed by the
	 * message and the cause of the error when they are present.
	 */
	private String describeError( String action, UnsatisfiedLinkError err ) {
		// Entry 8 is the template, filled with the action name and the WDHF description of the
		// native layer.
		String message = WDMSG.formatWithTwoArgs(strings[8],action,wdHf.getDescription());
		// The error's message and cause are each appended on a new line only when present; an
		// error with a message and no cause gives the formatted text, a newline, then that
		// message.
		if( err.getMessage() != null ) {
			message += "\n" + err.getMessage();
		}
		if( err.getCause() != null ) {
			message += "\n" + err.getCause();
		}

		return message;

	}

	/**
	 * Writes the values held by {@code buffer} into the fields of the file
	 * identified by {@code handle}, according to the type of each field.
	 */
	private void storeValues( long handle, RecordBuffer buffer, FieldBinding[] bindings ) throws WDFrameworkException {
		int flag = FieldBinding.flag;
		// A null buffer or null values makes this a no-op; the public callers test the same
		// condition before calling, so they never reach the add or modify call without it.
		if( buffer != null && buffer.getValues() != null ) {
			Object[] values = buffer.getValues();
			// The loop runs over values.length but indexes bindings with i, so the binding array
			// must be at least as long as the values array, while each value is taken from the
			// slot given by binding.getIndex().
			for( int i = 0; i < values.length; i++ ) {
				FieldBinding binding = bindings[i];
				// As in buildResult, each write goes to the native position that getFieldHandle
				// resolves for this field and file.
				long positionRubrique = binding.getFieldHandle(wdHf,handle);
				try {
					switch (binding.getType()) {
						case 3 :
						case 9 :
							// The casts expect the same boxed types buildResult produces for each
							// code; a value of another type throws ClassCastException, which the
							// catch below does not handle.
							wdHf.writeShort(positionRubrique, ((Short) values[binding.getIndex()]).shortValue());
							break;
						case 4 :
						case 36 :
							wdHf.writeByte(positionRubrique, ((Byte) values[binding.getIndex()]).byteValue());
							break;
						case 5 :
						case 26 :
						case 38 :
							wdHf.writeInt(positionRubrique, ((Integer) values[binding.getIndex()]).intValue());
							break;
						case 6 :
							// Float and double values are unboxed into locals before the write; a
							// null in that slot throws NullPointerException during unboxing.
							float f = ((Float) values[binding.getIndex()]).floatValue();
							wdHf.writeFloat(positionRubrique, f);
							break;
						case 7 :
							double d = ((Double) values[binding.getIndex()]).doubleValue();
							wdHf.writeDouble(positionRubrique, d);
							break;
						case 17 :
							// Type 17 is written through toString, so a BigDecimal goes out as the
							// same text form buildResult parses on the way in.
							String bg = values[binding.getIndex()].toString();
							wdHf.writeString(positionRubrique, bg);
							break;
						case 24 :
						case 25 :
						case 27 :
							wdHf.writeLong(positionRubrique, ((Long) values[binding.getIndex()]).longValue());
							break;
						case 28 :
						case 29 :
						case 30 :
							// Types 28 to 30 are written as raw bytes from
							// WDObjet.getDonneeBinaire, so the value must be a WDObjet such as the
							// WDChaine buildResult creates.
							byte[] data = ((WDObjet) values[binding.getIndex()]).getDonneeBinaire();
							wdHf.writeBinary(positionRubrique, data);
							break;
						case 37 :
							boolean b = ((Boolean) values[binding.getIndex()]).booleanValue();
							wdHf.writeBoolean(positionRubrique, b);
							break;
						// Types 99 and 100 write nothing, mirroring the read side that leaves them
						// null.
						case 99 :
						case 100 :
							break;
						default :
							// The default branch expects a String in the slot; a cast of null
							// succeeds, so null is handed to writeString as is.
							String str = (String) values[binding.getIndex()];
							wdHf.writeString(positionRubrique, str);

					}
				} catch( IllegalArgumentException iae ) {
					// On a rejected write the binding is refreshed and the same index repeated, as
					// in buildResult.
					binding.refresh(wdHf,	handle);
					i--;
				}
				if( flag != 0 ) {
					break;
				}
			}

		}
	}

	/**
	 * Passes both ints straight to the native mode call for all files and returns its int result.
	 */
	@Override
	public int modeForAll(int n1,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHModeTous(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			// Entry 19 names this action in the error text.
			throw new HFRemoteException(describeError(strings[19],err));
		}
		
	}

	/**
	 * Message texts used across the class: most entries are action names passed to describeError,
	 * entry 8 is its template and entry 50 the log text in copy; indexes up to 102 are referenced.
	 * Each entry is built at class load by running its literal through encodeChars and then
	 * decodeChars.
	 */
	private static String[] strings = { decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")), //$NON-NLS-1$
			decodeChars( encodeChars("")) //$NON-NLS-1$
				};

	/**
	 * Decodes the characters with a cyclic XOR key.
	 */
	private static String decodeChars( char[] tab ) {
		int i = 0;
		// The loop runs once per character, rewriting the array in place.
		for( int length = tab.length; length > i; i++ ) {
			char c = tab[i];
			// The key character is chosen by position modulo 5, so five keys repeat along the
			// text; for example index 7 gives 7 % 5 = 2 and uses the third key, index 10 wraps to
			// the first.
			switch (i%5) {
			case 0 :
				tab[i] = (char) (c^'s');
				break;
			case 1 :
				tab[i] = (char) (c^'Y');
				break;
			case 2 :
				tab[i] = (char) (c^'W');
				break;
			case 3 :
				tab[i] = (char) (c^',');
				break;
			// The default branch covers the remaining remainder, 4.
			default :
				tab[i] = (char) (c^'"');
				break;
			}
		}
		// The result is interned, so entries that decode to equal text share one String instance.
		return new String(tab).intern();
	}

	/**
	 * Converts the string to characters; a string shorter than two characters
	 * gets its first character XOR-ed.
	 */
	private static char[] encodeChars( String s ) {
		// toCharArray gives a new array, which decodeChars then modifies in place.
		char[] tab = s.toCharArray();
		// Only a one-character string is changed here; its character is XOR-ed once in this method
		// and again with the position-0 key in decodeChars. Empty and longer strings pass through
		// unchanged.
		if( tab.length == 1 ) {
			tab[0] = (char) (tab[0]^'"');
		}
		return tab;
	}

	/**
	 * Forwards both strings to the native SQL execution and returns its int result unchanged.
	 */
	@Override
	public int executeSql(String chaine1,String chaine2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLExec(wdHf.getContext(), chaine1,chaine2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[73],err));
		}
	}

	/**
	 * Passes all seven strings to the native SQL connect in the same order they were received.
	 */
	@Override
	public int connectSql(String chaine1,String chaine2,String chaine3,String chaine4, String chaine5,String chaine6,String chaine7) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLConnecte(wdHf.getContext(), chaine1,chaine2,chaine3,chaine4,chaine5,chaine6,chaine7);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[13],err));
		}
	}

	/**
	 * Returns the native position of the binding at the given index for a registered handle, or -1
	 * when the handle has no bindings.
	 */
	@Override
	public long resolveId( long handle,int position,boolean refresh ) throws WDFrameworkException, HFRemoteException {
		long position2;
		// The map key is a boxed Long, so lookup works by value; an unknown handle yields null and
		// the method returns -1 without touching the native layer.
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		if (bindings != null) {
			// position must be a valid index into the registered array, otherwise
			// ArrayIndexOutOfBoundsException is thrown.
			FieldBinding binding = bindings[position];
			// With refresh set, the binding is refreshed before its position is read, so the
			// result reflects the current native layout.
			if (refresh) {
				binding.refresh(wdHf, handle);
				position2 = binding.getPosition();
				if (FieldBinding.flag != 0) {
					position2 = binding.getPosition();
				}

			} else {
				position2 = binding.getPosition();
			}
			// A position of -1 marks an unresolved binding, so one more refresh is done whatever
			// refresh was; for example refresh false and a stored -1 leads to a refresh and the
			// new position is returned, which may still be -1.
			if (position2 == -1L) {
				binding.refresh(wdHf, handle);
				position2 = binding.getPosition();
			}
		} else {
			// -1 is also the answer for a handle that was never registered or has been released.
			position2 = -1L;
		}
		return position2;
	}

	/**
	 * Forwards the four values to the WDHF virtual move routine for tables and returns the long it
	 * gives back.
	 */
	@Override
	public long virtualMove(long n1,long n2,long n3,int n4) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.tableVirtualMove(wdHf.getContext(), n1,n2,n3,n4);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[62],err));
		}
	}


	/**
	 * Looks up the native field id for a name within the file n1 without registering anything in
	 * the binding map.
	 */
	@Override
	public long getRubriqueId(long n1, String chaine) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetIdRubriqueHF(wdHf.getContext(), n1,chaine);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[47],err));
		}
	}


	/**
	 * Resolves the file name to a handle through getFileId and stores the given bindings under it,
	 * replacing any array already stored for that handle; the array itself is kept, so later
	 * refreshes update the caller's bindings too.
	 */
	@Override
	public long registerCursors(String string, FieldBinding[] fbtab) throws WDFrameworkException {
		long handle = wdHf.getFileId(string);
		cursorsByHandle.put(new Long(handle),fbtab);
		return handle;
	}


	@Override
	public RecordBuffer readAtPosition(long handle, int numeroRubrique) throws WDFrameworkException, HFRemoteException {
		boolean blnModified;
		int flag = FieldBinding.flag;
		// Every record method that indexes the bindings array needs a registered handle; for an
		// unknown one bindings is null and the indexing throws NullPointerException.
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[numeroRubrique];
		long positionRubrique = binding.getFieldHandle(wdHf, handle);
		// The native reset is done on the chosen field's position, and its boolean becomes the
		// modified flag of the result.
		blnModified = wdHf.jniHRaz(wdHf.getContext(), handle, positionRubrique);

		// All bound values are read after the reset, so the buffer shows the record as the reset
		// left it.
		RecordBuffer recordBuffer = buildResult(handle,bindings, true, blnModified);
		if( flag != 0 ) {
			WDObjet.flag++;
		}
		return recordBuffer;
	}


	/**
	 * Moves back to a saved position through the native call, then reads all bound values; an
	 * unregistered handle gives buildResult a null array and it fails on its length.
	 */
	@Override
	public RecordBuffer resetAndRead(long handle,int numeroFichier,int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified = wdHf.jniHRetourPosition(wdHf.getContext(), handle,numeroFichier, mode);
		return buildResult( handle,(FieldBinding[]) cursorsByHandle.get(new Long(handle)), true, blnModified);
	}


	/**
	 * Stores the buffer's values, adds the record, then reads back only the field at index i;
	 * returns null when there is nothing to store.
	 */
	@Override
	public RecordBuffer insertRecord(RecordBuffer recordBuffer, int i, long handle, int numeroFichier) throws WDFrameworkException, HFRemoteException {
		RecordBuffer recordBuffer2 = null;
		// With no buffer or no values the native add is never called and null is returned.
		if( recordBuffer != null && recordBuffer.getValues() != null ) {
			boolean bln = false;
			FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
			// Values are written into the native fields before the add so the added record holds
			// them; storeValues sits outside the try, so its failures propagate without
			// conversion.
			storeValues( handle,recordBuffer, bindings);
			try {
				bln = wdHf.jniHAjoute(wdHf.getContext(),handle,numeroFichier);
				// The field to read back is picked after the add, so its value is the one the
				// native layer holds once the record exists, such as a generated identifier.
				FieldBinding binding = bindings[i];

				// A null entry at i leaves recordBuffer2 null, so null is returned even though the
				// record was added.
				if( binding != null ) {
					Object[] args = new Object[1];
					args[0] = readValue(handle,binding);
					// The caller's buffer is reused: its modified flag is set to the add result
					// and its values replaced by a one-element array; for example a buffer of five
					// values with i = 2 comes back holding only the value of binding 2.
					recordBuffer2 = recordBuffer;
					recordBuffer2.setModified(bln);
					recordBuffer2.setValues(args);
				}
			} catch( UnsatisfiedLinkError err ) {
				throw new HFRemoteException( describeError(strings[5],err));
			}
		}
		return recordBuffer2;

	}


	/**
	 * Same flow as insertRecord, but the native modify is called with n2 and the file number;
	 * entry 48 is the action name shared by every modify method here.
	 */
	@Override
	public RecordBuffer modifyRecord(RecordBuffer recordBuffer, int i,long handle,long n2,int numeroFichier) throws WDFrameworkException, HFRemoteException {
		RecordBuffer recordBuffer2 = null;
		if( recordBuffer != null && recordBuffer.getValues() != null ) {
			boolean bln = false;
			FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
			storeValues( handle,recordBuffer, bindings);
			try {
				bln = wdHf.jniHModifie(wdHf.getContext(),handle,n2,numeroFichier);
				FieldBinding binding = bindings[i];

				if( binding != null ) {
					Object[] args = new Object[1];
					args[0] = readValue(handle,binding);
					recordBuffer2 = recordBuffer;
					recordBuffer2.setModified(bln);
					recordBuffer2.setValues(args);
				}
			} catch( UnsatisfiedLinkError err ) {
				throw new HFRemoteException(describeError(strings[48],err));
			}
		}
		return recordBuffer2;

	}

	/**
	 * byClient selects the native first-read; when it is false the last-read is used instead, and
	 * either way all bound values are then read into the result.
	 */
	@Override
	public RecordBuffer readFirst(boolean byClient,long handle,int numeroRubrique,int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;

		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[numeroRubrique];
		// The field at numeroRubrique chooses the key whose order the read follows, and its native
		// position is resolved before the read.
		long positionRubrique = binding.getFieldHandle(wdHf,handle);

		if (byClient) {
			blnModified = wdHf.jniHLitPremier(wdHf.getContext(),handle,positionRubrique,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHLitDernier(wdHf.getContext(), handle, positionRubrique,mode);
			}
		} else {
			blnModified = wdHf.jniHLitDernier(wdHf.getContext(), handle, positionRubrique,mode);
		}
		RecordBuffer recordBuffer = buildResult( handle,bindings, true, blnModified);
		return recordBuffer;

	}


	/**
	 * byClient selects a forward move by n3 through the native advance call; otherwise the
	 * backward call is made with the same arguments, and all bound values are read afterwards.
	 */
	@Override
	public RecordBuffer navigate(boolean byClient, long handle,int n2, long n3,int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[n2];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHAvance(wdHf.getContext(), handle, p1,n3,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHRecule(wdHf.getContext(), handle, p1,n3,mode);
			}
		} else {
			blnModified = wdHf.jniHRecule(wdHf.getContext(), handle, p1,n3,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, true, blnModified);
		return rb;
	}


	/**
	 * Searches on the chosen key with a text value: byClient selects the search from the first
	 * match, otherwise from the last, and the found record's values are read.
	 */
	@Override
	public RecordBuffer searchFirst(boolean byClient, long handle,int n2, String chaine, int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[n2];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHLitRecherchePremier(wdHf.getContext(), handle, p1,chaine,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHLitRechercheDernier(wdHf.getContext(), handle, p1,chaine,mode);
			}
		} else {
			blnModified = wdHf.jniHLitRechercheDernier(wdHf.getContext(), handle, p1,chaine,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, true, blnModified);
		return rb;
	}


	/**
	 * Same as searchFirst but the search value is given as raw bytes and the binary native search
	 * calls are used.
	 */
	@Override
	public RecordBuffer searchFirstBinary(boolean byClient, long handle,int n2, byte[] tab, int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[n2];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHLitRecherchePremierBin(wdHf.getContext(), handle, p1,tab,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHLitRechercheDernierBin(wdHf.getContext(), handle, p1,tab,mode);
			}
		} else {
			blnModified = wdHf.jniHLitRechercheDernierBin(wdHf.getContext(), handle, p1,tab,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, true, blnModified);
		return rb;
	}

	/**
     * Reads the value of a field according to its type.
     * @param handle only used to refresh the binding when the read fails
     */
    public Object readValue(long handle, FieldBinding binding ) throws WDFrameworkException, HFRemoteException {

        Object valeur = null;

        try {
			switch (binding.getType()) {
				case 3 :
				case 9 :
					valeur = new Short(wdHf.readShort(binding.getPosition()));
					break;
				case 4 :
				case 36 :
					valeur = new Byte(wdHf.readByte(binding.getPosition()));
					break;
				case 5 :
				case 26 :
				case 38 :
					valeur = new Integer(wdHf.readInt(binding.getPosition()));
					break;
				case 6 :
					valeur = new Float(wdHf.readFloat(binding.getPosition()));
					break;
				case 7 :
					valeur = new Double(wdHf.readDouble(binding.getPosition()));
					break;
				case 17 :
					// As in buildResult, unparsable text raises NumberFormatException, which the
					// IllegalArgumentException catch below also receives.
					valeur = new BigDecimal(wdHf.readString(binding.getPosition()));
					break;
				case 24 :
				case 25 :
				case 27 :
					valeur = new Long(wdHf.readLong(binding.getPosition()));
					break;
				case 28 :
				case 29 :
				case 30 :
					valeur = new WDChaine(wdHf.readText(binding.getPosition()));
					break;
				case 37 :
					valeur = new Boolean(wdHf.readBoolean(binding.getPosition()));
					break;
				case 99 :
				case 100 :
					// Types 99 and 100 yield null, matching buildResult.
					valeur = null;
					break;
				default :
					valeur = wdHf.readString(binding.getPosition());
			}

        } catch( IllegalArgumentException iae ) {
            // The position is saved before the refresh so the two can be compared; an unchanged
            // position means a retry would fail the same way, and the original exception is
            // rethrown.
            long position = binding.getPosition();
            binding.refresh(wdHf,handle);
            if( binding.getPosition() == position ) {
                throw iae;
            }
            // The retry is a recursive call, which keeps recursing for as long as each refresh
            // moves the binding to another position.
            valeur = readValue(handle, binding);
        }
        return valeur;

    }


	/**
	 * Forwards the column query for table n1; withType is passed on unchanged to the native call.
	 */
	@Override
	public String getTableColumn(int n1,String chaine,boolean withType)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLColonneTable(wdHf.getContext(), n1, chaine,withType);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[12],err));
		}
	}


	/**
	 * Builds a filter on file n1 and key position from three strings and returns the native result
	 * string unchanged.
	 */
	@Override
	public String filterByStrings(long n1, long position, String chaine2, String chaine3, String chaine4) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreStringString(wdHf.getContext(), n1, position, chaine2,chaine3,chaine4);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[93],err));
		}
	}


	/**
	 * Filter variant that takes the second bound as raw bytes, forwarding the arguments in their
	 * received order.
	 */
	@Override
	public String filterByStringBinary(long n1, long position, String chaine2, byte[] tab, String chaine3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreStringBin(wdHf.getContext(), n1, position, chaine2,tab,chaine3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[38],err));
		}
	}


	/**
	 * Starts-with filter whose prefix is given as raw bytes.
	 */
	@Override
	public String filterStartsWithBinary(long n1, long position, byte[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreCommenceParBin(wdHf.getContext(), n1, position, tab);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[68],err));
		}
	}


	/**
	 * Filter variant whose first bound is bytes and whose second is a string.
	 */
	@Override
	public String filterBinaryString(long n1, long position, byte[] tab, String chaine3, String chaine4) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreBinString(wdHf.getContext(), n1, position, tab, chaine3, chaine4);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[91],err));
		}
	}


	/**
	 * Filter variant whose two bounds are both bytes; entry 102 is the highest strings index used.
	 */
	@Override
	public String filterBinaryBinary(long n1, long position, byte[] tabInput, byte[] tabOutput, String chaine4) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreBinBin(wdHf.getContext(), n1, position, tabInput, tabOutput,chaine4);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[102],err));
		}
	}


	/**
	 * Starts-with filter that passes the whole string array to the native call.
	 */
	@Override
	public String filterStartsWithAny(long n1, long position, String[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreCommencePar(wdHf.getContext(), n1, position, tab);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[43],err));
		}
	}

	/**
	 * Returns the native field list for file n1 filtered by the two strings and mode.
	 */
	@Override
	public String listFields(long n1,String string2,String string3,int mode) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHListeRubrique(wdHf.getContext(), n1,string2,string3,mode);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[83],err));
		}
	}

	/**
	 * Reads column n2 of the named SQL query as a string.
	 */
	@Override
	public String readColumn(String string,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLLitCol(wdHf.getContext(), string,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[88],err));
		}
	}

	/**
	 * Returns the column name text of the named query, with its type when withType is set.
	 */
	@Override
	public String getColumnName(String string,boolean withType) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLColonne(wdHf.getContext(), string,withType);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[16],err));
		}
	}

	/**
	 * Lists the tables visible through the current SQL connection; both flags go straight to the
	 * native call.
	 */
	@Override
	public String listTables(boolean bool2,boolean bool3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLListeTables(wdHf.getContext(), bool2,bool3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[45],err));
		}
	}

	/**
	 * Frees the field ids and the file id tied to handle n and forgets its bindings; a handle with
	 * no bindings is left untouched, so its file id is not freed here.
	 */
	@Override
	public void releaseHandle(long n) throws WDFrameworkException, WDException {
		int flag = FieldBinding.flag;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(n));
		if (bindings != null) {
			long[] tab = null;
			ArrayList list = new ArrayList(20);
			int i = 0;
			// Only positions other than -1 are collected, since -1 marks a binding that never got
			// a native field id.
			while (i < bindings.length) {
				long handle = bindings[i].getPosition();
				if (handle != -1L) {
					list.add(new Long(handle));
				}
				i++;
				if (flag != 0)
					break;
			}

			// Trimming does not change the contents; the long array below is sized from the list
			// size.
			list.trimToSize();
			tab = new long[list.size()];
			int i2 = 0;
			while (i2 < list.size()) {
				tab[i2] = ((Long) list.get(i2)).longValue();
				i2++;
				if (flag != 0)
					break;
			}
			// The map entry is removed before the native releases, so even if a release throws,
			// the handle is already forgotten here.
			cursorsByHandle.remove(new Long(n));
			// Field ids are released before the file id that owns them.
			wdHf.releaseFieldIds(tab);
			wdHf.releaseFileId(n);

		}

	}

	/**
	 * Passes the query name to the native SQL info generation; nothing is returned.
	 */
	@Override
	public void generateSqlInfo(String string) throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLInfoGene(wdHf.getContext(), string);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[57],err));
		}
	}

	/**
	 * Forwards the query name, column number and new value to the native SQL modify.
	 */
	@Override
	public void modifySql(String string,int n2,String value) throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLModifie(wdHf.getContext(), string,n2,value);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[36],err));
		}
	}

	/**
     * Indique si l'accès HF est disponible.
     *
     * @return boolean
     * @throws WDFrameworkException
     */
    @Override
    public boolean isAvailable() throws WDFrameworkException {
        // The answer is constant; neither the native layer nor the server is consulted.
        return true;
    }

	/**
	 * Runs a native SQL transaction step selected by mode and returns its boolean.
	 */
	@Override
	public boolean executeTransaction(int mode) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLTransaction(wdHf.getContext(), mode);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[94],err));
		}
	}

	/**
	 * Runs a single query text on n1 with 0L as the second id; executeRequestAt forwards a
	 * caller-supplied second id and shares entry 20 with this method.
	 */
	@Override
	public boolean executeRequest(long n1, int mode, String req) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHExecuteRequeteSQL(wdHf.getContext(), n1, 0L, mode,req);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[20],err));
		}
	}

	/**
	 * Runs the whole array of query parts with 0L as the second id; executeRequestsAt differs only
	 * by passing n2, and both use entry 24.
	 */
	@Override
	public boolean executeRequests(long n1, int mode, String[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHExecuteRequete(wdHf.getContext(), n1, 0L, mode,tab);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[24],err));
		}
	}

	/**
	 * Switches file n1 to connection n2; changeConnectionAll shares entry 65 for the error text.
	 */
	@Override
	public boolean changeConnection(long n1,long n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHChangeConnexion(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[65],err));
		}
	}

	/**
	 * Deletes a record of file n1 identified by n2 with the given mode.
	 */
	@Override
	public boolean deleteRecord(long n1,long n2,int mode) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHSupprime(wdHf.getContext(), n1,n2,mode);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[92],err));
		}
	}

	/**
	 * As executeRequest, but with the second id taken from n2.
	 */
	@Override
	public boolean executeRequestAt(long n1,long n2, int mode, String req) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHExecuteRequeteSQL(wdHf.getContext(), n1, n2, mode,req);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[20],err));
		}
	}

	/**
	 * As executeRequests, but with the second id taken from n2.
	 */
	@Override
	public boolean executeRequestsAt(long n1,long n2, int mode, String[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHExecuteRequete(wdHf.getContext(), n1, n2, mode,tab);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[24],err));
		}
	}

	/**
	 * Opens file n1 at path in the given mode and returns the native success flag.
	 */
	@Override
	public boolean openFile(long n1,String path,int mode) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHOuvre(wdHf.getContext(), n1,path,mode);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[71],err));
		}
	}

	/**
	 * Creates the file after mapping each optional string: null stays null and an empty string
	 * also becomes null; for example s1 = "" and s2 = "x" reach the native call as null and "x".
	 */
	@Override
	public boolean createFile(long n1, String path,String s1,String s2, int mode) throws WDFrameworkException, HFRemoteException {
		try {
				String str1 = null;
				if( s1 != null ) {
					if( "".equals(s1) ) {
						str1 = null;
					} else {
						str1 = s1;
					}
				}
				String str2 = null;
				if( s2 != null ) {
					if( "".equals(s2) ) {
						str2 = null;
					} else {
						str2 = s2;
					}
				}

			// The normalised strings, not the originals, are what the native create receives.
			return wdHf.jniHCreation(wdHf.getContext(), n1,path,str1,str2,mode);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[72],err));
		}
	}

	/**
	 * Opens a new connection from the nine connection values in their received order;
	 * openConnection reuses entry 0 for its error text.
	 */
	@Override
	public boolean openNewConnection(long n1,
			String string2,String string3,String string4,
			String string5, String string6,int n7,String string8,int n9) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHOuvreNouvelleConnexion(wdHf.getContext(), n1,string2,string3,string4,
	    		  string5, string6,n7,string8,n9);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[0],err));
		}
	}

	/**
	 * Stores the buffer's values and adds the record, returning only the add result; false is
	 * returned without any native call when there is nothing to store.
	 */
	@Override
	public boolean insertRow(RecordBuffer recordBuffer, long n1, int n2) throws WDFrameworkException, HFRemoteException {
		boolean bln = false;
		if( recordBuffer != null && recordBuffer.getValues() != null ) {
			FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(n1));
			storeValues( n1,recordBuffer, bindings);
			try {
				bln = wdHf.jniHAjoute(wdHf.getContext(), n1,n2);
			} catch( UnsatisfiedLinkError err ) {
				throw new HFRemoteException(describeError(strings[5],err));
			}
		}
		return bln;
	}

	/**
	 * Stores values then modifies record n2 of the file; there is no read-back, unlike
	 * modifyRecord.
	 */
	@Override
	public boolean updateRow(RecordBuffer recordBuffer,long handle,long n2, int n3) throws WDFrameworkException, HFRemoteException {
		boolean bln = false;
		if( recordBuffer != null && recordBuffer.getValues() != null ) {
			FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
			storeValues( handle,recordBuffer, bindings);
			try {
				bln = wdHf.jniHModifie(wdHf.getContext(), handle, n2,n3);
			} catch( UnsatisfiedLinkError err ) {
				throw new HFRemoteException(describeError(strings[48],err));
			}
		}
		return bln;
	}

	/**
	 * Opens an analysis from five strings; openAnalysisSimple calls the same native routine with
	 * the last three set to null.
	 */
	@Override
	public boolean openAnalysis(String string1,String string2,String string3,String string4,String string5) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHOuvreAnalyse(wdHf.getContext(), string1,string2,string3,string4,string5);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[22],err));
		}
	}

	/**
	 * Declares a connection from its description values in their received order.
	 */
	@Override
	public boolean describeConnection(String string1,String string2,
			String string3,String string4,String string5,
			String string6,int n7,String string8,int n9) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHDecritConnexion(wdHf.getContext(), string1,string2,string3,string4,string5,
					string6,n7,string8,n9);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[90],err));
		}
	}

	/**
	 * Returns the native error code for index n.
	 */
	@Override
	public int getError(int n) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHErreur(wdHf.getContext(), n);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[75],err));
		}
	}

	/**
	 * Returns the native mode for file n1 with the two int arguments.
	 */
	@Override
	public int getMode(long n1,int n2,int n3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHMode(wdHf.getContext(), n1,n2,n3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[30],err));
		}
	}

	/**
	 * Returns the current position reported for file n1 and key n2.
	 */
	@Override
	public int currentPosition(long n1,long n2,int n3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHPositionCourante(wdHf.getContext(), n1,n2,n3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[98],err));
		}
	}

	/**
	 * Advances the named SQL query and returns the native int result.
	 */
	@Override
	public int advance(String string1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLAvance(wdHf.getContext(), string1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[56],err));
		}
	}

	/**
	 * Returns the record count for file n1 under option n2.
	 */
	@Override
	public long countRecords(long n1,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHNbEnr(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[81],err));
		}
	}

	/**
	 * Same as modifyRecord but the native modify takes only the handle and file number, so the
	 * current record is the one changed.
	 */
	@Override
	public RecordBuffer modifyRecordAt(RecordBuffer recordBuffer, int i,long handle,int numeroFichier) throws WDFrameworkException, HFRemoteException {
		RecordBuffer recordBuffer2 = null;
		if( recordBuffer != null && recordBuffer.getValues() != null ) {
			boolean bln = false;
			FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
			storeValues( handle,recordBuffer, bindings);
			try {
				bln = wdHf.jniHModifie(wdHf.getContext(),handle,numeroFichier);
				FieldBinding binding = bindings[i];
				if( binding != null ) {
					Object[] args = new Object[1];
					args[0] = readValue(handle,binding);
					recordBuffer2 = recordBuffer;
					recordBuffer2.setModified(bln);
					recordBuffer2.setValues(args);
				}
			} catch( UnsatisfiedLinkError err ) {
				throw new HFRemoteException( describeError(strings[48],err));
			}
		}
		return recordBuffer2;
	}

	/**
	 * Positions on the first (byClient) or last record of the chosen key without reading field
	 * values; the buffer holds only found, outside and modified.
	 */
	@Override
	public RecordBuffer moveFirst(boolean byClient,long handle,int numeroRubrique,int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[numeroRubrique];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHPremier(wdHf.getContext(), handle, p1,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHDernier(wdHf.getContext(), handle, p1,mode);
			}
		} else {
			blnModified = wdHf.jniHDernier(wdHf.getContext(), handle, p1,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, false, blnModified);
		return rb;
	}

	/**
	 * Text search without reading values: byClient picks the search from the first match,
	 * otherwise from the last, using the non-read search calls.
	 */
	@Override
	public RecordBuffer searchLast(boolean byClient, long handle,int n2, String chaine, int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[n2];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHRecherchePremier(wdHf.getContext(), handle, p1,chaine,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHRechercheDernier(wdHf.getContext(), handle, p1,chaine,mode);
			}
		} else {
			blnModified = wdHf.jniHRechercheDernier(wdHf.getContext(), handle, p1,chaine,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, false, blnModified);
		return rb;
	}

	/**
	 * Binary variant of searchLast, also returning a buffer without values.
	 */
	@Override
	public RecordBuffer searchLastBinary(boolean byClient, long handle,int n2, byte[] tab, int mode) throws WDFrameworkException, HFRemoteException {
		int flag = FieldBinding.flag;
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[n2];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHRecherchePremierBin(wdHf.getContext(), handle, p1,tab,mode);
			if (flag != 0) {
				blnModified = wdHf.jniHRechercheDernierBin(wdHf.getContext(), handle, p1,tab,mode);
			}
		} else {
			blnModified = wdHf.jniHRechercheDernierBin(wdHf.getContext(), handle, p1,tab,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, false, blnModified);
		if (WDObjet.flag != 0) {
			FieldBinding.flag = flag + 1;
		}
		return rb;
	}

	/**
	 * Exact-match filter on a byte value.
	 */
	@Override
	public String filterIdenticalBinary(long n1, long position, byte[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreIdentiqueBin(wdHf.getContext(), n1, position, tab);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[51],err));
		}
	}

	/**
	 * Exact-match filter built from the string array.
	 */
	@Override
	public String filterIdentical(long n1, long position, String[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreIdentique(wdHf.getContext(), n1, position, tab);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[23],err));
		}
	}

	/**
	 * Filter with only the final string set: the position is 0L and the two bound strings are
	 * null.
	 */
	@Override
	public String filterByString(long n1, String chaine2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFiltreStringString(wdHf.getContext(), n1, 0L, null,null,chaine2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[101],err));
		}
	}

	/**
	 * Reads column n2 of the named query through the plain column call, unlike readColumn.
	 */
	@Override
	public String getColumn(String string, int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLCol(wdHf.getContext(), string,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[18],err));
		}
	}

	/**
	 * Closes the current SQL connection.
	 */
	@Override
	public void disconnect() throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLDeconnecte(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[34],err));
		}
	}

	/**
	 * Frees connection id n in the native layer.
	 */
	@Override
	public void releaseConnectionId(long n) throws WDFrameworkException, WDException {
		try {
			wdHf.jniLibererIdConnexion(wdHf.getContext(), n);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[89],err));
		}
	}

	/**
	 * Cancels the search state of file n1 on key n2.
	 */
	@Override
	public boolean cancelSearch(long n1,long n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHAnnuleRecherche(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[80],err));
		}
	}

	/**
	 * Creates the file only when absent, mapping each optional string the same way createFile
	 * does: empty becomes null, null stays null.
	 */
	@Override
	public boolean createIfMissing(long n1,String string2,
			String string3,String string4, int n5) throws WDFrameworkException, HFRemoteException {
		try {

				String str1 = null;
				if( string3 != null ) {
					if( "".equals(string3) ) {
						str1 = null;
					} else {
						str1 = string3;
					}
				}
				String str2 = null;
				if( string4 != null ) {
					if( "".equals(string4) ) {
						str2 = null;
					} else {
						str2 = string4;
					}
				}

			return wdHf.jniHCreationSiInexistant(wdHf.getContext(), n1,string2, str1,str2,n5);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[21],err));
		}
	}

	/**
	 * Stores values then modifies the current record, calling the two-argument native modify.
	 */
	@Override
	public boolean updateCurrentRow(RecordBuffer recordBuffer, long n1, int n2) throws WDFrameworkException, HFRemoteException {
		boolean bln = false;
		if( recordBuffer != null && recordBuffer.getValues() != null ) {
			FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(n1));
			storeValues( n1,recordBuffer, bindings);
			try {
				bln = wdHf.jniHModifie(wdHf.getContext(), n1,n2);
			} catch( UnsatisfiedLinkError err ) {
				throw new HFRemoteException(describeError(strings[48],err));
			}
		}
		return bln;
	}

	/**
	 * Passes a password string for n1; passNull calls the same routine with null and shares entry
	 * 64.
	 */
	@Override
	public boolean passString(String n1,String chaine2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHPasse(wdHf.getContext(), n1,chaine2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[64],err));
		}
	}

	/**
	 * A handle of -1 checks the structure of all files; any other value checks only that file.
	 */
	@Override
	public int verifyStructure(long handle,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return handle == -1L ? wdHf.jniHVerifieStrutureTous(wdHf.getContext(),n2) : wdHf.jniHVerifieStruture(wdHf.getContext(), handle,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[87],err));
		}
	}

	/**
	 * Saves the position of file n1 on key n2 and returns the native position id; savePositionOf
	 * passes 0L as the key.
	 */
	@Override
	public int savePosition(long n1,long n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHSauvePosition(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[31],err));
		}
	}

	/**
	 * Builds a key value from the string parts and wraps the native result in a WDChaine.
	 */
	@Override
	public WDChaine buildKeyValue(long n1,long n2, String[] tab) throws WDFrameworkException, HFRemoteException {
		try {
			return new WDChaine(wdHf.jniHConstruitValCle(wdHf.getContext(), n1,n2,tab));
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[35],err));
		}
	}

	/**
	 * The native read runs first, as an argument, and its boolean becomes the modified flag; all
	 * bound values are then read.
	 */
	@Override
	public RecordBuffer readLiteral(long handle,long n2,int n3) throws WDFrameworkException, HFRemoteException {
		return buildResult( handle, (FieldBinding[]) cursorsByHandle.get(new Long(handle)), true, wdHf.jniHLit(wdHf.getContext(), handle,n2,n3));
	}

	/**
	 * Reads the next record on the chosen key when byClient is set, otherwise the previous one,
	 * then reads all bound values.
	 */
	@Override
	public RecordBuffer readNext(boolean byClient,long handle,int numeroRubrique,int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;

		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[numeroRubrique];
		long positionRubrique = binding.getFieldHandle(wdHf,handle);

		if (byClient) {
			blnModified = wdHf.jniHLitSuivant(wdHf.getContext(),handle,positionRubrique,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHLitPrecedent(wdHf.getContext(), handle, positionRubrique,mode);
			}
		} else {
			blnModified = wdHf.jniHLitPrecedent(wdHf.getContext(), handle, positionRubrique,mode);
		}
		RecordBuffer recordBuffer = buildResult( handle,bindings, true, blnModified);
		return recordBuffer;

	}

	/**
	 * Returns the name of the base used by the current SQL connection.
	 */
	@Override
	public String getBase() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLBase(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[61],err));
		}
	}

	/**
	 * Returns the native error text for index n.
	 */
	@Override
	public String getErrorInfo(int n) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHErreurInfo(wdHf.getContext(), n);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[40],err));
		}
	}

	/**
	 * Moves the named query to its next row.
	 */
	@Override
	public void moveNext(String string1) throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLSuivant(wdHf.getContext(), string1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[77],err));
		}
	}

	/**
	 * Opens connection handle and shares entry 0 with openNewConnection.
	 */
	@Override
	public boolean openConnection(long handle) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHOuvreConnexion(wdHf.getContext(), handle);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[0],err));
		}
	}

	/**
	 * Sets an alias name for file handle.
	 */
	@Override
	public boolean setAlias(long handle,String string2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHAlias(wdHf.getContext(), handle,string2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[74],err));
		}
	}

	/**
	 * Changes the directory for the given file name.
	 */
	@Override
	public boolean changeRepertoire(String string1,String string2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHChangeRep(wdHf.getContext(), string1,string2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[84],err));
		}
	}

	/**
	 * Reads memo column n2 of the named query as raw bytes.
	 */
	@Override
	public byte[] readMemo(String string1,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLLitMemo(wdHf.getContext(), string1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[27],err));
		}
	}

	/**
	 * Returns the current SQL connection number.
	 */
	@Override
	public int getConnection() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLConnexion(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[63],err));
		}
	}

	/**
	 * Returns a long property of file n1 selected by n2.
	 */
	@Override
	public long getFilePropertyLong(long n1,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetPropFichierLong(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[32],err));
		}
	}

	/**
	 * Steps to the next record on the chosen key when byClient is set, otherwise to the previous
	 * one, without reading values.
	 */
	@Override
	public RecordBuffer stepNext(boolean byClient, long handle,int n2,int mode) throws WDFrameworkException, HFRemoteException {
		boolean blnModified=false;
		FieldBinding[] bindings = (FieldBinding[]) cursorsByHandle.get(new Long(handle));
		FieldBinding binding = bindings[n2];
		long p1 = binding.getFieldHandle(wdHf,handle);
		if (byClient) {
			blnModified = wdHf.jniHSuivant(wdHf.getContext(), handle, p1,mode);
			if (FieldBinding.flag != 0) {
				blnModified = wdHf.jniHPrecedent(wdHf.getContext(), handle, p1,mode);
			}
		} else {
			blnModified = wdHf.jniHPrecedent(wdHf.getContext(), handle, p1,mode);

		}
		RecordBuffer rb = buildResult( handle, bindings, false, blnModified);
		return rb;
	}

	/**
	 * Reads memo column n2 of the named query as text.
	 */
	@Override
	public String readMemoText(String string1,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLLitMemoTexte(wdHf.getContext(), string1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[52],err));
		}
	}

	/**
	 * Moves the named query to its previous row.
	 */
	@Override
	public void movePrevious(String string1) throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLPrecedent(wdHf.getContext(), string1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[6],err));
		}
	}

	/**
	 * Frees a position id saved earlier by savePosition.
	 */
	@Override
	public boolean releasePosition(int n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHLiberePosition(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[82],err));
		}
	}

	/**
	 * Switches all files to connection n1, reusing entry 65.
	 */
	@Override
	public boolean changeConnectionAll(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHChangeConnexionTous(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[65],err));
		}
	}

	/**
	 * Unlocks record n2 of file n1.
	 */
	@Override
	public boolean unlockRecordNumber(long n1,long n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHDebloqueNumEnr(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[70],err));
		}
	}

	/**
	 * Changes the active key of file n1 to n2 with option n3.
	 */
	@Override
	public boolean changeKey(long n1,long n2,int n3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHChangeCle(wdHf.getContext(), n1,n2,n3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[3],err));
		}
	}

	/**
	 * Renames file n1.
	 */
	@Override
	public boolean changeName(long n1,String string2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHChangeNom(wdHf.getContext(), n1,string2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[100],err));
		}
	}

	/**
	 * Uses the five-string native analysis open with the last three arguments set to null and the
	 * same error entry as openAnalysis.
	 */
	@Override
	public boolean openAnalysisSimple(String string1,String string2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHOuvreAnalyse(wdHf.getContext(), string1,string2,null,null,null);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[22],err));
		}
	}

	/**
	 * Returns the native state code of the SQL query in progress.
	 */
	@Override
	public int getInProgressState() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLEnCours(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[42],err));
		}
	}

	/**
	 * Delegates straight to WDHF without the UnsatisfiedLinkError conversion the other methods
	 * apply.
	 */
	@Override
	public Object getValue(String string1,String string2)
			throws WDFrameworkException, HFRemoteException {
		return wdHf.getValue(string1,string2);
	}

	/**
	 * Returns a string property of file n1 selected by n2.
	 */
	@Override
	public String getFilePropertyString(long n1,int n2) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetPropFichierString(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[54],err));
		}
	}

	/**
	 * Closes the named SQL query.
	 */
	@Override
	public void closeSql(String string1)
			throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLFerme(wdHf.getContext(), string1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[37],err));
		}
	}

	/**
	 * Moves the named query to its first row with option n2.
	 */
	@Override
	public void moveToFirst(String string1,int n2)
			throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLPremier(wdHf.getContext(), string1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[17],err));
		}
	}

	/**
	 * Closes connection handle.
	 */
	@Override
	public boolean closeConnection(long handle)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFermeConnexion(wdHf.getContext(), handle);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[59],err));
		}
	}

	/**
	 * Asks whether counting file n1 on n2 needs a full pass.
	 */
	@Override
	public boolean needsParse(long n1,long n2)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.isNbEnrNeedParse(wdHf.getContext(), n1, n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[4],err));
		}
	}

	/**
	 * Locks record n2 of file n1 with mode n3.
	 */
	@Override
	public boolean blockRecordNumber(long n1,long n2,int n3)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHBloqueNumEnr(wdHf.getContext(), n1,n2,n3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[55],err));
		}
	}

	/**
	 * Returns a long property n3 of field n2 in file n1.
	 */
	@Override
	public long getRubriquePropLong(long n1,long n2,int n3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetPropRubriqueLong(wdHf.getContext(), n1,n2,n3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[69],err));
		}
	}

	/**
	 * Moves the named query to its last row.
	 */
	@Override
	public void moveToLast(String string1)
			throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLDernier(wdHf.getContext(), string1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[97],err));
		}
	}

	/**
	 * Positions the named query on row n2.
	 */
	@Override
	public void positionSql(String string1,int n2)
			throws WDFrameworkException, HFRemoteException {
		try {
			wdHf.jniSQLPositionne(wdHf.getContext(), string1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[41],err));
		}
	}

	/**
	 * Returns whether the SQL cursor is outside the result.
	 */
	@Override
	public boolean isOutside() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLEnDehors(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[66],err));
		}
	}

	/**
	 * Closes file handle.
	 */
	@Override
	public boolean close(long handle)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHFerme(wdHf.getContext(), handle);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[25],err));
		}
	}

	/**
	 * With no throws clause, this method can still throw HFRemoteException, so that exception is
	 * unchecked.
	 */
	@Override
	public boolean isNull(long n1,long n2)  {
		try {
			return wdHf.jniIsNull(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[7],err));
		}
	}

	/**
	 * Resets all fields of the file through the native call and then reads all bound values.
	 */
	@Override
	public RecordBuffer resetAllAndRead(long handle)
			throws WDFrameworkException, HFRemoteException {
		return buildResult( handle, (FieldBinding[]) cursorsByHandle.get(new Long(handle)), true, wdHf.jniHRazTous(wdHf.getContext(), handle));
	}

	/**
	 * A null native answer becomes an empty string, so callers never receive null from this
	 * method.
	 */
	@Override
	public String getSqlError() throws WDFrameworkException, HFRemoteException {
		try {
			String res = wdHf.jniSQLErreur(wdHf.getContext());
			if (res == null) {
				res = "";
			}
			return res;
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[2],err));
		}
	}

	/**
	 * Returns a string property n3 of field n2 in file n1.
	 */
	@Override
	public String getRubriquePropString(long n1,long n2,int n3) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetPropRubriqueString(wdHf.getContext(), n1,n2,n3);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[99],err));
		}
	}

	/**
	 * Sets field n2 of file n1 to null in the native record.
	 */
	@Override
	public void setValueNull(long n1,long n2) {
		try {
			wdHf.jniSetValeurNull(wdHf.getContext(), n1,n2);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[46],err));
		}
	}

	/**
	 * Passes null as the password for n1.
	 */
	@Override
	public boolean passNull(String n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHPasse(wdHf.getContext(), n1,null);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[64],err));
		}
	}

	/**
	 * Saves the position of file n1 with 0L as the key.
	 */
	@Override
	public int savePositionOf(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHSauvePosition(wdHf.getContext(), n1, 0L);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[31],err));
		}
	}

	/**
	 * Returns the native connection id for the given name.
	 */
	@Override
	public long getConnectionId(String n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetIdConnexionHF(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[44],err));
		}
	}

	/**
	 * Like getSqlError, turns a null native message into an empty string.
	 */
	@Override
	public String getSqlMessage() throws WDFrameworkException, HFRemoteException {
		try {
			String res = wdHf.jniSQLMesErreur(wdHf.getContext());
			if (res == null) {
				res = "";
			}
			return res;
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[86],err));
		}
	}

	/**
	 * Returns the column count of the current SQL result.
	 */
	@Override
	public int getColumnCount() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLNbCol(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[53],err));
		}
	}

	/**
	 * Resolves the file name through the same getFileId as registerCursors but registers no
	 * bindings.
	 */
	@Override
	public long getHandleOf(String n1) throws WDFrameworkException, HFRemoteException {
		return wdHf.getFileId(n1);
	}

	/**
	 * Turns on the filter of file n1.
	 */
	@Override
	public boolean activateFilter(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHActiveFiltre(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[1],err));
		}
	}

	/**
	 * Returns the row count of the current SQL result.
	 */
	@Override
	public int getRowCount() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLNbLig(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[26],err));
		}
	}

	/**
	 * Turns off the filter of file n1.
	 */
	@Override
	public boolean deactivateFilter(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHDesactiveFiltre(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[29],err));
		}
	}

	/**
	 * Cancels the alias named n1.
	 */
	@Override
	public boolean cancelAlias(String n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHAnnuleAlias(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[28],err));
		}
	}

	/**
	 * Returns the current record number of file n1.
	 */
	@Override
	public long getRecordNumber(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHNumEnr(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[10],err));
		}
	}

	/**
	 * Returns whether a SQL fetch is still in progress.
	 */
	@Override
	public boolean recoverInProgress()
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLRecupEnCours(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[85],err));
		}
	}

	/**
	 * Returns the current SQL request number.
	 */
	@Override
	public int getRequest() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLRequete(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[76],err));
		}
	}

	/**
	 * Returns the native version counter of file n1.
	 */
	@Override
	public int getVersion(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHVersion(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[11],err));
		}
	}

	/**
	 * A handle of -1 forces writing for all files; any other value forces only that file.
	 */
	@Override
	public void forceWrite(long handle) throws WDFrameworkException, HFRemoteException {
		try {
			if (handle == -1) {
				wdHf.jniHForceEcritureTous(wdHf.getContext());
			} else {
				wdHf.jniHForceEcriture(wdHf.getContext(), handle);
			}

		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[15],err));
		}
	}

	/**
	 * Returns the column titles of the current SQL result as an array.
	 */
	@Override
	public String[] getColumnTitles() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniSQLTitreCol(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[58],err));
		}
	}

	/**
	 * Returns the physical file name of n1.
	 */
	@Override
	public String getPhysicalName(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetNomPhysique(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[67],err));
		}
	}

	/**
	 * Returns whether the last native error is fatal.
	 */
	@Override
	public boolean isFatalError()
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniIsErreurFatale(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[60],err));
		}
	}

	/**
	 * Returns whether the last error was a duplicate error.
	 */
	@Override
	public boolean hasDuplicateError()
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHErreurDoublon(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[96],err));
		}
	}

	/**
	 * Returns whether file n1 holds a new record.
	 */
	@Override
	public boolean isNewRecord(long n1)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniGetNouvelEnregistrement(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[79],err));
		}
	}

	/**
	 * Returns whether the last error was a password error.
	 */
	@Override
	public boolean hasPasswordError()
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHErreurMotDePasse(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[95],err));
		}
	}

	/**
	 * Cancels the declaration of file n1.
	 */
	@Override
	public boolean cancelDeclaration(long n1) throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHAnnuleDeclaration(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[9],err));
		}
	}

	/**
	 * Returns whether the last error was an integrity error.
	 */
	@Override
	public boolean hasIntegrityError()
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHErreurIntegrite(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[33],err));
		}
	}

	/**
	 * Returns whether file n1 can report a record count while it is being filled.
	 */
	@Override
	public boolean canCountWhileFilling(long n1)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.isCanGiveNbEnrWhileFilling(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[49],err));
		}
	}

	/**
	 * Returns the record count of file n1 while it is being filled.
	 */
	@Override
	public long countWhileFilling(long n1)
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.getNbEnrWhileFilling(wdHf.getContext(), n1);
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[14],err));
		}
	}

	/**
	 * Returns whether the last error was a lock error.
	 */
	@Override
	public boolean hasBlockingError()
			throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHErreurBlocage(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[78],err));
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {}

	/**
	 * Returns whether aliases apply to all files.
	 */
	@Override
	public boolean isAllAliases() throws WDFrameworkException, HFRemoteException {
		try {
			return wdHf.jniHAliasTous(wdHf.getContext());
		} catch( UnsatisfiedLinkError err ) {
			throw new HFRemoteException(describeError(strings[39],err));
		}
	}

	/**
	 * Fetches the item descriptions of file n1 and stores the array under n1 in the binding map,
	 * replacing any bindings already there, so later record calls on n1 use it.
	 */
	@Override
	public ItemInfo[] getItems(long n1) throws HFRemoteException, WDFrameworkException {
		ItemInfo[] items = wdHf.getItems(n1);
		cursorsByHandle.put(new Long(n1),items);
		return items;
	}

	/**
	 * Tears the instance down: releases what the map holds, terminates WDHF, then closes the RMI
	 * side and drops both references.
	 */
	@Override
	public void shutdown() throws WDFrameworkException, WDException {
		int flag = FieldBinding.flag;
		// An IllegalArgumentException anywhere in this block is caught with an empty handler,
		// skipping the remaining releases and terminate, while the RMI teardown below still runs.
		try {
			// suppression de tous les handles et de leurs positions
			if (cursorsByHandle.size() > 0) {
				// on crée un tableau de handles
				long[] tabHandle = null;
				ArrayList handles = new ArrayList(30);
				ArrayList positions = new ArrayList(200);
				// HashMap key order is unspecified, but handles and positions go into separate
				// arrays, so the order does not matter to the releases.
				Iterator itHandles = cursorsByHandle.keySet().iterator();
				while (itHandles.hasNext()) {
					Long handle = (Long) itHandles.next();
					handles.add(handle);
					FieldBinding[] tab = (FieldBinding[]) cursorsByHandle.get(handle);
					int i = 0;
					while (i < tab.length) {
						long position = tab[i].getPosition();
						// Positions of -1 are skipped, as in releaseHandle, since they were never
						// assigned a native id.
						if (position != -1L) {
							positions.add(new Long(position));
						}
						i++;
						if (flag != 0)
							break;
					}
					if (flag != 0) {
						break;
					}
				}
				handles.trimToSize();
				tabHandle = new long[handles.size()];
				int i3 = 0;
				while (i3 < handles.size()) {
					tabHandle[i3] = ((Long) handles.get(i3)).longValue();
					i3++;
					if (flag != 0)
						break;
				}

				// on crée un tableau de positions
				long[] tabPositions = null;
				// Trimming does not change the contents; the array below is sized from the list
				// size.
				positions.trimToSize();
				tabPositions = new long[positions.size()];
				int i2 = 0;
				while (i2 < positions.size()) {
					tabPositions[i2] = ((Long) positions.get(i2)).longValue();
					i2++;
					if (flag != 0)
						break;
				}

				// on efface tout
				cursorsByHandle.clear();
				// on libère les positions et les handles
				wdHf.releaseFieldIds(tabPositions);
				// Field ids go first and file ids after, matching releaseHandle's order.
				wdHf.releaseFileIds(tabHandle);
			}
			// terminate runs even when no handle was registered.
			wdHf.terminate();
		} catch( IllegalArgumentException ex ) {

		}

		// The RMI server is disconnected and unexported before both references are cleared, so any
		// later call on this instance fails with NullPointerException.
		serverRmi.deconnection();
		serverRmi.unexport();
		serverRmi = null;
		wdHf = null; // suppression de l'objet
	}

	/**
	 * Builds a second access object sharing the RMI server but with its own WDHF copy and an empty
	 * binding map, so handles must be registered again on the copy.
	 */
	@Override
	public fr.pcsoft.wdjava.api.WDHF.HFAccess copy() {
        WDAccesHFDistant nouveau = null;
        try {
            // super.clone gives a field-by-field copy, so serverRmi is shared; the map is replaced
            // right after so the two objects do not share bindings.
            nouveau = (WDAccesHFDistant) super.clone();
            nouveau.cursorsByHandle = new HashMap();
            // A null wdHf, as after shutdown, stays null in the copy.
            if( this.wdHf != null ) {
                nouveau.wdHf = (WDHF) wdHf.copy();
            }
        } catch( WDFrameworkException e ) {
            // A failure to copy the WDHF is passed to the error handler and null is returned.
            ErrorHandler.handle(e);
            nouveau = null;
        } catch( CloneNotSupportedException e ) {
            // on le signale mais on retourne l'objet actuel
            ErrorLog.log(strings[50],e);
            // When cloning is refused, the failure is logged with entry 50 and the current
            // instance itself is returned.
            nouveau = this;
        }
        return nouveau;

    }

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {}

}
