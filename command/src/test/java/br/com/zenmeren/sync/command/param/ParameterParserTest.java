/*
 * Checks ParameterParser on one line that mixes -key=value, -key value, a JSON value that contains
 * spaces, and a lone key.
 */
package br.com.zenmeren.sync.command.param;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ParameterParserTest {

	@Test
	void chavesComIgualOuEspacoValoresComEspacosEChaveSozinha() {
		Map<String, String> esperado = new HashMap<>();
		esperado.put("-module", "periferico");
		esperado.put("-lines", "20");
		esperado.put("-conf", "{\"a\": \"x y\"}");
		esperado.put("-backup", "");

		// Splitting on single spaces breaks the JSON into three tokens; the parser must join them
		// back into {"a": "x y"}. The leading "update" is token 0 and gives no entry.
		assertEquals(esperado, new ParameterParser()
				.parse("update -module=periferico -lines 20 -conf={\"a\": \"x y\"} -backup".split(" ")));
	}
}
