package fr.pcsoft.wdjava.framework.geo;

import fr.pcsoft.wdjava.framework.poo.WDDino;

/** Position géographique (type avancé). */
public abstract class WDGeoPosition extends WDDino
{
}
