package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.CommandType;

/**
 * Runs the service wrapper script of the module with "start".
 */
public class StartServiceCommand extends ServiceWrapperCommand {

	public StartServiceCommand() {
		super(CommandType.START, "start");
	}
}
