/*
 * Turns a text message into a Command, runs it with its optional pre- and post-execute hooks, and
 * returns what the command produces. handleCommand tokenizes and parses the message, then gets the
 * command through createCommand, which delegates to CommandFactory. A CommandException raised
 * inside handleCommand's try block is logged and rethrown wrapped in a CommandHandlingException.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandCreationException;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.CommandHandler;
import br.com.zenmeren.sync.command.CommandHandlingException;
import br.com.zenmeren.sync.command.CommandPosExecute;
import br.com.zenmeren.sync.command.CommandPreExecute;
import br.com.zenmeren.sync.command.param.ParameterParser;

import java.util.Map;

import org.apache.log4j.Logger;

public class DefaultCommandHandler implements CommandHandler {

	private final static Logger LOG = Logger.getLogger(DefaultCommandHandler.class);

	@Override
	public String handleCommand(String commandMessage, String sender, String receiver) throws CommandHandlingException {

		try {

			// Leading slashes and spaces are stripped, so "/ping -id 3" splits into ["ping",
			// "-id", "3"]. Token 0 is the command name, and the whole array goes to the parser.
			String[] params = commandMessage.replaceFirst("[/ ]*", "").split(" ");
			// The parser receives every token, the command name included.
			Map<String, String> parameters = new ParameterParser().parse(params);
			Command command = createCommand(params[0]);

			LOG.info("Recebido comando: " + command.getCommandName());

			// Hook order is preExecute, then execute, then posExecute. If execute throws,
			// posExecute is skipped.
			if (command instanceof CommandPreExecute) {

				CommandPreExecute preExecuteCommand = (CommandPreExecute) command;
				// Only preExecute receives the receiver; execute and posExecute get just the
				// sender and parameters.
				preExecuteCommand.preExecute(sender, receiver, parameters);
			}

			String commandResult = command.execute(sender, parameters);

			if (command instanceof CommandPosExecute) {

				CommandPosExecute posExecuteCommand = (CommandPosExecute) command;
				posExecuteCommand.posExecute(sender, parameters);
			}

			return commandResult;

		} catch (CommandException e) {
			LOG.error("Falha durante a execucao do comando: ", e);
			throw new CommandHandlingException(e);
		}
	}

	private Command createCommand(String commandName) throws CommandHandlingException {

		try {

			Command command = CommandFactory.createCommand(commandName);
			// A null from the factory counts as a failed creation, so callers never receive a null
			// command.
			if (command == null) {
				throw new CommandCreationException(new IllegalArgumentException("Comando em branco"));
			}
			return command;

		} catch (CommandCreationException e) {
			// Factory failures reach the caller as CommandHandlingException, keeping a single
			// exception type for handleCommand.
			throw new CommandHandlingException(e);
		}
	}
}
