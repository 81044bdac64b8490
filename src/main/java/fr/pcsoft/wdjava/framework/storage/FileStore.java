package fr.pcsoft.wdjava.framework.storage;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Une classe permettant de stocker des données sous forme de fichier.
 */
public class FileStore
{
	/** Chaînes utilisées par la classe */
	private static String[] messageKeys = {
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
	};

	/** Table recensant les fichiers ouverts */
	private static HashMap openFiles = new HashMap();

	/** Fichiers passés en lecture seule à l'ouverture, remis en écriture à la fermeture */
	private static HashSet readOnlyFiles = new HashSet();

	public final static String readString(String fileName,int iRecord,int iRecordEntry) throws StorageException
	{
		String chOld = "";
		StorageFile ds = getHandle(fileName,true);
		try
		{
			if(ds != null)
			{
				if(ds.isValid())
					chOld = ds.readString(iRecord,iRecordEntry);
			}
		}
		catch(IOException e)
		{
			throw new StorageException(getErrorMessage(2),2);
		}
		return chOld;
	}

	public final static int writeItem(String fileName,String item,String modeChar,boolean overWrite) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));

				iErr = ds.writeItems(new String[] { item },overWrite,modeChar,false);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	/**
	 * Ouvre un fichier correspondant au stockage demandé, sur le disque
	 * @param fileName (String)
	 *      nom du stockage
	 * @param chemin (String)
	 *      chemin du fichier à ouvrir
	 * @param mode (int)
	 *      mode d'ouverture (création autorisée, lecture seule)
	 * @param create (boolean)
	 *      vrai pour remettre le mode du fichier à 0
	 * @return (int)  :code d'erreur, 0 si réussite
	 * */
	public final static synchronized int open(String fileName,String chemin,int mode,boolean create) throws StorageException
	{
		if(openFiles.containsKey(fileName.toLowerCase()))
			ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[0]));

		int iErr = 0;

		StorageFile ds = null;
		try
		{
			ds = new StorageFile(BinaryEncodingDetector.normalizePath(chemin));

			boolean fCreate = (mode & 2) == 2;
			// un fichier qui vient d'être créé n'est pas passé en lecture seule
			boolean fSkipReadOnly = false;
			if((!ds.getFile().exists()) || (ds.getFile().isDirectory()))
			{
				if(!fCreate)
				{
					iErr = 1;
					ds.close();
					throw new StorageException(getErrorMessage(iErr),iErr);
				}
				ds.create();
				fSkipReadOnly = !StorageException.ignoreErrors;
			}

			if(!fSkipReadOnly && !((mode & 1) == 1) && ds.getFile().canWrite())
			{
				ds.getFile().setReadOnly();
				readOnlyFiles.add(ds.getFile());
			}

			if(!ds.isValid())
				iErr = 3;

			if(create)
				ds.setMode(0);

			if(iErr == 0)
				openFiles.put(fileName.toLowerCase(),ds);

		}
		catch(java.lang.SecurityException ex)
		{
			iErr = 2;
		}
		catch(IOException e)
		{
			iErr = 1;
		}

		if(iErr != 0)
		{
			if(ds != null)
			{
				ds.close();
				if(readOnlyFiles.remove(ds.getFile()))
					ds.getFile().setWritable(true);
			}
			throw new StorageException(getErrorMessage(iErr),iErr);
		}

		return (iErr);
	}

	/**
	 * Crée un fichier de stockage sur le disque, en supprimant le fichier existant, puis l'ouvre
	 * @param fileName (String)
	 *      nom du stockage
	 * @param path (String)
	 *      chemin du fichier à créer
	 * @param modeint (int)
	 *      options de création
	 * @return (int)  :code d'erreur, 0 si réussite
	 * */
	public final static int createFile(String fileName,String path,int modeint) throws StorageException
	{
		boolean fIgnoreErrors = StorageException.ignoreErrors;
		File f = new File(path);
		if((f.exists()) && (!f.isDirectory()))
			f.delete();

		int iErr = open(fileName,path,3,(modeint & 1) == 1);
		if(fIgnoreErrors)
			WDObjet.counter++;
		return (iErr);
	}

	/**
	 * Écrit chacun des éléments d'une liste
	 * @param fileName (String)
	 *     nom du fichier
	 * @param item (String)
	 *     liste des éléments à écrire
	 * @param modeChar (String)
	 * @param overWrite (boolean)
	 * @return (int) retourne 0 si succès
	 * @throws StorageException  une exception si une erreur survient
	 * */
	public final static int writeMultiple(String fileName,String item,String modeChar,boolean overWrite) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				String[] items = ByteEncoder.split(item);
				for(int i = 0; i < items.length; i++)
				{
					iErr = ds.writeRecordEntry(-1,items[i],overWrite,modeChar);
					if(iErr != 0)
						break;
					if(StorageException.ignoreErrors)
						break;
				}

			}
			catch(IOException e)
			{
				iErr = 2;
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int writeRecord(String fileName,int iRecord,String value) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));

				iErr = ds.writeRecord(iRecord,value,false);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int writeRecordText(String fileName,int iRecord,String value,String content) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));

				iErr = ds.writeRecordText(iRecord,value,content);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int writeRecordEntry(String fileName,int iRecord,
			String value,boolean record,String content) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				iErr = ds.writeRecordEntry(iRecord,value,record,content);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int writeFile(String fileName,String fileName2) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));
				iErr = ds.writeItems(ByteEncoder.split(fileName2),true,"",false);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int writeDefault(String fileName,boolean overWrite,String value) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				iErr = ds.writeRecordEntry(-5182,messageKeys[1],overWrite,value);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int addDirectory(String fileName,String item,boolean overwrite,String modeChar) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);

		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));

				File f = BinaryEncodingDetector.toFile(item);

				if((!f.exists()) || (!f.isDirectory()))
				{
					throw new StorageException(getErrorMessage(1),
							1);
				}

				ArrayList list = new ArrayList();
				BinaryEncodingDetector.collectPaths(f,list,overwrite);
				if(list.size() == 0)
					return 0;
				String[] paths =
					(String[])list.toArray(new String[list.size()]);

				iErr = ds.writeItems(paths,true,modeChar,false);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	/**
	 * Renvoie le chemin d'un fichier de stockage ouvert sur le disque à partir de son nom.
	 * @param fileName (String)
	 *      nom du stockage
	 * @return (String)  :chemin du fichier de stockage
	 * */
	public final static String getPath(String fileName)
	{
		StorageFile ds = getHandle(fileName,true);
		return ds != null ? ds.getPath() : "";
	}

	public final static int deleteFile(String fileName) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);
		if(ds != null)
		{
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);

				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));

				File f = ds.getFile();
				if((f.exists()) && (!f.isDirectory()))
				{
					f.delete();
				}

				ds.create();
			}
			catch(IOException e)
			{
				iErr = 2;
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	/**
	 *Permet de mettre à jour le mode d'un stockage ouvert.
	 *@param fileName (String)
	 *      nom du stockage à considérer
	 *@param nFlag (int)
	 *      nouveau mode, entre 0 et 9
	 *@return (int)  :retourne zéro.
	 */
	public final static int setMode(String fileName,int nFlag)
	{
		StorageFile ds = getHandle(fileName,true);
		if(ds != null)
		{
			if((nFlag < 0) || (nFlag > 9))
				ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[3]));

			ds.setMode(nFlag);
		}

		return (0);
	}

	/**
	 * Ferme un stockage qui a été ouvert précédemment
	 * @param fileName (String)
	 *          nom du stockage à fermer
	 * */
	public final static synchronized void close(String fileName)
	{
		StorageFile ds = getHandle(fileName,true);
		if(ds != null)
		{
			ds.close();
			if(readOnlyFiles.remove(ds.getFile()))
				ds.getFile().setWritable(true);
			openFiles.remove(fileName.toLowerCase());
			ds.release();
		}
	}

	public final static int appendText(String fileName,String s) throws StorageException
	{
		int iErr = 0;
		StorageFile ds = getHandle(fileName,true);
		if(ds != null)
		{
			iErr = 2;
			try
			{
				if(!ds.isValid())
					throw new StorageException(getErrorMessage(3),
							3);
				// Verify file is writable
				if(!ds.getFile().canWrite())
					ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[2]));

				iErr = ds.writeRecord(-1,s,true);
			}
			catch(IOException e)
			{
			}
		}

		if(iErr != 0)
			throw new StorageException(getErrorMessage(iErr),iErr);

		return (iErr);
	}

	public final static int getCount(String fileName)
	{
		StorageFile ds = getHandle(fileName,true);
		return ds != null ? ds.getCount() : 0;
	}

	/**
	 * Renvoie le nom d'un fichier de stockage ouvert sur le disque à partir de son nom.
	 * @param fileName (String)
	 *     nom du stockage
	 * @return (String)  :nom du fichier de stockage
	 * */
	public final static String getName(String fileName)
	{
		StorageFile ds = getHandle(fileName,true);
		return ds != null ? ds.getName() : "";
	}

	/**
	 * Renvoie le texte d'une donnée associée à un stockage ouvert
	 * @param fileName (String)
	 *          nom du stockage
	 * @param iRecord (int)
	 *          numéro de la donnée
	 * @param tag (String)
	 *          tag correspondant à la valeur à lire
	 * @return (String) :chaîne
	 * */
	public final static String readText(String fileName,int iRecord,String tag)
	{
		String chOld = "";
		StorageFile ds = getHandle(fileName,true);
		try
		{
			if(ds != null)
			{
				if(!ds.isValid())
					chOld = "";
				else
					chOld = ds.readText(iRecord,tag);
			}
		}
		catch(IOException e)
		{
		}
		return chOld;
	}

	public final static long getLong(String fileName,int iRecord,String value,boolean fAttribut)
	{
		long dw = 0;
		StorageFile ds = getHandle(fileName,true);
		try
		{
			if(ds != null)
			{
				if(!ds.isValid())
					return dw;
				dw = ds.getLong(iRecord,value,fAttribut);
			}
		}
		catch(IOException e)
		{
		}
		return dw;
	}

	public final static long getDefaultLong(String fileName,boolean fAttribut)
	{
		long dw = 0;
		StorageFile ds = getHandle(fileName,true);
		try
		{
			if(ds != null)

			{
				if(!ds.isValid())
					return dw;
				dw = ds.getLong(-5182,messageKeys[1],fAttribut);
			}
		}
		catch(IOException e)
		{
		}
		return dw;
	}

	/**
	 * Cette fonction indique si un stockage est ouvert.
	 * @param fileName (String)
	 *      nom du stockage
	 * @return (boolean)  :vrai si le stockage est ouvert
	 * */
	public final static boolean isOpen(String fileName)
	{
		StorageFile ds = getHandle(fileName,false);
		return ds != null;
	}

	/**
	 * Lit une entrée associée à un stockage
	 * @param fileName (String)
	 *          nom du stockage
	 * @param chTag (String)
	 * @param fAttribute (boolean)
	 * @param iRecord (int)
	 *          numéro de la donnée
	 * @return (int)  :valeur lue, -1 en cas d'échec
	 * */
	public final static int readEntry(String fileName,String chTag,boolean fAttribute,int iRecord)
	{
		int dw = -1;
		StorageFile ds = getHandle(fileName,true);
		try
		{
			if(ds != null)
			{
				if(!ds.isValid())
					return dw;
				return ds.readEntry(chTag,fAttribute,iRecord);
			}

		}
		catch(IOException e)
		{
		}
		return dw;
	}

	public static final String getErrorMessage(int err_num)
	{
		String errorMessage = "";
		switch(err_num)
		{
			case 1 :
				errorMessage = WDMSG.formatNoArgs(messageKeys[10]);
				break;
			case 2 :
				errorMessage = WDMSG.formatNoArgs(messageKeys[13]);
				break;
			case 3:
				errorMessage = WDMSG.formatNoArgs(messageKeys[8]);
				break;
			case 4:
				errorMessage = WDMSG.formatNoArgs(messageKeys[12]);
				break;
			case 5:
				errorMessage = WDMSG.formatNoArgs(messageKeys[5]);
				break;
			case 6:
				errorMessage = WDMSG.formatNoArgs(messageKeys[9]);
				break;
			case 7:
				errorMessage = WDMSG.formatNoArgs(messageKeys[11]);
				break;
			case 8:
				errorMessage = WDMSG.formatNoArgs(messageKeys[7]);
				break;
			case 13:
				errorMessage = WDMSG.formatNoArgs(messageKeys[6]);
				break;
		}
		return errorMessage;
	}

	private final static synchronized StorageFile getHandle(String key,boolean fErreur)
	{
		StorageFile ds;
		key = key.toLowerCase();
		if(!openFiles.containsKey(key))
		{
			if(fErreur)
				ErrorHandler.raise(WDMSG.formatNoArgs(messageKeys[4]));
			ds = null;
		}
		else
		{
			ds = (StorageFile)openFiles.get(key);
		}

		return ds;
	}

	/*  Fonction de décodage des messages */
	private static String xorDecode(char[] tablechar)
	{
		char xorKey = 0;
		int tablechar_length = tablechar.length;
		for(int i = 0; tablechar_length > i; ++i)
		{
			switch(i % 5)
			{
				case 0:
					xorKey = '8';
					break;
				case 1:
					xorKey = 'D';
					break;
				case 2:
					xorKey = 's';
					break;
				case 3:
					xorKey = 'q';
					break;
				default:
					xorKey = '~';
					break;
			}

			tablechar[i] ^= xorKey;
		}
		return new String(tablechar).intern();
	}

	private static char[] stringToChars(String toDecode)
	{
		char[] chars = toDecode.toCharArray();
		if(chars.length == 1)
			chars[0] ^= '~';
		return chars;
	}
}
