package br.com.zenmeren.im.exception;

/**
 * The server refused the login.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException(String message, Throwable cause) {
		super(message, cause);
	}
}
