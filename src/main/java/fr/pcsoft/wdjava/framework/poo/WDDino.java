package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.util.HashMap;

/**
 * Type avancé fourni par le framework (notification, contact, ...) : objet WLangage dont les
 * propriétés sont des méthodes Java. Chaque type créé est connu par son nom (avec ou sans "WD").
 */
public abstract class WDDino extends WDObjet implements Cloneable
{
   private static final HashMap<String, Class<?>> classesDino = new HashMap<String, Class<?>>();

   protected WDDino()
   {
      String nom = getClass().getSimpleName().toLowerCase();
      synchronized (classesDino)
      {
         classesDino.put(nom, getClass());
         if (nom.startsWith("wd"))
            classesDino.put(nom.substring(2), getClass());
      }
   }

   public static Class<?> getClasseDinoFromName(String nom)
   {
      synchronized (classesDino)
      {
         return nom == null ? null : classesDino.get(nom.toLowerCase());
      }
   }

   public WDObjet wdInvoquerMethode(String nomMethode, WDObjet[] parametres)
   {
      return WDPOOUtils.appelerMethode(this, nomMethode, parametres);
   }

   public String[] getTabProprieteDINO()
   {
      return new String[0];
   }

   protected boolean verifTypeMembre(Class cls)
   {
      return WDObjet.class.isAssignableFrom(cls);
   }

   @Override
   public int getTypeVar()
   {
      return 111;
   }

   @Override
   public WDObjet getClone()
   {
      try
      {
         return (WDObjet) super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         return this;
      }
   }
}
