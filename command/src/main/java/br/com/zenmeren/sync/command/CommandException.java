/*
 * Checked exception that a command throws when it fails while running, carrying a message and
 * optionally the underlying cause.
 */
package br.com.zenmeren.sync.command;

/**
 * Failure while a command runs.
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandException(String message) {
		super(message);
	}

	public CommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
