package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandType;

/**
 * Sends the configuration of the motor periferico, the -conf parameter, to the admin.
 */
public class PushConfigCommand extends AbstractPushCommand {

	public PushConfigCommand() {
		super(ModulosDeInstalacao.MOTOR_PERIFERICO, TENTATIVAS_PADRAO);
	}

	@Override
	public String getCommandName() {
		return CommandType.PUSH_CONFIG.getCommandName();
	}
}
