/*
 * Stands for tableau[cle] in an associative array without duplicates: it holds the array, a key
 * object built for the array's key type and a precomputed hash, and forwards reads and writes to
 * WDTableauAssociatif. A read looks the entry up through compterElements and falls back on the
 * array's default value; a write overwrites the found value or appends a new Entree through
 * ajouter. The typed getters all go through getValeur, so each read looks the key up again instead
 * of caching a value.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.factory.ElementFactory;

import java.math.BigDecimal;

/**
 * Élément d'un tableau associatif sans doublons désigné par sa clé (tableau[cle]) :
 * lu, c'est la valeur de la clé (ou la valeur par défaut si la clé est absente) ;
 * affecté, il remplace la valeur de la clé ou ajoute la clé.
 */
class ElementUnique extends WDObjet
{
   protected final WDTableauAssociatif tableau;
   protected final WDObjet cle;
   protected final int hachage;

   /**
    * Builds the key object from the array's key type before any public constructor stores the key,
    * so the key is converted by that object's setValeur rather than kept as passed.
    */
   private ElementUnique(WDTableauAssociatif tableau, int hachage)
   {
      this.tableau = tableau;
      this.hachage = hachage;
      this.cle = ElementFactory.creerElement(WDTableauAssociatif.lireTypeCle(tableau));
   }

   ElementUnique(WDTableauAssociatif tableau, WDObjet cle, int hachage)
   {
      this(tableau, hachage);
      this.cle.setValeur(cle);
   }

   ElementUnique(WDTableauAssociatif tableau, String cle, int hachage)
   {
      this(tableau, hachage);
      this.cle.setValeur(cle);
   }

   ElementUnique(WDTableauAssociatif tableau, int cle, int hachage)
   {
      this(tableau, hachage);
      this.cle.setValeur(cle);
   }

   ElementUnique(WDTableauAssociatif tableau, long cle, int hachage)
   {
      this(tableau, hachage);
      this.cle.setValeur(cle);
   }

   ElementUnique(WDTableauAssociatif tableau, double cle, int hachage)
   {
      this(tableau, hachage);
      this.cle.setValeur(cle);
   }

   ElementUnique(WDTableauAssociatif tableau, boolean cle, int hachage)
   {
      this(tableau, hachage);
      this.cle.setValeur(cle);
   }

   /** Ajoute une entrée pour la clé avec une copie de la valeur. */
   protected final void ajouter(WDObjet valeur)
   {
      // The value is set into a fresh element of the array's element type, and the new Entree
      // reuses this object's key and hash.
      WDObjet element = tableau.creerInstanceElement();
      element.setValeur(valeur);
      WDTableauAssociatif.ajouterEntree(tableau, new WDTableauAssociatif.Entree(cle, element, hachage));
   }

   @Override
   public WDObjet getValeur()
   {
      WDObjet valeur = WDTableauAssociatif.compterElements(tableau, cle, hachage);
      return valeur != null ? valeur : WDTableauAssociatif.lireValeurDefaut(tableau);
   }

   @Override
   public void setValeur(WDObjet valeur)
   {
      // A found value is written in place, so the entry count stays the same; only an absent key
      // appends an entry.
      WDObjet existant = WDTableauAssociatif.compterElements(tableau, cle, hachage);
      if (existant != null)
         existant.setValeur(valeur);
      else
         ajouter(valeur);
   }

   @Override
   public String getString()
   {
      return getValeur().getString();
   }

   @Override
   public int getInt()
   {
      return getValeur().getInt();
   }

   @Override
   public long getLong()
   {
      return getValeur().getLong();
   }

   @Override
   public double getDouble()
   {
      return getValeur().getDouble();
   }

   @Override
   public boolean getBoolean()
   {
      return getValeur().getBoolean();
   }

   @Override
   public BigDecimal getMonetaire()
   {
      return getValeur().getMonetaire();
   }

   @Override
   public int getTypeVar()
   {
      return WDTableauAssociatif.lireTypeElement(tableau);
   }
}
