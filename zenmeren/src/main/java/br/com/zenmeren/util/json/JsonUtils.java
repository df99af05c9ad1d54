package br.com.zenmeren.util.json;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through Jackson. A malformed text or an object that cannot be written gives an
 * IllegalArgumentException.
 */
public final class JsonUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JsonUtils() {
	}

	public static String toJson(Object objeto) {
		try {
			return MAPPER.writeValueAsString(objeto);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> T fromJson(String json, Class<T> tipo) {
		try {
			return MAPPER.readValue(json, tipo);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * A flat JSON object as a map of strings.
	 */
	public static Map<String, String> mapStringFromJson(String json) {
		try {
			return MAPPER.readValue(json, new TypeReference<Map<String, String>>() {
			});
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
