/*
 * Keys for pullConfig, each read through value(); COMMAND_NAME holds the command name itself, not
 * a dash-prefixed key.
 */
package br.com.zenmeren.sync.command.parameter;

public enum PullConfigParameters {

	COMMAND_NAME("pullConfig"),
	JSON_CONFIGURATIONS("-conf"),
    INSTALLATION_MODULE("-module");

	private final String argumentKey;

	private PullConfigParameters(String argumentKey) {

		this.argumentKey = argumentKey;
	}

	public String value() {
		return argumentKey;
	}
}
