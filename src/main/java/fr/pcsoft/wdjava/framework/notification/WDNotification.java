package fr.pcsoft.wdjava.framework.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ihm.couleur.ColorConverter;
import fr.pcsoft.wdjava.framework.poo.WDDino;
import fr.pcsoft.wdjava.framework.projet.WDProjet;
import fr.pcsoft.wdjava.framework.ressource.ResourceManager;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Conteneur de données représentant une notification système.
 * <br>Une notification est une icône et un message qui apparaît dans la barre de statut.
 * 
 * @see fr.pcsoft.wdjava.framework.WDBooleen
 * @see fr.pcsoft.wdjava.framework.WDChaine
 * @see fr.pcsoft.wdjava.framework.WDObjet
 */
public class WDNotification extends WDDino implements Parcelable {

   public final static String[] TAB_PROP_NOTIFICATION = {
         xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         xorDecode(toCharArray("")) //$NON-NLS-1$ 
   };

   public static final Parcelable.Creator CREATOR = new NotificationCreator();

   /** Notification strictement Android. */
   private Notification notification = null;
   /** Titre */
   private String title = "";
   /** Message */
   private String message = "";
   /** Action ouverture */
   private String actionClick = "";
   /** Id */
   private int id = -1;
   /** Id icone */
   private String icon = "";

   /**
    * Constructeur par défaut.
    */
   public WDNotification() {
      super();
      this.notification = new Notification();

      // couleur verte
      this.notification.ledARGB = 0xff00ff00;
   }

   /**
    * Constructeur.
    * 
    * @param _in
    * Paquet depuis lequel créer la notification.
    */
   public WDNotification(Parcel _in) {
      this.notification = Notification.CREATOR.createFromParcel(_in);
      title = _in.readString();
      message = _in.readString();
      actionClick = _in.readString();
      id = _in.readInt();
      icon = _in.readString();
   }

   /**
    * Retourne la notification Android décrite par ce conteneur.
    * 
    * @return Une instance de notification système.
    */
   public final Notification getNotification() {
      return notification;
   }

   /**
    * Retourne l'ID système associé à ce conteneur.
    * 
    * @return l'identifiant de la notification.
    */
   public final int getId() {
      return id;
   }

   /**
    * Retourne le gestionnaire associé à cette notification.
    * 
    * @return le fully-qualified name du callback de notification ou une chaîne vide si aucun gestionnaire n'est associé.
    */
   final String getActionClickTarget() {
      return actionClick;
   }

   /**
    * - *Documentation Interne* -
    * <br>Déclenche l'alerte.
    * <br>Méthode réservée à une utilisation système.
    * 
    * @return un nom de "canal" d'action générique.
    */
   public final String show() {
      // On vérifie si la notification possède un iid
      if (id == -1) {
         id = WDProjet.getInstance().getNouvelIdentifiant();
      }

      // On va déclencher le broadcast utilisant l'application Android comme contexte
      Activity context = ActivityTracker.getCurrentActivity();

      notification.when = System.currentTimeMillis();

      // Le titre peut être vide
      String titreNotification = title;
      if (titreNotification.equals("")) { //$NON-NLS-1$
         // Dans ce cas on mets le nom du projet
         titreNotification = WDProjet.getInstance().getNomApplication();
      }

      // L'icône doit toujours être utilisé..
      if (notification.icon == 0) {
         // on met l'icône de l'application
         notification.icon = WDProjet.getInstance().getIdIconeApplication();
      }

      // L'action click n'est pas définie.
      Intent i = null;
      notification.setLatestEventInfo(context, titreNotification, message, null);

      // la cible du broadcast d'exploitation de cette notification
      String bcast = strings[1] + id;

      // Créer l'intent de broadcasting
      i = new Intent(bcast);
      i.putExtra(strings[2], this);

      // La notification vient de se déclencher.
      i.putExtra(strings[0], 1);
      notification.contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, i, 0x10000000 | PendingIntent.FLAG_IMMUTABLE);

