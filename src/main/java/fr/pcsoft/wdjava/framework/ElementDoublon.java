package fr.pcsoft.wdjava.framework;

/**
 * Élément d'un tableau associatif avec doublons désigné par sa clé : lu, c'est la première
 * valeur de la clé (erreur si la clé est absente) ; affecté, il ajoute toujours une entrée.
 */
class ElementDoublon extends ElementUnique
{
   ElementDoublon(WDTableauAssociatif tableau, WDObjet cle, int hachage)
   {
      super(tableau, cle, hachage);
   }

   ElementDoublon(WDTableauAssociatif tableau, String cle, int hachage)
   {
      super(tableau, cle, hachage);
   }

   ElementDoublon(WDTableauAssociatif tableau, int cle, int hachage)
   {
      super(tableau, cle, hachage);
   }

   ElementDoublon(WDTableauAssociatif tableau, long cle, int hachage)
   {
      super(tableau, cle, hachage);
   }

   ElementDoublon(WDTableauAssociatif tableau, double cle, int hachage)
   {
      super(tableau, cle, hachage);
   }

   ElementDoublon(WDTableauAssociatif tableau, boolean cle, int hachage)
   {
      super(tableau, cle, hachage);
   }

   @Override
   public WDObjet getValeur()
   {
      WDObjet valeur = tableau.get(cle, 1);
      return valeur != null ? valeur : WDObjet.NULL;
   }

   @Override
   public void setValeur(WDObjet valeur)
   {
      ajouter(valeur);
   }
}
