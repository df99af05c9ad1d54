package br.com.zenmeren.im.exception;

/**
 * The account could not be registered on the server.
 */
public class AccountCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AccountCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
