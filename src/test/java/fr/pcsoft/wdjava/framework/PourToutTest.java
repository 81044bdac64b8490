package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.*;

import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.pourtout.WDParcoursFactory;
import fr.pcsoft.wdjava.framework.projet.WDParametre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** FOR EACH loops, callbacks by name and parameter handling. */
@RunWith(RobolectricTestRunner.class)
public class PourToutTest
{
   @Test
   public void pourToutTableau()
   {
      WDTableauSimple t = new WDTableauSimple(1, new int[] { 0 }, 0, WDObjet.TYPE_CHAINE);
      t.ajouterElement(new WDChaine("a"));
      t.ajouterElement(new WDChaine("b"));
      // As generated code (Gen B) writes it
      WDObjet variable = WDParcoursFactory.creerVariableParcours(t);
      IWDParcours p = WDParcoursFactory.pourTout(t, variable, null, null, null, 2);
      StringBuilder vu = new StringBuilder();
      while (p.testParcours())
         vu.append(p.getVariableParcours().getString());
      p.finParcours();
      assertEquals("ab", vu.toString());
   }

   @Test
   public void pourToutSousChaine()
   {
      WDObjet sousChaine = new WDChaine();
      WDObjet position = new WDEntier();
      StringBuilder vu = new StringBuilder();
      IWDParcours p = WDParcoursFactory.pourTouteSousChaine(sousChaine, position, "un, deux, , trois", ", ", 2);
      while (p.testParcours())
         vu.append(sousChaine.getString()).append('@').append(position.getInt()).append('|');
      assertEquals("un@1|deux@5||@11|trois@13|", vu.toString());

      vu.setLength(0);
      p = WDParcoursFactory.pourTouteSousChaine(sousChaine, "a;b", ";", 0);
      while (p.testParcours())
         vu.append(sousChaine.getString());
      assertEquals("ba", vu.toString());
   }

   @Test
   public void parametre()
   {
      WDObjet converti = WDParametre.traiterParametre(new WDChaine("12"), 1, true, WDObjet.TYPE_ENTIER);
      assertEquals(WDObjet.TYPE_ENTIER, converti.getTypeVar());
      assertEquals(12, converti.getInt());

      WDTableauSimple t = new WDTableauSimple(2, new int[] { 2, 3 }, 0, WDObjet.TYPE_ENTIER);
      int avant = ShadowLog.getLogsForTag("WDJava").size();
      WDParametre.traiterParametreTableau(t, 1, false, new int[] { 2 }, WDObjet.TYPE_ENTIER, "");
      assertEquals(avant + 1, ShadowLog.getLogsForTag("WDJava").size());
   }
}
