package fr.pcsoft.wdjava.framework;

import java.util.Comparator;

/** Tri des lignes d'un tableau à deux dimensions sur une colonne. */
class ColumnComparator implements Comparator
{
   private final int colonne;
   private final boolean croissant;

   ColumnComparator(int colonne, boolean croissant)
   {
      this.colonne = colonne;
      this.croissant = croissant;
   }

   @Override
   public int compare(Object o1, Object o2)
   {
      int ret = ValueComparator.comparer(((WDObjet) o1).get(colonne), ((WDObjet) o2).get(colonne));
      return croissant ? ret : -ret;
   }
}
