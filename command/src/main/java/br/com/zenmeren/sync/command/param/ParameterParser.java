package br.com.zenmeren.sync.command.param;

import br.com.zenmeren.sync.command.Command;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the tokens of a command message into option keys and values.
 */
public class ParameterParser {

	private static final String PREFIXO_CHAVE = "-";

	/**
	 * Token 0 is the command name. "-key=value" and "-key value" both give key -> value. A value runs over the
	 * following tokens, joined by single spaces, up to the next token that starts with "-", so JSON with spaces
	 * survives. A lone "-key" gives "".
	 */
	public Map<String, String> parse(String[] tokens) {

		Map<String, String> parameters = new HashMap<>();
		String key = null;
		StringBuilder value = null;

		for (int i = 1; i < tokens.length; i++) {

			String token = tokens[i];

			if (token.startsWith(PREFIXO_CHAVE)) {
				put(parameters, key, value);
				int separador = token.indexOf(Command.SEPARADOR_PARAMETROS);
				key = separador < 0 ? token : token.substring(0, separador);
				value = new StringBuilder(separador < 0 ? "" : token.substring(separador + 1));
			} else if (key != null) {
				value.append(value.length() > 0 ? " " : "").append(token);
			}
		}

		put(parameters, key, value);
		return parameters;
	}

	private void put(Map<String, String> parameters, String key, StringBuilder value) {
		if (key != null) {
			parameters.put(key, value.toString());
		}
	}
}
