/*
 * Resolves the installation folder of a module, given either directly as an enum or as a short
 * name converted by ModulosDeInstalacao.fromNomeResumido. For the peripheral engine, handle builds
 * a new MotorPerifericoInstallationPathHandler on each call. For any other module it logs a
 * warning and returns null, so callers must handle a null path.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleInstallationPathHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoInstallationPathHandler;

import org.apache.log4j.Logger;

public class ModuleInstallationPathHandlerDelegator implements IModuleInstallationPathHandler {


	private static final Logger LOG = Logger.getLogger(ModuleInstallationPathHandlerDelegator.class);
	private ModulosDeInstalacao module;



	public ModuleInstallationPathHandlerDelegator(String module) {
		setModule(ModulosDeInstalacao.fromNomeResumido(module));
	}

	private void setModule(ModulosDeInstalacao module) {
		this.module = module;
	}



	public ModuleInstallationPathHandlerDelegator(ModulosDeInstalacao module) {
		setModule(module);
	}



	@Override
	public String handle() {

		String installationPath = null;
		// Neither constructor rejects a null module, and a null value makes this switch throw
		// NullPointerException.
		switch (module) {
		case MOTOR_PERIFERICO:
			installationPath = new MotorPerifericoInstallationPathHandler().handle();
			break;

		default:
			LOG.warn("Modulo ainda nao implementado: " + module);
			break;
		}

		return installationPath;
	}



}
