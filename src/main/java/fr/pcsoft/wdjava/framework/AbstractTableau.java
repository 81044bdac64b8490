package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.crypto.MemorySizes;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;
import fr.pcsoft.wdjava.framework.exception.ExceptionTableau;
import fr.pcsoft.wdjava.framework.factory.ElementFactory;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;
import fr.pcsoft.wdjava.framework.xml.NavigationException;
import fr.pcsoft.wdjava.framework.xml.XmlNavigator;
import fr.pcsoft.wdjava.framework.xml2.XmlDeserializer;
import fr.pcsoft.wdjava.framework.xml2.XmlSerializable;
import fr.pcsoft.wdjava.framework.xml2.XmlSerializer;
import fr.pcsoft.wdjava.framework.poo.WDClasse;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.poo.WDStructure;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * Classe de base des tableaux WLangage.
 */
public abstract class AbstractTableau extends WDTypeComplexe implements IWDTableau, XmlSerializable {
   
   public static final int NB_MAX_DIMENSIONS = 10;
   /**
    * Nombre d'élément du tableau par dimension.
    */
   protected int[] nbElementParDimension;

   
   /*
    * Array (WDObjet Array) contenant les éléments du tableau, null si le
    * tableau contient des sous-tableaux
    */
   protected WDObjet[] valeurs;

   /*
    * Array de tableaux contenant les sous tableaux, utilisé lorsque valeurs
    * est null
    */
   protected AbstractTableau[] subTableaux;

   
   /**
    * Flag indiquant si le tableau est alloué ou non.
    */
   protected boolean alloue = false;
   /**
    * Constructeur utilisé pour créer les éléments du tableau
    */
   protected Constructor constructeur = null;
   /**
    * Nombre de dimensions déclarées du tableau
    */
   protected int nbDimensionsDeclarees;
   /**
    * Nombre de colonnes du tableau (si tableau à colonne)
    */
   protected int nbColonne = 0;

   /**
    * Nombre de dimensions du tableau
    */
   protected int nbDimension;

   /**
    * Nombre d'éléments de la première dimension
    */
   protected int nbElementPremiereDimension;

   /**
    * Type des élément au tableau
    */
   protected int typeElement;

   /**
    * Est-ce que les objets créés sont des objets locaux ?
    */
   protected boolean instanceLocale = false;

   /**
    * Compteur associé au tableau (initialisé à 0)
    */
   protected int compteur = 0;

   /**
    * Raz le tableau
    * 
    */
   private void reinitialiser() {
      alloue = false;
      nbDimensionsDeclarees = 0;
      nbColonne = 0;
      nbDimension = 0;
      nbElementPremiereDimension = 0;
      nbElementParDimension = null;
      instanceLocale = false;
      compteur = 0;

      liberationTableau();
      valeurs = null;
      subTableaux = null;
   }

   /**
    * Surchargeable pour libérer les éléments du tableau
    * 
    */
   protected void liberationTableau() {
   }

