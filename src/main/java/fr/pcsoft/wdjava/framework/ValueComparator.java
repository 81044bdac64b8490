package fr.pcsoft.wdjava.framework;

import java.util.Comparator;

/** Tri des éléments d'un tableau à une dimension, croissant ou décroissant. */
class ValueComparator implements Comparator
{
   private final boolean croissant;

   ValueComparator(boolean croissant)
   {
      this.croissant = croissant;
   }

   static int comparer(WDObjet a, WDObjet b)
   {
      return a.opInf(b) ? -1 : (a.opSup(b) ? 1 : 0);
   }

   @Override
   public int compare(Object o1, Object o2)
   {
      int ret = comparer((WDObjet) o1, (WDObjet) o2);
      return croissant ? ret : -ret;
   }
}
