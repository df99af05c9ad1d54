package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.CommandType;

/**
 * Runs the service wrapper script of the module with "restart".
 */
public class RestartServiceCommand extends ServiceWrapperCommand {

	public RestartServiceCommand() {
		super(CommandType.RESTART, "restart");
	}
}