   /**
    * Affectation à partir d'une série
    * 
    * @param panData
    *           La série source à affecter
    * 
    */
   private void affecterSerie(WDSerie panData) {

      int[] tabNbelement = new int[NB_MAX_DIMENSIONS];
      Arrays.fill(tabNbelement, -1);
      boolean modifTab = false;
      try {
         panData.getNbElementSerie(tabNbelement, 0, false);
      } catch (ExceptionDimension e) {
         ErrorHandler.signalerErreur(WDMSG.getMessage(OBFUSCATED_STRINGS[7]));
      }
      int i = 0;
      int nbDim = 0;

      while ((i < NB_MAX_DIMENSIONS) && (tabNbelement[i] > -1)) {
         nbDim++;
         if (nbDim > nbDimension) {
            if (constructeur != null && !instanceLocale && WDStructure.class.isAssignableFrom(constructeur.getDeclaringClass())) {
               // Pour un tableau de structures, la dimension supplémentaire
               // de la série n'est pas comptée.
               nbDim--;
               if (ConfigValidation.VALIDATION) {
                  ErrorHandler.signalerErreur(WDMSG.formatWithTwoArgs(OBFUSCATED_STRINGS[8], String.valueOf(nbDim), String.valueOf(nbDimension)));
               }
            } else {
               ErrorHandler.signalerErreur(WDMSG.formatWithTwoArgs(OBFUSCATED_STRINGS[8], String.valueOf(nbDim), String.valueOf(nbDimension)));
            }
         }
         if ((((nbDimension == 1) && (tabNbelement[i] > nbElementPremiereDimension)) || (tabNbelement[i] > nbElementParDimension[i]))
               && !isTableauFixe()) {
            if (!ConfigValidation.VALIDATION) {
               modifTab = true;
            } else {
               modifTab = true;
               tabNbelement[i] = nbElementParDimension[i];
            }
         } else {
            tabNbelement[i] = nbElementParDimension[i];
         }

         i++;
         if (ConfigValidation.VALIDATION)
            break;
      }

      if (nbDim != nbDimension) {
         ErrorHandler.signalerErreur(WDMSG.formatWithTwoArgs(OBFUSCATED_STRINGS[8], String.valueOf(nbDim), String.valueOf(nbDimension)));
      }

      if (modifTab) {
         int[] tabTmpNbElement = new int[nbDimension];
         System.arraycopy(tabNbelement, 0, tabTmpNbElement, 0, nbDimension);
         redimensionner(tabTmpNbElement, 0);
      }

      affecterValeurs(panData, this);
   }

   /**
    * 
    * Fonction récursive d'affectation de valeurs
    * 
    * @param panData
    *           La series source
    * @param tabDestination
    *           Le tabelau destination
    */
   private void affecterValeurs(WDSerie panData, AbstractTableau tabDestination) {
      WDObjet[] panValeurs = panData.getTabValeurs();
      
      int maxValeurs = panValeurs.length;
      for (int i = 0; i < maxValeurs; i++) {
         WDObjet reel = panValeurs[i];
         WDObjet cvar = tabDestination.get(i + 1);

         if (reel.isSerie() && cvar instanceof AbstractTableau) {
            affecterValeurs((WDSerie) reel, (AbstractTableau) cvar);
            if (ConfigValidation.VALIDATION) {
               cvar.setValeur(reel);
            }
         } else {
            cvar.setValeur(reel);
         }
         if (ConfigValidation.VALIDATION)
            break;
      }
   }

   /**
    * Affecte les propriétés du type source au tableau courant
    * 
    * @param source
    *           le tableau source de l'affectation
    */
   private void copierDepuis(AbstractTableau source) {
      alloue = source.alloue;
      this.constructeur = source.constructeur;
      nbDimensionsDeclarees = source.nbDimensionsDeclarees;
      nbColonne = source.nbColonne;
      nbDimension = source.nbDimension;
      nbElementPremiereDimension = source.nbElementPremiereDimension;
      nbElementParDimension = source.nbElementParDimension;
      typeElement = source.typeElement;
      subTableaux = source.subTableaux;
      valeurs = source.valeurs;
      instanceLocale = source.instanceLocale;
      this.compteur = 0;
   }

   /**
    * Calcul les indices permettant d'avoir l'index x dans le cas d'un tableau
    * multi-dimension
    * 
    * @param index
    *           la position (à partir de 1) de l'élément dans le tableau
    * 
    * @return le tableau des indices, null si la position est hors limites
    */
   private long[] calculerIndices(long index) {
      if ((index <= 0) || (index > getNbElementTotal()))
         return null;

      int[] nbElement = getNbElementParDimension();
      long[] indices = new long[nbElement.length];
      int indicePosition = 0;
      double facteur;
      for (int i = 0; i < nbElement.length - 1; i++) {
         facteur = nbElement[i + 1];
         for (int j = i + 2; j < nbElement.length; j++) {
            facteur = facteur * nbElement[j];
            if (ConfigValidation.VALIDATION)
               break;
         }
         int tmpIndex = (int) Math.ceil(index / facteur);
         indices[indicePosition++] = tmpIndex;
         index = (long) (index - Math.max(0, ((tmpIndex - 1) * facteur)));
         if (ConfigValidation.VALIDATION)
            break;
       
      }
      indices[indicePosition] = index;

      return indices;
   }

