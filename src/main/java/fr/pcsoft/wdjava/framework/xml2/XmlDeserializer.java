package fr.pcsoft.wdjava.framework.xml2;

import fr.pcsoft.wdjava.framework.xml.XmlNavigator;

/** Lecture XML : relit l'objet du noeud courant. */
public interface XmlDeserializer
{
   Object readReference(XmlNavigator navigateur);
}
