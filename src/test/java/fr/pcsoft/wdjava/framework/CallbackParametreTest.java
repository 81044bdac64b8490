/*
 * Runs generated-style calls inside an execution context: a sort that finds its comparison
 * procedure by name while a class method context is open, a lookup of a window and of one of its
 * controls by name once the project has started, and the conversion and checking of procedure
 * parameters. Each initPCode call is paired with a finPCode call before the asserts that follow
 * it.
 */
package fr.pcsoft.wdjava.framework;

import static org.junit.Assert.*;

import com.fendenex.android_gestion_contacts.wdgen.AppHost;
import com.fendenex.android_gestion_contacts.wdgen.GWDFFEN_TableContacts;
import com.fendenex.android_gestion_contacts.wdgen.GWDPAndroid_Gestion_Contacts;

import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.indirection.WDObjetFinder;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;
import fr.pcsoft.wdjava.framework.projet.WDParametre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Procedures called back by name, objects found by name, and parameter handling. */
@RunWith(RobolectricTestRunner.class)
public class CallbackParametreTest
{
   /** A class whose global procedure sorts by decreasing value. */
   public static class Tri extends WDDino
   {
      public static WDObjet comparer(WDObjet a, WDObjet b)
      {
         // Returns b minus a. For a=2 and b=9 the result 7 is positive, and the sort below puts 9
         // first, which gives decreasing order.
         return new WDEntier(b.getInt() - a.getInt());
      }
   }

   @Test
   public void triParProcedureNommee()
   {
      Tri tri = new Tri();
      // Starts with no element, so the three additions land at indices 1 to 3, which the asserts
      // read back.
      WDTableauSimple t = new WDTableauSimple(1, new int[] { 0 }, 0, WDObjet.TYPE_ENTIER);
      t.ajouterElement(new WDEntier(2));
      t.ajouterElement(new WDEntier(9));
      t.ajouterElement(new WDEntier(5));
      // Inside a method of the class, its global procedures are found by name
      WDAppelContexte.getContexte().initPCodeExecMethodeClasse("Trier", tri, "Tri");
      // The "::" name is resolved against the class of the open method context, here Tri, so this
      // call must sit between the init and finPCode calls.
      t.trierTableauAvecCallback("::Comparer");
      WDAppelContexte.getContexte().finPCode();
      assertEquals(9, t.get(1).getInt());
      assertEquals(5, t.get(2).getInt());
      assertEquals(2, t.get(3).getInt());
   }

   @Test
   public void indirectionParNom()
   {
      AppHost.demarrer();
      GWDFFEN_TableContacts fenetre = GWDPAndroid_Gestion_Contacts.ms_Project.mWD_FEN_TableContacts;
      WDObjetFinder finder = WDObjetFinder.getInstance();
      // The lowercase name still finds the window, so this lookup ignores case. The window is the
      // one AppHost.demarrer set up on ms_Project.
      assertSame(fenetre, finder.verifChampFenetre(new WDChaine("fen_tablecontacts"), true, true));
      // In the window's code, its controls are found by name
      WDAppelContexte.getContexte().initPCodeExecProcLocale("Test", fenetre);
      // Inside the window's context, the bare control name resolves to the window's own field
      // instance.
      assertSame(fenetre.mWD_SAI_Recherche, finder.getVariable("SAI_RECHERCHE", -1));
      WDAppelContexte.getContexte().finPCode();

      // An unknown window name passed with these flags raises a WDException.
      assertThrows(WDException.class, () -> finder.verifChampFenetre(new WDChaine("FEN_Inconnue"), true, false));
   }

   @Test
   public void parametre()
   {
      // The text "12", passed for a parameter declared integer, comes back as an integer value 12
      // and not as text.
      WDObjet converti = WDParametre.traiterParametre(new WDChaine("12"), 1, true, WDObjet.TYPE_ENTIER);
      assertEquals(WDObjet.TYPE_ENTIER, converti.getTypeVar());
      assertEquals(12, converti.getInt());

      WDTableauSimple t = new WDTableauSimple(2, new int[] { 2, 3 }, 0, WDObjet.TYPE_ENTIER);
      // A 2 by 3 array does not fit the declared dimension list {2}, so the check throws.
      assertThrows(WDException.class, () -> WDParametre.traiterParametreTableau(t, 1, false, new int[] { 2 }, WDObjet.TYPE_ENTIER, ""));
   }
}
