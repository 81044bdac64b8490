package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.poo.WDDino;

/**
 * A barcode read by the scanner: its content and its format.
 */
public class WDCodeBarres extends WDDino
{
	private String contenu = "";
	private int typeCodeBarres = 0;

	public WDCodeBarres()
	{
		super();
	}

	public WDCodeBarres(String contenu, int typeCodeBarres)
	{
		super();
		this.contenu = contenu;
		this.typeCodeBarres = typeCodeBarres;
	}

	@Override
	public String getString()
	{
		return contenu;
	}
}
