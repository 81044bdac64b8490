package fr.pcsoft.wdjava.framework.ihm.menu;

/**
 * Menu principal d'une fenêtre : le menu d'options de son activité.
 */
public class WDMenuPrincipal extends WDMenu
{
}
