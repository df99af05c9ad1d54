/*
 * Lists the known commands, each paired with the name it is sent under, and maps such a name back
 * to its constant.
 */
package br.com.zenmeren.sync.command;

public enum CommandType {

	PUSH_VERSION("pushVersion"),
	VERSION("version"),
	PUSH_CONFIG("pushConfig"),
	PULL_CONFIG("pullConfig"),
	UPDATE("update"),
	UPDATE_IMPOSTOS("update_impostos"),
	START("startService"),
	STOP("stopService"),
	RESTART("restartService"),
	LOGS("logs"),
	PUSH_LOGS("pushLogs"),
	ROLLBACK("rollback"),
	PING("ping"),
	PONG("pong");

	private String commandName;

	private CommandType(String commandName) {
		this.commandName = commandName;
	}

	public String getCommandName() {
		return this.commandName;
	}

	/**
	 * Scans values() in order; an unknown name yields null, and so does a null name, because
	 * equals(null) is false for every constant.
	 */
	public static CommandType fromCommandName(String commandName) {

		for (CommandType commandType : CommandType.values()) {

			if (commandType.getCommandName().equals(commandName)) {
				return commandType;
			}
		}

		return null;
	}
}
