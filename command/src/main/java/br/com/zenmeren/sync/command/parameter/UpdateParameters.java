/*
 * Adds the -url and -backup keys to the inherited Parameters keys.
 */
package br.com.zenmeren.sync.command.parameter;

public class UpdateParameters extends Parameters {

	public static final String URL = "-url";

	public static final String BACKUP = "-backup";
}
