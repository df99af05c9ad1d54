/*
 * Carries the shared service-control flow of AbstractServiceControlCommandSupport for the start,
 * stop and restart commands. Each subclass fixes only its command type and the action word passed
 * to the wrapper script.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.CommandType;
import br.com.zenmeren.sync.command.impl.support.AbstractServiceControlCommandSupport;

import org.apache.log4j.Logger;

/**
 * Runs the service wrapper script of the module, in its bin folder, with one action.
 */
abstract class ServiceWrapperCommand extends AbstractServiceControlCommandSupport {

	private final CommandType commandType;
	private final String acao;
	/**
	 * This field is not final because it is set after construction through setServiceToControl.
	 */
	private String service;

	ServiceWrapperCommand(CommandType commandType, String acao) {
		this.commandType = commandType;
		this.acao = acao;
	}

	@Override
	public String getCommandName() {
		return commandType.getCommandName();
	}

	@Override
	protected String getServiceToControl() {
		return service;
	}

	@Override
	protected void setServiceToControl(String service) {
		this.service = service;
	}

	@Override
	protected String[] buildCommandParamsOnWindows() {
		// On Windows only the .bat name is given, run through cmd /c. On Unix, commandPath is put
		// before the script name.
		return new String[] { "cmd", "/c", jswName + ".bat", acao };
	}

	@Override
	protected String[] buildCommandParamsOnUnix() {
		return new String[] { commandPath + jswName, acao };
	}

	@Override
	protected Logger getLogger() {
		return Logger.getLogger(getClass());
	}
}
