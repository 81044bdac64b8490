package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.AbstractTableau;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDTableauAssociatif;
import fr.pcsoft.wdjava.framework.factory.ElementFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Classe pour le traitement des paramètres
 *
 */
public class WDParametre
{
	/**
	 * Traite un paramètre en le clonant ou non, en le convertissant au type attendu si le cast est autorisé.
	 * 
	 * @param objetAvecTypeVarNumerique
	 *            le paramètre à traiter.
	 * @param p_positionDebutAdaptationWDObjet
	 *            la position du paramètre dans la liste (pour la gestion des erreurs éventuelles).
	 * @param p_adapterWDObjet
	 *            si le paramètre doit être cloné ou non.
	 * @param p_typeObjetAdapte
	 *            le type d'objet attendu vers lequel on veut forcer l'objet passé en paramètre.
	 * @return le paramètre traité.
	 */
  public static WDObjet traiterParametre(WDObjet objetAvecTypeVarNumerique, int p_positionDebutAdaptationWDObjet, boolean p_adapterWDObjet, int p_typeObjetAdapte)
  {
    WDObjet result = objetAvecTypeVarNumerique;
    try
    {
      int typeVarNumerique = objetAvecTypeVarNumerique.getTypeVar();
      if (p_adapterWDObjet)
      {
        // Conversion vers le type attendu si les types diffèrent, sinon simple clonage
        if (p_typeObjetAdapte != 0 && typeVarNumerique != p_typeObjetAdapte)
        {
          switch (p_typeObjetAdapte)
          {
            case 1 :
            case 4 :
            case 5 :
            case 8 :
            case 9 :
            case 10 :
            case 12 :
            case 13 :
            case 14 :
            case 17 :
            case 19 :
            case 21 :
            case 22 :
            case 23 :
            case 24 :
            case 25 :
            case 26 :
            case 27 :
            case 28 :
            case 30 :
            case 31 :
              WDObjet objetAdapte = ElementFactory.creerElement(p_typeObjetAdapte);
              objetAdapte.setValeur(objetAvecTypeVarNumerique);
              result = objetAdapte;
              break;
            default :
              throw new ExceptionDimension(WDMSG.formater(strings[4],EntierParser.convertir(typeVarNumerique),EntierParser.convertir(p_typeObjetAdapte)));
          }
        }
        else
        {
          result = objetAvecTypeVarNumerique.getClone();
        }
      }
      // Cast non autorisée
      else
      {
        if (p_typeObjetAdapte != 0 && p_typeObjetAdapte != typeVarNumerique)
        {
          throw new ExceptionDimension(WDMSG.formater(strings[3],EntierParser.convertir(typeVarNumerique),EntierParser.convertir(p_typeObjetAdapte)));
        }
      }
    }
    catch (Exception e)
    {
      ErrorHandler.signaler(WDMSG.formater(strings[1],String.valueOf(p_positionDebutAdaptationWDObjet)) + "\n" + e.getMessage());
    }
    return result;
  }

