package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;

/**
 * Série de valeurs [a, b, [c, d]] affectée à un tableau.
 */
public class WDSerie extends WDObjet
{
   private final WDObjet[] valeurs;

   public WDSerie(WDObjet[] valeurs)
   {
      this.valeurs = valeurs;
   }

   public WDObjet[] getTabValeurs()
   {
      return valeurs;
   }

   @Override
   public boolean isSerie()
   {
      return true;
   }

   /**
    * Remplit nbElements[dimension..] avec le nombre d'éléments de chaque dimension
    * (le plus grand des sous-séries) ; avec verifier, des sous-séries de tailles
    * différentes sont une erreur de dimension (une série vide, sans élément, n'y compte pas).
    */
   public void getNbElementSerie(int[] nbElements, int dimension, boolean verifier) throws ExceptionDimension
   {
      if (verifier && valeurs.length == 0)
         return;
      if (dimension >= nbElements.length)
         throw new ExceptionDimension(String.valueOf(dimension));
      if (verifier && nbElements[dimension] != -1 && nbElements[dimension] != valeurs.length)
         throw new ExceptionDimension(String.valueOf(dimension));
      nbElements[dimension] = Math.max(nbElements[dimension], valeurs.length);
      for (WDObjet v : valeurs)
      {
         if (v != null && v.isSerie())
            ((WDSerie) v).getNbElementSerie(nbElements, dimension + 1, verifier);
      }
   }
}
