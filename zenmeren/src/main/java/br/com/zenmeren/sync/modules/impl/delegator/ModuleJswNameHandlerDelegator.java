/*
 * Resolves the JSW name of a module, given as an enum or as a short name converted by
 * ModulosDeInstalacao.fromNomeResumido. Only the peripheral engine is supported, and each call
 * asks a fresh MotorPerifericoJswNameHandler. Other modules get a logged warning and a null
 * result.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleJswNameHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoJswNameHandler;

import org.apache.log4j.Logger;

public class ModuleJswNameHandlerDelegator implements IModuleJswNameHandler {


	private static final Logger LOG = Logger.getLogger(ModuleJswNameHandlerDelegator.class);
	private ModulosDeInstalacao module;



	public ModuleJswNameHandlerDelegator(String module) {
		setModule(ModulosDeInstalacao.fromNomeResumido(module));
	}

	private void setModule(ModulosDeInstalacao module) {
		this.module = module;
	}



	public ModuleJswNameHandlerDelegator(ModulosDeInstalacao module) {
		setModule(module);
	}



	@Override
	public String handle() {

		String jswName = null;
		// Neither constructor checks for null, so a null module fails here with
		// NullPointerException.
		switch (module) {
		case MOTOR_PERIFERICO:
			jswName = new MotorPerifericoJswNameHandler().handle();
			break;

		default:
			LOG.warn("Modulo ainda nao implementado: " + module);
			break;
		}

		return jswName;
	}



}