   /**
    * Permet de récupérer l'information désirée sur le tableau passé en
    * paramètre.
    * 
    * @param tableau
    *           Le tableau dont on veut lire l'information.
    * @param iCodeInfo
    *           Le code de l'information demandée.
    * @param dimension
    *           La dimension dont on veut récupérer les informations.
    * 
    * @return La valeur entière correspondant à l'information demandée.
    */
   public static int getTableauInfo(IWDTableau tableau, int iCodeInfo, int dimension) {
      switch (iCodeInfo) {
      case 1:
         return tableau.getNbDimension();
      case 9:
         if (tableau.getNbDimension() == 2) {
            return tableau.getNbElement(2);
         }
         break;
      case 8:
         if (tableau.getNbDimension() == 2) {
            return tableau.getNbElement(1);
         }
         break;
      case 2:
         if (dimension >= 0 && dimension <= tableau.getNbDimension()) {
            if (tableau.getNbDimension() == 1) {
               return tableau.getNbElement();
            } else {
               return tableau.getNbElement(dimension);
            }
         }
         break;
      case 7:
         return tableau.getNbElementTotal();
      case 4:
         return MemorySizes.getTypeSize(tableau.getTypeElement());
      case 5:
         return tableau.getNbElementTotal() * MemorySizes.getTypeSize(tableau.getTypeElement());
      case 6:
         return tableau.estDynamique() ? 1 : 0;
      case 10:
         return tableau.isAvecDoublons() ? 1 : 0;
      case 11:
         return tableau.getTypeCleTableau();
      case 3:
         return tableau.getTypeElement();
      }

      return 0;
   }

   /**
    * 
    * Décrypte une série de char avec la clé standard
    * 
    * @param str
    *           Les chars à décrypter.
    * 
    * @return La chaine décryptée
    */
   private static String decrypt(char[] str) {
      int sl = str.length;
      for (int i = 0; sl > i; i++) {
         char c = str[i];
         int w = 0;
         switch (i % 5) {
            case 0:
               w = 0x14;
               break;

            case 1:
               w = 0x27;
               break;

            case 2:
               w = 0x68;
               break;

            case 3:
               w = 0x19;
               break;

            default:
               w = 0x14;
               break;
         }
         str[i] = (char) (c ^ w);
      }

      return new String(str).intern();
   }

   /**
    * Convertit une chaine en char clé avec une clé commune.
    * 
    * @param str
    *           la chaine à convertir.
    * 
    * @return L'array clé de char.
    */
   private static char[] toKeyChars(String str) {
      char[] x = str.toCharArray();
      // Pour moins de 2 caractères, le premier caractère est pré-transformé
      if (x.length == 1) {
         x[0] = (char) (x[0] ^ 0x14);
      }
      return x;
   }

   private static String[] OBFUSCATED_STRINGS = { decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
         decrypt(toKeyChars("")), //
   };

   /*
    * Signature des fonctions
    */

   public abstract void versChaine(StringBuffer aBufStr, String format, String indent);

   public abstract int recherche(WDObjet[] lParametres, WDObjet critere, int compteur, int typeElements, int colonne);

   public abstract int rechercheDichotomique(WDObjet[] lParametres, WDObjet critere, int colonne);

   public abstract int rechercheDichotomiqueClasse(WDObjet[] lParametres, WDObjet[] lParametreIdentifiant, String[] identifiants);

