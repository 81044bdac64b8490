package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * A non-fatal error raised in a WL function: the caller's error handling decides (by level)
 * whether it is handled, and which value the function then returns.
 */
public class WDErreurNonFatale extends RuntimeException
{
	private final int niveau;
	private WDObjet valeurRetour = null;

	public WDErreurNonFatale(String message)
	{
		this(message, 0);
	}
	public WDErreurNonFatale(String message, int niveau)
	{
		super(message);
		this.niveau = niveau;
	}
	public int getNiveau() { return niveau; }
	public void setValeurRetour(WDObjet valeur) { valeurRetour = valeur; }
	/** True when this error's level is among the levels asked for (a bit mask; 0 means all). */
	public boolean verifierNiveau(int niveaux) { return niveaux == 0 || niveau == 0 || (niveaux & niveau) != 0; }
}
