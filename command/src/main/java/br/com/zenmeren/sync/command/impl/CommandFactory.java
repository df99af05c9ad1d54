/*
 * Creates a Command by reflection from a command name. The name becomes a class name in the impl
 * package and is checked for illegal characters. The class is loaded through this class's loader
 * without being initialized, then built with its no-arg constructor. Reflection failures are
 * logged and rethrown as CommandCreationException.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandCreationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public final class CommandFactory {

	private final static Logger LOG = Logger.getLogger(CommandFactory.class);

	private CommandFactory() {

	}

	public static Command createCommand(String commandName) throws CommandCreationException {

		if (StringUtils.isBlank(commandName)) {
			// A null or blank name returns null instead of throwing, so callers must check for
			// null.
			return null;
		}

		String clazz = determineCommandClassName(commandName);
		Command command = null;

		try {

			// Any character that is not a Java identifier part, such as '.' or '/', fails the
			// lookup as ClassNotFoundException.
			if (!isSimpleName(commandName)) {
				throw new ClassNotFoundException(clazz);
			}

			// A loaded class that does not implement Command makes asSubclass throw
			// ClassCastException, which the catch below handles.
			Class<? extends Command> commandClazz = Class
					.forName(clazz, false, CommandFactory.class.getClassLoader()).asSubclass(Command.class);
			command = commandClazz.newInstance();

		} catch (SecurityException | IllegalAccessException | IllegalArgumentException | ClassNotFoundException
				| InstantiationException | ClassCastException e) {
			LOG.error(e);
			throw new CommandCreationException(e);
		}

		return command;
	}

	private static boolean isSimpleName(String command) {

		for (int i = 0; i < command.length(); i++) {

			if (!Character.isJavaIdentifierPart(command.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	private static String determineCommandClassName(String command) {
		return determineCommandClassName(command, "br.com.zenmeren.sync.command.impl");
	}

	/**
	 * For example, "pushVersion" becomes "br.com.zenmeren.sync.command.impl.PushVersionCommand". Only
	 * the first character is uppercased.
	 */
	private static String determineCommandClassName(String command, String packageName) {

		StringBuilder sb = new StringBuilder();
		sb.append(packageName).append(".").append(Character.toString(command.charAt(0)).toUpperCase())
				.append(command.substring(1)).append("Command");

		return sb.toString();
	}
}
