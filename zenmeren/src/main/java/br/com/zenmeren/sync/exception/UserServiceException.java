package br.com.zenmeren.sync.exception;

/**
 * The XMPP user could not be provided.
 */
public class UserServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserServiceException(final String message) {
		super(message);
	}
}
