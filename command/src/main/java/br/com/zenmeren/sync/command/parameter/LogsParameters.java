/*
 * Argument keys for logs: line and file counts, a last-modified date range, and email and id
 * values.
 */
package br.com.zenmeren.sync.command.parameter;

public class LogsParameters {

	public static final String NUMBER_LINES = "-lines";

	public static final String NUMBER_FILES = "-n";

	public static final String FROM_LAST_MODIFIED_DATE = "-from";

	public static final String TO_LAST_MODIFIED_DATE = "-to";

	public static final String LOGS = "-logs";

	public static final String EMAIL = "-email";

	public static final String ID = "-id";

	public static final String ID_CLIENTE = "-idCliente";
}
