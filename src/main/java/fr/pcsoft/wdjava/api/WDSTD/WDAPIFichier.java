package fr.pcsoft.wdjava.api.WDSTD;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;

/** Fonctions WL sur les fichiers */
public class WDAPIFichier
{
	/** fExtraitChemin : les parties du chemin que nomment les options (1 disque, 2 répertoire, 4 nom, 8 extension) */
	public static WDObjet fExtraitChemin(String sChemin, int nParties)
	{
		return new WDChaine(BinaryEncodingDetector.extractPathPart(sChemin, nParties));
	}
}
