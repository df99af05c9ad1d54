/*
 * Returns the user parameters of a module by delegating to a new
 * MotorPerifericoUserParametersHandler for the peripheral engine. For any other module it logs a
 * warning and throws IllegalArgumentException.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoUserParametersHandler;

import org.apache.log4j.Logger;

public class ModuleUserParameterHandlerDelegator implements IModuleHandler{

	
	private static final Logger LOG = Logger.getLogger(ModuleUserParameterHandlerDelegator.class);
	private ModulosDeInstalacao module;
	
	
	public ModuleUserParameterHandlerDelegator(ModulosDeInstalacao module) {
		this.module = module;
	}
	
	
	@Override
	public String handle() {
		// The constructor stores the module unchecked, so a null module throws
		// NullPointerException at this switch.
		switch (module) {
		case MOTOR_PERIFERICO:
			return new MotorPerifericoUserParametersHandler().handle();
		default:
			String message = "Modulo ainda nao implementado: " + module;
			LOG.warn(message);
			throw new IllegalArgumentException(message);
		}
	}


}
