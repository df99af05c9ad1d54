/*
 * Stand-in for the central server that commands the agents; the real one is not rebuilt. It logs in as the
 * admin user, sends one command line to an agent and prints what comes back, replies and pushes, for a
 * given time.
 *
 * java -cp <class path of zenmeren> stubs/admin/Admin.java <agent user> "<command line>" <seconds>
 */
package admin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class Admin implements AutoCloseable {

	private static final String DOMAIN = "localhost";

	private final XMPPTCPConnection connection;
	private final List<String> received = new ArrayList<>();

	/**
	 * Logs in as admin@localhost on the server that stubs/xmpp/start.sh runs.
	 */
	public Admin() throws Exception {
		KeyStore trustStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("admin.truststore", "/tmp/xmpp-stub/truststore.jks"))) {
			trustStore.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(trustStore);
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost(DOMAIN).setPort(5222)
				.setXmppDomain(DOMAIN).setSecurityMode(SecurityMode.required)
				.setCustomX509TrustManager((X509TrustManager) factory.getTrustManagers()[0]).build());
		connection.addAsyncStanzaListener(stanza -> {
			synchronized (received) {
				if (((Message) stanza).getBody() != null) {
					received.add(((Message) stanza).getBody());
					received.notifyAll();
				}
			}
		}, MessageTypeFilter.CHAT);
		connection.connect().login("admin", "admin-secret");
	}

	/**
	 * Sends the body as a chat message to user@localhost.
	 */
	public void send(String user, String body) throws Exception {
		connection.sendStanza(connection.getStanzaFactory().buildMessageStanza().ofType(Message.Type.chat)
				.to(user + "@" + DOMAIN).setBody(body).build());
	}

	/**
	 * Takes the first message received so far, or within the time, that the test accepts; null when none came.
	 */
	public String take(Predicate<String> test, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (received) {
			while (true) {
				for (Iterator<String> it = received.iterator(); it.hasNext();) {
					String body = it.next();
					if (test.test(body)) {
						it.remove();
						return body;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				received.wait(left);
			}
		}
	}

	@Override
	public void close() {
		connection.disconnect();
	}

	public static void main(String[] args) throws Exception {
		try (Admin admin = new Admin()) {
			admin.send(args[0], args[1]);
			long end = System.currentTimeMillis() + Long.parseLong(args[2]) * 1000L;
			String body;
			while ((body = admin.take(any -> true, end - System.currentTimeMillis())) != null) {
				System.out.println(body);
			}
		}
	}
}