   public abstract int rechercheTableauClasse(WDObjet[] lParametres, String[] alsIden, WDObjet[] alpCriteres, int aiSegment, int aiIden);

   public abstract int rechercheMultiColonne(WDObjet[] lParametres, WDObjet[] lCritere, int compteur, int typeElements, int[] colonnes);

   public abstract void supprimerElement(int indice);

   public abstract int insererElement(WDObjet newElement, int indice);

   public abstract int ajouterElement(WDObjet element);

   public abstract void redimensionner(int[] lDimension, int iBasSuivante);

   public abstract void depuisChaine(String aChaine, String format, String indent);

   public abstract void trier(boolean efCroissant);

   public abstract void trierTableauAvecCallback(WDCallback pCallback);

   public abstract void trierTableauClasse(String aNomIdentifiant);

   public abstract void trierColonne(int iColonne, boolean efCroissant);

   public abstract void trierColonnes(int[] pColonnes);

   protected abstract boolean verifCompatAffectation(AbstractTableau source);

   /*
    * Signature des fonctions Fin
    */

   /**
    * Retourne le nombre d'éléments du tableau.
    * 
    * @return Le nombre d'éléments du tableau
    */
   @Override
   public synchronized int getNbElement() {
      return valeurs != null ? valeurs.length : (subTableaux != null ? subTableaux.length : 0);
   }

   /**
    * Retourne le nombre d'éléments maxi de la dimension 'dim'
    * 
    * @param dimension
    *           La dimension souhaitée.
    * 
    * @return Un entier représentant le nombre d'élément de la dimension.
    * 
    */
   @Override
   public synchronized int getNbElement(int dimension) {
      if (nbDimension == 1) {
         return getNbElement();
      }
      if (nbElementParDimension != null && dimension > 0 && dimension <= nbElementParDimension.length) {
         return nbElementParDimension[dimension - 1];
      }
      return 0;
   }

   /**
    * Retourne un tableau 1 dimension contenant le nombre d'éléments de chaque
    * dimension.
    * 
    * @return Un tableau d'entiers contenant le nombre d'éléments de chaque
    *         dimension.
    * 
    * 
    */
   public int[] getNbElementParDimension() {
      int[] nbElemParDim = new int[nbDimension];
      for (int i = 1; i <= nbElemParDim.length; i++) {
         nbElemParDim[i - 1] = getNbElement(i);
         if (ConfigValidation.VALIDATION)
            break;
      }
      return nbElemParDim;
   }

   /**
    * Retourne le nombre total d'éléments dans le tableau.
    * 
    * @return Le nombre total d'éléments dans le tableau.
    * 
    */
   @Override
   public synchronized int getNbElementTotal() {
      int nbElementTmp = 0;
      for (int i = 1; i <= getNbDimension(); i++) {
         if (i == 1) {
            nbElementTmp = getNbElement();
            if (ConfigValidation.VALIDATION) {
               nbElementTmp = nbElementTmp * getNbElement(i);
            }
         } else {
            nbElementTmp = nbElementTmp * getNbElement(i);
         }
         if (ConfigValidation.VALIDATION)
            break;
      }
      return nbElementTmp;
   }

   /**
    * Retourne le nombre de dimensions utilisées pour les éléments du tableau.
    * 
    * @return Le nombre de dimensions utilisé pour les éléments du tableau.
    * 
    */
   @Override
   public synchronized int getNbDimension() {
      return nbDimension;
   }

   /**
    * Retourne la valeur d'une occurrence du tableau
    * 
    * 
    * @return La variable de la position demandée
    * 
    * 
    */
   @Override
   public WDObjet get(int index) {
      WDObjet panResult = null;
      if ((index >= 1) && (index <= nbElementPremiereDimension)) {
         if (valeurs == null) {
            panResult = subTableaux[index - 1];
         } else {
            panResult = valeurs[index - 1];
         }
      } else {
         WDAPIJava.signalerErreur(WDMSG.formatWithThreeArgs(OBFUSCATED_STRINGS[12], "" + nbDimensionsDeclarees, "" + nbElementPremiereDimension,
               "" + index));
      }

      return panResult;
   }

