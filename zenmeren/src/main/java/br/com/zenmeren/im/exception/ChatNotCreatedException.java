package br.com.zenmeren.im.exception;

/**
 * No chat could be opened with the user.
 */
public class ChatNotCreatedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChatNotCreatedException(String message, Throwable cause) {
		super(message, cause);
	}
}
