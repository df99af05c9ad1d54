package br.com.zenmeren.im;

/**
 * The address of a user on a server: user@domain.
 */
public class JID {

	private final String user;
	private final String domain;

	public JID(String user, String domain) {
		this.user = user;
		this.domain = domain;
	}

	@Override
	public String toString() {
		return user + "@" + domain;
	}
}
