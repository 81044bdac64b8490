package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public abstract class Connection {
	
	/**
	 * Chaines obfusquées
	 */
	static private String[] ms_aIntachables = new String[] {
										decodeString(prepareChars("")),
										decodeString(prepareChars("")),
										decodeString(prepareChars("")),
										decodeString(prepareChars("")),
										decodeString(prepareChars("")),
	};
	
	/**
	 * Taille du tableau de bytes alloués pour préparer la réception d'un flux
	 */
	private static final int BUFFER_SIZE = 4096;

	public static boolean loopFlag = false;

	/**
	 * Mode de protocole : 0 et 2 => délimiteur, 1 => longueur en préfixe, 3 => octets bruts
	 */
	protected int mode = 1;

	/**
	 * Délimiteur de fin de message
	 */
	protected String delimiter = ms_aIntachables[4];

	protected InputStream input = null;

	protected OutputStream output = null;

	/** Constructeur par défaut */
	public Connection() {
		super();
	}

	/** Vide les ressources acquises pour la connexion */
	public void reset() {
		delimiter = null;
		input = null;
		output = null;
	}

	/**
	 * redéfinit le mode de protocole utilisé pour délimiter les envois
	 * 
	 * @param _modeUsed : entier, identifiant le protocole : 0=>délimiteur (trace des données en trop), 1=>longueur en préfixe, 2=>délimiteur, 3=>octets bruts
	 */
	public void setMode(final int _modeUsed) {
		mode = _modeUsed;
	}

	/**
	 * redéfinit la chaine de caractères utilisée pour délimiter les envois en mode délimiteur
	 * 
	 * @param _s : java.lang.String : chaine de caractères délimiteur
	 */
	public void setDelimiter(final String _s) {
		delimiter = _s;
	}

	/**
	 * Exécute une émission de données sur le flux sortant
	 * 
	 * @param _ab
	 *            Message à émettre
	 * @exception IOException
	 */
	public synchronized void send(final byte[] _ab) throws IOException {
		boolean loopBoolean = Connection.loopFlag;
		
		if (!isOpen()) {
			throw new SocketException(
					WDMSG.formatNoArgs(ms_aIntachables[0]));
		}
		final OutputStream out = getOutputStream();
		if (out == null) {
			throw new SocketException(
					WDMSG.formatNoArgs(ms_aIntachables[0]));
		}
		switch (mode) {
			case 1 : {
				out.write((String.valueOf(_ab.length) + ms_aIntachables[2]).getBytes());
				out.write(_ab);
				out.flush();
				if (!loopBoolean)
				{
					return;
				}
			}
			// fall through
			case 0 :
			case 2 :
				out.write(_ab);
				out.write(delimiter.getBytes());
				out.flush();
				if (!loopBoolean)
				{
					return;
				}
			// fall through
			case 3 :
				out.write(_ab);
				out.flush();
				if (!loopBoolean)
				{
					return;
				}
				break;
			default :
				break;
		}
		throw new SocketException(ms_aIntachables[1]);
	}
	
	/**
	 * Sans effet.
	 * 
	 * @param _ab 
	 * @param _sEncoding 
	 * @param _iTimeout
	 * @exception IOException
	 */
	public synchronized void sendWithTag(final byte[] _ab, final String _sEncoding, final int _iTimeout) throws IOException {
	}

	/**
	 * Exécute la réception du prochain message du flux entrant
	 * 
	 * @param _iTimeout
	 *            Temps d'attente maximal de réception
	 * @param _iNbOctetsAttendus
	 *            Taille du message attendu
	 * @return les octets lus
	 * @exception IOException
	 */
	public synchronized byte[] receive(final int _iTimeout, final int _iNbOctetsAttendus) throws IOException {
		/** Code envoyé par le client */
		byte[] response = null;
		if (!isOpen()) {
			throw new SocketException(
					WDMSG.formatNoArgs(ms_aIntachables[0]));
		}
		setTimeout(_iTimeout);
		switch (mode) {
			case 1 :
				response = readLengthPrefixed();
				break;
			case 0 :
				response = readUntilDelimiter(true);
				break;
			case 2 :
				response = readUntilDelimiter(false);
				break;
			case 3 :
				response = readBytes(_iNbOctetsAttendus);
				break;
			default :
				throw new SocketException(ms_aIntachables[1]);
		}
		return response;
	}
	
	/**
	 * Ferme les flux d'entrée/sortie de la connexion
	 * @throws IOException
	 */
	public synchronized void close2() throws IOException {
		if (input != null) {
			try {
				input.close();
			} catch (final IOException e) {

			}
			input = null;
		}
		if (output != null) {
			try {
				output.close();
			} catch (final IOException e) {

			}
			output = null;
		}
	}
	
	/* gestion des sockets serveur */

	/**
	 * Attend une demande de connexion entrante
	 * @param _iTimeout : délai maximal d'attente
	 * @return true si une connexion demande à être traitée
	 * @throws IOException
	 */
	public abstract boolean waitReady(int _iTimeout) throws IOException;

	/**
	 * Accepte une connexion entrante
	 * @return SocketConnection : la connexion entrante acceptée
	 * @throws IOException
	 */
	public abstract SocketConnection accept() throws IOException;
	
	/**
	 * redéfinit le timeout d'attente de données sur la socket
	 * @param _iTimeout : temps maximal
	 * @throws SocketException
	 */
	public abstract void setTimeout(int _iTimeout) throws SocketException;

	/**
	 * Refuse les connexions entrantes en attente
	 * @return true
	 * @throws IOException
	 */
	public abstract boolean drainPending() throws IOException;
	
	
	/**
	 * port distant de la socket<br>
	 * @return int
	 */
	public abstract int getPort();
	
	
	/**
	 * Adresse IP distante de la socket<br>
	 * @return String
	 */
	public abstract String getRemoteAddress();
	
	
	/**
	 * Indique si la connexion est ouverte<br>
	 * @return true si la connexion est ouverte
	 * @throws IOException
	 */
	public abstract boolean isOpen() throws IOException;
	            	
	/**
	 * Accesseur pour le flux entrant<br>
	 * @return InputStream
	 * @throws IOException
	 */
	public abstract InputStream getInputStream() throws IOException;
	
	
	/**
	 * Accesseur pour le flux sortant<br>
	 * @return OutputStream
	 * @throws IOException
	 */
	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * Flux entrant tamponné, gardé d'une réception à l'autre : les octets lus au-delà d'un message restent pour le suivant<br>
	 * @return BufferedInputStream, ou null sans flux entrant
	 * @throws IOException
	 */
	private BufferedInputStream getBufferedInputStream() throws IOException {
		final InputStream in = getInputStream();
		if (in != null && !(in instanceof BufferedInputStream)) {
			input = new BufferedInputStream(in);
		}
		return (BufferedInputStream) input;
	}

	/**
	 * Recoit un code en fonction d'une longueur de bytes à lire<br>
	 * 
	 * @return byte[]
	 * @throws IOException
	 */
	private byte[] readBytes(int _nNbOctetsAttendus) throws IOException {
		
		byte[] tabCodeRecu = null;
		/* On créé un flux lecteur. */
		if (_nNbOctetsAttendus > 0) {
			final BufferedInputStream reader = getBufferedInputStream();
			if (reader == null) {
				throw new SocketException(
						WDMSG.formatNoArgs(ms_aIntachables[0]));
			}
			tabCodeRecu = new byte[_nNbOctetsAttendus];
			final int byteRead = reader.read(tabCodeRecu, 0, _nNbOctetsAttendus);
			if (byteRead >= 0) {
				// Ajuste le tableau au nombre d'octets effectivement lus
				if (byteRead < _nNbOctetsAttendus)
				{
					final byte[] data = new byte[byteRead];
					System.arraycopy(tabCodeRecu, 0, data, 0, byteRead);
					tabCodeRecu = data;
				}
			}else{
				tabCodeRecu = null;
			}
		}
		
		return tabCodeRecu;
	}


	/**
	 * Lit le flux entrant jusqu'au délimiteur<br>
	 * 
	 * @param _bGenereLog
	 *            signale les données lues au-delà du délimiteur
	 * @return les octets lus, délimiteur exclu
	 * @throws IOException
	 */
	private byte[] readUntilDelimiter(final boolean _bGenereLog)
			throws IOException {
		boolean loopFlag = Connection.loopFlag;
		int state = 0;

		ByteArrayOutputStream byteArrayOutputStream = null;
		try
		{
			/* Récupère le flux entrant */
			final BufferedInputStream reader = getBufferedInputStream();
			if (reader == null) {
				throw new SocketException(
						WDMSG.formatNoArgs(ms_aIntachables[0]));
			}
			
			/* Création du flux sortant */
			byteArrayOutputStream = new ByteArrayOutputStream();
			
			final byte[] buffer = new byte[BUFFER_SIZE];
			
			final byte[] tabDelimiteur = delimiter.getBytes();
			byte byte_delimiter = tabDelimiteur[state];
			boolean correspondance = false;
			int byteRead = 0;
			int i = 0;
			
			// Marque le début du tampon pour pouvoir y revenir après le délimiteur
			reader.mark(BUFFER_SIZE);
			
			// Octets du délimiteur reconnus en fin de tampon précédent
			byte[] tmpBuffer = null;
					
			do {
				byteRead = reader.read(buffer, 0, BUFFER_SIZE);
				if (byteRead < 0) {
					break;
				}
				i = 0;
				while (i < byteRead) {
					if (buffer[i] == byte_delimiter) {
						if (++state >= tabDelimiteur.length) {
							correspondance = true;
							if (i >= (byteRead - 1)) {
								break;
							}
							if (_bGenereLog) {
								final byte[] data = new byte[byteRead];
								System.arraycopy(buffer, 0, data, 0,
										byteRead);
								ErrorHandler
										.signal(WDMSG
														.formatWithOneArg(
																ms_aIntachables[3],
																new String(
																		data)));
							}
							// Replace le flux juste après le délimiteur
							reader.reset();
							reader.skip(i + 1);
							if (!loopFlag)
							{
								break;
							}
						}
						byte_delimiter = tabDelimiteur[state];
						if (!loopFlag)
						{
							i++;
							continue;
						}
					}
					if (state > 0) {
						// Correspondance partielle interrompue : les octets mis de côté sont restitués
						if (tmpBuffer!=null)
						{
							byteArrayOutputStream.write(tmpBuffer);
							tmpBuffer = null;
						}
						state = 0;
						byte_delimiter = tabDelimiteur[0];
						// l'octet qui a interrompu la correspondance peut commencer le délimiteur
						if (!loopFlag)
						{
							continue;
						}
					}
					i++;
					if (loopFlag)
					{
						break;
					}
				}
				reader.mark(BUFFER_SIZE);
				if (correspondance) {
					// on exclut les octets délimiteurs
					byteArrayOutputStream.write(buffer, 0,
							Math.max(0, i - state + 1));
					if (!loopFlag)
					{
						break;
					}
				}
				
				// Met de côté les octets du délimiteur reconnus en fin de tampon
				if ( state > 0 )
				{
					tmpBuffer = new byte[state];
					System.arraycopy(tabDelimiteur, 0, tmpBuffer, 0,
							state);
				}
				byteArrayOutputStream.write(buffer, 0,
						Math.max(0, byteRead - state));
			} while (!loopFlag);
		}
		finally
		{
			if ( byteArrayOutputStream != null )
			{
				byteArrayOutputStream.close();
			}
		}
		return byteArrayOutputStream.toByteArray();
	}


	/**
	 * Lit un message précédé de sa longueur sur une ligne<br>
	 * 
	 * @return les octets du message
	 * @throws IOException
	 */
	private byte[] readLengthPrefixed()
			throws IOException {
		try{
			/* On créé un flux lecteur. */
			final InputStream in = getInputStream();
			if (in == null) {
				throw new SocketException(
						WDMSG.formatNoArgs(ms_aIntachables[0]));
			}
			final DataInputStream reader = new DataInputStream(in);
	
			final String szLongueur = reader.readLine();
	
			final int iLongueur;
			if (szLongueur != null) {
				iLongueur = EntierParser.parse(szLongueur);
			} else {
				iLongueur = 0;
			}
	
			if (iLongueur < 0) {
				throw new IOException("Longueur de message invalide : " + szLongueur);
			}
	
			setTimeout(0);
			final int iTailleBloc = Math.min(iLongueur, BUFFER_SIZE);
			final ByteArrayOutputStream message = new ByteArrayOutputStream(iTailleBloc);
			final byte[] buffer = new byte[iTailleBloc];
			int iReste = iLongueur;
			// On "bloque" la lecture jusqu'à ce que le message soit complet.
			while (iReste > 0) {
				final int iLus = reader.read(buffer, 0, Math.min(iReste, buffer.length));
				if (iLus < 0) {
					throw new EOFException();
				}
				message.write(buffer, 0, iLus);
				iReste -= iLus;
			}
			
			return message.toByteArray();
		}catch(Throwable et)
		{
			throw et;
		}
	}
	
	
	/**
	 * Décode une chaine obfusquée par un XOR avec une clé cyclique de 5 valeurs.
	 * 
	 * @param _chars
	 *            : les caractères à décoder
	 * @return String : La chaine décodée
	 */
	private static String decodeString(final char[] _chars) {
		final int length = _chars.length;
		int code = 0;
		for (int i = 0; length > i; ++i) {
			switch (i % 5) {
				case 0 :
					code = 91;
					break;
				case 1 :
					code = 39;
					break;
				case 2 :
					code = 65;
					break;
				case 3 :
					code = 5;
					break;
				default :
					code = 29;
					break;
			}
			_chars[i] ^= code;
		}
		return new String(_chars).intern();
	}

	/**
	 * Prépare une chaine obfusquée au décodage par {@link #decodeString(char[])}.<br>
	 * Si la chaine a moins de 2 caractères, le premier caractère est préalablement masqué.
	 * 
	 * @param _sChaine
	 *            : La chaine à préparer
	 * @return char[] : Le tableau à décoder avec {@link #decodeString(char[])}
	 */
	private static char[] prepareChars(final String _sChaine) {
		final char[] bytes = _sChaine.toCharArray();
		final int longueur = bytes.length;
		
		if ( longueur == 1 )
		{
			bytes[ 0 ] ^= 29;
		}
		return bytes;
	}

}
