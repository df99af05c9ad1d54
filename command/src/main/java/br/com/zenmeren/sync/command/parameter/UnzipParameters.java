/*
 * Argument keys for a source file path and a destination directory.
 */
package br.com.zenmeren.sync.command.parameter;

public class UnzipParameters {

	public static final String PATH_SOURCE_FILE = "-src";

	public static final String PATH_DESTINATION_DIR = "-dest";
}
