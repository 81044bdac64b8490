package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Base des structures WLangage générées.
 */
public abstract class WDStructure extends WDClasse
{
   /** Valeurs des membres séparées par une tabulation. */
   public String membresVersChaine()
   {
      StringBuilder sb = new StringBuilder();
      WDObjet[] membres = getMembres();
      for (int i = 0; i < membres.length; i++)
      {
         if (i > 0)
            sb.append('\t');
         if (membres[i] != null)
            sb.append(membres[i].getString());
      }
      return sb.toString();
   }
}