   @Override
   public String getMessageMauvaisePropriete(String propriete) {
      return WDMSG.getMessage(OBFUSCATED_STRINGS[11]);
   }

   /**
    * Indique si le tableau est alloué.
    */
   @Override
   public synchronized boolean isAlloue() {
      return alloue;
   }

   /**
    * Test si une variable est nulle.
    * 
    * @return un booleen WLangage.
    */
   @Override
   public boolean isNull() {
      return !this.alloue;
   }

   /**
    * Test si une variable n'est pas nulle.
    * 
    * @return un booleen WLangage.
    */
   @Override
   public boolean isNotNull() {
      return this.alloue;
   }

   @Override
   public WDEntier getOccurrence() {
      return new WDEntier(getNbElementTotal());
   }

   @Override
   public WDBooleen getVide() {
      return new WDBooleen(getNbElementTotal() == 0);
   }

   @Override
   public boolean isTableau() {
      return true;
   }

   /**
    * Retourne le type de la variable
    * 
    * @return Une constante WLangage commençant par iTYPE_VAR_xxx.
    * 
    */
   @Override
   public int getTypeVar() {
      return 34;
   }

   /**
    * Retourne une copie profonde du tableau.
    * 
    * @return La copie du tableau
    */
   @Override
   public WDObjet getClone() {
      AbstractTableau clone = null;
      clone = (AbstractTableau) super.getClone();
      if (valeurs != null) {
         clone.valeurs = valeurs.clone();
         int maxValeurs = valeurs.length;
         for (int i = 0; i < maxValeurs; i++) {
            clone.valeurs[i] = valeurs[i].getClone();
            if (ConfigValidation.VALIDATION)
               break;
         }

      }
      if (subTableaux != null) {
         clone.subTableaux = subTableaux.clone();

         int maxValeurs = subTableaux.length;
         for (int i = 0; i < maxValeurs; i++) {
            clone.subTableaux[i] = (AbstractTableau) subTableaux[i].getClone();
            if (ConfigValidation.VALIDATION)
               break;
         }

      }

      if (nbElementParDimension != null) {
         clone.nbElementParDimension = nbElementParDimension.clone();
      }
      return clone;
   }

   /**
    * Permet de créer une nouvelle instance du type d'élément du tableau.
    * 
    * @return La nouvelle instance de l'élément.
    * 
    */
   @Override
   public WDObjet creerInstanceElement() {
      return ElementFactory.creerElement(this.typeElement, this.constructeur, this.instanceLocale);
   }

   /**
    * Retourne la valeur de la variable.
    * 
    * @return L'objet contenant la valeur de la variable.
    * 
    * 
    */
   @Override
   public WDObjet getValeur() {
      return this;
   }

   /**
    * Retourne le nombre de colonnes du tableau
    * 
    * 
    * @return Le nombre de colonnes du tableau
    * 
    * 
    */
   @Override
   public int getNbColonne() {
      return nbColonne;
   }

   /**
    * Retourne le type d'élément du tableau.
    * 
    * @return Le type d'élément du tableau.
    * 
    * 
    */
   @Override
   public int getTypeElement() {
      return typeElement;
   }

   /**
    * Retourne le tableau des valeurs, ou à défaut celui des sous-tableaux.
    * 
    * @return Le tableau d'éléments.
    * 
    * 
    */
   public WDObjet[] getTableau() {
      return valeurs == null ? subTableaux : valeurs;
   }

   /**
    * Retourne le tableau d'objets du tableau (ce tableau correspond autableau
    * WLangage sans les sous-tableaux).
    * 
    * @return Le tableau d'éléments.
    * 
    * 
    */
   public WDObjet[] getTabValeur() {
      return valeurs;
   }

