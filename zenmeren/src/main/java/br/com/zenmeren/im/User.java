package br.com.zenmeren.im;

import java.util.Map;

/**
 * An account on the server, with the parameters that go with its registration.
 */
public class User {

	private final String username;
	private final String password;
	private final Map<String, String> parameters;

	public User(String username, String password, Map<String, String> parameters) {
		this.username = username;
		this.password = password;
		this.parameters = parameters;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
