package fr.pcsoft.wdjava.framework.xml2;

import fr.pcsoft.wdjava.framework.xml.XmlNavigator;

import fr.pcsoft.wdjava.framework.exception.ExceptionTableau;

import java.io.IOException;

/** Objet qui sait s'écrire en XML et se relire depuis un document XML. */
public interface XmlSerializable
{
   void serialiser_XML(XmlSerializer serialiseur) throws IOException;

   void deserialiser_XML(XmlDeserializer deserialiseur, XmlNavigator navigateur) throws ExceptionTableau;
}
