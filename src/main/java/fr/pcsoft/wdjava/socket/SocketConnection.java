package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection extends Connection {

	/**
	 * Chaines obfusquées
	 */
	static private String[] ms_aIntachables = new String[] {
										decodeString(prepareChars("")),
										decodeString(prepareChars("")),
	};

	private Socket socket = null;

	/**
	 * Constructeur de la classe SocketConnection
	 * 
	 * @param _iPort
	 * 
	 * @param _sHote, hôte du serveur à contacter<br>si vide, un hôte par défaut est utilisé
	 * 
	 * @param _iTimeout, temps maximal de tentative de connexion
	 * 
	 * @exception IOException
	 */
	public SocketConnection(final int _iPort, final String _sHote,
			final int _iTimeout) throws IOException {
		super();
		try{
			final String sHote = _sHote.equals("") ? ms_aIntachables[1] : _sHote;
			socket = new Socket();
			
			socket.setReuseAddress(SocketConfig.ms_bReutilisationAdresse);
			socket.setTcpNoDelay(SocketConfig.ms_bOptimiseTrameReseau);
			
			final InetSocketAddress bind =new InetSocketAddress(sHote,
					_iPort);
			socket.connect(bind, _iTimeout);
		}catch (final Throwable e) {
			throw e;
		}
	}

	/**
	 * Constructeur de la classe SocketConnection
	 * 
	 * @param _socket
	 *            : Objet Socket standard
	 */
	public SocketConnection(final Socket _socket) {
		super();
		socket = _socket;
	}

	/**
	 * Vide les ressources acquises pour la connexion
	 * {@link #socket}<br>
	 * @see Connection#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		socket = null;
	}

	/**
	 * Ferme les flux puis la socket<br>
	 * @see Connection#close2()
	 */
	@Override
	public synchronized void close2() throws IOException {
		super.close2();
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public boolean waitReady(int _iTimeout) throws IOException {
		throw new SocketException(
				WDMSG.formatNoArgs(ms_aIntachables[0]));
	}

	@Override
	public SocketConnection accept() throws IOException {
		throw new SocketException(
				WDMSG.formatNoArgs(ms_aIntachables[0]));
	}

	@Override
	public void setTimeout(int _iTimeout) throws SocketException {
		if (socket != null) {
			socket.setSoTimeout(_iTimeout);
		}
	}

	@Override
	public boolean drainPending() throws IOException {
		return true;
	}

	@Override
	public int getPort() {
		return socket != null ? socket.getPort() : -1;
	}

	@Override
	public String getRemoteAddress() {
		return socket != null ? socket.getInetAddress().getHostAddress()
				: "";
	}

	/* (non-Javadoc)
	 * @see Connection#isOpen()
	 */
	@Override
	public boolean isOpen() throws IOException {
		return socket != null;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (input == null) {
			if (socket != null) {
				input = socket.getInputStream();
			}
		}
		return input;
	}

	/* (non-Javadoc)
	 * @see Connection#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		if (output == null) {
			if (socket != null) {
				output = socket.getOutputStream();
			}
		}
		return output;
	}

	// ======================================================================================
	// DECRYPTAGE
	// ======================================================================================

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
					code = 28;
					break;
				case 1 :
					code = 65;
					break;
				case 2 :
					code = 74;
					break;
				case 3 :
					code = 114;
					break;
				default :
					code = 82;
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
			bytes[ 0 ] ^= 82;
		}
		return bytes;
	}

}
