package fr.pcsoft.wdjava.framework.ihm;

/**
 * Indicateur d'affichage lu par les vues de zone répétée (reste à 0).
 */
class WDAPIDisplay
{
	static int controlFlag = 0;
}
