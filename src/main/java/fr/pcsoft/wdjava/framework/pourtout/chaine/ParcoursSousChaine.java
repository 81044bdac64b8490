package fr.pcsoft.wdjava.framework.pourtout.chaine;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;

/**
 * Parcours des sous-chaînes d'une chaîne séparées par un séparateur
 * (POUR TOUTE CHAINE sousChaine[, position[, compteur]] DE chaine SEPAREE PAR separateur).
 */
public class ParcoursSousChaine implements IWDParcours
{
   public static int compteur;

   /** Variable qui reçoit la sous-chaîne */
   private WDObjet variableSousChaine;
   /** Variable qui reçoit la position (à partir de 1) de la sous-chaîne */
   private WDObjet variablePosition;
   /** Variable qui reçoit le numéro de la sous-chaîne */
   private WDObjet variableCompteur;
   private String texte;
   private final String separateur;
   private final boolean sensAvant;
   /** Début de la prochaine sous-chaîne (sens avant) ou fin exclue (sens arrière), -1 en fin de parcours */
   private int positionCourante;
   private long nbSousChaine = 0;

   public ParcoursSousChaine(WDObjet pVariableSousChaine, WDObjet pVariablePosition, WDObjet pVariableCompteur, String pChaine, String pSeparateur, boolean pSensAvant)
   {
      variableSousChaine = pVariableSousChaine;
      variablePosition = pVariablePosition;
      variableCompteur = pVariableCompteur;
      texte = pChaine != null ? pChaine : "";
      separateur = pSeparateur != null ? pSeparateur : "";
      sensAvant = pSensAvant;
      positionCourante = sensAvant ? 0 : texte.length();
   }

   @Override
   public boolean testParcours()
   {
      if (positionCourante < 0)
         return false;
      int debut, fin;
      if (sensAvant)
      {
         debut = positionCourante;
         fin = separateur.length() == 0 ? -1 : texte.indexOf(separateur, debut);
         if (fin < 0)
         {
            fin = texte.length();
            positionCourante = -1;
         }
         else
         {
            positionCourante = fin + separateur.length();
         }
      }
      else
      {
         fin = positionCourante;
         debut = separateur.length() == 0 || fin < separateur.length() ? -1 : texte.lastIndexOf(separateur, fin - separateur.length());
         if (debut < 0)
         {
            debut = 0;
            positionCourante = -1;
         }
         else
         {
            positionCourante = debut;
            debut += separateur.length();
         }
      }
      nbSousChaine++;
      if (variableSousChaine != null)
         variableSousChaine.setValeur(texte.substring(debut, fin));
      if (variablePosition != null)
         variablePosition.setValeur(debut + 1);
      if (variableCompteur != null)
         variableCompteur.setValeur(nbSousChaine);
      return true;
   }

   @Override
   public WDObjet getVariableParcours()
   {
      return variableSousChaine;
   }

   @Override
   public void finParcours()
   {
   }

   @Override
   public void release()
   {
      variableSousChaine = null;
      variablePosition = null;
      variableCompteur = null;
      texte = null;
   }
}