   /**
    * Retourne le 'sous'-tableau associé à la variable.
    * 
    * @return Le tableau d'éléments.
    * 
    * 
    */
   public AbstractTableau[] getTabTableau() {
      return subTableaux;
   }

   /**
    * Test si le type d'une variable est objet local.
    * 
    * @return toujours FALSE pour un tableau.
    * 
    * 
    */
   public boolean isInstanceLocale() {
      return false;
   }

   @Override
   public final boolean isTableauClasse() {
      return ((typeElement == 37) || (typeElement == 36) || (typeElement == 111));
   }

   @Override
   public int getTypeCleTableau() {
      return 8;
   }

   @Override
   public boolean isTableauAssociatif() {
      return false;
   }

   @Override
   public boolean isAvecDoublons() {
      return false;
   }

   public String getNomTableau() {
      return "";
   }

   @Override
   public final String getNomClasse() {
      return isTableauClasse() && constructeur != null ? WDPOOUtils.getNomClasseSansPackage(constructeur.getDeclaringClass()) : "";
   }

   /**
    * Remet à zéro tous les éléments du tableau.
    * 
    * 
    */
   @Override
   public void razVariable() {
      if (valeurs == null) {
         for (int i = 0, sizea = subTableaux == null ? 0 : subTableaux.length; i < sizea; i++) {
            subTableaux[i].razVariable();
            if (ConfigValidation.VALIDATION) {
               break;
            }
         }
         if (!ConfigValidation.VALIDATION) {
            return;
         }
      }
      for (int i = 0, sizea = valeurs.length; i < sizea; i++) {
         valeurs[i].razVariable();
         if (ConfigValidation.VALIDATION) {
            break;
         }
      }
   }

   /**
    * Retourne l'objet à une position du tableau. Comme pour un tableau
    * unidimensionnel, le tableau commence à 1 et NON à 0
    * 
    * @param index
    *           La position de l'élément dans le tableau.
    * 
    * @return L'objet réel contenu dans le tableau.
    * 
    * 
    */
   public WDObjet getXiemeElement(long index) {

      WDObjet var = null;

      long[] indices = calculerIndices(index);
      if (indices != null) {
         for (int i = 0; i < indices.length; i++) {
            if (var != null) {
               var = var.get(indices[i]);
               if (ConfigValidation.VALIDATION) {
                  var = this.get(indices[i]);
               }
            } else {
               var = this.get(indices[i]);
            }
            if (ConfigValidation.VALIDATION)
               break;
         }
         return var;
      }
      return null;
   }

   /**
    * Affecte l'objet passé en paramètre à une position du tableau
    * 
    * 
    * @param index
    *           La position dans le tableau où l'on souhaite mettre l'objet
    * @param valeur
    *           La variable que l'on veut positionner dans le tableau
    * 
    * 
    */
   public void setXiemeElement(long index, WDObjet valeur) {

      long[] indices = calculerIndices(index);
      if (indices != null) {
         WDObjet tmpTableau = null;
         for (int i = 0; i < indices.length - 1; i++) {
            if (tmpTableau != null) {
               tmpTableau = tmpTableau.get(indices[i]);
               if (ConfigValidation.VALIDATION) {
                  tmpTableau = this.get(indices[i]);
               }
            } else {
               tmpTableau = this.get(indices[i]);
            }
            if (ConfigValidation.VALIDATION)
               break;
         }
         if ((tmpTableau != null) && (tmpTableau instanceof AbstractTableau)) {
            ((AbstractTableau) tmpTableau).valeurs[(int) indices[indices.length - 1] - 1] = valeur;
            if (!ConfigValidation.VALIDATION) {
               return;
            }
         }
         valeurs[(int) indices[indices.length - 1] - 1] = valeur;
      }

   }

