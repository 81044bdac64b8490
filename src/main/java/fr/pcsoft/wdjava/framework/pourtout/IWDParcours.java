package fr.pcsoft.wdjava.framework.pourtout;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Parcours d'une boucle POUR TOUT : testParcours() avance sur l'élément suivant.
 */
public interface IWDParcours
{
   boolean testParcours();

   WDObjet getVariableParcours();

   void finParcours();

   void release();
}
