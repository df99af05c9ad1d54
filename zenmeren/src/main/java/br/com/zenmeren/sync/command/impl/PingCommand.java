package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandType;

import java.util.Map;

/**
 * Answers "pong", so the admin knows the agent is there.
 */
public class PingCommand implements Command {

	@Override
	public String getCommandName() {
		return CommandType.PING.getCommandName();
	}

	@Override
	public String execute(String sender, Map<String, String> parameters) {
		return CommandType.PONG.getCommandName();
	}
}