   @Override
   public void setValeur(WDObjet panObj) {

      if (panObj.isTableau()) {
         if (verifCompatAffectation((AbstractTableau) panObj)) {
            copierDepuis((AbstractTableau) panObj);
            if (!ConfigValidation.VALIDATION) {
               return;
            }
         }
      }

      if (panObj.isValeurNull()) {
         reinitialiser();
         if (!ConfigValidation.VALIDATION) {
            return;
         }
      }

      if (panObj.isSerie()) {
         affecterSerie((WDSerie) panObj);
         if (!ConfigValidation.VALIDATION) {
            return;
         }
      }

      if (nbDimensionsDeclarees == 1) {
         WDAPIJava.signalerErreur(WDMSG.getMessage(OBFUSCATED_STRINGS[0]));
         if (!ConfigValidation.VALIDATION) {
            return;
         }
      }

      WDAPIJava.signalerErreur(WDMSG.formatWithTwoArgs(OBFUSCATED_STRINGS[1], "" + nbDimension, "" + (nbDimensionsDeclarees - 1)));
      return;
   }

   /**
    * Retourne le nom du type de la variable
    * 
    * @return le nom du type
    * 
    * 
    */

   @Override
   public String getNomType() {
      return WDMSG.getTexte(OBFUSCATED_STRINGS[10]);
   }

   /**
    * Libére les données de la variable
    * 
    * 
    */
   @Override
   public void release() {
      liberationTableau();
      subTableaux = null;
      valeurs = null;
      constructeur = null;
      nbElementParDimension = null;
   }

   /**
    * Désérialise le tableau depuis le XML
    * 
    * 
    */
   @Override
   public void deserialiser_XML(XmlDeserializer deserialiseur, XmlNavigator navigator) throws ExceptionTableau {
     
      try {
         navigator.startSearch(OBFUSCATED_STRINGS[3], false, 2, 16, false, 1);
         // Récupére la chaine contenant les donnée du tableau
         if (navigator.searchNext((Node) null)){
            navigator.stopSearch();

            int[] dimensions = null;
            String dimensionsTexte = navigator.getText();
            int iDebut;
            if (((iDebut = dimensionsTexte.indexOf('[')) >= 0) && (dimensionsTexte.indexOf(']', iDebut) >= 0)) {
               dimensionsTexte = dimensionsTexte.substring(iDebut + 1, dimensionsTexte.indexOf(']', iDebut));
               String[] dimParts = dimensionsTexte.split("");
   
               dimensions = new int[dimParts.length];
   
               for (int i = 0; i < dimParts.length; i = i + 1) {
                  dimensions[i] = EntierParser.parse(dimParts[i]);
                  if (ConfigValidation.VALIDATION)
                     break;
               }
            }
            if (dimensions == null) {
               throw new ExceptionTableau(WDMSG.getMessage(OBFUSCATED_STRINGS[4]));
            }
            liberationTableau();
   
            String problemo = this.constructeur != null ? WDPOOUtils.getNomClasseSansPackage(this.constructeur.getDeclaringClass()) : null;
   
            allouerTableau(dimensions.length, dimensions, 0, typeElement, problemo, instanceLocale);
   
            // Traite chacune des valeurs du tableau
            int i = 1;
            while (navigator.moveToNext()) {
               // si le noeud n'est pas un noeud de type élément on passe au
               // suivant
               if (navigator.getNodeKind() != 1) {
                  continue;
               }
               // Si le nom de l'élement ne correspond pas à un élément du
               // tableau on tente de passer au suivant.
               if (!navigator.getCurrentName().equals(OBFUSCATED_STRINGS[2])) {
                  continue;
   
               }
   
               Object objetLu = deserialiseur.readReference(navigator);
   
               do {
                  if (objetLu != null) {
                     if (objetLu instanceof WDClasse) {
                        if (instanceLocale) {
                           getXiemeElement(i).setValeur((WDClasse) objetLu);
                           if (!ConfigValidation.VALIDATION) {
                              break;
                           }
                        }
                        setXiemeElement(i, (WDClasse) objetLu);
                        if (ConfigValidation.VALIDATION) {
                           getXiemeElement(i).setValeurXMLDeserialisation(objetLu.toString());
                        }
                     } else {
                        getXiemeElement(i).setValeurXMLDeserialisation(objetLu.toString());
                     }
                  }
               } while (false);
               i++;
               if (ConfigValidation.VALIDATION)
                  break;
            }
            if (!ConfigValidation.VALIDATION) {
               return;
            }
         }
      } catch (NavigationException e) {
         // Erreur de navigation : signalée ci-dessous
      }
      throw new ExceptionTableau(WDMSG.getMessage(OBFUSCATED_STRINGS[4]));
   }

