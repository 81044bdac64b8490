/*
 * Walks the rows of a query run on a DatabaseTable, one row per testParcours call. Each
 * constructor stores the table, the column context and the prefetch flag, then resolves a handle
 * through ouvrirCurseur; some also open the query with openQuery or look up the context from a
 * query string. The first testParcours call prepares the fetch, and later calls fetch one more
 * row, so the loop goes on while isFetchOk holds. finParcours updates the record status through
 * the handle, and release drops the table and context references.
 */
package fr.pcsoft.wdjava.framework.pourtout;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hyperfile.ColumnDef;
import fr.pcsoft.wdjava.framework.hyperfile.DatabaseTable;
import fr.pcsoft.wdjava.framework.hyperfile.HFDataAccess;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Façon par défaut de parcourir une requète.
 */
public class RequeteParcours implements IWDParcours
{
	/**
	 * Static flag shared by every instance; when set, the filter-array constructor keeps only the
	 * first filter and the first testParcours call fetches a row right after preparing.
	 */
	public static boolean comptage;

	/**
	 * Message key for the fetch error report, built once at class load by passing the string
	 * through prepareChaine and then dechiffrer.
	 */
	private static String cleMessage = dechiffrer(prepareChaine(""));

	/**
	 * Handle from getColumnIndex; -1 means the lookup failed, and finParcours then skips the
	 * status update.
	 */
	private int handle = -1;
	/**
	 * False until the first testParcours call, which prepares the fetch instead of fetching the
	 * next row.
	 */
	private boolean demarre = false;
	private DatabaseTable gestionnaire;
	private ColumnDef contexte;
	/**
	 * Prefetch flag from the constructor, passed unchanged to prepareFetch and fetchNext.
	 */
	private boolean modeParcours;

	/*-----------------------------------------------------------------------*/
	public RequeteParcours(DatabaseTable pGestionnaire, ColumnDef pLocalContext, WDObjet pObjet, int pMode, boolean pPrefetch)
	{
		super();
		demarre = false;
		gestionnaire = pGestionnaire;
		contexte = pLocalContext;
		modeParcours = pPrefetch;
		ouvrirCurseur();
		// An empty filter with mode 2 opens no query; any other case opens one with the filter's
		// text as the only element of the filter array.
		if (pObjet.getString().equals("") && pMode == 2)
		{
			// Mode requėte vide, pas de requete ŗ lancer au dessus
		}
		else
		{
			gestionnaire.openQuery(pLocalContext, pMode, new String[]{pObjet.getString()});
		}
	}

	/*-----------------------------------------------------------------------*/
	public RequeteParcours(DatabaseTable pGestionnaire, ColumnDef pLocalContext, String pChaine, boolean pPrefetch)
	{
		super();
		demarre = false;
		gestionnaire = pGestionnaire;
		contexte = pLocalContext;
		modeParcours = pPrefetch;
		ouvrirCurseur();
		// The query text is used only to find the column when no context was passed; the handle
		// above was already resolved from the context as passed.
		String vQuery = gestionnaire.buildQueryString(null, null, null, pChaine);
		if (contexte==null)
		{
			contexte = gestionnaire.findColumn( vQuery );
		}
	}

	/*-----------------------------------------------------------------------*/
	public RequeteParcours(DatabaseTable pGestionnaire, ColumnDef pLocalContext, boolean pPrefetch)
	{
		super();
		demarre = false;
		gestionnaire = pGestionnaire;
		contexte = pLocalContext;
		modeParcours = pPrefetch;
		ouvrirCurseur();
	}

