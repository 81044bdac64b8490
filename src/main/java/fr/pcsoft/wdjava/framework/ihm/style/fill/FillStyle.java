package fr.pcsoft.wdjava.framework.ihm.style.fill;

/**
 * Style de remplissage (fond d'une ligne de zone répétée) : une couleur Android, 0 pour aucune.
 */
public class FillStyle
{
	private final int color;

	public FillStyle(int color)
	{
		this.color = color;
	}

	public int getColor()
	{
		return color;
	}
}
