/*
 * Adapts Smack's XMPPTCPConnection to IMConnection. connect builds a new Smack configuration from
 * the IMServer settings, the optional HTTP proxy and the stored trust store bytes, then opens the
 * socket. login connects first when needed and then authenticates. The chat manager it hands out
 * is a reference to sendMessageOverChat, which registers the listener and then sends through
 * sendMessage. connect must run before sendMessage or a chat send, because both use the connection
 * field directly.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.IMChatManager;
import br.com.zenmeren.im.IMConnection;
import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.InstantMessageListener;
import br.com.zenmeren.im.JID;
import br.com.zenmeren.im.config.ApplicationKeys;
import br.com.zenmeren.im.exception.ChatNotCreatedException;
import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;
import br.com.zenmeren.im.exception.MessageException;
import br.com.zenmeren.util.config.ConfigPool;
import br.com.zenmeren.util.http.proxy.ProxyBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * A connection to an XMPP server through Smack. The certificate is a JKS trust store: with one, TLS is
 * required and only its certificates are trusted; without one, TLS is used when the server offers it.
 */
public class SmackConnection implements IMConnection {

	private static final Logger LOG = Logger.getLogger(SmackConnection.class);

	private final IMServer server;
	private final String resource;
	/**
	 * Not final: connect(byte[]) replaces it, and buildConfiguration reads it to choose the TLS
	 * mode.
	 */
	private byte[] certificado;
	/**
	 * Null until the first connect. Each connect replaces it with a new Smack connection.
	 */
	private XMPPTCPConnection connection;

	public SmackConnection(IMServer server, String resource, byte[] certificado) {
		this.server = server;
		this.resource = resource;
		this.certificado = certificado;
	}

	/**
	 * Exposes the raw Smack connection, which is null before the first connect.
	 */
	public XMPPTCPConnection getXMPPConnection() {
		return connection;
	}

	@Override
	public void connect() throws ConnectionException {
		try {
			// A new XMPPTCPConnection is built on every call, so server or certificate changes
			// take effect on the next connect.
			connection = new XMPPTCPConnection(buildConfiguration());
			connection.connect();
		} catch (SmackException | XMPPException | IOException | InterruptedException | GeneralSecurityException e) {
			throw new ConnectionException("Falha ao conectar no servidor " + server, e);
		}
	}

	@Override
	public void connect(byte[] certificado) throws ConnectionException {
		// Stored before connecting, so a later plain connect() reuses the same trust store.
		this.certificado = certificado;
		connect();
	}

	private XMPPTCPConnectionConfiguration buildConfiguration()
			throws XmppStringprepException, IOException, GeneralSecurityException {
		// The timeout is the IMServer value in milliseconds. The resource names this client's
		// session on the account.
		XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
				.setHost(server.getHostname()).setPort(server.getPort()).setXmppDomain(server.getServiceName())
				.setResource(resource).setConnectTimeout(server.getTimeout());
		ProxyBean proxy = server.getProxy();
		if (proxy != null) {
			// Only host, port, user and password of the proxy reach Smack, as an HTTP proxy.
			builder.setProxyInfo(
					ProxyInfo.forHttpProxy(proxy.getHost(), proxy.getPorta(), proxy.getUsuario(), proxy.getSenha()));
		}
		// Without a trust store, TLS is used only if the server offers it. With one, the
		// connection fails unless TLS is negotiated and the server's chain is trusted by that
		// store.
		if (certificado == null) {
			builder.setSecurityMode(SecurityMode.ifpossible);
		} else {
			builder.setSecurityMode(SecurityMode.required).setCustomX509TrustManager(trustManager());
		}
		return builder.build();
	}

	private X509TrustManager trustManager() throws IOException, GeneralSecurityException {
		// The store password is read from the application settings under
		// open.fire.certificate.password.
		String senha = ConfigPool.getConfig(ApplicationKeys.APPLICATION_PROPERTIES.getValue())
				.getProperty(ApplicationKeys.OPEN_FIRE_CERTIFICATE_PASSWORD.getValue());
		KeyStore trustStore = KeyStore.getInstance("JKS");
		trustStore.load(new ByteArrayInputStream(certificado), senha.toCharArray());
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(trustStore);
		// With the default algorithm and a KeyStore, the factory's first trust manager is an
		// X509TrustManager, and Smack uses it alone.
		return (X509TrustManager) factory.getTrustManagers()[0];
	}

	/**
	 * Connects first when needed. A refusal of the server is a LoginException.
	 */
	@Override
	public void login(String user, String password, byte[] certificado) throws ConnectionException, LoginException {
		// Connecting here replaces the stored certificate with the one passed in. A connection
		// that is already open keeps the trust it was opened with.
		if (!isConnected()) {
			connect(certificado);
		}
		try {
			connection.login(user, password);
		} catch (XMPPException e) {
			throw new LoginException("O servidor recusou o login de " + user, e);
		} catch (SmackException | IOException | InterruptedException e) {
			throw new ConnectionException("Falha na conexao durante o login de " + user, e);
		}
	}

	@Override
	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	@Override
	public boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	@Override
	public IMChatManager getChatManager() {
		// IMChatManager has a single method, so this method reference implements it, bound to this
		// connection.
		return this::sendMessageOverChat;
	}

	/**
	 * The listener, a Smack {@link StanzaListener}, gets the chat messages from the bare JID.
	 */
	private void sendMessageOverChat(JID jid, InstantMessage message, InstantMessageListener listener)
			throws MessageException, ChatNotCreatedException {
		EntityBareJid destino;
		try {
			// JID text is user@domain, parsed as a bare JID. A stringprep failure means the text
			// is not a valid address, so no chat is opened.
			destino = JidCreate.entityBareFrom(jid.toString());
		} catch (XmppStringprepException e) {
			throw new ChatNotCreatedException("JID invalido: " + jid, e);
		}
		// The cast requires the listener to also be a Smack StanzaListener, for example a subclass
		// of AbstractSmackOfflineMessagesListener. The filter passes only chat messages whose
		// sender matches the bare JID, whatever resource sent them. The listener is registered
		// before sending, so an early reply is not missed, and each call adds a registration that
		// stays.
		connection.addAsyncStanzaListener((StanzaListener) listener,
				new AndFilter(MessageTypeFilter.CHAT, FromMatchesFilter.createBare(destino)));
		// The message's recipient is overwritten with the normalized bare JID.
		message.setTo(destino.toString());
		// sendMessage reports failure as false; here that becomes a MessageException.
		if (!sendMessage(message)) {
			throw new MessageException("Falha ao enviar mensagem para " + jid);
		}
	}

	@Override
	public boolean sendMessage(InstantMessage message) {
		try {
			// Always sent as chat type, so chat filters on the receiving side, like the one above,
			// match it.
			Message smackMessage = connection.getStanzaFactory().buildMessageStanza().ofType(Message.Type.chat)
					.to(message.getTo()).setBody(message.getBody()).build();
			connection.sendStanza(smackMessage);
			return true;
		} catch (XmppStringprepException | SmackException.NotConnectedException | InterruptedException e) {
			LOG.error("Falha ao enviar mensagem para " + message.getTo(), e);
			return false;
		}
	}
}
