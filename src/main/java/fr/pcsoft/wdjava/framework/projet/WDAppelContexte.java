package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.framework.http.HttpContext;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;

/** The execution context of each thread. */
public class WDAppelContexte
{
	private static final ThreadLocal<WDContexte> contextes = new ThreadLocal<WDContexte>()
	{
		@Override
		protected WDContexte initialValue()
		{
			return new WDContexte();
		}
	};

	public static WDContexte getContexte()
	{
		return contextes.get();
	}
	/** The innermost FOR EACH of this thread. */
	public static IWDParcours getLastParcours()
	{
		return getContexte().getLastParcours();
	}
	/** Frees this thread's context (at the end of a thread). */
	public static void liberer()
	{
		getContexte().release();
		contextes.remove();
	}
	private static final ThreadLocal<HttpContext> ctxHTTP = ThreadLocal.withInitial(HttpContext::new);
	/** This thread's HTTP state: the file for the next response, the last response. */
	public static HttpContext getCtxHTTP()
	{
		return ctxHTTP.get();
	}
}
