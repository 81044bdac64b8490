package fr.pcsoft.wdjava.framework;

import java.util.Comparator;

/** Tri des lignes sur plusieurs colonnes : une colonne négative trie en décroissant. */
class MultiColumnComparator implements Comparator
{
   private final int[] colonnes;

   MultiColumnComparator(int[] colonnes)
   {
      this.colonnes = colonnes;
   }

   @Override
   public int compare(Object o1, Object o2)
   {
      for (int colonne : colonnes)
      {
         int ret = ValueComparator.comparer(((WDObjet) o1).get(Math.abs(colonne)), ((WDObjet) o2).get(Math.abs(colonne)));
         if (ret != 0)
            return colonne < 0 ? -ret : ret;
      }
      return 0;
   }
}
