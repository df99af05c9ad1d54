package br.com.zenmeren.sync.command;

/**
 * A received command message could not be handled; the cause tells why.
 */
public class CommandHandlingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandHandlingException(Throwable cause) {
		super(cause);
	}
}
