package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

/**
 * Élément d'interface décrit par le code généré (fenêtre, champ, menu) : identité, fenêtre
 * mère, exécution de ses traitements dans le contexte d'exécution.
 */
public abstract class WDElementIHM extends ObjetIHM
{
	protected long quid = 0;
	protected String checksum = "";
	protected int type = 0;
	protected String note = "";
	protected WDAbstractFenetre fenetreMere = null;

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public void setQuid(long quid)
	{
		this.quid = quid;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public void setMenuContextuelSysteme()
	{
	}

	public void setFenetre(WDAbstractFenetre fenetre)
	{
		fenetreMere = fenetre;
	}

	@Override
	public WDAbstractFenetre getFenetreMere()
	{
		return fenetreMere;
	}

	public WDObjet getMaSource()
	{
		return this;
	}

	public WDObjet getNomComplet()
	{
		WDAbstractFenetre fenetre = getFenetreMere();
		return new WDChaine(fenetre != null && fenetre != this ? fenetre._getNom() + "." + nom : nom);
	}

	public WDObjet getLargeur()
	{
		return new WDEntier(0);
	}

	public void setPlan(int plan)
	{
	}

	public void initialiserObjet()
	{
	}

	public void initialiserSousObjets()
	{
	}

	public void activerEcoute()
	{
	}

	public void terminerInitialisation()
	{
	}

	/**
	 * Exécute un traitement de l'élément dans un contexte d'exécution (WDContexte.getMaFenetre()
	 * désigne alors sa fenêtre).
	 */
	protected void executerPCode(int typePCode, Runnable traitement)
	{
		WDAppelContexte.getContexte().initPCode(typePCode, this);
		try
		{
			traitement.run();
		}
		finally
		{
			WDAppelContexte.getContexte().finPCode();
		}
	}
}
