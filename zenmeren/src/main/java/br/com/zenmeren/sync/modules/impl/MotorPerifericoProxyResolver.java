/*
 * Builds proxy settings once, in the constructor, from MotorPerifericoConfiguration properties.
 * resolveProxy() then returns that object. It returns null when USAR_PROXY is not "true", ignoring
 * case, or when the preferences were not loaded.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleProxyResolver;
import br.com.zenmeren.util.http.proxy.ProxyBean;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MotorPerifericoProxyResolver implements IModuleProxyResolver {

	private static final Logger LOG = Logger.getLogger(MotorPerifericoProxyResolver.class);
	private ProxyBean proxyBean;

	public MotorPerifericoProxyResolver() {
		initProxy();
	}

	private void initProxy() {
		// parseBoolean treats null as false, so a missing property means no proxy.
		Boolean usarProxy = Boolean.parseBoolean(MotorPerifericoConfiguration.getProperty("USAR_PROXY"));
		if (usarProxy) {
			proxyBean = new ProxyBean();
			proxyBean.setHost(MotorPerifericoConfiguration.getProperty("PROXY_HOST"));
			String porta = MotorPerifericoConfiguration.getProperty("PROXY_PORT");
			// A blank port leaves the port unset; a non-numeric port makes parseInt throw from the
			// constructor.
			if (StringUtils.isNotBlank(porta)) {
				proxyBean.setPorta(Integer.parseInt(porta));
			}
			boolean isAutenticado = Boolean.valueOf(MotorPerifericoConfiguration.getProperty("PROXY_REQUER_AUTENTICACAO"));
			// User and password are copied only when authentication is flagged "true".
			if (isAutenticado) {
				proxyBean.setUsuario(MotorPerifericoConfiguration.getProperty("PROXY_USERNAME"));
				proxyBean.setSenha(MotorPerifericoConfiguration.getProperty("PROXY_PASSWORD"));
			}
			LOG.debug("Proxy configurado: " + proxyBean.toString());
		}
	}

	@Override
	public ProxyBean resolveProxy() {
		return proxyBean;
	}

}
