package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.AccountCreationException;

import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Registers accounts in band on the server of a connection.
 */
public class SmackAccountManager {

	private final XMPPConnection connection;

	public SmackAccountManager(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * Registers the user with its parameters as registration attributes. The failure of Smack, such as a
	 * "conflict" for an account that is already there, is the cause of the exception.
	 */
	public void createUser(User user) throws AccountCreationException {
		try {
			AccountManager.getInstance(connection).createAccount(Localpart.from(user.getUsername()),
					user.getPassword(), new HashMap<>(user.getParameters()));
		} catch (XMPPException | SmackException | XmppStringprepException | InterruptedException e) {
			throw new AccountCreationException("Falha ao registrar o usuario " + user.getUsername(), e);
		}
	}
}
