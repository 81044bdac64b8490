/*
 * Exposes FTP operations as static functions that delegate to the static FtpManager and wrap each
 * plain Java result in a framework value. Every function except ftpNom first obtains a context
 * from ContextFactory, using a fixed index into contextName, and calls finExecFoncWL on it in a
 * finally block. That call runs whether the operation returns normally, reports an error or
 * throws. Functions that take a session and file arguments catch ArchiveException, report it
 * through ErrorHandler and return a fixed fallback value instead of throwing. Shorter overloads
 * only fill in defaults and forward, so each operation's behaviour lives in its fullest overload.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.IWDElement;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDEntier8;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.context.ContextFactory;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ftp.ArchiveException;
import fr.pcsoft.wdjava.framework.ftp.FtpManager;
import fr.pcsoft.wdjava.framework.projet.WDContexte;

public class WDAPIFtp {

	
	// Encoded context names passed to ContextFactory
	private static String[] contextName = { 
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")),
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")),
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")),   
			decodeString(prepareKey("")),  
			decodeString(prepareKey("")),  
			decodeString(prepareKey("")),
			decodeString(prepareKey("")), 
			decodeString(prepareKey("")), 
	};
	
	
	/**
	 * Reads the attribute that FtpManager holds as current, with no session or file argument.
	 * Unlike the two-argument form it has no catch, so any exception propagates after the context
	 * is released.
	 */
	static public WDChaine ftpAttribut() {
		WDContexte contexte = ContextFactory.getContexte(contextName[3]);
		try {
			return new WDChaine(FtpManager.getCurrentFlags());
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Asks FtpManager for the attribute of one element in the given session. On ArchiveException
	 * the error is reported, and the fallback string is built from contextName[8] rather than from
	 * a literal.
	 */
	static public WDChaine ftpAttribut(int session, String element) {
		WDContexte contexte = ContextFactory.getContexte(contextName[3]);
		try {
			return new WDChaine(FtpManager.getEntryKind(session, element));
		} catch (ArchiveException er) {
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDChaine(contextName[8]);
		} finally {
			contexte.finExecFoncWL();
		}
	}

//	La fonction ftpDate permet de connaître la date de modification d'un fichier sur un serveur FTP.
	static public WDChaine ftpDate() {
		// Forwards with session 0, which lands in the getter that reads FtpManager's current value
		// for that session.
		return ftpDate(0);
	}

	/**
	 * Uses contextName[4], the same context as the file-based ftpDate. It has no catch block.
	 */
	static public WDChaine ftpDate(int session) {
		WDContexte contexte = ContextFactory.getContexte(contextName[4]);
		try {
			return new WDChaine(FtpManager.getCurrentValue(session));
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * The format defaults to 0.
	 */
	static public WDChaine ftpDate(int session, String nomFichier) {
		return ftpDate(session, nomFichier, 0);
	}

	/**
	 * Returns the value computed by FtpManager.getValue for the file. After reporting an
	 * ArchiveException it returns an empty string.
	 */
	static public WDChaine ftpDate(int session,String nomFichier, int format) {
		WDContexte contexte = ContextFactory.getContexte(contextName[4]);
		try {
			return new WDChaine(FtpManager.getValue(session, nomFichier, format));
		} catch (ArchiveException er) {
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDChaine(""); 
		} finally {
			contexte.finExecFoncWL();
		}
	}

	//	La fonction ftpListeFichier permet de récupérer la liste des fichiers contenus dans le dossier spécifié.
	
	static public WDEntier ftpListeFichier(int session , String nomRepertoire)	{
		
		// Defaults are no destination widget, fill mode 3 and no filter; the other overloads use
		// the same 3 and null.
		return ftpListeFichier(session, nomRepertoire, null, 3, null);
	}

	static public WDEntier ftpListeFichier(int session ,String nomRepertoire,IWDElement widgetDestination)  {
		return ftpListeFichier(session, nomRepertoire, widgetDestination, 3, null);
	}

	static public WDEntier ftpListeFichier(int session , String nomRepertoire,IWDElement widgetDestination,int modeRemplissage){
		return ftpListeFichier(session, nomRepertoire, widgetDestination,modeRemplissage,null);
	}
	
	/**
	 * Passes the destination widget, fill mode and filter straight to FtpManager.receiveData and
	 * wraps the integer it returns. It returns 0 after an ArchiveException has been reported.
	 */
	static public WDEntier ftpListeFichier(int session ,String nomRepertoire,IWDElement widgetDestination,int modeRemplissage,WDObjet widgetFiltre){
		
		WDContexte contexte = ContextFactory.getContexte(contextName[5]);
		try {
			return new WDEntier(FtpManager.receiveData(session, nomRepertoire, widgetDestination,modeRemplissage,widgetFiltre));
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDEntier(0);
		} finally {
			contexte.finExecFoncWL();
		}
		
	}

	
//	La fonction ftpConnecte() permet d'ouvrir une connexion FTP sur un serveur distant.
	
	static public WDEntier ftpConnecte(String serveur) {
		
		// Default values shared by every shorter overload: empty login and password, port 21 (the
		// standard FTP control port), passive mode on and a delay of 20.
		return ftpConnecte(serveur, "", "", 21, true, 20);
	}

	static public WDEntier ftpConnecte(String serveur,String login) {
		
		return ftpConnecte(serveur, login, "", 21, true, 20);
	}

	static public WDEntier ftpConnecte(String serveur,String login, String motDePasse) {
		 return ftpConnecte(serveur, login, motDePasse, 21, true, 20);
	}
	
	static public WDEntier ftpConnecte(String serveur,String login, String motDePasse,int port) {
		return ftpConnecte(serveur, login, motDePasse, port, true, 20);
	}
	
	static public WDEntier ftpConnecte(String serveur,String login, String motDePasse,int port,boolean bModePassif) {
		return ftpConnecte(serveur, login, motDePasse, port, bModePassif, 20);
	}
	
	/**
	 * Returns the int from openSession, which is the kind of value the other functions take as
	 * their session argument. It returns -1 after reporting an ArchiveException.
	 */
	static public WDEntier ftpConnecte(String serveur,String login, String motDePasse,int port,boolean bModePassif,int delai) {
		
		WDContexte contexte = ContextFactory.getContexte(contextName[11]);
		try {
			int result = FtpManager.openSession(serveur, login,motDePasse, port, bModePassif, delai);
			return new WDEntier(result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDEntier(-1);
		} finally {
			contexte.finExecFoncWL();
		}

	}


//	La fonction ftpEnvoie permet d'envoyer un fichier depuis le client vers le serveur FTP.
	
	static public WDBooleen ftpEnvoie(int session,String nomLocal, String nomDistant) {
		// No progress widget and an increment of 0.
		return ftpEnvoie(session, nomLocal, nomDistant, null);
	}

	
	static public WDBooleen ftpEnvoie(int session,String nomLocal, String nomDistant,	IWDElement widgetProgression) {
		return ftpEnvoie(session, nomLocal, nomDistant, widgetProgression, 0);
	}
	
	/**
	 * Returns uploadFile's boolean, or false after reporting an ArchiveException.
	 */
	static public WDBooleen ftpEnvoie(int session,String nomLocal, String nomDistant, IWDElement widgetProgression,	int valeurIncrement)  {
	
		WDContexte contexte = ContextFactory.getContexte(contextName[9]);
		try {
			boolean result =FtpManager.uploadFile(session,nomLocal, nomDistant, widgetProgression,valeurIncrement);
			return new WDBooleen(result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Forwards with session 0, like the no-argument ftpDate.
	 */
	static public WDChaine ftpHeure() {
		return  ftpHeure(0);
		}
	
	
	/**
	 * Reads FtpManager's current label for the session under contextName[0]; there is no catch
	 * here.
	 */
	static public WDChaine ftpHeure(int session) {
		WDContexte contexte = ContextFactory.getContexte(contextName[0]);
		try {
			return new WDChaine(FtpManager.getCurrentLabel(session));
		} finally {
			contexte.finExecFoncWL();
		}
	}


	/**
	 * The format defaults to 0.
	 */
	static public WDChaine ftpHeure(int session,String nomFichier) {
		return  ftpHeure(session, nomFichier, 0);
	}
	
	
	/**
	 * Returns getEntryText's text for the file, or an empty string after reporting an
	 * ArchiveException.
	 */
	static public WDChaine ftpHeure(int session,String nomFichier, int format) {
		WDContexte contexte = ContextFactory.getContexte(contextName[0]);
		try {
			return new WDChaine(FtpManager.getEntryText(session, nomFichier, format));
		} catch (ArchiveException er) {
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDChaine("");
		} finally {
			contexte.finExecFoncWL();
		}

	}
	
	/**
	 * Passes an empty WDChaine rather than null, so sendCommand always receives a parameter
	 * object.
	 */
	static public WDBooleen ftpCommande(int session,String nomCommande)	{
		return ftpCommande(session, nomCommande, new WDChaine()); 
	}
	/**
	 * This two-parameter form uses FtpManager.sendCommand. The overloads that take a response
	 * object go through executeTransferCommand instead, even though both share contextName[13].
	 */
	static public WDBooleen ftpCommande(int session,String nomCommande, WDObjet parametre)	{
		WDContexte contexte = ContextFactory.getContexte(contextName[13]);
		try {
			return new WDBooleen(FtpManager.sendCommand(session, nomCommande, parametre));
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	/**
	 * Defaults are transfer mode 0 and no data to send.
	 */
	static public WDBooleen ftpCommande(int session,String nomCommande, WDObjet parametre,WDObjet reponse)	{
		return ftpCommande(session, nomCommande, parametre, reponse, 0, null);
	}
	static public WDBooleen ftpCommande(int session,String nomCommande, WDObjet parametre,WDObjet reponse, int modeTransfert)	{
		return ftpCommande(session, nomCommande, parametre, reponse, modeTransfert, null);
	}
	
	
	/**
	 * Turns donneeEnvoi into bytes before the transfer call. A binary memo passes its raw bytes.
	 * Any other value is converted with getString().getBytes(), which uses the platform default
	 * charset. A null argument leaves data null.
	 */
	static public WDBooleen ftpCommande(int session,String nomCommande, WDObjet parametre,WDObjet reponse, int modeTransfert,WDObjet donneeEnvoi)	{
		
		WDContexte contexte = ContextFactory.getContexte(contextName[13]);
		try {
			byte[] data= null;
			if(donneeEnvoi!=null) {
				if(donneeEnvoi.isMemoBinaire()) {
					data=donneeEnvoi.getDonneeBinaire();
				}	else {
					data = donneeEnvoi.getString().getBytes();
				}
				
			}
			boolean result=FtpManager.executeTransferCommand(session, nomCommande,parametre,reponse,modeTransfert,data);
			return new WDBooleen(result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	

//	La fonction ftpSupprimeFichier permet de supprimer un fichier sur le serveur FTP.
	static public WDBooleen ftpSupprimeFichier(int session,String nomFichier) {
		// Returns deleteFile's boolean, or false after reporting an ArchiveException.
		WDContexte contexte = ContextFactory.getContexte(contextName[1]);
		try {
			boolean result = FtpManager.deleteFile(session, nomFichier);
			return new WDBooleen(result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}

	static public WDBooleen ftpRenommeFichier(int session,String nomActuel, String nouveauNom){
		// Returns renameFile's boolean for the old and new names, or false after reporting an
		// ArchiveException.
		WDContexte contexte = ContextFactory.getContexte(contextName[14]);
		try {
			boolean result = FtpManager.renameFile(session, nomActuel, nouveauNom);
			return new WDBooleen(result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}


	}




	/**
	 * Reads FtpManager's current size without a session; there is no catch.
	 */
	static public WDEntier8 ftpTaille() {
		WDContexte contexte = ContextFactory.getContexte(contextName[2]);
		try {
			return new WDEntier8(FtpManager.getCurrentSize());
		} finally {
			contexte.finExecFoncWL();
		}
	}

	/**
	 * Returns the file size as a 64-bit WDEntier8, or -1 after reporting an ArchiveException, so a
	 * real size of 0 stays distinguishable from the fallback.
	 */
	static public WDEntier8 ftpTaille(int session, String nomFichier) {
		WDContexte contexte = ContextFactory.getContexte(contextName[2]);
		try {
			return new WDEntier8(FtpManager.getSize(session, nomFichier));
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDEntier8(-1);
		} finally {
			contexte.finExecFoncWL();
		}	
	}
	
	/**
	 * The declared return type is WDObjet because success yields a WDChaine holding getResponse's
	 * text, while the error path yields WDBooleen false.
	 */
	static public WDObjet ftpRepEnCours(int session) {
		WDContexte contexte = ContextFactory.getContexte(contextName[10]);
		try {
			return new WDChaine(FtpManager.getResponse(session));
		} catch(ArchiveException er) {
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	
	/**
	 *  La fonction ftpRepEnCours permet de changer le répertoire de travail du serveur FTP.
	 */
	static public WDObjet ftpRepEnCours(int session,String dossier) { //ftpRepEnCours
		// Shares contextName[10] with the one-argument form. Here success and failure both return
		// a WDBooleen, taken from changeDirectory's result.
		WDContexte contexte = ContextFactory.getContexte(contextName[10]);
		try {
			return new WDBooleen(FtpManager.changeDirectory(session, dossier));
		} catch (ArchiveException er) {
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	
	
//	La fonction ftpRecupere permet de récupérer un fichier depuis le serveur FTP vers le client local.
	
	
	static public WDBooleen ftpRecupere(int session,String nomDistant, String nomLocal) {
		// No progress widget and an increment of 0.
		return 	ftpRecupere(session, nomDistant, nomLocal, null, 0);	
	}

	static public WDBooleen ftpRecupere(int session,String nomDistant, String nomLocal,	IWDElement widgetProgression)  {
		return 	ftpRecupere(session, nomDistant, nomLocal, widgetProgression, 0);
	}

	static public WDBooleen ftpRecupere(int session,String nomDistant, String nomLocal,	IWDElement widgetProgression,	int valeurIncrement)  {
		
		// Returns downloadFile's boolean, or false after reporting an ArchiveException.
		WDContexte contexte = ContextFactory.getContexte(contextName[6]);
		try {
			boolean result =FtpManager.downloadFile(session,nomDistant, nomLocal, widgetProgression,valeurIncrement);
			return new WDBooleen(result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}

	}


//	La fonction ftpRepSupprime permet de supprimer un répertoire sur le serveur FTP.
	static public WDBooleen ftpRepSupprime(int session,String nomRepertoire) {
		// Returns removeDirectory's boolean, or false after reporting an ArchiveException.
		WDContexte contexte = ContextFactory.getContexte(contextName[7]);
		try {
			boolean Result = FtpManager.removeDirectory(session, nomRepertoire);
			return new WDBooleen(Result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(),er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}


//	La fonction ftpRepCree permet de créer un répertoire sur le serveur FTP.
	static public WDBooleen ftpRepCree(int session,String nomRepertoire) {
		// Returns createDirectory's boolean, or false after reporting an ArchiveException.
		WDContexte contexte = ContextFactory.getContexte(contextName[12]);
		try {
			boolean Result = FtpManager.createDirectory(session, nomRepertoire);
			return new WDBooleen(Result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(),er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	
//	La fonction ftpDeconnecte permet de fermer la connexion FTP ouverte sur un serveur FTP.
	static public WDBooleen ftpDeconnecte(int session) {
		// Returns closeSession's boolean, or false after reporting an ArchiveException.
		WDContexte contexte = ContextFactory.getContexte(contextName[15]);
		try {
			boolean Result = FtpManager.closeSession(session);
			return new WDBooleen(Result);
		} catch(ArchiveException er){
			ErrorHandler.reportError(contexte, er.getMessage(), er.getErrorDetail()) ;
			return new WDBooleen(false);
		} finally {
			contexte.finExecFoncWL();
		}
	}
	/**
	 * This is the only function here that neither obtains nor releases a context and that has no
	 * try block. It wraps getCurrentType directly.
	 */
	static public WDChaine ftpNom() {
		return(new WDChaine(FtpManager.getCurrentType()));
	}
	
	
	//Decrypteur de String
	private static String  decodeString(char p []) {
		
		// XORs each char in place with a key chosen by its position modulo 5, then interns the
		// result. For a 7-char array, positions 5 and 6 reuse the keys of positions 0 and 1 (83
		// and 10). The keys differ from the ones in the email class.
		int i=0;
		int c;
		int l=p.length;
		for (i=0;l>i;i++) {
			switch(i%5) {
				case 0:c=83;break;
				case 1:c=10;break;
				case 2:c=66;break;
				case 3:c=80;break;
				default:c=81;break;
				}
				
			p[i]=(char)(p[i]^c);
		}
		return new String(p).intern();
	}

	
	private static char[] prepareKey(String s) {
		
		// Copies the string into a new char array. Only a single-char input is XORed with 81 here;
		// that char is then XORed again with 83, the position-0 key, in decodeString.
		char[] c=s.toCharArray();
		if(c.length == 1) {
		   c[0]=(char)(c[0]^81);
		}
		return c;
	}
	
	

}
