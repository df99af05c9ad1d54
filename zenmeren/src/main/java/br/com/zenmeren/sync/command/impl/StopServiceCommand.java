package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.CommandType;

/**
 * Runs the service wrapper script of the module with "stop".
 */
public class StopServiceCommand extends ServiceWrapperCommand {

	public StopServiceCommand() {
		super(CommandType.STOP, "stop");
	}
}
