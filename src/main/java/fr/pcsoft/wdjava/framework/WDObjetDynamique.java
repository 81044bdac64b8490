/*
 * Holds a reference to one object, optionally restricted to a class; getValeur yields the held
 * object, or this wrapper while empty, and setValeur stores the referenced value rather than
 * copying it.
 */
package fr.pcsoft.wdjava.framework;

/**
 * Référence sur une instance de classe (objet dynamique) : l'affectation copie la référence.
 */
public class WDObjetDynamique extends WDObjet
{
   private final Class classe;
   private WDObjet instance = null;

   public WDObjetDynamique(Class classe)
   {
      this.classe = classe;
   }

   @Override
   public WDObjet getValeur()
   {
      return instance != null ? instance : this;
   }

   @Override
   public void setValeur(WDObjet valeur)
   {
      WDObjet v = valeur == null ? null : valeur.getValeur();
      // Unallocated values and empty dynamic references both clear the reference.
      if (v instanceof WDVarNonAllouee || v instanceof WDObjetDynamique && ((WDObjetDynamique) v).instance == null)
      {
         v = null;
      }
      // A value outside the declared class is passed to the inherited assignment instead of being
      // stored.
      if (v != null && classe != null && !classe.isInstance(v))
      {
         super.setValeur(v);
         return;
      }
      instance = v;
   }
}
