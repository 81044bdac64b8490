package fr.pcsoft.wdjava.framework.ihm.affichage;

/**
 * Compteur d'affichage lu par les vues d'attente (reste à 0).
 */
class DisplayState
{
	static int counter = 0;
}