      // On retourne l'action associée à cette notif
      return bcast;
   }

   // //////////////////////////////////////////////////////////////////////////
   // Parcelable - factorizing
   // //////////////////////////////////////////////////////////////////////////
   /*
    * (non-Javadoc)
    * 
    * @see android.os.Parcelable#describeContents()
    */
   @Override
   public int describeContents() {
      return 0;
   }

   private final static String xorDecode(char[] hx) {
      int _len = hx.length;
      for (int i = 0; _len > i; i++)
         hx[i] ^= (i % 5 == 0 ? 0x75 : i % 5 == 1 ? 0x66 : i % 5 == 2 ? 0x02 : i % 5 == 3 ? 0x2e : 0x60);
      return new String(hx).intern();
   }

   private final static char[] toCharArray(String str) {
      char[] hx = str.toCharArray();
      if (hx.length == 1) hx[0] ^= 0x60;
      return hx;
   }

   private static String[] strings = { xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray("")) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

   /*
    * (non-Javadoc)
    * 
    * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
    */
   @Override
   public void writeToParcel(Parcel _dest, int _flags) {
      notification.writeToParcel(_dest, _flags);
      _dest.writeString(title);
      _dest.writeString(message);
      _dest.writeString(actionClick);
      _dest.writeInt(id);
      _dest.writeString(icon);
   }

   // //////////////////////////////////////////////////////////////////////////
   // Fin Parcelable
   // //////////////////////////////////////////////////////////////////////////

   private final void copyFrom(Notification _notification) {
      notification.audioStreamType = _notification.audioStreamType;
      notification.defaults = _notification.defaults;
      notification.flags = _notification.flags;
      notification.icon = _notification.icon;
      notification.ledARGB = _notification.ledARGB;
      notification.ledOffMS = _notification.ledOffMS;
      notification.ledOnMS = _notification.ledOnMS;
      notification.number = _notification.number;
      notification.sound = _notification.sound;
      notification.tickerText = _notification.tickerText;
      notification.vibrate = _notification.vibrate;
      notification.when = _notification.when;
   }

   /*
    * (non-Javadoc)
    * 
    * @see fr.pcsoft.wdjava.framework.poo.WDDino#getClone()
    */
   @Override
   public WDObjet getClone() {
      WDNotification clone = (WDNotification) super.getClone();
      clone.copyFrom(notification);
      return clone;
   }

   // //////////////////////////////////////////////////////////////////////////
   // PROPRIETES
   // //////////////////////////////////////////////////////////////////////////
   /**
    * Retourne le nom de la cible attachée à la notification.
    * <br>Le clic sur la notification entraîne l'exécution de la procédure indiquée par cette chaîne.
    * 
    * @return le nom de la procédure cible. 
    */
   @Override
   public WDChaine getActionClic() {
      return new WDChaine(getActionClickTarget());
   }

   /**
    * Indique si l'affichage par LED est activé pour une notification.
    * 
    * @return true si l'affichage est activé, false s'il est désactivé.
    */
   @Override
   public final WDBooleen getAffichageLED() {
      return new WDBooleen((notification.defaults & Notification.DEFAULT_LIGHTS) == Notification.DEFAULT_LIGHTS);
   }

   /**
    * Retourne la couleur de l'affichage d'alerte par LED.
    * 
    * @return la couleur de la LED.
    */
   @Override
   public WDEntier getCouleurLED() {
      return new WDEntier(ColorConverter.fromArgb(notification.ledARGB));
   }

   /**
    * Retourne l'adresse de la ressource icône utilisée pour l'affichage d'alerte.
    * 
    * @return L'adresse (dans le projet) de la ressource icône utilisée.
    * @see ResourceManager
    */
   @Override
   public WDChaine getIcone() {
      return new WDChaine(icon);
   }

   /**
    * Retourne le message à afficher dans l'alerte système.
    * 
    * @return un message.
    */
   @Override
   public final WDChaine getMessage() {
      return new WDChaine(message);
   }

   /*
    * (non-Javadoc)
    * 
    * @see fr.pcsoft.wdjava.framework.poo.WDDino#getNomType()
    */
   @Override
   public String getNomType() {
      return WDMSG.getNoArgMessage(strings[3]);
   }

   /**
    * Retourne l'adresse de la ressource son joué lors de l'affichage de la notification.
    * <br>Exemples d'adresse :
    * <br><dd>notification.getSon() = "raw://son_notif"
    * <br><dd>notification.getSon() = "file://mnt/sdcard/Notifications/son.ogg"
    * 
    * @return un chaîne vide indique aucun son.
    */
   @Override
   public final WDChaine getSon() {
      if (notification.sound != null) {
         return new WDChaine(notification.sound.getPath());
      }
      else {
         if ((notification.defaults & Notification.DEFAULT_SOUND) == Notification.DEFAULT_SOUND)
            return new WDChaine(strings[5]);
         else {
            return new WDChaine(""); //$NON-NLS-1$
         }
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see fr.pcsoft.wdjava.framework.poo.WDDino#getTabProprieteDINO()
    */
   @Override
   public String[] getTabProprieteDINO() {
      return TAB_PROP_NOTIFICATION;
   }

   /**
    * Retourne le texte de l'alerte système.
    * 
    * @return un texte d'affichage.
    */
   @Override
   public final WDChaine getTexteDeroulant() {
      return new WDChaine(notification.tickerText != null ? notification.tickerText.toString() : ""); //$NON-NLS-1$
   }

   /**
    * Retourne le titre à afficher dans l'alerte système.
    * 
    * @return un titre.
    */
   @Override
   public final WDChaine getTitre() {
      return new WDChaine(title);
   }

   /**
    * Indique si la vibration est activée pour une notification.
    * 
    * @return true si la vibration est activée, false si elle est désactivée.
    */
   @Override
   public final WDBooleen getVibration() {
      return new WDBooleen((notification.defaults & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE);
   }

   /*
    * (non-Javadoc)
    * 
    * @see fr.pcsoft.wdjava.framework.poo.WDDino#razVariable()
    */
   @Override
   public void razVariable() {
      notification = new Notification();
      notification.ledARGB = 0xff00ff00;
      title = message = actionClick = icon = "";
      id = -1;
   }

   /*
    * (non-Javadoc)
    * 
    * @see fr.pcsoft.wdjava.framework.WDObjet#release()
    */
   @Override
   public void release() {
      if (notification.contentIntent != null) {
         notification.contentIntent.cancel();
         notification.contentIntent = null;
      }

      if (notification.deleteIntent != null) {
         notification.deleteIntent.cancel();
         notification.deleteIntent = null;
      }

      notification = null;
      title = null;
      message = null;
      actionClick = null;
      icon = null;
   }

   /**
    * Définit l'action à exécuter lors du clic sur la notification.
    * <br>Le clic sur la notification déclenche l'exécution de la procédure désignée par ce texte dans l'application.
    * 
    * @param _value
    * le nom de la procédure à exécuter.
    */
   @Override
   public void setActionClic(String _value) {
      actionClick = _value;
   }

   /**
    * Définit l'affichage de l'alerte système.
    * <br>Modifie l'affichage d'alerte selon les besoins définis. L'affichage est toujours effectué par le framework Android.
    * 
    * @param _value
    * true pour activer l'affichage d'alerte, false pour le désactiver.
    */
   @Override
   public final void setAffichageLED(boolean _value) {
      if (_value) {
         notification.defaults = (notification.defaults | Notification.DEFAULT_LIGHTS);
         notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
         notification.ledOnMS = 300;
         notification.ledOffMS = 300;
      }
      else {
         notification.defaults = (notification.defaults & ~Notification.DEFAULT_LIGHTS);
         notification.flags = notification.flags & ~Notification.FLAG_SHOW_LIGHTS;
      }
   }

   @Override
   public void setCouleurLED(int _value) {
      notification.ledARGB = ColorConverter.toArgb(_value);
   }

   /**
    * Définit la ressource icône utilisée pour l'affichage de l'alerte système.
    * 
    * @param _value
    * L'adresse (dans le projet) de la ressource icône à utiliser.
    * @see ResourceManager
    */
   @Override
   public void setIcone(String _value) {
      icon = _value;
      int id = ResourceManager.getId(_value);
      if (id != -1) {
         notification.icon = id;
      }
      else {
         notification.icon = WDProjet.getInstance().getIdIconeApplication();
      }
   }

   /**
    * Définit le message de l'alerte système.
    * 
    * @param _value
    * un message.
    */
   @Override
   public final void setMessage(String _value) {
      message = _value;
   }

   /**
    * Définit l'adresse de la ressource son joué lors de l'affichage de la notification.
    * <br>Exemples d'adresse :
    * <br><dd>notification.setSon( "raw://son_notif" )
    * <br><dd>notification.setSon( "file://mnt/sdcard/Notifications/son.ogg" )
    * <br><dd>Sur le chemin d'installation de l'application (record, javarecord ou android)
    * 
    * @param _value
    * si vous spécifiez une chaîne vide, alors aucun son n'est joué.
    */
   @Override
   public final void setSon(String _value) {
      if (_value.equals(strings[5])) {
         notification.sound = null;
         notification.defaults = (notification.defaults | Notification.DEFAULT_SOUND);
      }
      else {
         if (!_value.equals("")) { //$NON-NLS-1$
            
            Uri uri = null;
            int id = ResourceManager.getId(_value);
            if (id>0) {
               uri = Uri.parse(strings[4] + WDProjet.getInstance().getPackageRacine()
                     + "" + id); //$NON-NLS-1$
            }
            else {
               uri = Uri.fromFile(BinaryEncodingDetector.toFile(_value));
            }
            notification.sound = uri; 
            
         }
         else {
            notification.sound = null;
         }
         notification.defaults = (notification.defaults & ~Notification.DEFAULT_SOUND);
      }
   }

   /**
    * Définit le texte d'affichage de l'alerte système.
    * 
    * @param _value
    * un texte d'affichage.
    */
   @Override
   public final void setTexteDeroulant(String _value) {
      notification.tickerText = _value;
   }

   /**
    * Définit le titre de l'alerte système.
    * 
    * @param _value
    * un titre d'alerte.
    */
   @Override
   public final void setTitre(String _value) {
      title = _value;
   }

   /*
    * (non-Javadoc)
    * 
    * @see fr.pcsoft.wdjava.framework.poo.WDDino#setValeur(fr.pcsoft.wdjava.framework.WDObjet)
    */
   @Override
   public void setValeur(WDObjet _val) {
      if (_val instanceof WDNotification) {
         // Instance de notif, on transfert les propriétés de la notif "visibles" au développeur
         title = ((WDNotification) _val).title;
         message = ((WDNotification) _val).message;
         copyFrom(((WDNotification) _val).notification);
         actionClick = ((WDNotification) _val).actionClick;
      }
      else {
         super.setValeur(_val);
      }
   }

   /**
    * Définit la vibration pour une notification.
    * <br>Passer cette propriété à true pour activer la vibration, ou la passer à false pour la désactiver.
    * 
    * @param _value
    * booléen spécifiant l'état de la vibration
    */
   @Override
   public final void setVibration(boolean _value) {
      if (_value) {
         notification.defaults = (notification.defaults | Notification.DEFAULT_VIBRATE);
      }
      else {
         notification.defaults = (notification.defaults & ~Notification.DEFAULT_VIBRATE);
      }
   }

   @Override
   protected boolean verifTypeMembre(Class _cls) {
      return (super.verifTypeMembre(_cls) || Notification.class.isAssignableFrom(_cls));
   }
}