	/*-----------------------------------------------------------------------*/
	public RequeteParcours(DatabaseTable pGestionnaire, ColumnDef pLocalContext, WDObjet[] pFiltre, int pMode, boolean pPrefetch)
	{
		super();
		// Read once, so the whole loop below sees a single value of the static flag.
		boolean vComptage = comptage;
		demarre = false;
		gestionnaire = pGestionnaire;
		contexte = pLocalContext;
		modeParcours = pPrefetch;
		ouvrirCurseur();

		String[] vListeFiltres = new String[pFiltre.length];

		final int vLength = pFiltre.length;
		WDObjet vObjet;
		for (int i = 0; i < vLength; i++)
		{
			vObjet = pFiltre[i];
			vListeFiltres[i] = vObjet.getString();
			// With comptage set, the loop stops after the first element: for three filters only
			// vListeFiltres[0] is filled and the other two stay null.
			if (vComptage)
			{
				WDObjet.debugCount++;
				break;
			}
		}// FIN for

		gestionnaire.openQuery(pLocalContext, pMode, vListeFiltres);
	}

	/*-----------------------------------------------------------------------*/
	private void ouvrirCurseur()
	{
		// A WDException is swallowed, so construction never fails on this lookup; the handle just
		// stays -1.
		try
		{
			handle = gestionnaire.getColumnIndex(contexte);
		}
		catch (WDException e)
		{
			// L'erreur est ignorée, le handle reste à -1
		}
	}

	/*-----------------------------------------------------------------------*/
	@Override
	public void finParcours()
	{
		try
		{
			if (handle != -1)
			{
				// The status value 8 is passed as is; any WDException is ignored, so ending the
				// walk never throws.
				HFDataAccess.updateRecordStatus(handle, 8);
			}// FIN if (handle != -1)
		}
		catch (WDException e)
		{
			// L'erreur est ignorée
		}
	}

	/*-----------------------------------------------------------------------*/
	@Override
	public WDObjet getVariableParcours()
	{
		// This walk exposes no loop variable, so it always returns WDObjet.NULL.
		return WDObjet.NULL;
	}

	/*-----------------------------------------------------------------------*/
	@Override
	public void release()
	{
		// Only the references are dropped; the handle is left as is.
		gestionnaire = null;
		contexte = null;
	}

	/*-----------------------------------------------------------------------*/
	@Override
	public boolean testParcours()
	{
		boolean retour = false;
		try
		{
			if (demarre == false)
			{
				demarre = true;
				// On the first call the fetch is only prepared and isFetchOk reports on that step;
				// when comptage is set one row is also fetched at once.
				gestionnaire.prepareFetch(contexte, modeParcours, true, 16384);
				if (comptage)
				{
					gestionnaire.fetchNext(contexte, modeParcours, true, 1L, 0);
				}// FIN if (comptage)
			}
			else
			{
				// Every later call moves one row forward, and the loop ends when isFetchOk turns
				// false.
				gestionnaire.fetchNext(contexte, modeParcours, true, 1L, 0);
			}
			retour = gestionnaire.isFetchOk();
		}
		catch (WDException e)
		{
			// On failure the error is reported with the table and context names plus the exception
			// text, and false is returned so the loop stops.
			WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(cleMessage, gestionnaire.getName(), contexte.getName()) + "\n" + e.getMessage());
		}
		return retour;
	}

	/*---------------------------------------------------------------------------*/
	private static String dechiffrer(char[] sc)
	{
		// Each char is XORed with a value picked by its position modulo 5; position 7, for
		// example, gives 7 % 5 = 2 and uses 63. The array is changed in place and the result is
		// interned.
		int n = sc.length;

		for (int i = 0; n > i; i++)
		{
			char c = sc[i];
			int x;
			switch (i % 5)
			{
			case 0:
				x = 9;
				break;
			case 1:
				x = 94;
				break;
			case 2:
				x = 63;
				break;
			case 3:
				x = 90;
				break;
			default:
				x = 86;
				break;
			}

			sc[i] = (char) (c ^ x);
		}

		return (new String(sc)).intern();
	}

	/*---------------------------------------------------------------------------*/
	private static char[] prepareChaine(String c)
	{
		// Copies the string into a new array; a one-char string also has that char XORed with 0x56
		// before dechiffrer runs.
		char[] sc = c.toCharArray();
		if (sc.length == 1)
			sc[0] ^= 0x56;
		return sc;
	}

}
