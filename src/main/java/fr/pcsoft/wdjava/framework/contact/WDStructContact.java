package fr.pcsoft.wdjava.framework.contact;

import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;

/**
 * Variables WL de la structure Contact, remplies par le parcours des contacts (WDAPIContact).
 */
public class WDStructContact
{
	// Vrai quand le parcours est passé au-delà du dernier contact
	public static WDBooleen EnDehors = new WDBooleen(true);

	// Identifiant du contact courant
	public static WDChaine ID = new WDChaine();

	// Nom affiché du contact courant
	public static WDChaine Nom = new WDChaine();
}
