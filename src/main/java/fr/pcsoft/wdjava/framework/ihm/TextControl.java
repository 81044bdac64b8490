package fr.pcsoft.wdjava.framework.ihm;

/**
 * A control whose displayed text an input mask edits.
 */
public interface TextControl
{
	String getTexteAffiche();

	int getDebutSelection();

	int getFinSelection();

	void modifValeurInterne(String valeur);
}
