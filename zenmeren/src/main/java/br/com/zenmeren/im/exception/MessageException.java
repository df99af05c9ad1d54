package br.com.zenmeren.im.exception;

/**
 * A message could not be sent.
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}
}
