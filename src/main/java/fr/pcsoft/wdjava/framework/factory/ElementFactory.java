/*
 * Makes a new variable either from a given constructor or, when there is none, from an integer
 * type code that a switch maps to a WD class. The single-argument overload passes a null
 * constructor, so it always reaches the switch.
 */
package fr.pcsoft.wdjava.framework.factory;

import fr.pcsoft.wdjava.framework.*;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;

import java.lang.reflect.Constructor;

/**
 * Crée une variable vide d'un type WLangage (code de type), ou une instance de la classe
 * dont le constructeur est donné (éléments des tableaux, paramètres convertis).
 */
public class ElementFactory
{
   public static WDObjet creerElement(int type)
   {
      return creerElement(type, null, false);
   }

   public static WDObjet creerElement(int type, Constructor constructeur, boolean local)
   {
      if (constructeur != null)
      {
         try
         {
            // setAccessible lets non-public constructors be used; each parameter receives null
            // from an array sized to the parameter count, and the type code is ignored.
            constructeur.setAccessible(true);
            return (WDObjet) constructeur.newInstance(new Object[constructeur.getParameterTypes().length]);
         }
         catch (Exception e)
         {
            // Any failure, including a constructor that throws, is raised through ErrorHandler
            // with the exception's text.
            ErrorHandler.signalerErreur(e.toString());
            return null;
         }
      }
      switch (type)
      {
         case 1:
            return new WDBooleen();
         case 4:
         case 8:
            return new WDEntier();
         case 5:
         case 9:
         case 14:
            return new WDEntier8();
         case 10:
            return new WDMonetaire();
         case 12:
         case 13:
            return new WDReel();
         case 22:
            return new WDChaineA();
         case 23:
            return new WDChaineU();
         case 24:
            return new WDDate();
         case 25:
            return new WDHeure();
         case 26:
            return new WDDateHeure();
         case 27:
            return new WDDuree();
         // Several codes share a class, for example 5, 9 and 14 each give a WDEntier8; any code
         // not listed, such as 99, gives a WDChaine.
         default:
            return new WDChaine();
      }
   }
}
