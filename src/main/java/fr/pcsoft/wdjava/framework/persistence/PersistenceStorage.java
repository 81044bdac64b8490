/*
 * Abstract store for persistent control values, with one shared instance created on first use as a
 * SharedPrefsStorage. Subclasses supply reading, writing, key handling and the separator. The
 * helpers here build a control's path by walking its parent chain up to the window, joining names
 * with getSeparator().
 */
package fr.pcsoft.wdjava.framework.persistence;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.ihm.ObjetIHM;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractChamp;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDObjetAPCodeExtended;

/**
 * Where persistent controls keep their value. The project has one instance, reached through getInstance():
 * the SharedPreferences store.
 */
public abstract class PersistenceStorage {
   private static PersistenceStorage instance = null;

   /**
    * Synchronized so that concurrent first calls create only one instance; every later call
    * returns that same object.
    */
   public static synchronized PersistenceStorage getInstance() {
      if (instance == null) {
         instance = new SharedPrefsStorage(null);
      }
      return instance;
   }

   public abstract String getSeparator();

   public abstract String readValue(WDAbstractChamp field);

   public abstract String readByKey(String key);

   public abstract void saveValue(WDAbstractChamp field, String value);

   public abstract void saveByKey(String key, String value);

   public abstract void storeFields(String windowName, String controlName, String quid, String checksum, String data);

   public abstract void storeExtended(String windowName, String controlName, String attrName, String realQuid, String realChecksum, String objName, String objType, String extraData, boolean isControl);

   public abstract void storeFlags(String windowName, String controlName, boolean readOnly, boolean enabled, boolean hidden, boolean selected);

   public abstract WDEntier[] getPersistenceIds(WDObjetAPCodeExtended container);

   public abstract int getStorageType();

   public abstract WDEntier getPersistentId(WDAbstractChamp field);

   public abstract String buildNodeName(WDObjetAPCodeExtended obj);

   public abstract boolean removeByKey(String key);

   public abstract WDEntier[] getWindowIds(WDFenetre window);

   public abstract WDEntier[] getAllIds();

   public abstract String[] splitKey(String key);

   public abstract boolean clearAll();

   /**
    * Path of a column: its window, its containers, then its own name.
    */
   protected String getColumnPath(WDObjetAPCodeExtended column) {
      // With a separator of "." (for example), column COL inside table TAB in window FEN gives
      // "FEN.TAB.COL"; the window's name comes from getFenetreMere(), since the walk stops before
      // the window.
      return column.getFenetreMere()._getNom() + getContainerPath((ObjetIHM) column) + getSeparator() + column._getNom();
   }

   /**
    * Path between the window and a control: the prefix, each container (supercontrol, table...) after a
    * separator, the suffix.
    */
   protected String buildContainerPath(String prefix, WDAbstractChamp field, String suffix) {
      // Prefix and suffix are joined as given; no separator is added before the suffix.
      return prefix + getContainerPath(field) + suffix;
   }

   private String getContainerPath(ObjetIHM obj) {
      StringBuffer path = new StringBuffer();
      // Starts at the direct parent, so obj's own name is never included; a control placed
      // directly in the window yields "".
      for (ObjetIHM parent = obj.getMonParent(); parent != null && !parent.isFenetre(); parent = parent.getMonParent()) {
         // Inserting at index 0 puts the outermost container first, because the walk goes from
         // inner to outer.
         path.insert(0, getSeparator() + parent._getNom());
      }
      return path.toString();
   }
}
