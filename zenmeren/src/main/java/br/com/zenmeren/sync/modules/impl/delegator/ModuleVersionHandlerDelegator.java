/*
 * Returns the installed version of a module, which is checked with Args.notNull at construction.
 * For the peripheral engine each call runs a new MotorPerifericoVersionHandler, which yields an
 * empty string rather than null when no version is found. Other modules are logged and rejected
 * with IllegalArgumentException.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleVersionHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoVersionHandler;
import br.com.zenmeren.util.Args;

import org.apache.log4j.Logger;

public class ModuleVersionHandlerDelegator implements IModuleVersionHandler {


	private static final Logger LOG = Logger.getLogger(ModuleVersionHandlerDelegator.class);
	private final ModulosDeInstalacao module;




	public ModuleVersionHandlerDelegator(ModulosDeInstalacao module) {
		Args.notNull(module, "Modulo");
		this.module = module;
	}



	@Override
	public String handle() {

		switch (module) {
		case MOTOR_PERIFERICO:
			return new MotorPerifericoVersionHandler().handle();

		default:
			String message = "Modulo ainda nao implementado: " + module;
			LOG.warn(message);
			throw new IllegalArgumentException(message);
		}
	}



}
