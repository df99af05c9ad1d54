package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandType;

/**
 * Tells the admin that the agent of the motor periferico is alive.
 */
public class PongCommand extends AbstractPushCommand {

	public PongCommand() {
		super(ModulosDeInstalacao.MOTOR_PERIFERICO, TENTATIVAS_PADRAO);
	}

	@Override
	public String getCommandName() {
		return CommandType.PONG.getCommandName();
	}
}
