/*
 * Reads ID_CLIENTE from the shared MotorPerifericoConfiguration and logs it as the installation
 * name. Returns null if the preferences are not loaded.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleHandler;

import org.apache.log4j.Logger;

public class MotorPerifericoNomeInstalacaoHandler implements IModuleHandler {

	private static final Logger LOG = Logger
			.getLogger(MotorPerifericoNomeInstalacaoHandler.class);

	/**
	 *
	 * @return {@link String}
	 */
	@Override
	public String handle() {
		String nomeDaInstalacao = MotorPerifericoConfiguration.getProperty("ID_CLIENTE");
		LOG.info("Nome da instalacao: " + nomeDaInstalacao);
		return nomeDaInstalacao;
	}
	
}
