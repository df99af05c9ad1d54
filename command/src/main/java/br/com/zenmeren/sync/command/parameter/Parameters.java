/*
 * Shared argument keys, which subclasses such as UpdateParameters inherit alongside their own.
 */
package br.com.zenmeren.sync.command.parameter;

public class Parameters {

	public static final String MODULE = "-module";

	public static final String HTTP_USERNAME = "-http_username";

	public static final String HTTP_PASSWORD = "-http_password";

	public static final String COMMAND = "-command";

	public static final String ID = "-id";
}
