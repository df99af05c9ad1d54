/*
 * Contract for a named command that runs with a sender and string parameters, returning a string
 * or throwing CommandException.
 */
package br.com.zenmeren.sync.command;

import java.util.Map;

public interface Command {

	public static final String SEPARADOR_PARAMETROS = "=";

	public static final String OK = "ok";

	public static final String FAIL = "fail";

	public String getCommandName();

	public String execute(String sender, Map<String, String> parameters) throws CommandException;

}
