/*
 * Holds the fields of one outgoing email as public static framework values, so every caller shares
 * a single message. The typical sequence is to set the fields, call emailLanceAppli, and call
 * emailRAZ to put every field back to its declared default before the next message.
 * emailLanceAppli calls IntentLauncher.sendEmail with no arguments and brackets that call between
 * ContextFactory.getContexte and finExecFoncWL. emailRAZ does no context handling and only
 * rewrites the static fields.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdandroid.intent.IntentLauncher;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDTableauSimple;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIEmail {


	/**
	 * Computed once at class load by passing prepareKey's result to decodeString; emailLanceAppli
	 * uses it as the key for ContextFactory.getContexte.
	 */
	static private String contextName = decodeString(prepareKey(""));
	
	// Propriété AccuseReception 
	public static WDBooleen AccuseReception = new WDBooleen(); // propriété emailAccuseReception
	
	// Propriété ConfirmationLecture 
	public static WDBooleen ConfirmationLecture = new WDBooleen(); // propriété emailConfirmationLecture
	
	// Propriété AdresseExpediteur 
	public static WDChaine AdresseExpediteur = new WDChaine(); // propriété emailAdresseExpediteur
	
	// Propriété Attache 
	public static WDTableauSimple Attache = new WDTableauSimple(1, new int[]{0}, 0, 19); // propriété emailAttache
	
	// Propriété Categorie 
	public static WDChaine Categorie = new WDChaine(); // propriété emailCategorie
	
	// Propriété Cc 
	public static WDTableauSimple Cc = new WDTableauSimple(1, new int[]{1}, 0, 19); // propriété emailCc
	
	// Propriété Cci 
	public static WDTableauSimple Cci = new WDTableauSimple(1, new int[]{1}, 0, 19); // propriété emailCci
	
	// Propriété Bcc 
	public static WDTableauSimple Bcc = new WDTableauSimple(1, new int[]{1}, 0, 19); // propriété emailBcc
	
	// Propriété Confidentialite 
	public static WDEntier Confidentialite = new WDEntier(0); // propriété emailConfidentialite
	
	// Propriété DateReception 
	public static WDChaine DateReception = new WDChaine(); // propriété emailDateReception
	
	// Propriété Destinataire 
	public static WDTableauSimple Destinataire = new WDTableauSimple(1, new int[]{1}, 0, 19); // propriété emailDestinataire
	
	// Propriété EnDehors 
	public static WDBooleen EnDehors = new WDBooleen(); // propriété emailEnDehors
	
	// Propriété Erreur 
	public static WDEntier Erreur = new WDEntier(); // propriété emailErreur
	
	// Propriété Expediteur 
	public static WDTableauSimple Expediteur = new WDTableauSimple(1, new int[]{1}, 0, 19); // propriété emailExpediteur
	
	// Propriété HTML 
	public static WDChaine HTML = new WDChaine(""); // propriété emailHTML
	
	// Propriété IdentifiantAttache 
	public static WDTableauSimple IdentifiantAttache = new WDTableauSimple(1, new int[]{1}, 0, 19); // propriété emailIdentifiantAttache
	
	// Propriété Message 
	public static WDChaine Message = new WDChaine(); // propriété emailMessage
	
	// Propriété NbAttache 
	public static WDEntier NbAttache = new WDEntier(); // propriété emailNbAttache
	
	// Propriété NbCc 
	public static WDEntier NbCc = new WDEntier(); // propriété emailNbCc
	
	// Propriété NbCci 
	public static WDEntier NbCci = new WDEntier(); // propriété emailNbCci
	
	// Propriété NbBcc 
	public static WDEntier NbBcc = new WDEntier(); // propriété emailNbBcc
	
	// Propriété NbDestinataire 
	public static WDEntier NbDestinataire = new WDEntier(); // propriété emailNbDestinataire
	
	// Propriété Priorite 
	public static WDEntier Priorite = new WDEntier(100); // propriété emailPriorite
	
	// Propriété Source 
	public static WDChaine Source = new WDChaine(); // propriété emailSource
	
	// Propriété Sujet 
	public static WDChaine Sujet = new WDChaine(); // propriété emailSujet
	
	// Propriété AttacheContentType 
	public static WDTableauSimple AttacheContentType = new WDTableauSimple(1, new int[]{0}, 0, 19); // propriété emailAttacheContentType
	
	// Propriété AttacheContentDescription 
	public static WDTableauSimple AttacheContentDescription = new WDTableauSimple(1, new int[]{0}, 0, 19); // propriété emailAttacheContentDescription
	
	// Propriété MessageID 
	public static WDChaine MessageID = new WDChaine(""); // propriété emailMessageID
	
	// Propriété Reference 
	public static WDChaine Reference = new WDChaine(""); // propriété emailReference
	
	// Propriété TexteBrut 
	public static WDChaine TexteBrut = new WDChaine(""); // propriété emailTexteBrut
	

	/**
	 * The context is obtained before the try so that the finally block can always call
	 * finExecFoncWL. An ExceptionDimension from sendEmail is reported through ErrorHandler and not
	 * rethrown. Any other exception still passes through the finally and then propagates to the
	 * caller.
	 */
	public static void emailLanceAppli() {
		WDContexte contexte = ContextFactory.getContexte(contextName);
		try {
			IntentLauncher.sendEmail();
		} catch (ExceptionDimension er) {			
			ErrorHandler.reportError(contexte,er.getMessage(), er.getErrorDetail());
		} finally {
			contexte.finExecFoncWL();
		}
	}
	
	/**
	 * Public entry point for the reset; all the work is done in resetValues.
	 */
	public static void emailRAZ() {
		resetValues();
	}
	
	/**
	 * Scalar fields are reset in place with setValeur, so outside references to them stay valid.
	 * Array fields are released and then replaced by new WDTableauSimple instances. Any reference
	 * to an old array taken before the reset therefore no longer points at the live field. Each
	 * value mirrors the field's initializer: Priorite goes back to 100, and the attachment arrays
	 * go back to the {0} dimension.
	 */
	private static void resetValues() {
		WDAPIEmail.AccuseReception.setValeur(false);
		WDAPIEmail.ConfirmationLecture.setValeur(false);
		WDAPIEmail.AdresseExpediteur.setValeur("");
		WDAPIEmail.Attache.release(); WDAPIEmail.Attache = new WDTableauSimple(1, new int[]{0}, 0, 19);
		WDAPIEmail.AttacheContentDescription.release(); WDAPIEmail.AttacheContentDescription = new WDTableauSimple(1, new int[]{0}, 0, 19);
		WDAPIEmail.AttacheContentType.release(); WDAPIEmail.AttacheContentType = new WDTableauSimple(1, new int[]{0}, 0, 19);
		WDAPIEmail.Categorie.setValeur("");
		WDAPIEmail.Cc.release(); WDAPIEmail.Cc = new WDTableauSimple(1, new int[]{1}, 0, 19);
		WDAPIEmail.Cci.release(); WDAPIEmail.Cci = new WDTableauSimple(1, new int[]{1}, 0, 19);
		WDAPIEmail.Bcc.release(); WDAPIEmail.Bcc = new WDTableauSimple(1, new int[]{1}, 0, 19);
		WDAPIEmail.Confidentialite.setValeur(0);
		WDAPIEmail.DateReception.setValeur("");
		WDAPIEmail.Destinataire.release(); WDAPIEmail.Destinataire = new WDTableauSimple(1, new int[]{1}, 0, 19);
		WDAPIEmail.EnDehors.setValeur(false);
		WDAPIEmail.Erreur.setValeur(0);
		WDAPIEmail.Expediteur.release(); WDAPIEmail.Expediteur = new WDTableauSimple(1, new int[]{1}, 0, 19);
		WDAPIEmail.HTML.setValeur("");
		WDAPIEmail.IdentifiantAttache.release(); WDAPIEmail.IdentifiantAttache = new WDTableauSimple(1, new int[]{1}, 0, 19);
		WDAPIEmail.Message.setValeur("");
		WDAPIEmail.NbAttache.setValeur(0);
		WDAPIEmail.NbCc.setValeur(0);
		WDAPIEmail.NbCci.setValeur(0);
		WDAPIEmail.NbBcc.setValeur(0);
		WDAPIEmail.NbDestinataire.setValeur(0);
		WDAPIEmail.Priorite.setValeur(100);
		WDAPIEmail.Source.setValeur("");
		WDAPIEmail.Sujet.setValeur("");
		WDAPIEmail.TexteBrut.setValeur("");
		WDAPIEmail.MessageID.setValeur("");
		WDAPIEmail.Reference.setValeur("");		
	}

	
	/**
	 * XORs each char of the given array in place with a key chosen by its position modulo 5, then
	 * returns the interned string. The caller's array is overwritten. Positions 0 and 5 share key
	 * 78, and positions 4 and 9 share key 86.
	 */
	private static String decodeString(char param[]) {
		
		int L = param.length;
		
		for(int i=0;L>i;i++) {
			int decoreKey;
			switch (i % 5) {
				case 0:  decoreKey = 78; break;
				case 1:  decoreKey = 26; break;
				case 2:  decoreKey = 41; break;
				case 3:  decoreKey = 117; break;
				default: decoreKey = 86; break;
			}
			param[i] = (char) (param[i] ^ decoreKey);
		}		
		return new String(param).intern(); 
	}
	
	/**
	 * Copies the string into a new char array. Only when the array holds exactly one char is that
	 * char XORed with 86 before decodeString runs; for any other length the chars pass through
	 * unchanged.
	 */
	private static char[] prepareKey(String param) {
		
		char[] c = param.toCharArray();
		if(c.length == 1) {
			c[0]= (char) (c[0]^86);
		}
		
		return c;
	}
	
}