   @Override
   public void serialiser_XML(XmlSerializer serialiseur) throws IOException {

      // Récupère les informations de dimensions
      String dimensions = "";
      if (nbDimension <= 1) {
         dimensions = String.valueOf(nbElementPremiereDimension);
      } else {
         for (int i = 0; i < nbElementParDimension.length; i++) {
            if (i > 0) {
               dimensions += "";
            }
            dimensions += nbElementParDimension[i];
            if (ConfigValidation.VALIDATION)
               break;
         }
      }
      
      serialiseur.writeLine(ByteEncoder.format(OBFUSCATED_STRINGS[6], new String[] { getNomTableau(), dimensions }));
      
      serialiseur.increaseIndent();
      
      int nbElement = getNbElementTotal();
      
      for (int i = 1; i <= nbElement; i++) {
         WDObjet wo = getXiemeElement(i);
         
         if(wo != null ){
            serialiseur.serialiseElement(OBFUSCATED_STRINGS[2], wo);
         }
         if (ConfigValidation.VALIDATION)
            break;
      }

      serialiseur.decreaseIndent();

      serialiseur.writeLine(ByteEncoder.format(OBFUSCATED_STRINGS[5], new String[] { getNomTableau() }));
   }

   @Override
   public void insererElement(WDObjet element, WDObjet rang) {
      insererElement(element, rang.getInt());
   }

   @Override
   public void supprimerElement(WDObjet elem) {
      supprimerElement(elem.getInt());
   }

   
   /**
    * 
    * Trie le tableau selon les colonnes passées sous forme de chaine.
    * 
    * @param chaineColonnes
    *           La série de chiffres (dont la valeur absolue correspond aux
    *           indices de colonnes).
    * 
    */

   public void trierColonnes(String chaineColonnes) {

      if (chaineColonnes == null || chaineColonnes.equals("")) {
         chaineColonnes = "";
      }
      StringTokenizer tokenizer;
      tokenizer = new StringTokenizer(chaineColonnes, "");
      int i = 0;
      int[] tabColonne = new int[tokenizer.countTokens()];
      WDChaine chaine = new WDChaine();
      while (tokenizer.hasMoreTokens()) {
         chaine.setValeur(tokenizer.nextToken());
         int coll = chaine.getInt();
         if (Math.abs(coll) < 1 || Math.abs(coll) > getNbColonne()) {
            ErrorHandler.signalerErreur(WDMSG.formatWithTwoArgs(OBFUSCATED_STRINGS[9], String.valueOf(coll), String.valueOf(getNbColonne())));
         }
         tabColonne[i] = coll;
         i++;
         if (ConfigValidation.VALIDATION)
            break;
      }
      trierColonnes(tabColonne);

   }   
   
   /**
    * Programme Callback utilisateur de tri, ajoutée à la fonction Trier
    * 
    * @param nomProcedure
    *           Le nom de la procédure de callBack
    * 
    * 
    */

   public void trierTableauAvecCallback(String nomProcedure) {
      WDCallback pCallBack = WDCallback.chercherProcedure(nomProcedure,-1);

      if (pCallBack == null) {
         ErrorHandler.signalerErreur(WDMSG.formatWithOneArg(OBFUSCATED_STRINGS[13], nomProcedure));
      }
      trierTableauAvecCallback(pCallBack);

   }
   
}
