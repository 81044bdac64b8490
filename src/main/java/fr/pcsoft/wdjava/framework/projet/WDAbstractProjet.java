package fr.pcsoft.wdjava.framework.projet;

import java.util.ArrayList;
import java.util.List;

/** The base of the generated project: the listeners told when the project closes. */
public abstract class WDAbstractProjet
{
	// Opaque flags (never set)
	public static int modeExecution;
	public static int controlFlag;

	/** Told when the project closes. */
	public interface IEcouteurFermetureProjet
	{
		void onFermetureProjet();
	}

	private final List<IEcouteurFermetureProjet> ecouteursFermeture = new ArrayList<IEcouteurFermetureProjet>();

	public void ajouterEcouteurFermeture(IEcouteurFermetureProjet ecouteur)
	{
		if (ecouteur != null && !ecouteursFermeture.contains(ecouteur)) ecouteursFermeture.add(ecouteur);
	}
	/** Tells each close listener (last added first), then forgets them. */
	protected void notifierFermeture()
	{
		List<IEcouteurFermetureProjet> l = new ArrayList<IEcouteurFermetureProjet>(ecouteursFermeture);
		ecouteursFermeture.clear();
		for (int i = l.size() - 1; i >= 0; i--) l.get(i).onFermetureProjet();
	}

	/** The version of the system the project runs on. */
	public static String OS_VERSION = android.os.Build.VERSION.RELEASE;
}
