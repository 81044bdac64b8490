package fr.pcsoft.wdjava.framework.xml;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Classe permettant de contrôler l'accès et la manipulation des documents XML. 
 */
public class XmlDocumentStore 
{
   /**
    * Liste des documents en manipulation. 
    */
   private static HashMap documents = null;

   /**
    * Permet d'associer une instance de document XML à un nom logique permettant par la suite de cibler celui-ci.
    * @param pNomDocument le nom logique du document /obligatoire).
    * @param pDOM l'arbre DOM lié à ce document /obligatoire).
    */
   private static final synchronized void storeDocument(XmlNavigator pDOM, String pNomDocument)
   {
      if (documents == null)
         documents = new HashMap();
      documents.put(pNomDocument.toLowerCase(), pDOM);
   }
   
   /**
    * Permet de retirer le document associé à un nom logique.
    * @param pNomDocument le nom logique du document /obligatoire).
    */
   public final static synchronized void removeDocument(String pNomDocument)
   {
      if (documents != null)
         documents.remove(pNomDocument.toLowerCase());
   }
   
   /**
    * Permet de récupérer une instance d'arbre DOM à partir de son nom logique associé précédemment.
    * @param pNomDocument le nom logique du document /obligatoire).
    * @param pRaiseError signaler une erreur si le document est inconnu /obligatoire).
    * @return le gestionnaire DOM /null si le document est inconnu).
    */
   private static final synchronized XmlNavigator findDocument(String pNomDocument, boolean pRaiseError)
   {
      XmlNavigator oDOM = null;
      if (documents != null)
         oDOM = (XmlNavigator) documents.get(pNomDocument.toLowerCase());
      if (oDOM == null && pRaiseError)
         ErrorHandler.report(WDMSG.formatWithOneArg(XmlDocumentStore.labels[12], pNomDocument));
      return oDOM;
   }
   
