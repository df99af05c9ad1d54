/*
 * Binds each constant to a fixed key string returned by getValue(): XMPP host, port, service name,
 * timeout, proxy settings and chat user.
 */
package br.com.zenmeren.sync.enums;

public enum XmppHostKeys {
	
	XMPP_HOST_PROPERTIES("xmpp-host"),
	HOSTNAME("hostname"),
	PORT("port"),
	SERVICE_NAME("service-name"),
	CONNECTION_TIMEOUT("connection-timeout"),
	PROXY_HOSTNAME("proxy.hostname"),
	PROXY_PORT("proxy.port"),
	PROXY_USERNAME("proxy.username"),
	PROXY_PASSWORD("proxy.password"),
	CHAT_USER("chat.user");
	
	private final String value;
	
	private XmppHostKeys(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
