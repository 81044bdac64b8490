/*
 * Carries out the handling mode chosen for a non-fatal error: traiter switches on kind and reads
 * payload and info by mode. Depending on kind, it rethrows the error or calls a named procedure
 * and acts on its numeric result. It can also open the window class named by strings[1] and then
 * end the application or stop, or attach a return value and rethrow. If the window cannot be
 * created, the message is written to the error journal instead. Kinds outside 0 to 6 return
 * without effect.
 */
package fr.pcsoft.wdjava.framework.projet;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.WDVoid;
import fr.pcsoft.wdjava.framework.exception.ExceptionArret;
import fr.pcsoft.wdjava.framework.exception.TraitementErreur;
import fr.pcsoft.wdjava.framework.exception.WDErreurNonFatale;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.journal.JournalErreur;
import fr.pcsoft.wdjava.framework.ihm.WDAbstractFenetre;
import fr.pcsoft.wdjava.framework.indirection.WDCallback;

import java.lang.reflect.InvocationTargetException;

/**
 * Traitement d'une erreur non fatale selon le mode choisi.
 *
 */
class FatalErrorHandler implements TraitementErreur
{
	/**
	 * Entry 0 prefixes log lines for procedure failures; entry 1 is the class name loaded by
	 * reflection to show the error window.
	 */
	private static String[] strings = { decode(toKeyChars("")),
			decode(toKeyChars("")) };

	final WDContexte			contexte;
	final int					kind;
	final Object				payload;
	/**
	 * Read only in kinds 5 and 6, for the name given to an empty return value.
	 */
	final ActionContext			info;

	FatalErrorHandler(WDContexte contexte, int kind, Object payload, ActionContext info)
	{
		this.contexte = contexte;
		this.kind = kind;
		this.payload = payload;
		this.info = info;
	}

	@Override
	public int getKind()
	{
		return kind;
	}

  
  @Override
  public void traiter(WDErreurNonFatale erreur)
  {
    switch(kind)
    {
      case 0:
        throw erreur;
      case 1:
      {
        // Kind 1 needs a non-null payload, since toString is called on it; if no procedure is
        // found, traiter returns normally.
        WDCallback w = WDCallback.chercherProcedure(payload.toString(), 0);
        if (w!=null)
        {
          Object valeurRetour = null;
          try
          {
            // Reflection failures are logged and leave valeurRetour null, so handling then ends
            // quietly.
            valeurRetour = w.executerProcedureCallback(new WDObjet[]{}, false);
          }
          catch (IllegalArgumentException e)
          {
              ErrorLog.logError(strings[0]+payload,e);
          }
          catch (NoSuchMethodException e)
          {
              ErrorLog.logError(strings[0]+payload,e);
          }
          catch (IllegalAccessException e)
          {
              ErrorLog.logError(strings[0]+payload,e);
          }
          catch (InvocationTargetException e)
          {
              ErrorLog.logError(strings[0]+payload,e);
              // Only a WDException raised inside the procedure is passed on; other causes are just
              // logged.
              Throwable e2 = e.getTargetException();
              if (e2 instanceof WDException)
              {
                throw (WDException) e2;
              }
          }
          // Only a numeric WDObjet result acts: -2147483644 ends the application, -2147483645
          // stops with ExceptionArret, and any other value returns normally.
          if ((valeurRetour!=null)&&(valeurRetour instanceof WDObjet)&&(((WDObjet)valeurRetour).isNumerique()))
          {
            switch (((WDObjet)valeurRetour).getInt())
            {
              case -2147483647:
                break;
              case -2147483644:
                WDProjet.getInstance().terminerApplication();
                break;
              case -2147483645:
                throw new ExceptionArret(null);
              default:
                break;
            }
      		}
        }
        break;
      }
      case 2:
      {
        try
        {
          ( (WDAbstractFenetre) Class.forName(strings[1]).newInstance())
              .ouvre(1,
                     new WDObjet[]
                     {
                       new WDChaine(WDProjet.getInstance().getNom()),new WDEntier(4),new WDChaine(erreur.getMessage())
                     });
        }
        catch (Exception e)
        {
          JournalErreur.getInstance().enregistrer(1, erreur.getMessage(), new String[]
          {}, 0);
        }
        // Runs whether or not the window opened.
        WDProjet.getInstance().terminerApplication();
        break;
      }
      case 3:
      case 4:
      {
        // Kinds 3 and 4 share this path: show the window with code 2, then always stop.
        try
        {
          ( (WDAbstractFenetre) Class.forName(strings[1]).newInstance())
              .ouvre(1,
                     new WDObjet[]
                     {
                       new WDChaine(WDProjet.getInstance().getNom()),new WDEntier(2),new WDChaine(erreur.getMessage())
                     });
        }
        catch (Exception e)
        {
          JournalErreur.getInstance().enregistrer(1, erreur.getMessage(), new String[]
          {}, 0);
        }
        throw new ExceptionArret(null);
      }
      case 5:
      {
        // Any other payload type reaches the break, so the error is dropped.
        if(payload == null || payload instanceof WDObjet)
        {
          // Associe la valeur à l'erreur avant de la relancer
          if(payload == null)
          {
            // info must be non-null here.
            erreur.setValeurRetour(new WDVoid(info.name));
          }
          else
          {
            erreur.setValeurRetour((WDObjet) payload);
          }
          throw erreur;
        }
        break;
      }
      case 6:
      {
        if(payload == null || payload instanceof WDObjet)
        {
          // Associe la valeur à l'erreur avant de la relancer
          if(payload == null)
          {
            erreur.setValeurRetour(new WDVoid(info.name));
          }
          else
          {
            erreur.setValeurRetour((WDObjet) payload);
          }
          // Same value step as kind 5, but the window is shown with code 1 before the error is
          // rethrown.
          try
          {
            ( (WDAbstractFenetre) Class.forName(strings[1]).newInstance())
                .ouvre(1,
                       new WDObjet[]
                       {
                         new WDChaine(WDProjet.getInstance().getNom()),new WDEntier(1),new WDChaine(erreur.getMessage())
                       });
          }
          catch (Exception e)
          {
            JournalErreur.getInstance().enregistrer(1, erreur.getMessage(), new String[]
            {}, 0);
          }
          throw erreur;
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Same scheme as decode's input step, XOR key 63.
   */
  private static char[] toKeyChars(String string)
  {
    char result[] = string.toCharArray();
    if (result.length == 1) result[0] = (char) (result[0] ^ 63);
    return result;
  }
  
	/**
	 * XORs each char in place with a key chosen by index mod 5 and interns the result.
	 */
	private static String decode(char string[])
	{
		for (int i = 0, length = string.length; i < length; ++i)
		{
			char c;
			switch (i % 5)
			{
				case 0:
				c = (char) 111;
				break;
				case 1:
				c = (char) 104;
				break;
				case 2:
				c = (char) 3;
				break;
				case 3:
				c = (char) 101;
				break;
				default:
				c=(char)63;
			}
			string[i] = (char) (string[i] ^ c);
		}
		return new String(string).intern();
	}
}
