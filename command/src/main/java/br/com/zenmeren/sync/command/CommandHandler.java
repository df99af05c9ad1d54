/*
 * Turns a command message, sender and receiver into a string result, or throws.
 */
package br.com.zenmeren.sync.command;

public interface CommandHandler {

	public String handleCommand(String commandMessage, String sender, String receiver) throws CommandHandlingException;

}
