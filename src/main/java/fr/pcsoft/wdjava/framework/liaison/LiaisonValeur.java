package fr.pcsoft.wdjava.framework.liaison;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Valeur liée : la valeur est lue (lireValeur) à chaque accès et écrite par setValeur.
 */
public abstract class LiaisonValeur extends WDObjet
{
   public abstract WDObjet lireValeur();

   @Override
   public WDObjet getValeur()
   {
      return lireValeur();
   }

   @Override
   public String getString()
   {
      return lireValeur().getString();
   }
}
