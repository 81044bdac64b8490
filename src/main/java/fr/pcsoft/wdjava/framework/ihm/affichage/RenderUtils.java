package fr.pcsoft.wdjava.framework.ihm.affichage;

import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * Display figures the image drawables need.
 */
class RenderUtils
{
	/** The screen's density in dots per inch. */
	static int flags()
	{
		return ActivityTracker.getContext().getResources().getDisplayMetrics().densityDpi;
	}
}
