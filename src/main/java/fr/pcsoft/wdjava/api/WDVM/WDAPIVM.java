package fr.pcsoft.wdjava.api.WDVM;

import fr.pcsoft.wdjava.api.WDOBJ.WDAPIDialogue;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

/**
 * Fonctions de la machine virtuelle : mode d'exécution, fin du programme.
 */
public class WDAPIVM
{
	/**
	 * Indique si le programme tourne dans le simulateur du poste de développement : ce runtime
	 * tourne sur Android (appareil ou émulateur), jamais dans ce simulateur.
	 */
	public static WDObjet enModeSimulateur()
	{
		return new WDBooleen(false);
	}

	/**
	 * Termine le programme, après avoir affiché le message donné (s'il y en a un).
	 */
	public static void finProgramme(WDObjet[] message)
	{
		StringBuilder texte = new StringBuilder();
		for (int i = 0; message != null && i < message.length; i++)
		{
			if (i > 0)
			{
				texte.append('\n');
			}
			texte.append(message[i].getString());
		}
		if (texte.length() > 0)
		{
			WDAPIDialogue.info(texte.toString());
		}
		WDProjet.getInstance().terminerApplication();
	}
}
