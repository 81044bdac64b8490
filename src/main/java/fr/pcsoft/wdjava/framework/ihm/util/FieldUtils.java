package fr.pcsoft.wdjava.framework.ihm.util;

import android.view.View;

/**
 * Outils de coordonnées des vues des champs.
 */
public class FieldUtils
{
	/**
	 * Ramène des coordonnées du parent dans celles de l'enfant.
	 */
	public static void convertToChildCoordinates(View parent, int[] coord, View child)
	{
		coord[0] += parent.getScrollX() - child.getLeft();
		coord[1] += parent.getScrollY() - child.getTop();
	}

	/**
	 * La vue qui héberge celle d'un champ (la racine de sa fenêtre), pour y poster une mise à jour.
	 */
	public static View getHostView(View vue)
	{
		return vue.getRootView();
	}
}
