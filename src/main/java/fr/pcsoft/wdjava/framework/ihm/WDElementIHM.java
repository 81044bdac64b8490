package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

/**
 * Élément d'interface décrit par le code généré (fenêtre, champ, menu) : identité, fenêtre
 * mère, exécution de ses traitements dans le contexte d'exécution.
 */
public abstract class WDElementIHM extends ObjetIHM implements WDObjetAPCodeExtended
{
	protected long quid = 0;
	protected String checksum = "";
	protected int type = 0;
	protected String note = "";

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
		parent = fenetre;
	}

	@Override
	public WDElementIHM getMonParent()
	{
		return parent instanceof WDElementIHM ? (WDElementIHM)parent : null;
	}

	/** The full name: the parents' names then this one's, separated by '.'. */
	public WDObjet getNomComplet()
	{
		WDElementIHM p = getMonParent();
		return new WDChaine(p == null ? _getNom() : p.getNomComplet().getString() + "." + _getNom());
	}

	/** The element whose event runs. */
	public WDObjet getMaSource() { return this; }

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
	 * désigne alors sa fenêtre). Une erreur levée par le traitement est affichée et l'application
	 * continue.
	 */
	protected void executerPCode(int typePCode, Runnable traitement)
	{
		WDAppelContexte.getContexte().initPCode(typePCode, this);
		try
		{
			traitement.run();
		}
		catch (WDException erreur)
		{
			erreur.afficher();
		}
		finally
		{
			WDAppelContexte.getContexte().finPCode();
		}
	}

	// ---- persistence: identity checked on reading, node name in the persistence store
	private String nomNoeudPersistance = "";
	private int typeSupportPersistance = -1;

	public long getQUID() { return quid; }
	public String getChecksum() { return checksum; }
	public String getNomNoeudPersistance() { return nomNoeudPersistance; }
	public int getTypeSupportPersistance() { return typeSupportPersistance; }
	public void setNomNoeudPersistance(String nom, int typeSupport)
	{
		nomNoeudPersistance = nom;
		typeSupportPersistance = typeSupport;
	}

	// ---- recherche par nom (indirection)
	/** Le fils de ce nom (aucun pour un élément simple). */
	public WDElementIHM getFils(String nom)
	{
		return getFils(nom, -1);
	}

	public WDElementIHM getFils(String nom, int type)
	{
		return null;
	}

	/** L'élément de ce nom dans la même fenêtre. */
	public WDElementIHM getFrere(String nom)
	{
		WDAbstractFenetre fenetre = getFenetreMere();
		return fenetre != null && fenetre != this ? fenetre.getFils(nom, -1) : null;
	}

	@Override
	public boolean isObjetAPCode()
	{
		return true;
	}
}
