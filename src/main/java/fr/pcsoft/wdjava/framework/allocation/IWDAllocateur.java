package fr.pcsoft.wdjava.framework.allocation;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Crée les éléments d'un tableau dont le type est donné par le code généré.
 */
public interface IWDAllocateur
{
   WDObjet creerInstance();

   boolean isDynamique();

   int getTypeWL();

   @SuppressWarnings("rawtypes")
   Class getClasseWD();
}
