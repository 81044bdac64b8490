package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.EWDPropriete;
import fr.pcsoft.wdjava.framework.WDObjet;

/**
 * Variable qui référence une instance (objet d'un type avancé ou d'une classe) :
 * les propriétés et la valeur sont celles de l'instance, l'affectation change l'instance référencée.
 */
public class WDInstance extends WDObjet
{
   private WDObjet instance;

   public WDInstance(WDObjet instance)
   {
      this.instance = instance;
   }

   @Override
   public WDObjet getValeur()
   {
      return instance;
   }

   @Override
   public void setValeur(WDObjet valeur)
   {
      instance = valeur.getValeur();
   }

   @Override
   public WDObjet getClone()
   {
      return new WDInstance(instance.getClone());
   }

   @Override
   public WDObjet getProp(EWDPropriete prop)
   {
      return instance.getProp(prop);
   }

   @Override
   public void setProp(EWDPropriete prop, WDObjet valeur)
   {
      instance.setProp(prop, valeur);
   }

   @Override
   public int getTypeVar()
   {
      return instance.getTypeVar();
   }

   @Override
   public String getNomType()
   {
      return instance.getNomType();
   }

   @Override
   public String getString()
   {
      return instance.getString();
   }
}
