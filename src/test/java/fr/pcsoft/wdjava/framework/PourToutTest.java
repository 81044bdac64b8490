/*
 * Drives FOR EACH walks the way generated code does: a factory builds an IWDParcours, and the loop
 * calls testParcours until it returns false, reading the loop variables it writes on each step. It
 * covers a simple array, an associative array with and without a key filter, and a string cut into
 * pieces. The last argument picks the direction: in these cases 2 walks forwards and 0 walks
 * backwards.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.*;

import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.pourtout.WDParcoursFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FOR EACH loops as generated code writes them. */
@RunWith(RobolectricTestRunner.class)
public class PourToutTest
{
   @Test
   public void pourToutTableau()
   {
      WDTableauSimple t = new WDTableauSimple(1, new int[] { 0 }, 0, WDObjet.TYPE_CHAINE);
      t.ajouterElement(new WDChaine("a"));
      t.ajouterElement(new WDChaine("b"));
      // The loop variable is created to match the array's element type and is read on each step
      // through getVariableParcours.
      WDObjet variable = WDParcoursFactory.creerVariableParcours(t);
      IWDParcours p = WDParcoursFactory.pourTout(t, variable, null, null, null, 2);
      StringBuilder vu = new StringBuilder();
      while (p.testParcours())
         vu.append(p.getVariableParcours().getString());
      p.finParcours();
      assertEquals("ab", vu.toString());

      WDTableauAssociatif a = new WDTableauAssociatif(0, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      a.get("un").setValeur(1);
      a.get("deux").setValeur(2);
      a.get("trois").setValeur(3);
      // Removing "deux" leaves the other keys in insertion order, with no gap in the walk.
      a.supprimerElement(new WDChaine("deux"));
      WDObjet cle = new WDChaine();
      WDObjet valeur = new WDEntier();
      vu.setLength(0);
      // On each step the walk writes the key into cle and the value into valeur before
      // testParcours returns true.
      p = WDParcoursFactory.pourToutTableau(a, valeur, cle, 2);
      while (p.testParcours())
         vu.append(cle.getString()).append('=').append(valeur.getInt()).append(' ');
      p.finParcours();
      assertEquals("un=1 trois=3 ", vu.toString());

      // With duplicates, the values of one key walked backwards: last first
      WDTableauAssociatif d = new WDTableauAssociatif(0x40000000, null, WDObjet.TYPE_CHAINE, 0, WDObjet.TYPE_ENTIER);
      d.get("k").setValeur(new WDEntier(1));
      d.get("k").setValeur(new WDEntier(2));
      vu.setLength(0);
      // Passing "k" as the key filter limits the walk to the values stored under that key.
      p = WDParcoursFactory.pourToutTableau(d, valeur, null, null, new WDChaine("k"), 0);
      while (p.testParcours())
         vu.append(valeur.getInt());
      p.finParcours();
      assertEquals("21", vu.toString());
   }

   @Test
   public void pourToutSousChaine()
   {
      WDObjet sousChaine = new WDChaine();
      WDObjet position = new WDEntier();
      StringBuilder vu = new StringBuilder();
      // Positions are 1-based: "deux" starts at character 5 of "un, deux, , trois". The empty
      // piece between the two separators is kept, at position 11.
      IWDParcours p = WDParcoursFactory.pourTouteSousChaine(sousChaine, position, "un, deux, , trois", ", ", 2);
      while (p.testParcours())
         vu.append(sousChaine.getString()).append('@').append(position.getInt()).append('|');
      assertEquals("un@1|deux@5|@11|trois@13|", vu.toString());

      vu.setLength(0);
      // With no position variable and direction 0, the pieces come back last first.
      p = WDParcoursFactory.pourTouteSousChaine(sousChaine, "a;b", ";", 0);
      while (p.testParcours())
         vu.append(sousChaine.getString());
      assertEquals("ba", vu.toString());
   }
}
