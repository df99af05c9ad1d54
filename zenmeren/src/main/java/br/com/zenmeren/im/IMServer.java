/*
 * Holds the connection settings of an instant messaging server as mutable properties.
 * IMServerDefaultImplBuilder fills them, and SmackConnection reads them when it builds its Smack
 * configuration and error messages.
 */
package br.com.zenmeren.im;

import br.com.zenmeren.util.http.proxy.ProxyBean;

/**
 * Where an instant messaging server is reached: host, port, service name (the XMPP domain), connection
 * timeout in milliseconds and, optionally, a proxy.
 */
public abstract class IMServer {

	/**
	 * Thirty seconds. SmackConnection passes the timeout to Smack as the connect timeout.
	 */
	public static final Integer DEFAULT_CONNECTION_TIMEOUT = 30000;

	private String hostname;
	private int port;
	private String serviceName;
	/**
	 * Starts at the default, so a server built without setting a timeout still has one.
	 */
	private Integer timeout = DEFAULT_CONNECTION_TIMEOUT;
	private ProxyBean proxy;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public ProxyBean getProxy() {
		return proxy;
	}

	public void setProxy(ProxyBean proxy) {
		this.proxy = proxy;
	}

	@Override
	public String toString() {
		// For example, service "localhost", host "localhost" and port 5222 give "localhost
		// (localhost:5222)".
		return serviceName + " (" + hostname + ":" + port + ")";
	}
}
