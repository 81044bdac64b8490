package fr.pcsoft.wdjava.framework.exception;

/** How a block of code handles the non-fatal errors raised in it. */
public interface TraitementErreur
{
	int getKind();
	void traiter(WDErreurNonFatale erreur);
}
