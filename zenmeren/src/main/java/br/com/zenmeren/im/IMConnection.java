package br.com.zenmeren.im;

import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;

/**
 * A connection to an instant messaging server.
 */
public interface IMConnection {

	void connect() throws ConnectionException;

	/**
	 * Connects trusting the server certificates of the given trust store, or the default ones when it is null.
	 */
	void connect(byte[] certificado) throws ConnectionException;

	void login(String user, String password, byte[] certificado) throws ConnectionException, LoginException;

	boolean isConnected();

	boolean isAuthenticated();

	IMChatManager getChatManager();

	/**
	 * @return whether the message went out.
	 */
	boolean sendMessage(InstantMessage message);
}