  /**
   * Méthode pour le traitement d'un objet de type classe.
   * 
   * @param objetAvecTypeVarNumerique
   *            l'objet à traiter.
   * @param p_positionParametre
   *            la position du paramètre en cours d'utilisation.
   * @param p_adapterWDObjet
   *            si l'objet doit être cloné ou non.
   * @param p_nomClasse
   *            le nom de la classe de l'objet attendu.
   * @param p_verifierClasse
   *            détermine le type attendu transmis au traitement du paramètre.
   * @return le paramètre traité.
   */
  public static WDObjet traiterParametreClasse(WDObjet objetAvecTypeVarNumerique, int p_positionParametre, boolean p_adapterWDObjet, String p_nomClasse, boolean p_verifierClasse)
  {
    WDObjet paramTraite = objetAvecTypeVarNumerique;
    try
    {
      String nomClasse = WDPOOUtils.getNomClasseSansPackage(objetAvecTypeVarNumerique.getClass());
      // S'il ne s'agit pas d'une classe, il n'y a aucune vérification de cohérence à
      // faire
      //
      // Si c'est une classe, elle doit correspondre à la classe attendue
      if (objetAvecTypeVarNumerique instanceof WDClasse && !p_nomClasse.equalsIgnoreCase(nomClasse))
      {
        throw new ExceptionDimension(WDMSG.formater(strings[3],WDPOOUtils.getNomClasseSansPrefixe(objetAvecTypeVarNumerique),WDPOOUtils.getNomClasseSansPrefixe(p_nomClasse)));
      }
    }
    catch (Exception e)
    {
      ErrorHandler.signaler(WDMSG.formater(strings[1],String.valueOf(p_positionParametre)) + "\n" + e.getMessage());
    }
    int typeObjetAttendu = 37;
    if (p_verifierClasse)
    {
      typeObjetAttendu = 36;
      if (WDAbstractProjet.controlFlag==0)
      {
        return traiterParametre(objetAvecTypeVarNumerique,p_positionParametre,p_adapterWDObjet,typeObjetAttendu);
      }
      
    }
    if (WDDino.getClasseDinoFromName(p_nomClasse) != null)
    {
      // Type spécifique lorsque la classe attendue est une classe Dino
      typeObjetAttendu = 111;
    }
    paramTraite = traiterParametre(objetAvecTypeVarNumerique,p_positionParametre,p_adapterWDObjet,typeObjetAttendu);

    return paramTraite;
  }

  /**
   * Traitement d'un objet de type classe, la classe attendue étant donnée par sa classe Java et le type attendu.
   */
  public static WDObjet traiterParametreClasse(WDObjet objetAvecTypeVarNumerique, int p_positionParametre, boolean p_adapterWDObjet, Class<?> p_classe, int p_typeAttendu)
  {
    return traiterParametreClasse(objetAvecTypeVarNumerique, p_positionParametre, p_adapterWDObjet, WDPOOUtils.getNomClasseSansPackage(p_classe), p_typeAttendu == 36);
  }
  /**
   * Traite un objet de type tableau conforme au déclaré en entrée de procédure.
   * 
   * @param objetAvecTypeVarNumerique
   *            l'objet à transmettre à la procédure.
   * @param p_positionParametre
   *            le numéro du paramètre courant.
   * @param p_adapterWDObjet
   *            si l'objet doit être cloné ou non.
   * @param p_tableauAttendu
   *            contient les longueurs de chaque dimensions de l'objet attendu.
   * @param p_typeElemTableau
   *            le type d'éléments du tableau.
   * @param p_nomClasse
   *            si le type d'élément attendu est une classe, on précise le nom désiré.
   * @return l'objet après vérification de sa conformité et après avoir subit un clonage si besoin.
   */
  public static WDObjet traiterParametreTableau(WDObjet objetAvecTypeVarNumerique, int p_positionParametre, boolean p_adapterWDObjet, int[] p_tableauAttendu, int p_typeElemTableau, String p_nomClasse)
  {
    try
    {
      if (objetAvecTypeVarNumerique instanceof AbstractTableau)
      {
        AbstractTableau tableauParametre = (AbstractTableau) objetAvecTypeVarNumerique;
        int dimension = tableauParametre.getNbDimension();
        if (dimension != p_tableauAttendu.length)
        {
          throw new ExceptionDimension(WDMSG.formater(strings[5],String.valueOf(p_tableauAttendu.length),String.valueOf(dimension)));
        }
        else
        {
          for (int indexTableau = 0; indexTableau < p_tableauAttendu.length;)
          {
            int valeurRecue = tableauParametre.getNbElement(indexTableau + 1);
            if (valeurRecue != p_tableauAttendu[indexTableau])
            {
              throw new ExceptionDimension(WDMSG.formater(strings[6],String.valueOf(p_tableauAttendu[indexTableau]),String.valueOf(++indexTableau),String.valueOf(valeurRecue)));
            }
            indexTableau++;
            if (WDAbstractProjet.controlFlag!=0)
            {
              break;
            }
          }
          // Le type de l'élément doit être le bon
          if (p_typeElemTableau != tableauParametre.getTypeElement() ||
              // De plus, si c'est un tableau de classe, il faut vérifier que la classe est bien la bonne...
              (tableauParametre.isTableauClasse() && !tableauParametre.getNomClasse().equalsIgnoreCase(p_nomClasse)))
          {
            throw new ExceptionDimension(WDMSG.getTexte(strings[2]));
          }
        }
      }
    }
    catch (Exception e)
    {
      ErrorHandler.signaler(WDMSG.formater(strings[1],String.valueOf(p_positionParametre)) + "\n" + e.getMessage());
    }
    return traiterParametre(objetAvecTypeVarNumerique,p_positionParametre,p_adapterWDObjet,34);
  }

