/*
 * Maps a module to its proxy resolver. The module is checked with Args.notNull at construction,
 * and for the peripheral engine proxyResolver returns a new MotorPerifericoProxyResolver on each
 * call.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleProxyResolver;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoProxyResolver;
import br.com.zenmeren.util.Args;

public class ModuleProxyResolverDelegator {

	
	private ModulosDeInstalacao module;
	
	
	public ModuleProxyResolverDelegator(ModulosDeInstalacao module) {
		Args.notNull(module, "Modulo");
		this.module = module;
	}
	

	public IModuleProxyResolver proxyResolver() {
		switch (module) {
		case MOTOR_PERIFERICO:
			return new MotorPerifericoProxyResolver();
		default:
			// Any other module throws IllegalStateException, so callers never receive a null
			// resolver.
			throw new IllegalStateException("Modulo nao possui implementacao para resolucao de proxy: " + module);
		}
	}
	
	
	
	
}
