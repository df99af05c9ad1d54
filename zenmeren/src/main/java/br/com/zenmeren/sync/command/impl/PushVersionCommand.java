package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandType;

/**
 * Sends the version of the motor periferico, the -version parameter, to the admin.
 */
public class PushVersionCommand extends AbstractPushCommand {

	public PushVersionCommand() {
		super(ModulosDeInstalacao.MOTOR_PERIFERICO, TENTATIVAS_PADRAO);
	}

	@Override
	public String getCommandName() {
		return CommandType.PUSH_VERSION.getCommandName();
	}
}
