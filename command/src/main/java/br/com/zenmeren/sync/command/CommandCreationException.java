package br.com.zenmeren.sync.command;

/**
 * No command class could be made for the name received.
 */
public class CommandCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandCreationException(Throwable cause) {
		super(cause);
	}
}
