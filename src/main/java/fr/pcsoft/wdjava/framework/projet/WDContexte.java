/*
 * Tracks the execution context of running code: a stack of call frames (ActionContext objects, or
 * ClassPCodeFrame for class methods, constructors and destructors), a stack of IWDParcours
 * iterators, the identifier of the WL function in progress, and non-fatal error state. Callers
 * push a frame with one of the initPCode methods and must pair it with finPCode, which pops the
 * frame and runs any action registered on it. Index 0 is always the newest frame, and higher
 * indexes are its callers. The name and message methods read these frames to build call-stack
 * text, and the static accessors reach the current context through WDAppelContexte. Stop requests
 * from another thread are coordinated through two volatile flags, so a stop can be deferred until
 * the running WL function ends.
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.IWDAction;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.WDErreurNonFatale;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.ihm.WDElementIHM;
import fr.pcsoft.wdjava.framework.memoire.IWDLiberable;
import fr.pcsoft.wdjava.framework.poo.WDPOOUtils;
import fr.pcsoft.wdjava.framework.pourtout.IWDParcours;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;
import fr.pcsoft.wdjava.framework.thread.WDThread;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Classe qui gére le contexte d'exécution de la page.<br>
 */
public class WDContexte implements IWDLiberable
{
   /**
    * Frame stack with the newest frame first: every initPCode method uses addFirst and finPCode
    * uses removeFirst, so index 0 is the running frame and index i+1 is the caller of index i.
    */
   private LinkedList pcodeStack = new LinkedList();
   /**
    * Stack of IWDParcours, newest first; it is created lazily by empileParcours, so every reader
    * must accept null.
    */
   private LinkedList parcoursStack = null;

   /**
    * Set when a WL function was started with a request to defer stopping; volatile because
    * demanderArretThread reads it from the thread asking for the stop while the running thread
    * writes it.
    */
   private volatile boolean arretEnAttente = false;
   /**
    * Set by demanderArretThread and checked by traiterArretEnAttente when the deferred function
    * ends.
    */
   private volatile boolean arretDemande = false;

   /**
    * Message identifier of the WL function in progress; the empty string means none, which
    * getNomFonctionWLEnCours maps to an empty name.
    */
   private String idFonctionWL = "";
   private boolean fonctionHFEnCours = false;

   private WDErreurNonFatale derniereErreurNonFatale = null;
   /**
    * Raised by notifErreurNonFatale, and cleared at the start of each WL function by
    * notifExecFoncWL or on demand by isErreurDetectee(true).
    */
   private boolean erreurDetectee = false;
   /**
    * Text table read by index in getMessagePCode, getLastPCode, getNomPCodeElement, getPileAppel
    * and the error paths; the order of assignments in the static block fixes each entry's index.
    */
   private static String CHAINES[] = new String[52];
   static
   {
      // Running index, so each assignment fills the next slot, 0 through 51.
      int iIndiceStr = 0;
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
      CHAINES[iIndiceStr++] = decrypt(prepareChars(""));
   }

   /**
    * Finds the UI element owning a frame: the frame's own window, or else the first non-null
    * window among its callers at higher indexes. Example: with frames [procedure without window,
    * event on window W] and index 0, it returns W; it returns null if no frame from index onward
    * has one.
    */
   private WDElementIHM findObjetPCode(ActionContext pcode, int index)
   {
      WDElementIHM objet = pcode.window;

      // Si l'objet n'est pas disponible, on recherche le premier PCode suivant de la pile qui a un objet
      if (objet == null)
      {
         int size = pcodeStack.size();
         // The loop condition stops at the first element found.
         for (int i = index + 1; objet == null && i < size; i++)
         {
            objet = ((ActionContext) pcodeStack.get(i)).window;
         }
      }

      return objet;
   }

