package fr.pcsoft.wdjava.framework.net;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

/**
 * La classe permettant de comparer deux réseaux Wifi selon leur priorités.<br>
 * @see WifiConfiguration
 *<br>
 */
final class WifiPriorityDescComparator implements Comparator<WifiConfiguration>
{
  /**
   * Le constructeur de la classe.
   */
  public WifiPriorityDescComparator()
  {
  }

  /**
   * Permet de comparer le niveau de priorité de deux réseaux Wifi.
   * @param e0 le premier réseau Wifi.
   * @param e1 le deuxième réseau Wifi.
   * @return le résultat de la comparaison.
   * @see WifiConfiguration
   */
  public int comparePriorityDesc(WifiConfiguration e0, WifiConfiguration e1)
  {
    return e1.priority - e0.priority;
  }

  @Override
  public int compare(WifiConfiguration lhs, WifiConfiguration rhs)
  {
    return comparePriorityDesc(lhs,rhs);
  }
}
