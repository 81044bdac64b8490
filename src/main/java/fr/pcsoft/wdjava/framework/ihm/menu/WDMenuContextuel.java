package fr.pcsoft.wdjava.framework.ihm.menu;

/**
 * Menu contextuel : montré par un appui long sur le champ qui l'utilise.
 */
public class WDMenuContextuel extends WDMenu
{

	@Override
	public boolean isMenuContextuel()
	{
		return true;
	}
}
