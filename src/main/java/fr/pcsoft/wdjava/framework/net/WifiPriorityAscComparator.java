package fr.pcsoft.wdjava.framework.net;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

/***
 * La classe permettant de comparer deux réseaux Wifi selon leur priorités.<br>
 * @see WifiConfiguration
 *<br>
 */
final class WifiPriorityAscComparator implements Comparator<WifiConfiguration>
{
  /**
   * Le constructeur de la classe.
   */
  public WifiPriorityAscComparator()
  {
  }

  /**
   * Permet de comparer le niveau de priorité de deux réseaux Wifi.
   * @param e0 le premier réseau Wifi.
   * @param e1 le deuxième réseau Wifi.
   * @return le résultat de la comparaison.
   * @see WifiConfiguration
   */
  public int comparePriorityAsc(WifiConfiguration e0, WifiConfiguration e1)
  {
    return e0.priority - e1.priority;
  }

  @Override
  public int compare(WifiConfiguration lhs, WifiConfiguration rhs)
  {
    return comparePriorityAsc(lhs,rhs);
  }
}
