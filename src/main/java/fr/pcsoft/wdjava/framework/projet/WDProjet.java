/*
 * Keeps the one project of the running app and the tables the generated code fills at start:
 * windows, internal windows and global variables, each stored under its lowercased name so lookups
 * ignore case. initialiserProjet records the name and parameters, clears the ended flag, then runs
 * the initProjet hook; lancerProjet then opens the first window. terminerApplication runs only
 * once per initialisation: it sets the ended flag, tells the close listeners of WDAbstractProjet,
 * then finishes every tracked activity. Once the flag is set, lancerProjet opens nothing until
 * initialiserProjet clears it again.
 */
package fr.pcsoft.wdjava.framework.projet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDFenetreInterne;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ressource.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Le projet : ses fenêtres, ses fenêtres internes, ses variables globales, ses ressources, son
 * lancement et sa fin. L'application en crée une seule instance (sous-classe générée).
 */
public abstract class WDProjet extends WDAbstractProjet
{
	/**
	 * Set by each constructor call, so getInstance returns the most recently built project, or
	 * null before any is built.
	 */
	private static WDProjet ms_instance = null;

	/**
	 * Registering a name a second time replaces the earlier window, whatever the case of the name.
	 */
	private final LinkedHashMap<String, WDFenetre> fenetres = new LinkedHashMap<String, WDFenetre>();
	/**
	 * Only used to test whether a name was declared; the instance itself is fetched through a
	 * getter by getFenetreInterne.
	 */
	private final ArrayList<String> fenetresInternes = new ArrayList<String>();
	private final HashMap<String, WDObjet> variablesGlobales = new HashMap<String, WDObjet>();
	private String nom = "";
	private String[] nomCollectionProcedure = new String[0];
	private int[] languesProjet = new int[] { 1 };
	private int langueCourante = 1;
	private String[] parametres = new String[0];
	/**
	 * Filled by lancerProjet.
	 */
	private WDFenetre premiereFenetre = null;
	private boolean termine = false;
	/**
	 * Counter behind getNouvelIdentifiant, which increments before returning, so the first
	 * identifier is 1.
	 */
	private int dernierIdentifiant = 0;
	private File fichierErrWL = null;

	public WDProjet()
	{
		ms_instance = this;
	}

	public static WDProjet getInstance()
	{
		return ms_instance;
	}

	public void setLangueProjet(int[] langues, int langueCourante)
	{
		this.languesProjet = langues;
		this.langueCourante = langueCourante;
	}

	public int getLangueCourante()
	{
		return langueCourante;
	}

	public void setNomCollectionProcedure(String[] noms)
	{
		nomCollectionProcedure = noms;
	}

	public String[] getNomCollectionProcedure()
	{
		return nomCollectionProcedure;
	}

	public void ajouterFenetre(String nomFenetre, WDFenetre fenetre)
	{
		fenetres.put(nomFenetre.toLowerCase(), fenetre);
	}

	public WDFenetre getFenetre(String nomFenetre)
	{
		return fenetres.get(nomFenetre.toLowerCase());
	}

	/**
	 * @param ouverteSeulement ne renvoie la fenêtre que si elle est ouverte
	 */
	public WDFenetre getFenetre(String nomFenetre, boolean ouverteSeulement)
	{
		WDFenetre fenetre = getFenetre(nomFenetre);
		// With ouverteSeulement false the registered window is returned even when closed; with
		// true a closed window gives null.
		return (fenetre != null && (!ouverteSeulement || fenetre.estOuverte())) ? fenetre : null;
	}

	public void ajouterFenetreInterne(String nomFenetre)
	{
		fenetresInternes.add(nomFenetre.toLowerCase());
	}

	/**
	 * La fenêtre interne déclarée sous ce nom : l'instance que le projet garde (son accesseur
	 * getNOM()), pas une copie.
	 */
	public WDFenetreInterne getFenetreInterne(String nomFenetre)
	{
		if (!fenetresInternes.contains(nomFenetre.toLowerCase()))
		{
			return null;
		}
		try
		{
			for (java.lang.reflect.Method methode : getClass().getMethods())
			{
				// Finds a public no-argument method named "get" plus the name, ignoring case: for
				// "FI_PopUp" both getFI_PopUp and getfi_popup match.
				if (methode.getParameterTypes().length == 0 && methode.getName().equalsIgnoreCase("get" + nomFenetre))
				{
					return (WDFenetreInterne) methode.invoke(this);
				}
			}
			return null;
		}
		catch (Exception e)
		{
			// Any failure while invoking or casting the getter gives null, as an undeclared name
			// does.
			return null;
		}
	}

