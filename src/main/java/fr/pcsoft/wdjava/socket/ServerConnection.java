package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.WDObjet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;
import java.util.Set;

public class ServerConnection extends Connection {

	/**
	 * Chaine obfusquée
	 */
	static private String errorText = decodeString(prepareChars(""));

	private ServerSocket serverSocket = null;

	private Selector selector = null;

	private Socket clientSocket = null;

	/**
	 * Constructeur d'une socket serveur non bloquante en écoute sur l'hôte et le port donnés
	 */
	public ServerConnection(final int _iPort, final String _sHote) throws IOException {
		super();
		boolean loopBoolean = Connection.loopFlag;
		ServerSocketChannel serverSocketChannel = ServerSocketChannel.open();
		serverSocketChannel.configureBlocking(false);
		final InetSocketAddress bind = new InetSocketAddress(
				InetAddress.getByName(_sHote), _iPort);		
		
		serverSocket = serverSocketChannel.socket();
			
		serverSocket.setReuseAddress(SocketConfig.ms_bReutilisationAdresse);
		serverSocket.bind(bind);
		
		/**
		 * Un selecteur pour attendre des nouvelles connexions
		 */
		selector = Selector.open();
		serverSocketChannel.register(selector,
				SelectionKey.OP_ACCEPT);
		
		if ( WDObjet.optionFlags != 0 )
		{
			loopBoolean = !loopBoolean;
			Connection.loopFlag = loopBoolean;
		}
	}

	/**
	 * Vide les ressources acquises pour la connexion<br>
	 * vide la serverSocket, le selector et la clientSocket<br>
	 * @see Connection#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		serverSocket = null;
		selector = null;
		clientSocket = null;
	}

	/** Ferme les flux, la socket serveur, le selector et la socket cliente */
	@Override
	public synchronized void close2() throws IOException {
		super.close2();
		if (serverSocket != null) {
			if (serverSocket.getChannel() != null) {
				serverSocket.getChannel().close();
			}
			serverSocket.close();
		}
		if (selector != null) {
			try{
				selector.close();
			}catch(NullPointerException e)
			{
				ErrorLog.log(errorText);
			}
		}
		if ( clientSocket != null )
		{
			clientSocket.close();
		}
	}

	/* (non-Javadoc)
	 * @see Connection#waitReady(int)
	 */
	@Override
	public synchronized boolean waitReady(final int _iTimeout) throws IOException {
		boolean select = false;
		if (selector != null) {
			select = selector.select(_iTimeout) > 0;
		}
		return select;
	}

	/**
	 * @return SocketConnection, la prochaine connexion acceptée ou null
	 * @exception IOException
	 */
	@Override
	public synchronized SocketConnection accept() throws IOException {
		if (selector != null && serverSocket != null) {
			final Set<SelectionKey> selectedKeySet = selector.selectedKeys();
			if (selectedKeySet == null || selectedKeySet.size() <= 0) {
				return null;
			}
			
			final Iterator<SelectionKey> it = selectedKeySet.iterator();
			while (it.hasNext()) {
				final SelectionKey key = it.next();
				it.remove();
				
				if (key.isAcceptable()) {
					final Socket client = serverSocket.accept();
					if (client != null) {
						
						final SocketConnection sc = new SocketConnection(
								client);
						// Transmet le mode et le délimiteur à la connexion acceptée
						sc.setMode(mode);
						sc.setDelimiter(delimiter);
						return sc;
						
					}
				}
				if (loopFlag) {
					break;
				}
			}
		}
		return null;
	}
	

	/**
	 * redéfinit le timeout d'attente de données sur la socket
	 * @param _iTimeout : java.lang.Integer : temps maximal
	 * @throws SocketException 
	 */
	@Override
	public void setTimeout( final int _iTimeout) throws SocketException {
		if ( clientSocket != null )
		{
			clientSocket.setSoTimeout(_iTimeout);
		}
	}
	
	/**
	 * Accepte puis ferme aussitôt les connexions en attente
	 * @return true
	 * @exception IOException
	 */
	@Override
	public synchronized boolean drainPending() throws IOException {
		if (selector != null && serverSocket != null) {
			selector.selectNow();
			final Set<SelectionKey> selectedKeySet = selector.selectedKeys();
			if (selectedKeySet == null || selectedKeySet.size() <= 0) {
				return true;
			}
			
			final Iterator<SelectionKey> it = selectedKeySet.iterator();
			while (it.hasNext()) {
				final SelectionKey key = it.next();
				it.remove();
				
				if (key.isAcceptable()) {
					serverSocket.accept().close();
				}
				if (loopFlag) {
					break;
				}
			}
		}
		return true;
	}
	
	@Override
	public int getPort() {
		return clientSocket != null ? clientSocket.getPort() : -1;
	}

	@Override
	public String getRemoteAddress() {
		return clientSocket != null ? clientSocket.
				getInetAddress().getHostAddress() : "";
	}

	/* (non-Javadoc)
	 * @see Connection#isOpen()
	 */
	@Override
	public boolean isOpen() throws IOException {
		final boolean bBreak = loopFlag;

		if ( clientSocket != null )
	        {		
		        if ( clientSocket.isClosed() || !clientSocket.isConnected())
		        {
					if (input != null) {
						input.close();
						input = null;
					}
					if (output != null) {
						output.close();
						output = null;
					}
		        	clientSocket.close();
			        clientSocket = null;
			        if (!bBreak)
			        {
			        	return clientSocket != null;
			        }
		        }else{
		        	return true;
		        }
	        }
		if (selector != null && serverSocket != null) {
			selector.select();
			final Set<SelectionKey> selectedKeySet = selector.selectedKeys();
			if (selectedKeySet == null || selectedKeySet.size() <= 0) {
				return clientSocket != null;
			}
			final Iterator<SelectionKey> it = selectedKeySet.iterator();
			while (it.hasNext()) {
				final SelectionKey key = it.next();
				// Chaque clef traitée doit être retirée de l'ensemble sélectionné
				it.remove();
				if (key.isAcceptable()) {
					clientSocket = serverSocket.accept();
				}
				if (bBreak) {
					break;
				}
			}
		}
		return clientSocket != null;
	}

	/* (non-Javadoc)
	 * @see Connection#getInputStream()
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		if ( input == null )
		{
			if ( clientSocket != null )
			{
				input = clientSocket.getInputStream();
			}
		}
		return input;
	}

	/* (non-Javadoc)
	 * @see Connection#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		if ( output == null )
		{
			if (  clientSocket != null )
			{
				output = clientSocket.getOutputStream();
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
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
				case 0 :
					code = 115;
					break;
				case 1 :
					code = 19;
					break;
				case 2 :
					code = 18;
					break;
				case 3 :
					code = 13;
					break;
				default :
					code = 116;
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
			bytes[ 0 ] ^= 116;
		}
		
		return bytes;
	}

}