   /**
    * Builds the display text of a frame by picking a table entry from the frame type and
    * formatting it with one argument. Types 9, 10, 1119, 1120 and 1121 (procedures and class
    * members pushed by the initPCodeExec methods) use the frame name stripped of its prefix. All
    * other listed types use the element's full name, or the project name when no element was
    * found. Types not listed give an empty string.
    */
   private String getMessagePCode(ActionContext pcode, WDElementIHM objet)
   {
      String nomFenetre = "";
      if (objet != null)
      {
         nomFenetre = objet.getNomComplet().getString();
      }
      else
      {
         nomFenetre = WDProjet.getInstance().getNom();
      }
      String msg = "";
      switch (pcode.type)
      {
         case 2 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[44], nomFenetre);
            break;
         }
         case 3 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[37], nomFenetre);
            break;
         }
         case 5 :
         // Types 5 and 13 share the same entry.
         case 13 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[40], nomFenetre);
            break;
         }
         case 9 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[19], WDPOOUtils.getNomMethodeSansPrefixe(pcode.name));
            break;
         }
         case 10 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[30], WDPOOUtils.getNomMethodeSansPrefixe(pcode.name));
            break;
         }
         case 11 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[18], nomFenetre);
            break;
         }
         case 12 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[1], nomFenetre);
            break;
         }
         case 14 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[38], nomFenetre);
            break;
         }
         case 15 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[21], nomFenetre);
            break;
         }
         case 16 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[47], nomFenetre);
            break;
         }
         case 17 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[17], nomFenetre);
            break;
         }
         case 18 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[16], nomFenetre);
            break;
         }
         case 19 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[28], nomFenetre);
            break;
         }
         case 20 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[9], nomFenetre);
            break;
         }
         case 21 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[25], nomFenetre);
            break;
         }
         case 26 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[13], nomFenetre);
            break;
         }
         case 27 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[33], nomFenetre);
            break;
         }
         case 30 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[20], nomFenetre);
            break;
         }
         case 31 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[31], nomFenetre);
            break;
         }
         case 32 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[4], nomFenetre);
            break;
         }
         case 33 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[42], nomFenetre);
            break;
         }
         case 35 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[12], nomFenetre);
            break;
         }
         case 36 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[23], nomFenetre);
            break;
         }
         case 116 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[27], nomFenetre);
            break;
         }
         case 117 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[41], nomFenetre);
            break;
         }
         case 118 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[45], nomFenetre);
            break;
         }
         case 120 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[36], nomFenetre);
            break;
         }
         case 124 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[10], nomFenetre);
            break;
         }
         case 1101 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[5], nomFenetre);
            break;
         }
         case 1102 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[26], nomFenetre);
            break;
         }
         case 1103 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[11], nomFenetre);
            break;
         }
         case 1104 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[8], nomFenetre);
            break;
         }
         case 1105 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[6], nomFenetre);
            break;
         }
         case 1106 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[35], nomFenetre);
            break;
         }
         case 1107 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[0], nomFenetre);
            break;
         }
         case 1108 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[3], nomFenetre);
            break;
         }
         case 1109 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[29], nomFenetre);
            break;
         }
         case 1110 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[34], nomFenetre);
            break;
         }
         case 1111 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[7], nomFenetre);
            break;
         }
         case 1112 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[39], nomFenetre);
            break;
         }
         case 1114 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[46], nomFenetre);
            break;
         }
         case 1115 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[32], nomFenetre);
            break;
         }
         case 1116 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[14], nomFenetre);
            break;
         }
         case 1117 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[43], nomFenetre);
            break;
         }
         case 1118 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[22], nomFenetre);
            break;
         }
         case 1119 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[24], WDPOOUtils.getNomMethodeSansPrefixe(pcode.name));
            break;
         }
         case 1120 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[15], WDPOOUtils.getNomMethodeSansPrefixe(pcode.name));
            break;
         }
         case 1121 :
         {
            msg = WDMSG.formatSecondaryOneArg(CHAINES[2], WDPOOUtils.getNomMethodeSansPrefixe(pcode.name));
            break;
         }
      }
      return msg;
   }

   public WDContexte()
   {
   }

   /**
    * Attaches an action to the current frame, to run when finPCode pops it. A later call on the
    * same frame replaces the earlier action, and with no frame the action is dropped.
    */
   public void enregistrerActionFinPCode(IWDAction action)
   {
      if (!pcodeStack.isEmpty())
      {
         ((ActionContext) pcodeStack.getFirst()).action = action;
      }
   }

   /**
    * Only called from notifExecFoncWL.
    */
   private final void marquerArretEnAttente()
   {
      arretEnAttente = true;
   }

   /**
    * Asks a thread to stop and reports whether it did. If a deferred-stop WL function is running,
    * it first waits with join: a negative timeout waits with no limit, and so does 0 under
    * Thread.join rules. It returns false if interrupted or if a positive timeout fully elapsed,
    * e.g. timeout 500 with join returning after 500 ms or more. When modeExecution is 0, a
    * completed wait returns true; otherwise the method goes on to end the application or stop the
    * thread.
    */
   public final boolean demanderArretThread(int timeout, Thread thread)
   {
      final boolean prof = WDAbstractProjet.modeExecution != 0;

      // Set before waiting, so the running thread sees the request in traiterArretEnAttente on
      // leaving its WL function and stops itself.
      arretDemande = true;

      if (arretEnAttente)
      {
         long start = System.currentTimeMillis();
         try
         {
            if (timeout < 0)
            {
               thread.join();
               if (prof)
               {
                  thread.join(timeout);
               }
            }
            else
            {
               thread.join(timeout);
            }
         }
         catch (InterruptedException ex)
         {
            return false;
         }

         // Elapsed time at or past a positive timeout means the thread was still running, so the
         // stop is reported as failed.
         if (timeout > 0 && (System.currentTimeMillis() - start >= timeout))
         {
            return false;
         }

         if (!prof)
         {
            return true;
         }
      }

      // A thread that is not a WDThread ends the whole application; in mode 0 that is enough,
      // otherwise the thread is also stopped below.
      if (!(thread instanceof WDThread))
      {
         // On indique que l'application est terminée
         WDProjet.getInstance().terminerApplication();
         if (!prof)
         {
            return true;
         }
      }

      // Reached for a WDThread, or for any thread when modeExecution is non-zero.
      thread.stop();

      return true;
   }

   /**
    * Runs the non-fatal error handler of the frame at index, moving outward to callers on failure.
    * Handlers of kind 5 or 6 first check the error level for this index, then handle the error; if
    * either throws WDErreurNonFatale, the same error is offered to the caller frame index+1. Other
    * handler kinds handle it directly with no fallback. An index at or past the stack size, or a
    * frame without a handler, does nothing.
    */
   public void executerTraitementErreurNonFatale(WDErreurNonFatale ex, int index)
   {
      int size = pcodeStack.size();
      if (index < size)
      {
         ActionContext ap = (ActionContext) pcodeStack.get(index);
         if (ap.handler != null)
         {
            if (ap.handler.getKind() == 5 || ap.handler.getKind() == 6)
            {
               try
               {
                  // A WDErreurNonFatale thrown here counts as a failure of this level and passes
                  // the error to the caller frame.
                  ex.verifierNiveau(index);
                  ap.handler.traiter(ex);
               }
               catch (WDErreurNonFatale ex2)
               {
                  // En cas d'échec, on passe au PCode appelant
                  int idxParent = index + 1;
                  if (idxParent < size)
                  {
                     executerTraitementErreurNonFatale(ex, idxParent);
                  }
               }

               // Checked after the attempt and any fallback, so the entry call at index 0 rethrows
               // the original error whatever happened deeper, while recursive calls do not.
               if (index == 0)
               {
                  // On repropage l'exception au niveau supérieur
                  throw ex;
               }
            }
            else
            {
               ap.handler.traiter(ex);
            }
         }
      }
   }

   /**
    * Turns a literal into a mutable char array for decrypt; a one-character value is first XORed
    * with 89.
    */
   private static char[] prepareChars(String valeur)
   {
      char[] cAr = valeur.toCharArray();
      if (cAr.length == 1)
         cAr[0] = (char) (cAr[0]^89);
      return cAr;
   }

   /**
    * XORs each character with a key chosen by its position modulo 5, so position 7 uses the key
    * for case 2. The result is interned, so equal entries share one instance.
    */
   private static String decrypt(char[] cAr)
   {
      int cle;
      int size = cAr.length;
      for (int i = 0; size > i; i++)
      {
         switch (i % 5)
         {
            case 0 :
               cle = 92;
               break;
            case 1 :
               cle = 79;
               break;
            case 2 :
               cle = 95;
               break;
            case 3 :
               cle = 93;
               break;
            default :
               cle = 89;
               break;
         }
         cAr[i] = (char) (cAr[i]^cle);
      }
      return new String(cAr).intern();
   }

   /**
    * Indique si une erreur a été détecté depuis le dernier appel à isErreurDetectee avec remise à zéro ou depuis le début d'une fonction.
    *
    * @param remettrezERO
    *          Indique si l'on souhaite réinitialiser la propriété erreurDetectee
    * @return Vrai s'il y a eu une erreur
    */
   public final boolean isErreurDetectee(final boolean remettrezERO)
   {
      // Read before the optional reset, so the caller still sees the error that is being cleared.
      boolean erreur = erreurDetectee;
      if (remettrezERO)
      {
         erreurDetectee = false;
      }
      return erreur;
   }

   /**
    * Records the error for getDerniereErreurNonFatale and raises the flag read by
    * isErreurDetectee.
    */
   public final void notifErreurNonFatale(WDErreurNonFatale ex)
   {
      derniereErreurNonFatale = ex;
      erreurDetectee = true;
   }

   /**
    * Pops the current frame, runs its end action if one was registered, then clears the frame; it
    * does nothing when the stack is empty. The action runs after removal, so during it the caller
    * frame is already current.
    */
   public void finPCode()
   {
      if (!pcodeStack.isEmpty())
      {
         ActionContext pcode = (ActionContext) pcodeStack.removeFirst();
         if (pcode.action != null)
         {
            pcode.action.execute();
         }
         pcode.clear();
      }
   }

   /**
    * Marks the start of a WL function: it stores the identifier and HF flag, resets the error
    * flag, and, when asked, marks that a stop must wait for finExecFoncWL.
    */
   public void notifExecFoncWL(String id, boolean marquerArretEnAttente, boolean hf)
   {
      idFonctionWL = id;
      erreurDetectee = false;
      fonctionHFEnCours = hf;
      if (marquerArretEnAttente)
      {
         marquerArretEnAttente();
      }
   }

   /**
    * Ends the current WL function and applies any stop requested while it ran.
    */
   public void finExecFoncWL()
   {
      idFonctionWL = "";
      fonctionHFEnCours = false;
      traiterArretEnAttente();
   }

   /**
    * If the stop was deferred and has been requested, a WDThread stops itself; any other thread
    * ends the application, and stops itself too only when modeExecution is non-zero. The pending
    * mark is cleared whether or not a stop was requested.
    */
   private void traiterArretEnAttente()
   {
      if (arretEnAttente)
      {
         if (arretDemande)
         {
            Thread actif = Thread.currentThread();
            if (actif instanceof WDThread)
            {
               actif.stop();
            }
            else
            {
               WDProjet.getInstance().terminerApplication();
               if (WDAbstractProjet.modeExecution != 0)
               {
                  actif.stop();
               }
            }
         }
         arretEnAttente = false;
      }
   }

   /**
    * Installs a FatalErrorHandler on the current frame only, replacing any previous handler there,
    * for later use by executerTraitementErreurNonFatale. It does nothing with no frame.
    */
   public void activerGestionAutoErreurNonFatale(int mode, Object valeur) throws WDErreurNonFatale
   {
      if (!pcodeStack.isEmpty())
      {
         ActionContext pc = (ActionContext) pcodeStack.getFirst();
         pc.handler = new FatalErrorHandler(this, mode, valeur, pc);
      }
   }

   /**
    * Pushes a frame of the given type for an element, making it the current frame until the
    * matching finPCode.
    */
   public void initPCode(int type, WDElementIHM objet)
   {
      ActionContext ap = new ActionContext(this, type, objet);
      pcodeStack.addFirst(ap);
   }

   /**
    * Global procedures use type 9 and have no element, so findObjetPCode falls back to a caller's
    * element.
    */
   public void initPCodeExecProcGlobale(String nom)
   {
      ActionContext ap = new ActionContext(this, 9, null);
      ap.name = nom;
      pcodeStack.addFirst(ap);
   }

   /**
    * Local procedures use type 10 with the element they belong to.
    */
   public void initPCodeExecProcLocale(String nom, WDElementIHM objet)
   {
      ActionContext ap = new ActionContext(this, 10, objet);
      ap.name = nom;
      pcodeStack.addFirst(ap);
   }

   /**
    * Class method frames are ClassPCodeFrame objects of type 1119 holding the instance and the
    * explicit class name, which getInstanceEnCours and getNomClasseWLEnCours read.
    */
   public void initPCodeExecMethodeClasse(String nom, WDObjet instance, String classe)
   {
      ClassPCodeFrame ac = new ClassPCodeFrame(this, 1119, null);
      ac.name = nom;
      ClassPCodeFrame.setInstance(ac, instance);
      ClassPCodeFrame.setNomClasse(ac, classe);
      pcodeStack.addFirst(ac);
   }

   /**
    * Constructor frames use type 1120 and take nom as both the method name and the class name.
    */
   public void initPCodeExecConstructeurClasse(String nom, WDObjet instance)
   {
      ClassPCodeFrame ac = new ClassPCodeFrame(this, 1120, null);
      ac.name = nom;
      ClassPCodeFrame.setInstance(ac, instance);
      ClassPCodeFrame.setNomClasse(ac, nom);
      pcodeStack.addFirst(ac);
   }

   /**
    * Destructor frames use type 1121, also with nom as the class name.
    */
   public void initPCodeExecDestructeurClasse(String nom, WDObjet instance)
   {
      ClassPCodeFrame ac = new ClassPCodeFrame(this, 1121, null);
      ac.name = nom;
      ClassPCodeFrame.setInstance(ac, instance);
      ClassPCodeFrame.setNomClasse(ac, nom);
      pcodeStack.addFirst(ac);
   }

   /**
    * Display text of the frame at index; negative indexes are treated as 0, and an out-of-range
    * index gives an empty string.
    */
   public String getNomPCode(final int index)
   {
      int i = Math.max(0, index);
      String nom = null;
      if (i < pcodeStack.size())
      {
         ActionContext pcode = (ActionContext) pcodeStack.get(i);
         WDElementIHM objet = findObjetPCode(pcode, i);
         nom = getMessagePCode(pcode, objet);
      }
      else
      {
         nom = "";
      }
      return nom;
   }

   /**
    * Peeks at the newest iterator without removing it; null when there is none.
    */
   public IWDParcours getLastParcours()
   {
      IWDParcours liens = null;
      if (parcoursStack != null && !parcoursStack.isEmpty())
      {
         liens = (IWDParcours) parcoursStack.getFirst();
      }
      return liens;
   }

   /**
    * Text for the current frame; with no frame it formats entry 38, the same entry as frame type
    * 14, with the project name.
    */
   public String getLastPCode()
   {
      String message = "";
      if (!pcodeStack.isEmpty())
      {
         WDElementIHM objet = getObjetEnCours();
         ActionContext pcode = (ActionContext) pcodeStack.getFirst();
         message = getMessagePCode(pcode, objet);

      }
      else
      {
         message = WDMSG.formatSecondaryOneArg(CHAINES[38], WDProjet.getInstance().getNom());
      }
      return message;
   }

   public void empileParcours(IWDParcours notifier)
   {
      if (parcoursStack == null)
      {
         parcoursStack = new LinkedList();
      }
      parcoursStack.addFirst(notifier);
   }

   /**
    * Short name of the frame at index (a negative index is treated as 0, out of range gives
    * empty). Procedures and methods give the name without its prefix; constructors and destructors
    * append a suffix entry to the class name. Other frames give the element's full name only when
    * modeExecution is 0. Otherwise, or when no element is found, they give the project name.
    */
   public String getNomPCodeElement(int index)
   {
      int i = Math.max(0, index);
      String nom = "";
      if (i < pcodeStack.size())
      {
         ActionContext pcode = (ActionContext) pcodeStack.get(i);
         switch (pcode.type)
         {
            case 9 :
            case 10 :
               nom = WDPOOUtils.getNomMethodeSansPrefixe(pcode.name);
               break;
            case 1119 :
               nom = WDPOOUtils.getNomMethodeSansPrefixe(pcode.name);
               break;
            case 1120 :
               nom = pcode.name + "" + WDMSG.getAltNoArgMessage(CHAINES[51]);
               break;
            case 1121 :
               nom = pcode.name + "" + WDMSG.getAltNoArgMessage(CHAINES[50]);
               break;
            default :
               WDElementIHM objet = findObjetPCode(pcode, i);
               if (objet != null)
               {
                  nom = objet.getNomComplet().getString();
                  // The break keeps the element name in mode 0; in other modes control falls
                  // through and the project name overwrites it.
                  if (WDAbstractProjet.modeExecution == 0)
                  {
                     break;
                  }
               }
               nom = WDProjet.getInstance().getNom();
               break;
         }
      }
      else
      {
         nom = "";
      }
      return nom;
   }

   /**
    * Pops the newest iterator; null when there is none, so unbalanced calls do not throw.
    */
   public IWDParcours depileParcours()
   {
      IWDParcours p = null;
      if (parcoursStack != null && !parcoursStack.isEmpty())
      {
         p = (IWDParcours) parcoursStack.removeFirst();
      }
      return p;
   }

   /**
    * Window of the current element: the element itself when it is a window, its parent window
    * otherwise, or null when no frame has an element.
    */
   public WDAbstractFenetre getFenetreEnCours()
   {
      WDElementIHM objet = getObjetEnCours();
      if (objet == null)
      {
         return null;
      }
      else if (objet.isFenetre())
      {
         return (WDAbstractFenetre) objet;
      }
      else
      {
         return objet.getFenetreMere();
      }
   }

   /**
    * Looks only at the current frame: a plain frame pushed inside a method, such as a procedure
    * call, hides the caller's instance and gives null.
    */
   public WDObjet getInstanceEnCours()
   {
      WDObjet instance = null;
      if (!pcodeStack.isEmpty())
      {
         ActionContext pc = (ActionContext) pcodeStack.getFirst();
         if (pc instanceof ClassPCodeFrame)
         {
            instance = ClassPCodeFrame.getInstance((ClassPCodeFrame) pc);
         }
      }
      return instance;
   }

   /**
    * Same rule as getInstanceEnCours, with an empty string instead of null.
    */
   public String getNomClasseWLEnCours()
   {
      String classe = "";
      if (!pcodeStack.isEmpty())
      {
         ActionContext pc = (ActionContext) pcodeStack.getFirst();
         if (pc instanceof ClassPCodeFrame)
         {
            classe = ClassPCodeFrame.getNomClasse((ClassPCodeFrame) pc);
         }
      }
      return classe;
   }

   /**
    * Resolves the stored identifier to its message text; with no function in progress it gives an
    * empty string.
    */
   public String getNomFonctionWLEnCours()
   {
      return !idFonctionWL.equals("") ? WDMSG.getMessage(idFonctionWL) : "";
   }

   /**
    * Element of the current frame, or the first one found among its callers.
    */
   public WDElementIHM getObjetEnCours()
   {
      WDElementIHM objet = null;
      if (!pcodeStack.isEmpty())
      {
         ActionContext pcode = (ActionContext) pcodeStack.getFirst();
         objet = findObjetPCode(pcode, 0);
      }

      return objet;
   }

   public final String getIdFonctionWLEnCours()
   {
      return idFonctionWL;
   }

   public final boolean isFonctionHFEnCours()
   {
      return fonctionHFEnCours;
   }

   public final WDErreurNonFatale getDerniereErreurNonFatale()
   {
      return derniereErreurNonFatale;
   }

   public int getTaillePileAppel()
   {
      return pcodeStack.size();
   }

   /**
    * True only when the current frame has this type and exactly this element instance (reference
    * comparison); deeper frames are not checked.
    */
   public boolean isExecPCode(int type, WDElementIHM objet)
   {
      boolean existe = false;
      if (!pcodeStack.isEmpty())
      {
         ActionContext pcode = (ActionContext) pcodeStack.getFirst();
         existe = (pcode.type == type && pcode.window == objet);
      }

      return existe;
   }

   /**
    * An empty frame stack is taken to mean project initialization code.
    */
   public boolean isExecPCodeInitProjet()
   {
      return pcodeStack.isEmpty();
   }

   /**
    * Joins frame texts from newest to oldest with entry 48 as separator; when modeExecution is
    * non-zero, only the current frame is listed.
    */
   public String getPileAppel()
   {
      StringBuffer pile = new StringBuffer();
      int size = pcodeStack.size();
      for (int i = 0; i < size; i++)
      {
         if (i > 0)
         {
            pile.append(CHAINES[48]);
         }
         pile.append(getNomPCode(i));
         if (WDAbstractProjet.modeExecution != 0)
         {
            break;
         }
      }
      return pile.toString();
   }

   public WDObjet getSourceEnCours()
   {
      WDElementIHM objet = getObjetEnCours();
      if (objet == null)
      {
         // With no current element, an error is signalled through WDAPIJava.
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(CHAINES[49]));
      }
      return objet.getMaSource();
   }

   public WDElementIHM getParentEnCours()
   {
      WDElementIHM objet = getObjetEnCours();
      if (objet == null)
      {
         // Same check as in getSourceEnCours, returning the element's parent instead.
         WDAPIJava.signalerErreur(WDMSG.formatNoArgs(CHAINES[49]));
      }
      return objet.getMonParent();
   }

   /**
    * Retourne l'objet en cours.<br>
    */
   public static WDElementIHM getMoiMeme()
   {
      // The static accessors delegate to the context returned by WDAppelContexte.getContexte().
      return WDAppelContexte.getContexte().getObjetEnCours();
   }

   /**
    * Retourne le Parent en cours.<br>
    */
   public static WDElementIHM getMonParent()
   {
      return WDAppelContexte.getContexte().getParentEnCours();
   }

   /**
    * Retourne la source de l'évenement en cours.<br>
    */
   public static WDObjet getMaSource()
   {
      return WDAppelContexte.getContexte().getSourceEnCours();
   }

   /**
    * Retourne la fenetre en cours.<br>
    */
   public static WDElementIHM getMaFenetre()
   {
      return WDAppelContexte.getContexte().getFenetreEnCours();
   }

   /**
    * Clears frames and releases iterators, then drops both lists and the last error. When
    * modeExecution is non-zero, only the newest frame is cleared and only the newest iterator
    * released before the lists are emptied. Afterwards pcodeStack is null and is not recreated,
    * while parcoursStack comes back lazily in empileParcours.
    */
   @Override
   public void release()
   {
      if (pcodeStack != null)
      {
         ActionContext pcodeTemp;
         for (Iterator iterator = pcodeStack.iterator(); iterator.hasNext();)
         {
            pcodeTemp = (ActionContext) iterator.next();
            pcodeTemp.clear();
            if (WDAbstractProjet.modeExecution != 0)
            {
               break;
            }
         }
         pcodeStack.clear();
         pcodeStack = null;
      }

      if (parcoursStack != null)
      {
         IWDParcours parcoursTemp;
         for (Iterator iterator = parcoursStack.iterator(); iterator.hasNext();)
         {
            parcoursTemp = (IWDParcours) iterator.next();
            if (parcoursTemp != null)
            {
               parcoursTemp.release();
            }
            if (WDAbstractProjet.modeExecution != 0)
            {
               break;
            }
         }
         parcoursStack.clear();
         parcoursStack = null;
      }
      derniereErreurNonFatale = null;
   }
}
