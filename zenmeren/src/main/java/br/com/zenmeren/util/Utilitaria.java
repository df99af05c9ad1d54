/*
 * Tells Windows from Linux by the prefix of the os.name property, which is read and lower-cased
 * once at class load.
 */
package br.com.zenmeren.util;

import java.util.Locale;

/**
 * Operating system checks.
 */
public final class Utilitaria {

	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private Utilitaria() {
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isLinux() {
		return OS.startsWith("linux");
	}
}
