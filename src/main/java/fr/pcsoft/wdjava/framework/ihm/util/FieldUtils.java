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
}
