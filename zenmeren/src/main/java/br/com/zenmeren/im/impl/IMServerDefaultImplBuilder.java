/*
 * Fluent builder that creates one instance of the given IMServer subclass and sets each property
 * on it. build returns that same instance, so later builder calls still change a server that was
 * already returned.
 */
package br.com.zenmeren.im.impl;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.util.http.proxy.ProxyBean;

/**
 * Builds a server of the given type.
 */
public class IMServerDefaultImplBuilder {

	private final IMServer server;

	public IMServerDefaultImplBuilder(Class<? extends IMServer> tipo) {
		// Makes a new instance through a public constructor that takes no arguments, not the
		// shared instance from FactoryUtil.get. A type without such a constructor throws
		// IllegalStateException.
		this.server = FactoryUtil.getFactory().create(tipo);
	}

	public IMServerDefaultImplBuilder hostname(String hostname) {
		server.setHostname(hostname);
		return this;
	}

	public IMServerDefaultImplBuilder port(int port) {
		server.setPort(port);
		return this;
	}

	public IMServerDefaultImplBuilder serviceName(String serviceName) {
		server.setServiceName(serviceName);
		return this;
	}

	public IMServerDefaultImplBuilder timeout(Integer timeout) {
		server.setTimeout(timeout);
		return this;
	}

	public IMServerDefaultImplBuilder proxy(ProxyBean proxy) {
		server.setProxy(proxy);
		return this;
	}

	public IMServer build() {
		return server;
	}
}
