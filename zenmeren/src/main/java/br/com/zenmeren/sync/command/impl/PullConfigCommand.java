/*
 * Handles the pull-config command by choosing a handler from the installation module parameter,
 * passing it the JSON configurations and then running its post step before answering ok. The motor
 * periferico module gets PerifericoPullConfigCommandHandler. Any other module gets an anonymous
 * subclass of PullConfigCommandHandler that overrides nothing.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.impl.support.pullconfig.handler.PerifericoPullConfigCommandHandler;
import br.com.zenmeren.sync.command.impl.support.pullconfig.handler.PullConfigCommandHandler;
import br.com.zenmeren.sync.command.parameter.PullConfigParameters;

import java.util.Map;

/**
 * Executa o comando /pullConfig
 * <p>
 * Entrega as configuracoes de <code>-conf</code> ao handler do modulo <code>-module</code>.
 */
public class PullConfigCommand implements Command {

	@Override
	public String getCommandName() {
		return PullConfigParameters.COMMAND_NAME.value();
	}

	@Override
	public String execute(String sender, Map<String, String> parameters) {
		ModulosDeInstalacao module = ModulosDeInstalacao
				.fromNomeResumido(parameters.get(PullConfigParameters.INSTALLATION_MODULE.value()));
		PullConfigCommandHandler handler = module == ModulosDeInstalacao.MOTOR_PERIFERICO
				? new PerifericoPullConfigCommandHandler()
				: new PullConfigCommandHandler() {
				};

		// handleConfigPull runs before postHandle. In the test, the properties are written first
		// and then one restart is recorded.
		handler.handleConfigPull(parameters.get(PullConfigParameters.JSON_CONFIGURATIONS.value()));
		handler.postHandle();
		return OK;
	}
}
