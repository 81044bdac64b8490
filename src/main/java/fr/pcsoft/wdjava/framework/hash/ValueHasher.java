package fr.pcsoft.wdjava.framework.hash;

import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.math.BigDecimal;

public class ValueHasher {

   /**
    * Fonction permettant de calculer un code de hashage pour un double donné 
    * 
    * @param _code
    * @param _bFliter
    * @return
    */
   public final static int hashDouble(double _code, boolean _bFliter) {
      int _hash = 0;
      long _hashL = Double.doubleToLongBits(_code);
      _hash = (int) (_hashL ^ (_hashL >>> 32));
      if(_bFliter) {
         _hash = mix(_hash);
      }
      return _hash;
   }

   /**
    * Fonction télécom permettant de limiter les collisions d'une fonction de hashing mono-dimension
    * 
    * @param _code
    * @return
    */
   private final static int mix(int _code) {
      _code += (_code << 9) ^ 0xffffffff;
      _code ^= (_code >>> 14);
      _code += (_code << 4);
      return _code ^ (_code >>> 10);
   }

   /**
    * Fonction permettant de calculer un code de hashage pour un entier donné 
    * 
    * @param _code
    * @param _bFliter
    * @return
    */
   public final static int hashInt(int _code, boolean _bFliter) {
      int _hash = _code;
      if(_bFliter) {
         _hash = mix(_hash);
      }
      return _hash;
   }

   /**
    * Fonction permettant de calculer un code de hashage pour un entier donné 
    * 
    * @param _code
    * @param _bFliter
    * @return
    */
   public final static int hashLong(long _code, boolean _bFliter) {
      int _hash = ((int) (_code ^ (_code >>> 32)));
      if(_bFliter) {
         _hash = mix(_hash);
      }
      return _hash;
   }

   /**
    * Fonction permettant de calculer un code de hashage pour un objet donné.
    * 
    * @param _inVal
    * Valeur à hasher
    * @param _encoding
    * encoding permettant de convertir la valeur pour les chaines
    * @param _bFliter
    * booléen permettant de dire si on doit effectuer un filtrage de style télécom
    * @param _type
    * type de la donnée
    * @return un code de hashage
    */
   public final static int hashObjet(WDObjet _inVal, int _encoding, boolean _bFliter, int _type) {
      int _hash = 0;
      if(_inVal != null) {
         switch(_type) {
            case 19:
            case 21:
            case 22:
            case 23:
            case 28:
               _hash = hashString(_inVal.getString(), _encoding, _bFliter);
               break;
            case 1:
               _hash = hashBoolean(_inVal.getBoolean(), _bFliter);
               break;
            case 10:
               _hash = hashBigDecimal(_inVal.getMonetaire(), _bFliter);
               break;
            case 9:
               _hash = hashLong(_inVal.getLong(), _bFliter);
               break;
            case 8:
               _hash = hashInt(_inVal.getInt(), _bFliter);
               break;
            default:
               _hash = _inVal.hashCode();
               if(_bFliter) {
                  _hash = mix(_hash);
               }
               break;
            case 27:
               _hash = hashLong(_inVal.getDuree(), _bFliter);
               break;
            case 25:
               _hash = hashString(_inVal.getHeure(), 0, _bFliter);
               break;
            case 24:
            case 26:
               _hash = hashString(_inVal.getDate(), 0, _bFliter);
               break;
            case 12:
               _hash = hashDouble(_inVal.getDouble(), _bFliter);
               break;
         }
      }
      return _hash;
   }

   /**
    * Fonction permettant de calculer un code de hashage pour un objet donné.
    * 
    * @param _code
    * Valeur du booléen à hasher
    * @param _bFliter
    * booléen permettant de dire si on doit effectuer un filtrage de style télécom
    * @return
    */
   public final static int hashBoolean(boolean _code, boolean _bFliter) {
      int _hash = 1237;
      if(_code) {
         _hash = 1231;
      }
      if(_bFliter) {
         _hash = mix(_hash);
      }
      return _hash;
   }

   /**
    * Fonction permettant de calculer un code de hashage pour un string donné.
    * 
    * @param _code
    * Valeur à hasher
    * @param _encoding
    * encoding permettant de convertir la chaine
    * @param _bFliter
    * booléen permettant de dire si on doit effectuer un filtrage de style télécom
    * @return
    */
   public final static int hashString(String _code, int _encoding, boolean _bFliter) {
      int _hash = 0;
      if(_encoding > 0) {
         _code = ByteEncoder.convertEncoding(_code, _encoding);
      }
      _hash = _code.hashCode();
      if(_bFliter) {
         _hash = mix(_hash);
      }
      return _hash;
   }

   /**
    * Fonction permettant de calculer un code de hashage pour un monétaire donné. 
    * 
    * @param _code
    * @param _bFliter
    * @return
    */
   public final static int hashBigDecimal(BigDecimal _code, boolean _bFliter) {
      int _hash = 0;
      _hash = _code.hashCode();
      if(_bFliter) {
         _hash = mix(_hash);
      }
      return _hash;
   }

   public static int counter = 0;
}
