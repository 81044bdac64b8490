package fr.pcsoft.wdjava.framework.xml2;

import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.IOException;

/** Écriture XML, ligne par ligne, avec indentation. */
public interface XmlSerializer
{
   void writeLine(String ligne) throws IOException;

   void increaseIndent();

   void decreaseIndent();

   void serialiseElement(String nom, WDObjet valeur) throws IOException;
}
