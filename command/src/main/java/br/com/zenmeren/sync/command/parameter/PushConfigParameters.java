/*
 * Holds the -conf argument key.
 */
package br.com.zenmeren.sync.command.parameter;

public class PushConfigParameters {

	public static final String JSON_CONFIGURATIONS = "-conf";
}
