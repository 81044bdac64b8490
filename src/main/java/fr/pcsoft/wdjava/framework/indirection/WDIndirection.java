package fr.pcsoft.wdjava.framework.indirection;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;

/**
 * Indirection : retrouve un champ, une fenêtre ou une variable d'après son nom.
 */
public class WDIndirection
{
   /** L'objet nommé (du type demandé), ou null s'il n'existe pas. */
   public static WDObjet get(String nom, int type)
   {
      return WDObjetFinder.getInstance().getVariable(nom, type);
   }

   public static WDObjet get2(String nom, int type)
   {
      return get(nom, type);
   }

   /** Une fenêtre se ferme : les noms sont recherchés à chaque appel, rien n'est gardé pour elle. */
   public static void notifFermetureFenetre(WDFenetre fenetre)
   {
   }
}
