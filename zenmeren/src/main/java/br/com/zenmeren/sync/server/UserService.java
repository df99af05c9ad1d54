/*
 * Creates XMPP accounts through XmppHostService and treats an account that already exists as
 * success.
 */
package br.com.zenmeren.sync.server;

import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.AccountCreationException;

import java.util.Map;

import org.apache.log4j.Logger;

public class UserService {

	private static final Logger LOG = Logger.getLogger(UserService.class);
	private static final String USER_PREFIX = "user-";
	private final XmppHostService hostService;

	public UserService(XmppHostService hostService) {
		this.hostService = hostService;
	}

	public User createNewUser(String usernameAndPassword, Map<String, String> parameters)
			throws AccountCreationException {
		// The same value serves as the password and, with the prefix, as the login: "abc" becomes
		// user "user-abc" with password "abc".
		User u = new User(USER_PREFIX + usernameAndPassword, usernameAndPassword, parameters);

		try {
			hostService.createUser(u);
		} catch (AccountCreationException e) {
			LOG.error("Falha na criacao da conta de usuario: ", e);
			// A conflict error means the account already exists, so it is swallowed and the User
			// is returned as if creation had succeeded; any other error is rethrown.
			if (!e.getCause().getMessage().contains("conflict")) {
				throw e;
			}
			LOG.debug("A mensagem de erro é de conflito. O usuário ja existe no Openfire. Não faço nada");
		}

		return u;
	}
}
