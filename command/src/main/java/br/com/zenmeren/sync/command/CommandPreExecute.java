/*
 * Hook that takes a sender, receiver and parameters and returns nothing.
 */
package br.com.zenmeren.sync.command;

import java.util.Map;

public interface CommandPreExecute {

	public void preExecute(String sender, String receiver, Map<String, String> parameters);

}
