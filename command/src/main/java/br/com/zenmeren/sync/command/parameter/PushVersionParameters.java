/*
 * Holds the -version key; the private constructor blocks instantiation.
 */
package br.com.zenmeren.sync.command.parameter;

public class PushVersionParameters {

	public static final String VERSION = "-version";

	private PushVersionParameters() {

	}
}
