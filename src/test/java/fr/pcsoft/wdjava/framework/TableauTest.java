/*
 * Exercises the array types through the calls generated code makes: simple arrays grown, edited,
 * searched and sorted; dynamic arrays that need allocation; fixed arrays that cannot grow;
 * associative arrays with and without duplicate keys; and arrays of class instances. Indices are
 * 1-based throughout, and an access out of range raises a WDException. contenu turns an array into
 * text so that one assert checks its whole content and order.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.poo.WDClasse;

/** Arrays: simple, dynamic, fixed and associative, as generated code drives them. */
@RunWith(RobolectricTestRunner.class)
public class TableauTest
{
   private static String contenu(AbstractTableau t)
   {
      StringBuffer sb = new StringBuffer();
      // For the one-dimension arrays here, the elements come out joined by commas, as in
      // "5,7,3,9".
      t.versChaine(sb, ";", ",");
      return sb.toString();
   }

   @Test
   public void tableauSimple()
   {
      WDTableauSimple t = new WDTableauSimple(1, new int[] { 0 }, 0, WDObjet.TYPE_ENTIER);
      t.ajouterElement(new WDEntier(5));
      t.ajouterElement(new WDEntier(3));
      t.ajouterElement(new WDEntier(9));
      // Inserting at index 2 shifts 3 and 9 up one place, so 5,3,9 becomes 5,7,3,9.
      t.insererElement(new WDEntier(7), 2);
      assertEquals("5,7,3,9", contenu(t));
      // Index 1 is the first element, so 5 is removed.
      t.supprimerElement(1);
      assertEquals("7,3,9", contenu(t));
      // The found index is 1-based: 9 is the third of 7,3,9. A value that is absent gives -1.
      assertEquals(3, t.recherche(t.getTabValeur(), new WDEntier(9), 2, -1, -1));
      assertEquals(-1, t.recherche(t.getTabValeur(), new WDEntier(4), 2, -1, -1));
      // true sorts in increasing order, false in decreasing order.
      t.trier(true);
      assertEquals("3,7,9", contenu(t));
      t.trier(false);
      assertEquals("9,7,3", contenu(t));

      // Only 3 elements remain, so index 4 is out of range.
      assertThrows(WDException.class, () -> t.get(4));
   }

   @Test
   public void tableauDynamiqueEtFixe()
   {
      WDTableauDynamique d = new WDTableauDynamique();
      // Before allocation there is no element to reach.
      assertThrows(WDException.class, () -> d.get(1));
      // Allocates two text elements, at indices 1 and 2.
      d.allouerTableau(1, new int[] { 2 }, 0, WDObjet.TYPE_CHAINE);
      d.get(2).setValeur("b");
      assertEquals("b", d.get(2).getString());
      d.liberer();
      assertFalse(d.isAlloue());
      // Resetting an array never allocated leaves it empty
      WDTableauDynamique vide = new WDTableauDynamique();
      vide.razVariable();
      assertFalse(vide.isAlloue());

      WDTableauFixe f = new WDTableauFixe(1, new int[] { 3 }, 0, WDObjet.TYPE_ENTIER);
      f.get(3).setValeur(7);
      assertEquals(7, f.get(3).getInt());
      assertEquals(3, f.getNbElementTotal());
      // A fixed array refuses to grow and keeps its size after the failed call.
      assertThrows(WDException.class, () -> f.ajouterElement(new WDEntier(1)));
      assertEquals(3, f.getNbElementTotal());
   }

   @Test
   public void tableauAssociatif()
   {
      WDTableauAssociatif t = new WDTableauAssociatif(0, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      // Setting a value through a new key adds that key.
      t.get("un").setValeur(1);
      t.insererElement(new WDEntier(2), new WDChaine("deux"));
      t.get("trois").setValeur(3);
      assertEquals(3, t.getNbElementTotal());
      assertEquals(2, t.get("deux").getInt());
      // Reading an absent key gives 0 and, as the next assert shows, adds nothing.
      assertEquals(0, t.get("absent").getInt());
      assertEquals(3, t.getNbElementTotal());

      // Without duplicates, adding an existing key is an error
      assertThrows(WDException.class, () -> t.insererElement(new WDEntier(4), new WDChaine("deux")));
      assertEquals(3, t.getNbElementTotal());

      t.supprimerElement(new WDChaine("un"));
      assertEquals(2, t.getNbElementTotal());
      // The clone keeps the two elements left after "un" was removed.
      assertEquals(2, ((WDTableauAssociatif) t.getClone()).getNbElementTotal());

      // With duplicates, the same key is added twice
      WDTableauAssociatif d = new WDTableauAssociatif(0x40000000, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      d.insererElement(new WDEntier(1), new WDChaine("k"));
      d.insererElement(new WDEntier(2), new WDChaine("k"));
      assertEquals(2, d.getNbElementTotal());
      // The second argument picks which of the key's values to read, here the second one added.
      assertEquals(2, d.get("k", 2).getInt());
   }

   /** A small project class: two members. */
   public static class Personne extends WDClasse
   {
      /**
       * These member fields travel with the instance, as the last test checks.
       */
      public WDChaine mWD_nom = new WDChaine();
      public WDEntier mWD_age = new WDEntier();
   }

   @Test
   public void pairesEtInstancesDeClasse() throws Exception
   {
      // An associative array filled from pairs, one of them empty: the empty one is skipped
      WDTableauAssociatif a = new WDTableauAssociatif(0, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      // Each inner series is a key-value pair. The empty one adds nothing, so the array ends with
      // two elements.
      a.setValeur(new WDSerie(new WDObjet[] { new WDSerie(new WDObjet[] { new WDChaine("un"), new WDEntier(1) }),
            new WDSerie(new WDObjet[0]), new WDSerie(new WDObjet[] { new WDChaine("deux"), new WDEntier(2) }) }));
      assertEquals(2, a.getNbElementTotal());
      assertEquals(2, a.get("deux").getInt());

      // Two instances added to an array of that class come back with their members' values
      WDTableauSimple t = new WDTableauSimple(1, new int[] { 0 }, 0, 36, "", Personne.class.getDeclaredConstructor(), false);
      Personne p = new Personne();
      p.mWD_nom.setValeur("Ada");
      p.mWD_age.setValeur(36);
      t.ajouterElement(p);
      p.mWD_nom.setValeur("Alan");
      p.mWD_age.setValeur(41);
      // Adding stores the values p held at that moment: the first element keeps Ada and 36 after p
      // changes.
      t.ajouterElement(p);
      assertEquals("Ada", ((Personne) t.get(1)).mWD_nom.getString());
      assertEquals(41, ((Personne) t.get(2)).mWD_age.getInt());
      // The clone is separate from the array: setting its age leaves the stored element at 36.
      Personne copie = (Personne) t.get(1).getClone();
      copie.mWD_age.setValeur(0);
      assertEquals(36, ((Personne) t.get(1)).mWD_age.getInt());
      assertEquals("Ada", copie.mWD_nom.getString());
   }
}
