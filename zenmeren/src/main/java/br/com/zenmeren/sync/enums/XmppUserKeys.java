/*
 * Binds the XMPP user settings group and its username and password keys to fixed strings.
 */
package br.com.zenmeren.sync.enums;

public enum XmppUserKeys {
	
	XMPP_USER_PROPERTIES("xmpp-user"),
	USERNAME("username"),
	PASSWORD("password");
	
	private final String value;
	
	private XmppUserKeys(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
