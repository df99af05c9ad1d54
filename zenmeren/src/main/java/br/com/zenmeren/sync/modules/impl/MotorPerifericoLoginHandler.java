/*
 * Reads HTTP_USUARIO from the shared MotorPerifericoConfiguration and logs it. The result is null
 * while the preferences are not loaded.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleHandler;

import org.apache.log4j.Logger;

public class MotorPerifericoLoginHandler implements IModuleHandler {

	private static final Logger LOG = Logger
			.getLogger(MotorPerifericoLoginHandler.class);

	/**
	 *
	 * @return {@link String}
	 */
	@Override
	public String handle() {
		String login = MotorPerifericoConfiguration.getProperty("HTTP_USUARIO");
		LOG.info("Login: " + login);
		return login;
	}
	
}
