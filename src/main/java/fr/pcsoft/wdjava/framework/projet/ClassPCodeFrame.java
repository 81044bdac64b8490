package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;

/** A call-stack entry for a method of a class: also the instance and its class name. */
class ClassPCodeFrame extends ActionContext
{
	private WDObjet instance = null;
	private String nomClasse = "";

	ClassPCodeFrame(WDContexte contexte, int type, WDElementIHM window)
	{
		super(contexte, type, window);
	}

	static WDObjet getInstance(ClassPCodeFrame frame) { return frame.instance; }
	static void setInstance(ClassPCodeFrame frame, WDObjet instance) { frame.instance = instance; }
	static String getNomClasse(ClassPCodeFrame frame) { return frame.nomClasse; }
	static void setNomClasse(ClassPCodeFrame frame, String nomClasse) { frame.nomClasse = nomClasse; }

	@Override
	public void clear()
	{
		super.clear();
		instance = null;
	}
}
