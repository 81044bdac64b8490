/*
 * Orders objects by reflected members: each non-null Field in champs is read on both objects and
 * compared with ValueComparator.comparer, and the first unequal member decides, negated when its
 * croissant flag is false.
 */
package fr.pcsoft.wdjava.framework;

import java.lang.reflect.Field;
import java.util.Comparator;

/** Tri d'un tableau de classes ou de structures sur un ou plusieurs membres. */
class FieldComparator implements Comparator
{
   private final Field[] champs;
   private final boolean[] croissant;

   FieldComparator(Field[] champs, boolean[] croissant)
   {
      this.champs = champs;
      this.croissant = croissant;
   }

   @Override
   public int compare(Object o1, Object o2)
   {
      try
      {
         for (int i = 0; i < champs.length; i++)
         {
            if (champs[i] == null)
               continue;
            int ret = ValueComparator.comparer((WDObjet) champs[i].get(o1), (WDObjet) champs[i].get(o2));
            if (ret != 0)
               return croissant[i] ? ret : -ret;
         }
      }
      catch (IllegalAccessException e)
      {
         // A member that cannot be read makes the pair count as equal.
         return 0;
      }
      return 0;
   }
}
