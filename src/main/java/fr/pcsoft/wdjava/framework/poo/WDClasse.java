package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.projet.WDAppelContexte;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Base des classes WLangage générées : les membres sont les champs WDObjet de l'instance.
 */
public abstract class WDClasse extends WDObjet implements Cloneable
{
   /** Membres de l'instance, dans l'ordre de déclaration (classes de base d'abord). */
   protected final WDObjet[] getMembres()
   {
      ArrayList<WDObjet> membres = new ArrayList<WDObjet>();
      for (Field f : WDPOOUtils.getAllFields(getClass(), true))
      {
         if (Modifier.isStatic(f.getModifiers()) || !WDObjet.class.isAssignableFrom(f.getType()))
            continue;
         try
         {
            f.setAccessible(true);
            membres.add((WDObjet) f.get(this));
         }
         catch (IllegalAccessException e)
         {
            // membre illisible : ignoré
         }
      }
      return membres.toArray(new WDObjet[membres.size()]);
   }

   /** Affecte les chaînes aux membres, dans l'ordre. */
   public void chaineVersMembre(String[] valeurs)
   {
      WDObjet[] membres = getMembres();
      for (int i = 0; i < membres.length && i < valeurs.length; i++)
      {
         if (membres[i] != null)
            membres[i].setValeur(valeurs[i]);
      }
   }

   /** Affectation d'une instance : les valeurs de ses membres sont copiées dans les membres, dans l'ordre. */
   @Override
   public void setValeur(WDObjet valeur)
   {
      WDObjet source = valeur == null ? null : valeur.getValeur();
      if (!(source instanceof WDClasse))
      {
         super.setValeur(valeur);
         return;
      }
      WDObjet[] membres = getMembres(), valeurs = ((WDClasse) source).getMembres();
      for (int i = 0; i < membres.length && i < valeurs.length; i++)
      {
         if (membres[i] != null && valeurs[i] != null)
            membres[i].setValeur(valeurs[i]);
      }
   }

   /** Copie de l'instance : ses membres sont copiés aussi. */
   @Override
   public WDObjet getClone()
   {
      try
      {
         WDClasse clone = (WDClasse) super.clone();
         WDPOOUtils.copierMembres(this, clone);
         return clone;
      }
      catch (CloneNotSupportedException | IllegalAccessException e)
      {
         return this;
      }
   }

   /** Destructeur de la classe : redéfini par le code généré. */
   public void destructeur()
   {
   }

   public void initExecDestructeurClasse()
   {
      WDAppelContexte.getContexte().initPCodeExecDestructeurClasse(WDPOOUtils.getNomClasseSansPrefixe(this), this);
   }

   public void finExecDestructeurClasse()
   {
      WDAppelContexte.getContexte().finPCode();
   }
}
