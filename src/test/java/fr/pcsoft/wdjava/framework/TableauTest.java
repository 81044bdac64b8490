package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.framework.exception.WDException;

/** Arrays: simple, dynamic, fixed and associative, as generated code drives them. */
@RunWith(RobolectricTestRunner.class)
public class TableauTest
{
   private static String contenu(AbstractTableau t)
   {
      StringBuffer sb = new StringBuffer();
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
      t.insererElement(new WDEntier(7), 2);
      assertEquals("5,7,3,9", contenu(t));
      t.supprimerElement(1);
      assertEquals("7,3,9", contenu(t));
      assertEquals(3, t.recherche(t.getTabValeur(), new WDEntier(9), 2, -1, -1));
      assertEquals(-1, t.recherche(t.getTabValeur(), new WDEntier(4), 2, -1, -1));
      t.trier(true);
      assertEquals("3,7,9", contenu(t));
      t.trier(false);
      assertEquals("9,7,3", contenu(t));

      assertThrows(WDException.class, () -> t.get(4));
   }

   @Test
   public void tableauDynamiqueEtFixe()
   {
      WDTableauDynamique d = new WDTableauDynamique();
      assertThrows(WDException.class, () -> d.get(1));
      d.allouerTableau(1, new int[] { 2 }, 0, WDObjet.TYPE_CHAINE);
      d.get(2).setValeur("b");
      assertEquals("b", d.get(2).getString());
      d.liberer();
      assertFalse(d.isAlloue());

      WDTableauFixe f = new WDTableauFixe(1, new int[] { 3 }, 0, WDObjet.TYPE_ENTIER);
      f.get(3).setValeur(7);
      assertEquals(7, f.get(3).getInt());
      assertEquals(3, f.getNbElementTotal());
      assertThrows(WDException.class, () -> f.ajouterElement(new WDEntier(1)));
      assertEquals(3, f.getNbElementTotal());
   }

   @Test
   public void tableauAssociatif()
   {
      WDTableauAssociatif t = new WDTableauAssociatif(0, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      t.get("un").setValeur(1);
      t.insererElement(new WDEntier(2), new WDChaine("deux"));
      t.get("trois").setValeur(3);
      assertEquals(3, t.getNbElementTotal());
      assertEquals(2, t.get("deux").getInt());
      assertEquals(0, t.get("absent").getInt());
      assertEquals(3, t.getNbElementTotal());

      // Without duplicates, adding an existing key is an error
      assertThrows(WDException.class, () -> t.insererElement(new WDEntier(4), new WDChaine("deux")));
      assertEquals(3, t.getNbElementTotal());

      t.supprimerElement(new WDChaine("un"));
      assertEquals(2, t.getNbElementTotal());

      // With duplicates, the same key is added twice
      WDTableauAssociatif d = new WDTableauAssociatif(0x40000000, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      d.insererElement(new WDEntier(1), new WDChaine("k"));
      d.insererElement(new WDEntier(2), new WDChaine("k"));
      assertEquals(2, d.getNbElementTotal());
      assertEquals(2, d.get("k", 2).getInt());
   }
}
