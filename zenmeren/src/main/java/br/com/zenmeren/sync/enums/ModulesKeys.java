/*
 * Holds the single key string "modules", returned by getValue().
 */
package br.com.zenmeren.sync.enums;

public enum ModulesKeys {

	MODULES("modules");
	
	private final String value;
	
	private ModulesKeys(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
