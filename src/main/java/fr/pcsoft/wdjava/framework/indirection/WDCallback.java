package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.ObjetIHM;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDCollProc;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handling of the information to store and handle a callback method reference.
 */
public class WDCallback
{	
	public static int					counter			= 0;
	private String						nom				= "";			//$NON-NLS-1$
	private Method						callback		= null;
	private WDObjet						instance		= null;

	private static String[] lookupStrings = {
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")),
		decodeString(encodedChars("")) };

	/**
	 * Constructor.
	 * 
	 * @param _nom
	 *            refenrence name.
	 * @param _callback
	 *            callback method.
	 */
	public WDCallback(String _nom, Method _callback)
	{
		nom = _nom;
		callback = _callback;
		callback.setAccessible(true);
		if (WDObjet.compteur != 0)
		{
			counter++;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param _nom
	 *            associated name.
	 * @param _callback
	 *            callback method
	 * @param _instance
	 *            object instance
	 */
	public WDCallback(String _nom, Method _callback, WDObjet _instance)
	{
		nom = _nom;
		callback = _callback;
		instance = _instance;
		callback.setAccessible(true);
		if (counter != 0)
		{
			WDObjet.compteur++;
		}
	}
	
	/**
	 * Methode statique qui permet de rechercher une procedure dans les
	 * collections de procedures du projet.
	 * 
	 * @param _nomCompletProc
	 *            Nom de la procedure.
	 */
	private static WDCallback findInCollectionProcedures(String _nomCompletProc, int _nbParametre)
	{
		WDCallback result = null;
		String[] collProc = WDProjet.getInstance().getNomCollectionProcedure();
		if (collProc != null)
		{
			String nomDbp;
			String name;
			for (int i = 0; i < collProc.length; i++)
			{
				nomDbp = collProc[i];
				try
				{
					Class nomPCS = WDPOOUtils.getClasseGeneree(nomDbp);
					if (nomDbp.startsWith(lookupStrings[3]))
					{
						name = nomDbp.substring(lookupStrings[3].length(), nomDbp.length());
					}
					else
					{
						name = nomDbp;
					}
					Method m = findMethod(nomPCS, _nomCompletProc, _nbParametre);
					if (m != null)
					{
						result = new WDCallback(name + "" + _nomCompletProc, m);
						break;//utile ?
					}
				}
				catch (Exception e)
				{
				}
				if (counter != 0)
				{
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Recherche une procedure WL dans un objet contextuel.
	 * 
	 * @param _nomObjetContextuel
	 *            Nom l'objet contextuel.
	 * @param _nomProcedure
	 *            Nom de la procedure a rechercher.
	 * @return Fonction trouvee ou null.
	 */
	private static WDCallback findCallbackInContext(
			String _nomObjetContextuel,
			String _nomProcedure,
			int _nbParametre)
	{
		WDCallback result = null;
		String rawProcedureName;
		if (!_nomProcedure.startsWith(lookupStrings[1]))
		{
			rawProcedureName = lookupStrings[1] + EntierParser.normaliserNom(_nomProcedure, true);
		}
		else
		{
			rawProcedureName = _nomProcedure;
		}
		ObjetIHM obj = (ObjetIHM) WDIndirection.get2(_nomObjetContextuel, 4);
		if (obj != null && (obj.isSuperChamp() || obj.isFenetre()))
		{
			Method m = findMethod(obj.getClass(), rawProcedureName, _nbParametre);
			if (m != null)
			{
				result = new WDCallback(rawProcedureName, m, obj);
			}
		}
		if (result == null)
		{
			// Cherche la procedure dans la collection procédure
			try
			{
				String collProcName;
				if (!_nomObjetContextuel.startsWith(lookupStrings[3]))
				{
					collProcName = lookupStrings[3] + EntierParser.normaliserNom(_nomObjetContextuel, false);
				}
				else
				{
					collProcName = _nomObjetContextuel;
				}
				Class collectionProcedure = WDCollProc.class;
				Class nomCP = WDPOOUtils.getClasseGeneree(collProcName);
				if (collectionProcedure.isAssignableFrom(nomCP))
				{
					Method m = findMethod(nomCP, rawProcedureName, _nbParametre);
					if (m != null)
					{
						result = new WDCallback(collProcName + "" + rawProcedureName, m);
					}
				}
			}
			catch (Exception e)
			{
			}
			if (result == null)
			{
				try
				{
					String className;
					if (!_nomObjetContextuel.startsWith(lookupStrings[4]))
					{
						className = lookupStrings[4] + EntierParser.normaliserNom(_nomObjetContextuel, false);
					}
					else
					{
						className = _nomObjetContextuel;
					}
					Class classWL = WDClasse.class;
					Class nomPrgWL = WDPOOUtils.getClasseGeneree(className);
					if (classWL.isAssignableFrom(nomPrgWL))
					{
						Method m = findMethod(nomPrgWL, rawProcedureName, _nbParametre);
						if (m != null)
						{
							result = new WDCallback(className + "" + rawProcedureName, m, WDAppelContexte.getContexte().getInstanceEnCours());
						}
					}
				}
				catch (Exception e)
				{
					ErrorLog.log(lookupStrings[2] + _nomObjetContextuel, e);
				}
			}
		}
		return result;
	}

	/**
	 * Methode qui permet de retrouver l'indice d'une procedure a partir d'une
	 * classe.
	 * 
	 * @param _classe
	 * @param _nomProcedure
	 * @param _nbParametre
	 *            -1 si non connu.
	 * @return <code>null</code> si la procedure n'est pas trouvee ; la
	 *         derniere procedure de ce nom si aucune n'a le nombre de
	 *         parametres demande.
	 */
	private static Method findMethod(Class _classe, String _nomProcedure, int _nbParametre)
	{
		Method result = null;

		Method[] tab = _classe.getMethods();
		for (int i = 0; i < tab.length; i++)
		{
			if (tab[i].getName().equalsIgnoreCase(_nomProcedure))
			{
				result = tab[i];
				if (_nbParametre < 0)
				{
					break; // on cherche le plus haut, pas de verif sur les
							// param
				}
				else
				{
					if (result.getParameterTypes().length == _nbParametre)
					{
						break;
					}
				}
			}
			if (counter != 0)
			{
				break;
			}
		}
		return result;
	}

	/**
	 * Methode qui permet de rechercher une procedure plus haut niveau publique
	 * possible. Pas de recherche sur type retour, on prend le premier.
	 * 
	 * @param _nom
	 *            Nom de la fonction, pour les const projet const[const:c1] par
	 *            exemple.
	 * @return WDCallback
	 */
	public static WDCallback chercherProcedure(String _nom, int _nbParametre)
	{
		WDCallback result = null;

		String wavLikeName;
		int index = _nom.indexOf(lookupStrings[9]);
		if (index >= 0)
		{
			wavLikeName = _nom.substring(0, index) + _nom.substring(index + lookupStrings[8].length(), _nom.length());
		}
		else
		{
			wavLikeName = _nom;
		}
		if (wavLikeName.indexOf('.') != -1)
		{
			if (wavLikeName.indexOf(lookupStrings[7]) == -1 && !wavLikeName.startsWith("") && !wavLikeName.endsWith(""))
			{
				// Procedure d'une classe WL instanciee dans le programme
				int indexpoint = wavLikeName.lastIndexOf('.');
				result = findCallbackInContext(wavLikeName.substring(0, indexpoint), wavLikeName.substring(indexpoint + 1, wavLikeName.length()), _nbParametre);
			}
		}
		else
		{
			if (wavLikeName.startsWith(lookupStrings[10]))
			{
				// Recherche d'une fonction d'une classe en cours
				String rawProcedureName = lookupStrings[1] + EntierParser.normaliserNom(wavLikeName.substring(2), true);
				String nomClasseEnCours = WDAppelContexte.getContexte().getNomClasseWLEnCours();
				if (!nomClasseEnCours.equals(""))
				{
					String className;
					if (!nomClasseEnCours.startsWith(lookupStrings[4]))
					{
						className = lookupStrings[4] + nomClasseEnCours;
					}
					else
					{
						className = nomClasseEnCours;
					}
					// On ne peut pas utilisr get2 car peut lever une exception
					// si le programme n'est pas reference et ne peut donc plus
					// continuer a chercher les procedures
					Class nomPrg = null;
					try
					{
						nomPrg = WDPOOUtils.getClasseGeneree(className);
					}
					catch (ClassNotFoundException _e)
					{
					}
					if (nomPrg != null)
					{
						Method m = findMethod(nomPrg, rawProcedureName, _nbParametre);
						if (m != null)
						{
							result = new WDCallback(rawProcedureName, m);
						}
					}
				}
			}
			else
			{
				if (wavLikeName.startsWith(""))
				{
					// Recherche d'une fonction de la classe en cours
					String rawProcedureName = lookupStrings[1] + EntierParser.normaliserNom(wavLikeName.substring(1), true);
					WDObjet classEnCours = WDAppelContexte.getContexte().getInstanceEnCours();
					if (classEnCours != null)
					{
						Method m = findMethod(classEnCours.getClass(), rawProcedureName, _nbParametre);
						if (m != null)
						{
							result = new WDCallback(rawProcedureName, m, classEnCours);
						}
					}
				}
				else
				{
					// Recherche d'une procedure
					if (!wavLikeName.startsWith(lookupStrings[1]))
					{
						wavLikeName = lookupStrings[1] + EntierParser.normaliserNom(wavLikeName, true);
					}
					ObjetIHM objetEnCours = WDAppelContexte.getContexte().getObjetEnCours();
					if (objetEnCours != null)
					{
						if (objetEnCours.isSuperChamp() || objetEnCours.isFenetre() || objetEnCours.isArbre())
						{
							Method m = findMethod(objetEnCours.getClass(), wavLikeName, _nbParametre);
							if (m != null)
							{
								// 1) on cherche soit dans le champ qui est
								// utilisé
								return new WDCallback(wavLikeName, m, objetEnCours);
							}
						}
						// 2) On regarde si il y a une procedure dans la
						// fenetre
						WDAbstractFenetre parent = objetEnCours.getFenetreMere();
						if (!objetEnCours.isFenetre() && parent != null)
						{
							Method m = findMethod(parent.getClass(), wavLikeName, _nbParametre);
							if (m != null)
							{
								return new WDCallback(wavLikeName, m, parent);
							}
						}
						// 3) Si c'est fenetre contexte, on regarde dans la
						// superchamp
						ObjetIHM objPere = objetEnCours.getMonParent();
						if (objetEnCours.isChamp() && objPere != null && objPere.isSuperChamp())
						{
							Method m = findMethod(objPere.getClass(), wavLikeName, _nbParametre);
							if (m != null)
							{
								return new WDCallback(wavLikeName, m, objPere);
							}
						}
						result = findInCollectionProcedures(wavLikeName, _nbParametre);
					}
					else
					{
						// On recherche dans le dbp
						result = findInCollectionProcedures(wavLikeName, _nbParametre);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Methode statique chargee d'executer la procedure dont le code est donne.
	 * 
	 * @param _nom
	 *            Nom de procedure
	 * @param _params
	 *            Parametres.
	 * @return Valeur de retour de la procedure.
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public static Object executerProcedureCallback(String _nom, WDObjet[] _params) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		WDCallback wdc = chercherProcedure(_nom, _params.length);
		if (wdc == null)
		{
			throw new NoSuchMethodException(lookupStrings[5] + _nom + lookupStrings[6]);
		}
		int nbParam = wdc.getNbParametre();
		WDObjet[] parametres = _params;
		if (nbParam < _params.length)
		{
			parametres = new WDObjet[nbParam];
			System.arraycopy(_params, 0, parametres, 0, nbParam);
		}
		if (nbParam > parametres.length)
		{
			throw new IllegalArgumentException(WDMSG.formatWithThreeArgs(lookupStrings[0], _nom, String.valueOf(nbParam), String.valueOf(parametres.length)));
		}
		// Exécution de la fonction
		Object result = null;
		try
		{
			result = wdc.getCallback().invoke(wdc.getInstance(), (Object[]) parametres);
		}
		catch (InvocationTargetException _e)
		{
			ErrorHandler.handle((Throwable) _e);
		}
		return result;
	}

	/**
	 * Execution du callback.
	 * 
	 * @param _params
	 *            Parametres appels.
	 * @return Valeur de retour
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public Object executerProcedureCallback(WDObjet[] _params, boolean _tronquerParams) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException
	{
		return executerProcedureCallback(_params, _tronquerParams, true);
	}

	/**
	 * Execution du callback.
	 * 
	 * @param _params
	 *            Parametres appels.
	 * @return Valeur de retour
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public Object executerProcedureCallback(WDObjet[] _params, boolean _tronquerParams, boolean _gererException) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException
	{
		int nbParam = getNbParametre();
		WDObjet[] parametres = _params;
		if (_tronquerParams && nbParam < _params.length)
		{
			parametres = new WDObjet[nbParam];
			System.arraycopy(_params, 0, parametres, 0, nbParam);
		}

		if (nbParam != parametres.length)
		{
			throw new IllegalArgumentException(WDMSG.formatWithThreeArgs(lookupStrings[0], getNom(), String.valueOf(nbParam), String.valueOf(parametres.length)));
		}
		// Exécution de la fonction
		Object result = null;
		try
		{
			result = getCallback().invoke(getInstance(), (Object[]) parametres);
		}
		catch (InvocationTargetException _e)
		{
			if (_gererException)
			{
				ErrorHandler.handle((Throwable) _e);
			}
			else
			{
				throw _e;
			}
		}
		return result;
	}

	/**
	 * @return the callback {@link Method} of a procedure.
	 */
	public final Method getCallback()
	{
		return callback;
	}

	/**
	 * @return the {@link WDObjet} representing the instance of the WD code to
	 *         handle.
	 */
	public final WDObjet getInstance()
	{
		return instance;
	}

	/**
	 * @return the number or parameters for the callback.
	 */
	public final int getNbParametre()
	{
		return callback.getParameterTypes().length;
	}

	/**
	 * @return the name associated with the current callback.
	 */
	public final String getNom()
	{
		return nom;
	}

	/**
	 * Life-cycle management function: releases the held references.
	 */
	public void release()
	{
		nom = null;
		callback = null;
		instance = null;
	}

	private static String decodeString(char[] data)
	{
		for (int i = 0, len = data.length; i < len; i++)
		{
			char key = 0;
			switch (i % 5)
			{
				case 0:
					key = '[';
					break;
				case 1:
					key = 'm';
					break;
				case 2:
					key = 'k';
					break;
				case 3:
					key = '$';
					break;
				default:
					key = 'a';
					break;
			}
			data[i] ^= key;
		}
		return new String(data).intern();
	}

	private static char[] encodedChars(String s)
	{
		char[] data = s.toCharArray();
		if (data.length == 1)
		{
			data[0] ^= 0x61;
		}
		return data;
	}

}