	public void ajouterFichierAssocie(String cheminFichier, int idRessource)
	{
		ResourceManager.putId(cheminFichier, idRessource);
	}

	public void ajouterVariableGlobale(String nomVariable, WDObjet variable)
	{
		variablesGlobales.put(nomVariable.toLowerCase(), variable);
	}

	public void initialiserProjet(String nomProjet, String nomApplication, String[] parametres)
	{
		this.nom = nomProjet;
		// A null array becomes empty, so getParametreLigneCommande can index it without a null
		// check.
		this.parametres = parametres != null ? parametres : new String[0];
		termine = false;
		// Called last, so the subclass code can already read the name and the parameters.
		initProjet();
	}

	/**
	 * Code d'initialisation du projet (surchargé par le projet généré).
	 */
	public void initProjet()
	{
	}

	/**
	 * Ouvre la première fenêtre du projet.
	 */
	public void lancerProjet(String nomPremiereFenetre)
	{
		if (termine)
		{
			return;
		}
		premiereFenetre = getFenetre(nomPremiereFenetre);
		premiereFenetre.ouvre(0, null);
	}

	public WDFenetre getPremiereFenetre()
	{
		return premiereFenetre;
	}

	public boolean isTermine()
	{
		return termine;
	}

	public String getNom()
	{
		return nom;
	}

	/** The file a generation error is written to (null: the error is shown). */
	public File getFichierErrWL() { return fichierErrWL; }

	/**
	 * Termine l'application : prévient les écouteurs de fermeture et ferme toutes ses activités.
	 */
	public void terminerApplication()
	{
		if (termine)
		{
			return;
		}
		// Set before the listeners run, so a listener that calls terminerApplication again returns
		// at once.
		termine = true;
		notifierFermeture();
		// Activities that are already finishing are left alone.
		for (Activity activite : ActivityTracker.getActivities())
		{
			if (!activite.isFinishing())
			{
				activite.finish();
			}
		}
	}

	public String getParametreLigneCommande(int indice)
	{
		// Indices start at 1: with {"a", "b"}, 1 gives "a", 2 gives "b", and 0 or 3 give "".
		return indice >= 1 && indice <= parametres.length ? parametres[indice - 1] : "";
	}

	public SharedPreferences getPreferences()
	{
		// The preferences file is named after the project name that initialiserProjet stored.
		return ActivityTracker.getContext().getSharedPreferences(getNomApplication(), Context.MODE_PRIVATE);
	}

	public String getRepertoireApplication()
	{
		Context context = ActivityTracker.getContext();
		// Without a context the directory is the empty string.
		return context != null ? context.getFilesDir().getPath() : "";
	}

	public int getAPILevel()
	{
		return Build.VERSION.SDK_INT;
	}

	public String getVersionOS()
	{
		return Build.VERSION.RELEASE;
	}

	public boolean isExecDansEmulateur()
	{
		return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
	}

	public int getNouvelIdentifiant()
	{
		return ++dernierIdentifiant;
	}

	public String getVersionApplication()
	{
		return "";
	}

	public String getNomApplication()
	{
		return nom;
	}

	/** The package of the generated classes, ending with '.'. */
	public String getPackageRacine() { return getClass().getPackage() == null ? "" : getClass().getPackage().getName() + "."; }

	public int getIdIconeApplication()
	{
		return 0;
	}

	public String getFormatMasqueDate()
	{
		return "JJ/MM/AAAA";
	}

	public String getFormatMasqueHeure()
	{
		return "HH:MM";
	}

	public String getJourSemaine()
	{
		return "";
	}

	public String getMoisAnnee()
	{
		return "";
	}

	// Data files (HF layer): automatic creation of missing tables, the project's analysis and
	// queries (this project declares none).
	private boolean creationAutoFichierDonnees = true;
	public boolean isCreationAutoFichierDonnees() { return creationAutoFichierDonnees; }
	public void setCreationAutomatiqueFichierDonnees(boolean creation) { creationAutoFichierDonnees = creation; }
	public String getNomAnalyseProjet() { return ""; }
	public java.io.InputStream ouvrirFluxAnalyseProjet() { return null; }
	public fr.pcsoft.wdjava.framework.hyperfile.HFQuery getRequeteWDR(String nomRequete) { return null; }
	public boolean isModeGestionFichierMultiUtilisateur() { return false; }
}
