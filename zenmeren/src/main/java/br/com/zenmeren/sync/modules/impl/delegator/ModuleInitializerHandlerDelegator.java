/*
 * Runs the initialization step for the installation module chosen at construction. handle
 * dispatches on the enum: the peripheral engine triggers the static
 * MotorPerifericoConfiguration.handle, and every other module only logs a warning. The return
 * value is always null.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoConfiguration;

import org.apache.log4j.Logger;

public class ModuleInitializerHandlerDelegator implements IModuleHandler{

	
	private static final Logger LOG = Logger.getLogger(ModuleInitializerHandlerDelegator.class);
	
	private final ModulosDeInstalacao module;

	
	public ModuleInitializerHandlerDelegator(ModulosDeInstalacao module) {
		this.module = module;
	}
	
	
	@Override
	public String handle() {
		// The constructor does not check the module for null, so a switch on a null value throws
		// NullPointerException here.
		switch (module) {
		case MOTOR_PERIFERICO:
			inicializarModuloPeriferico();
			break;
		default:
			LOG.warn("Inicializadores do modulo ainda nao implementados para o modulo: " + module);
			break;
		}
		
		return null;
	}

	private void inicializarModuloPeriferico() {
		MotorPerifericoConfiguration.handle();
	}


}
