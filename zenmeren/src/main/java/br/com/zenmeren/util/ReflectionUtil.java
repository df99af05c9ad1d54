package br.com.zenmeren.util;

import java.util.Set;

import org.reflections.Reflections;

/**
 * Class path scans.
 */
public final class ReflectionUtil {

	private ReflectionUtil() {
	}

	/**
	 * @return the classes under the package that extend or implement the type.
	 */
	public static <T> Set<Class<? extends T>> getSubTypesOf(Class<T> tipo, String pacote) {
		return new Reflections(pacote).getSubTypesOf(tipo);
	}
}
