/*
 * Groups controls: setVisible stores the group's flag and applies it to each member control.
 * getVisible reports the group's flag, not the state of the members. init renames the group,
 * empties its member list and makes it visible again.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.ArrayList;

/**
 * Groupe de champs : montre ou cache ses champs ensemble.
 */
public class WDGroupe extends WDElementIHM
{
	private final ArrayList<WDAbstractChamp> champs = new ArrayList<WDAbstractChamp>();
	private boolean visible = true;

	public void init(String nom)
	{
		setNom(nom);
		champs.clear();
		visible = true;
	}

	void ajouterChamp(WDAbstractChamp champ)
	{
		champs.add(champ);
	}

	public void setVisible(boolean visible)
	{
		// Kept for getVisible; members changed on their own later are not reflected.
		this.visible = visible;
		for (WDAbstractChamp champ : champs)
		{
			champ.setVisible(visible);
		}
	}

	public WDObjet getVisible()
	{
		return new WDBooleen(visible);
	}
}
