package br.com.zenmeren.im.exception;

/**
 * The connection to the server could not be made or was lost.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
