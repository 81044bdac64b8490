/*
 * Holds what WDMenu.remplir reads to build an Android item: label, image name, state, number,
 * visibility and check mark. When its item is clicked it runs the selection handler, but only
 * after activerEcouteurSelectionMenu has switched the listener on.
 */
package fr.pcsoft.wdjava.framework.ihm.menu;

/**
 * Option d'un menu : libellé, image, état ; son traitement s'exécute quand elle est choisie.
 */
public class WDOptionMenu extends fr.pcsoft.wdjava.framework.ihm.WDElementIHM
{
	/**
	 * These fields are package-private so that WDMenu reads them directly when it fills a menu.
	 */
	String libelle = "";
	String image = "";
	int etat = 0;
	int numero = 0;
	boolean visible = true;
	boolean cochee = false;
	private boolean ecouteurSelection = false;
	private WDMenu conteneur = null;

	public WDOptionMenu(boolean identifierPlaceDansFenetre)
	{
		super();
	}

	public WDOptionMenu(boolean identifierPlaceDansFenetre, boolean menuPrincipal)
	{
		super();
	}

	public void setConteneurMenu(WDMenu menu)
	{
		conteneur = menu;
	}

	public void setLibelle(String libelle)
	{
		// Every ampersand is removed, so "&File" shows as "File"; a null label throws a
		// NullPointerException.
		this.libelle = libelle.replace("&", "");
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setEtat(int etat)
	{
		this.etat = etat;
	}

	public void setNumero(int numero)
	{
		this.numero = numero;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setCochee(boolean cochee)
	{
		this.cochee = cochee;
	}

	public void activerEcouteurSelectionMenu()
	{
		ecouteurSelection = true;
	}

	public void selectionOptionMenu()
	{
	}

	/**
	 * L'option est choisie : son traitement s'exécute dans le contexte de sa fenêtre.
	 */
	void executerSelection()
	{
		// If activerEcouteurSelectionMenu was never called, a click does nothing.
		if (ecouteurSelection)
		{
			executerPCode(21, new Runnable()
			{
				@Override
				public void run()
				{
					// selectionOptionMenu has an empty body here, so any work comes from an
					// override.
					selectionOptionMenu();
				}
			});
		}
	}

	@Override
	public boolean isOptionMenu()
	{
		return true;
	}
}
