package fr.pcsoft.wdjava.crypto;

/** Comparaison de réels à la précision près. */
public class ComparateurReel
{
   private static final double EPSILON = 1e-12;

   public static boolean sontEgaux(double a, double b)
   {
      if (a == b)
         return true;
      return Math.abs(a - b) <= EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
   }
}
