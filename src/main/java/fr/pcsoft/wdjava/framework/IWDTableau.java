package fr.pcsoft.wdjava.framework;

/**
 * Tableau WLangage (tableau indicé ou associatif) : ce que les parcours et les fonctions de tableau lisent.
 */
public interface IWDTableau
{
   int getNbDimension();

   int getNbElement();

   int getNbElement(int dimension);

   int getNbElementTotal();

   int getTypeElement();

   int getTypeCleTableau();

   boolean estDynamique();

   boolean isAvecDoublons();

   boolean isAlloue();

   boolean isTableauAssociatif();

   WDObjet creerInstanceElement();

   void copierTableau(IWDTableau tableau);
}
