/*
 * When the project-close notification arrives, releases the owning SoundPlayer through the static
 * SoundPlayer.release.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

/**
 * Releases the player when the project closes.
 */
final class SoundPlayerCloseListener implements IEcouteurFermetureProjet
{
	final SoundPlayer owner;

	SoundPlayerCloseListener(SoundPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFermetureProjet()
	{
		SoundPlayer.release(owner);
	}
}