  /**
   * Traite un objet de type tableau associatif conforme au déclaré en entrée de procédure.
   * <p>Il n'est pas possible de cloner un tableau associatif.</p>
   * @param objetAvecTypeVarNumerique
   *            l'objet à transmettre à la procédure.
   * @param p_positionParametre
   *            le numéro du paramètre courant.
   * @param p_adapterWDObjet
   *            si l'objet doit être cloné ou non.
   * @param p_typeElemTableau
   *            le type d'éléments du tableau.
   * @param p_nomClasse
   *            si le type d'élément attendu est une classe, on précise le nom désiré.
   * @return l'objet après vérification de sa conformité et après avoir subit un clonage si besoin.
   */
  public static WDObjet traiterParametreTableauAssociatif(WDObjet objetAvecTypeVarNumerique, int p_positionParametre, boolean p_adapterWDObjet, int p_typeElemTableau, String p_nomClasse)
  {
    try
    {
      if (objetAvecTypeVarNumerique instanceof WDTableauAssociatif)
      {
        // Pas possible de cloner un tableau associatif
        if (p_adapterWDObjet)
        {
          throw new ExceptionDimension(WDMSG.getTexte(strings[0]));
        }
        WDTableauAssociatif tableauParametre = (WDTableauAssociatif) objetAvecTypeVarNumerique;
        // Le type de l'élément doit être le bon
        if (p_typeElemTableau != tableauParametre.getTypeElement() ||
            // De plus, si c'est un tableau de classe, il faut vérifier que la classe est bien la bonne...
            (tableauParametre.isTableauClasse() && !tableauParametre.getNomClasse().equalsIgnoreCase(p_nomClasse)))
        {
          throw new ExceptionDimension(WDMSG.getTexte(strings[2]));
        }
      }
    }
    catch (Exception e)
    {
      // Il y a eu un problème de conformité
      ErrorHandler.signaler(WDMSG.formater(strings[1],String.valueOf(p_positionParametre)) + "\n" + e.getMessage());
    }
    return traiterParametre(objetAvecTypeVarNumerique,p_positionParametre,p_adapterWDObjet,62);
  }
  
  private static String[] strings = {
    decode(toKeyChars("")),
    decode(toKeyChars("")),
    decode(toKeyChars("")),
    decode(toKeyChars("")),
    decode(toKeyChars("")),
    decode(toKeyChars("")),
    decode(toKeyChars(""))};

  private static char[] toKeyChars(String string) {
    char result[] = string.toCharArray();
    if (result.length == 1) result[0] = (char) (result[0] ^ 42);
    return result;
  }

  private static String decode(char string[]) {
    for (int i = 0, length = string.length; i < length; ++i) {
      char c;
      switch (i % 5) {
        case 0:
        c = (char) 86;
        break;
        case 1:
        c = (char) 5;
        break;
        case 2:
        c = (char) 52;
        break;
        case 3:
        c = (char) 48;
        break;
        default:
        c=(char)42;
      }
      string[i] = (char) (string[i] ^ c);
    }
    return new String(string).intern();
  }
}
