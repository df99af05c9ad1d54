/*
 * Hook that takes a sender and parameters and returns a string.
 */
package br.com.zenmeren.sync.command;

import java.util.Map;

public interface CommandPosExecute {

	String posExecute(String sender, Map<String, String> parameters);

}