   /**
    * Renvoie le contenu textuel XML d'un document. 
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pOffset premier paramètre transmis au navigateur /obligatoire).
    * @param pEtat second paramètre transmis au navigateur /obligatoire).
    * @return le contenu produit par le navigateur.
    * @throws NavigationException si une erreur survient.
    */
   public final static String getValue(String pNomDocument, int pOffset, int pEtat) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.toXmlString(pOffset, pEtat);
      } 
      catch (Exception e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }
   
   /**
    * Point sur une occurrence d'un noeud et renvoi sa valeur
    */
   public static final String getElementText(String param, String pTagName, int num, int pEtat) throws NavigationException
   {
      boolean oadf = NavigationException.flag;
      String oResult = ""; //$NON-NLS-1$
      if (param == null)
      {
         param = ""; //$NON-NLS-1$
         if( oadf )
            param = param.trim();
      }
      else
      {
         param = param.trim();
      }
      
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance() ;
      docBuilderFactory.setExpandEntityReferences(false);
      docBuilderFactory.setIgnoringComments(false);
      docBuilderFactory.setNamespaceAware(true);
      docBuilderFactory.setValidating( false );

      try
      {
         DocumentBuilder xDocBuilder = docBuilderFactory.newDocumentBuilder();
         xDocBuilder.setEntityResolver( new EmptyEntityResolver() );
         
         Document xDoc;
         if ( !param.equals("") ) //$NON-NLS-1$
         {
            xDoc = xDocBuilder.parse(new InputSource(new StringReader(param)));
            Element oEltRacine = xDoc.getDocumentElement();
            if( oEltRacine != null )
            {
               boolean oEltTrouve = false;
               int oNbEltTrouves = 1;
               NodeList oListeElem = oEltRacine.getElementsByTagName(""); //$NON-NLS-1$
               String oEltTagName = ""; //$NON-NLS-1$
               boolean oEltTagNameChanged = false;
               int oNumElem;
               for( oNumElem = 0; oNumElem < oListeElem.getLength(); oNumElem++ )
               {
                  oEltTagName = oListeElem.item(oNumElem).getNodeName(); 
                  if( (pEtat & 16) == 16 ) 
                  {
                     if( !oEltTagNameChanged )
                     {
                        pTagName = pTagName.toLowerCase();
                        oEltTagNameChanged = true;
                     }
                     oEltTagName = oEltTagName.toLowerCase();
                  }
                  if( oEltTagName.equals(pTagName) )
                  {
                     // le nom de l'element correspond
                     // on test le numero d'occurrence
                     if( oNbEltTrouves == num )
                     {
                        // On a trouve l'element
                        oEltTrouve = true;
                        break;
                     }
                     oNbEltTrouves++;
                  }
                  if( oadf )
                  {
                     break;
                  }
               }         
               if( oEltTrouve )
               {
                  try
                  {
                     oResult = XmlNodeSerializer.serializeNode(xDoc, oListeElem.item(oNumElem), false, -1);
                     int oPos;
                     if( oResult.indexOf('<') > -1 )
                     {
                        // Element XML => enlever le marqueur de depart de l'element (ex : <E> ... </E> => ... </E>)
                        oPos = oResult.indexOf('>');
                        if( oPos > -1 )
                        {
                           oResult = oResult.substring(oPos+1, oResult.length());
                        }
                     }
                     oPos = oResult.lastIndexOf('<');
                     if( oPos > -1 )
                     {
                        // Element XML => enlever le marqueur de fin de l'element (ex : ... </E> => ... )
                        oResult = oResult.substring(0, oPos);
                     }
                  }
                  catch( Exception e )
                  {
                     // on renvoie le résultat obtenu jusque-là
                  }
               }
            }
         }
      } 
      catch (Exception e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
      
      return oResult;
   }
   
   /**
    * Crée un constructeur de documents XML qui n'interprète pas les entités externes.
    * @return le constructeur de documents XML /jamais null).
    * @throws ParserConfigurationException si le constructeur ne peut pas être créé.
    */
   public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
   {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      docBuilderFactory.setExpandEntityReferences(false);
      docBuilderFactory.setIgnoringComments(false);
      docBuilderFactory.setNamespaceAware(true);
      docBuilderFactory.setValidating(false);
      DocumentBuilder documentBuilder  = docBuilderFactory.newDocumentBuilder();
      documentBuilder.setEntityResolver(new EmptyEntityResolver());

      return documentBuilder;
   }
   
   /**
    * Permet de convertir une entité Java en document XML DOM.
    * @param pDocumentBuilder le constructeur du document XML /obligatoire).
    * @param pElementJava entité Java pointant sur un buffer XML /obligatoire).
    * @param pCharset identifiant du character set utilisé /optionel).
    * @return le document XML DOM /jamais null).
    * @throws NavigationException si une erreur survient.
    */
   public static Document parseDocument( DocumentBuilder pDocumentBuilder, WDObjet pElementJava, String pCharset ) throws NavigationException
   {
      boolean adf = NavigationException.flag;
      try
      {
         Document xDoc;
         if( !pElementJava.isMemoBinaire() )
         {
            String xmlBuffer = pElementJava.getString();
            String buff;
            if (xmlBuffer == null)
            {
               buff = ""; //$NON-NLS-1$
               if( !adf )
               {
                  buff = buff.trim();
               }
            }
            else
            {
               buff = xmlBuffer.trim();
            }
            if ( !buff.equals("")) //$NON-NLS-1$
            {
               StringReader srIO = null ;
               try
               {
                  srIO = new StringReader(buff) ;
                  xDoc = pDocumentBuilder.parse(new InputSource(srIO));    
               }
               finally
               {
                  if( srIO != null )
                  {
                     srIO.close() ;
                  }
               }
            }
            else
            {
               xDoc = pDocumentBuilder.newDocument();
            }
         } 
         else
         {
            byte[] xmlBuffer = pElementJava.getDonneeBinaire();
            
            String charset = null;
            switch( BinaryEncodingDetector.detectEncoding( xmlBuffer ) )
            {
               case 1 :
               case 2 :
                  charset = adf ? labels[2] : labels[3];
                  break;
               case 4 :
                  charset = labels[2];
                  break;
               default : 
                  charset = pCharset;
                  break;
            }
            
            if( !Charset.isSupported( charset ) )
            {
               charset = System.getProperty( labels[1] );
            }
            
            // Cas du fichier XML vide de taille 0  <=> ne revenant pas à la chaine vide
            if( xmlBuffer != null && xmlBuffer.length > 0 )
            {
               ByteArrayInputStream bais = null;
               try
               {
                  bais = new ByteArrayInputStream(xmlBuffer);
                  InputSource lSource = new InputSource( bais );
                  lSource.setEncoding( charset );
                  xDoc = pDocumentBuilder.parse(lSource);
               }
               finally
               {
                  if( bais != null )
                     bais.close();
               }
            }
            else
            {
               xDoc = pDocumentBuilder.newDocument();
            }
         }
         
         return xDoc;
      } 
      catch (Exception e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Permet de charger un document à partir d'un buffer XML.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pElementJava le buffer XML à charger /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static void createDocument(String pNomDocument, WDObjet pElementJava) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, false);
      if (oDOM != null)
      {
         ErrorHandler.report(WDMSG.formatWithOneArg(labels[4], pNomDocument));
      }
      
      DocumentBuilder lDocumentBuilder;
      try
      {
         // Preparation du DocumentBuilder
         lDocumentBuilder = newDocumentBuilder();
      }
      catch( ParserConfigurationException e1 )
      {
         throw new NavigationException( WDMSG.formatNoArgs(labels[6]) );
      }
      
      Document oXmlDoc = parseDocument( lDocumentBuilder, pElementJava, labels[5]);
      
      // Enregistrer ce document dans une liste de documents
      XmlNavigator xDOM = new XmlNavigator( pNomDocument, oXmlDoc );
      storeDocument(xDOM, pNomDocument);
   }

   /**
    * Crée un nouveau document, clone du document ciblé, et l'enregistre sous un nouveau nom.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNomNouveauDocument nom du nouveau document clone à créer /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean createSubDocument(String pNomDocument, String pNomNouveauDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         XmlNavigator xDOM = oDOM.cloneDocument(pNomNouveauDocument);
         storeDocument(xDOM, pNomNouveauDocument);
         return true;
      } 
      catch (Exception e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Copie dans le document ciblé le contenu d'un autre document.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNomNouveauDocument nom du document source /obligatoire).
    * @param pMode mode de copie à appliquer /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean copyFromDocument(String pNomDocument, String pNomNouveauDocument, int pMode) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      XmlNavigator oNewDOM = findDocument(pNomNouveauDocument, true);
      try
      {
         return oDOM.insertDocument(oNewDOM, pMode);
      }
      catch( DOMException e )
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      } 
   }

   /**
    * Permet de fermer un document XML préalablement chargé.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return faux si le document est inconnu.
    */
   public static final boolean closeDocument(String pNomDocument)
   {
      boolean oOperationReussie = true;
      XmlNavigator oDOM = findDocument(pNomDocument, false);
      if (oDOM == null)
      {
         oOperationReussie = false;
      }
      else
      {
         oDOM.clearDocument();
         removeDocument(pNomDocument);
         oDOM.release();
      }
      return oOperationReussie;
   }
   
   /**
    * Interroge le nœud courant d'un document XML. 
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pEtat constante transmise au navigateur /obligatoire).
    * @return le résultat renvoyé par le navigateur.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean checkFlag(String pNomDocument, int pEtat) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.hasMatchingChildren(pEtat);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Lance une recherche dans un document XML et se positionne sur le premier résultat.
    */
   public static final boolean setContent(String pNomDocument, WDObjet pValeur, int pEtat, int pOffset) throws NavigationException
   {
      boolean oadf = NavigationException.flag;
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      
      String valeur = ( pValeur != null && !pValeur.isValeurNull() ) ? pValeur.getString() : null ;

      boolean awt = (pEtat & 4) == 4;
      int oMatchingFlag = 0;
      if( (pEtat & 1) == 1 )
      {
         oMatchingFlag+=1;
      }
      if( (pEtat & 2) == 2 )
      {
         oMatchingFlag+=2;
      }
      
      if( !awt && oMatchingFlag == 0 )
      {
         oMatchingFlag = 3;
      }
            
      int oSearchFlag = 0;
      if( (pEtat & 32) == 32 )
      {
         oSearchFlag+=32;
      }
      if( (pEtat & 16) == 16 )
      {
         oSearchFlag+=16;
      }
      if( (pEtat & 64) == 64 )
      {
         oSearchFlag+=64;
      }
      if( oSearchFlag == 0 )
      {
         oSearchFlag = 80;
      }
      
      boolean case_sensitive = (pOffset & 16) == 16;
      if( case_sensitive )
      {
         // Oter le marqueur de case sensitive
         pOffset -= 16; 
      }
      
      boolean oResult;
      try
      {
         oDOM.startSearch(valeur, awt, oMatchingFlag, oSearchFlag, case_sensitive, pOffset);
         oResult = oDOM.searchNext((Node)null);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
      if( oadf )
      {
         WDObjet.counter++;
      }
      return oResult;
   }
   
   /**
    * Permet de spécifier une valeur complémentaire pour un nœud XML spécifique
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNomAttribut  /obligatoire).
    * @param pValeur  /obligatoire).
    * @param pRemplacer  /obligatoire).
    * @return le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean setAttributeValue(String pNomDocument, String pNomAttribut, String pValeur, boolean pRemplacer) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.addAttribute(pNomAttribut, pValeur, pRemplacer);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Permet d'insérer un élément dans un document XML.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNomAttribut  /obligatoire).
    * @param pValeur  /obligatoire).
    * @param oIndex  /obligatoire).
    * @param pRemplacer  /obligatoire).
    * @return le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean setAttributeFlags(String pNomDocument, String pNomAttribut, String pValeur, int oIndex, boolean pRemplacer) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.insertElement(pNomAttribut, pValeur, oIndex, pRemplacer);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Permet d'ajouter un élément dans un document XML.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNomAttribut  /obligatoire).
    * @param pValeur  /obligatoire).
    * @param pRemplacer  /obligatoire).
    * @return le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean setNamespaceAttribute(String pNomDocument, String pNomAttribut, String pValeur, boolean pRemplacer) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.appendElement(pNomAttribut, pValeur, pRemplacer);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Renvoie la valeur d'un attribut pour un noeud XML spécifique, ou le texte du nœud si aucun attribut n'est donné.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNomAttribut nom de l'attribut XML /optionel).
    * @param pVersion constante transmise au navigateur /obligatoire).
    * @return valeur de l'attribut.
    * @throws NavigationException si une erreur survient.
    */
   public final static String getAttribute(String pNomDocument, String pNomAttribut, int pVersion) throws NavigationException
   {
      boolean oadf = NavigationException.flag;
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         String valeur;
         if (pNomAttribut == null || pNomAttribut.equals("")) //$NON-NLS-1$
         {
            valeur = oDOM.getText();
         } 
         else
         {
            valeur = oDOM.getAttribute(pNomAttribut, pVersion);
            if( oadf )
            {
               valeur = oDOM.getText();
            }
         }
         return valeur;
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Permet de modifier le nom d'un noeud XML spécifique
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param pNodeName  /obligatoire).
    * @return le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean hasAttribute(String pNomDocument, String pNodeName) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.renameNode(pNodeName);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Arrête la recherche en cours dans le document.
    */
   public final static void reset(String pNomDocument)
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      oDOM.stopSearch();
   }
   
   /**
    * Arrête la recherche en cours et se positionne sur la racine du document.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return le statut de l'opération.
    */
   public final static boolean checkDocument(String pNomDocument)
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      oDOM.stopSearch();
      return oDOM.moveToRoot();
   }

   /**
    * Restaure un état de navigation sauvé.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @param oSavedId /obligatoire).
    * @param oDepth /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean isNodeSet(String pNomDocument, int oSavedId, int oDepth) throws NavigationException
   {
      return findDocument(pNomDocument, true).restoreState(oSavedId, oDepth);
   }

   /**
    * Sauve l'état de navigation courant.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return la valeur renvoyée par le navigateur.
    * @throws NavigationException si une erreur survient.
    */
   public final static int getChildCount(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      return oDOM.saveState();
   }

   /**
    * Se positionne sur le résultat de recherche suivant, ou sur le nœud suivant hors recherche.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return un booléen spécifiant le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean isLastChild(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         if( oDOM.isSearching() )
            return oDOM.searchNext((Node)null);
         return oDOM.moveToNext();
      } catch (DOMException e)
      {
         throw new WDException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Se positionne sur le résultat de recherche précédent, ou sur le nœud précédent hors recherche.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return un booléen spécifiant le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean isFirstChild(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         // Soit on poursuit la recherche en cours
         if( oDOM.isSearching() )
            return oDOM.searchPrevious(null);
         // soit on se déplace sans recherche
         return oDOM.moveToPrevious();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Renvoie le texte fourni par le navigateur pour le nœud courant.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static String getCurrentValue(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.getPath(null);
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Point sur le premier enfant
    */
   public final static boolean moveFirst(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      oDOM.stopSearch();
      try
      {
         return oDOM.moveToFirstChild();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]));
      }
   }
   
   /**
    * Supprime le nœud courant.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return un booléen spécifiant le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean hasNext(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.deleteNode();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Modifie la valeur du nœud courant.
    */
   public final static boolean removeAttribute(String pNomDocument, String pValue) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         oDOM.setValue(pValue);
         return true;
      } catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(labels[0]), e.getMessage());
      }
   }

   /**
    * Pointe sur le nœud parent
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @return un booléen spécifiant le statut de l'opération.
    * @throws NavigationException si une erreur survient.
    */
   public final static boolean moveToParent(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      oDOM.stopSearch();
      try
      {
         return oDOM.moveToParent();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Pointe sur le voisin suivant
    */
   public final static boolean moveNext(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      oDOM.stopSearch();
      try
      {
         return oDOM.moveToNext();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Pointe sur le voisin précédent
    */
   public final static boolean moveToPreviousSibling(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      oDOM.stopSearch();
      try
      {
         return oDOM.moveToPrevious();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Indique si la position courante a été déplacée.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    */
   public final static boolean isAtStart(String pNomDocument)
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      return oDOM.isCursorMoved();
   }

   /**
    * Indique si la position courante est la racine.
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    */
   public final static boolean isAtEnd(String pNomDocument)
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      return oDOM.isAtRoot();
   }

   /**
    * Renvoie le nom du noeud XML pointé
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static String getNodeValue(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.getCurrentName();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Renvoie le nom du parent du noeud XML pointé
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static String getTagName(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.getParentName();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Renvoie le type du noeud XML pointé
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static int getPosition(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.getNodeKind();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }

   /**
    * Renvoie le préfixe du noeud XML pointé
    * @param pNomDocument nom du document XML ciblé /obligatoire).
    * @throws NavigationException si une erreur survient.
    */
   public final static String getPath(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.getPrefix();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }
   
   public final static String getText(String pNomDocument) throws NavigationException
   {
      XmlNavigator oDOM = findDocument(pNomDocument, true);
      try
      {
         return oDOM.getNamespaceUri();
      } 
      catch (DOMException e)
      {
         throw new NavigationException(WDMSG.formatNoArgs(XmlDocumentStore.labels[0]), e.getMessage());
      }
   }
   
   /**
    * Permet de transformer une chaine de caractères avec des entités XML en une chaine utilisable.
    * @param pBuffer chaine de caractères à décoder /obligatoire).
    * @return la nouvelle chaine de caractères décodée /jamais null).
    */
   public final static String unescapeXml(String pBuffer)
   {
      boolean oadf = NavigationException.flag;
      
      String oResult;
      
      StringBuffer oSBResult = new StringBuffer();
      int oIndex = pBuffer.indexOf('&');
      if( oIndex < 0 )
      {
         oResult = pBuffer;
      }
      else
      {
         String oBufferToScan = pBuffer;
         int oStartIndex = 0;
         do
         {   
            oSBResult.append( oBufferToScan.substring(oStartIndex, oIndex) );
            oBufferToScan = oBufferToScan.substring(oIndex, oBufferToScan.length());
            oStartIndex = 0;
            
            entity:
            {
               if( oBufferToScan.startsWith( labels[9] ) )
               {
                  oStartIndex+=5;
                  oSBResult.append('&');
                  if( !oadf )
                     break entity;
               }
               if( oBufferToScan.startsWith( labels[10] ) )
               {
                  oStartIndex+=6;
                  oSBResult.append('\'');
                  if( !oadf )
                     break entity;
               }
               if( oBufferToScan.startsWith( labels[11] ) )
               {
                  oStartIndex+=4;
                  oSBResult.append('>');
                  if( !oadf )
                     break entity;
               }
               if( oBufferToScan.startsWith( labels[7] ) )
               {
                  oStartIndex+=4;
                  oSBResult.append('<');
                  if( !oadf )
                     break entity;
               }
               if( oBufferToScan.startsWith( labels[8] ) )
               {
                  oStartIndex+=6;
                  oSBResult.append('"');
                  if( oadf )
                  {
                     oSBResult.append( '&' );
                     oStartIndex++;
                  }
               }
               else
               {
                  // & isolé
                  oStartIndex++;
                  oSBResult.append('&');
               }
            }
            oIndex = oBufferToScan.indexOf('&', oStartIndex);
         }
         while( oIndex > -1 );
         oSBResult.append( oBufferToScan.substring(oStartIndex, oBufferToScan.length()) );
         oResult = oSBResult.toString();
      }
      
      return oResult;
   }

   /**
    * Permet de transformer une chaine de caractères avec des caractères spéciaux XML en une chaine utilisable.
    * @param pBuffer chaine de caractères à encoder /obligatoire).
    * @return la nouvelle chaine de caractères encodée /jamais null).
    */
   public final static String escapeXml(String pBuffer)
   {
      boolean adf = NavigationException.flag;
      
      StringBuffer oSBResult = new StringBuffer(pBuffer.length());
      for (int i = 0; i < pBuffer.length(); i++)
      {
         char c = pBuffer.charAt(i);
         switch( c )
         {
            case '&' :
               oSBResult.append(labels[9]);
               if( !adf ) break;
            case '\'' :
               oSBResult.append(labels[10]);
               if( !adf ) break;
            case '"' :
               oSBResult.append(labels[8]);
               if( !adf ) break;
            case '<' :
               oSBResult.append(labels[7]);
               if( !adf ) break;
            case '>' :
               oSBResult.append(labels[11]);
               if( !adf ) break;
            default :
               // Cas général
               oSBResult.append(c); 
         }
         if( adf ) break;
      }
      return oSBResult.toString();
   }

   /**
    * Décode une chaine masquée par un XOR cyclique.
    */
   private static String decrypt(char[] input)
   {
      int imax = input.length;
      for( int i=0;imax>i;i++ )
      {
         int key;
         switch( i % 5 )
         {
            case 0 :
               key = 0x18;
               break;
            case 1 :
               key = 0x2e;
               break;
            case 2 :
               key = 0x48;
               break;
            case 3 :
               key = 0x01;
               break;
            default :
               key = 0x44;
               break;
         }
         input[i] = (char)(input[i] ^ key);
      }
      return (new String(input)).intern();
   }
   
   private static char[] toCharBuffer(String pString)
   {
      char[] result = pString.toCharArray();
      if( result.length == 1 )
      {
         result[0] ^= 0x44;
      }
      return result;
   }

   private static String[] labels = 
   {
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer("")),
      decrypt(toCharBuffer(""))
   };

}
