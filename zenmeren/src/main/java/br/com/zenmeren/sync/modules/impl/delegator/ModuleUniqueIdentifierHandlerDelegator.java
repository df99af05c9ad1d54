/*
 * Returns the unique identifier of a module. For the peripheral engine it delegates to a
 * MotorPerifericoUniqueIdentifierHandler created anew on each call; any other module is logged and
 * rejected with IllegalArgumentException.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleUniqueIdentifierHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoUniqueIdentifierHandler;

import org.apache.log4j.Logger;

public class ModuleUniqueIdentifierHandlerDelegator implements IModuleUniqueIdentifierHandler {


	private static final Logger LOG = Logger.getLogger(ModuleUniqueIdentifierHandlerDelegator.class);
	private ModulosDeInstalacao module;



	public ModuleUniqueIdentifierHandlerDelegator(ModulosDeInstalacao module) {
		setModule(module);
	}



	private void setModule(ModulosDeInstalacao module) {
		this.module = module;
	}



	@Override
	public String handle() {

		String uniqueIdentifier = null;
		// The module is not checked at construction, so a null module throws NullPointerException
		// here.
		switch (module) {
		case MOTOR_PERIFERICO:
			uniqueIdentifier = new MotorPerifericoUniqueIdentifierHandler().handle();
			break;

		// Because this branch throws instead of breaking, the null initial value is returned only
		// if the peripheral handler itself returns null.
		default:
			String message = "Modulo ainda nao implementado: " + module;
			LOG.warn(message);
			throw new IllegalArgumentException(message);
		}

		return uniqueIdentifier;
	}



}
