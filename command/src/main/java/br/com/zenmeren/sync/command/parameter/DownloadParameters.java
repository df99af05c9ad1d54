/*
 * Holds the -url argument key.
 */
package br.com.zenmeren.sync.command.parameter;

public class DownloadParameters {

	public static final String URL = "-url";
}
