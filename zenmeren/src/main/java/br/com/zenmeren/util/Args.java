package br.com.zenmeren.util;

/**
 * Argument checks.
 */
public final class Args {

	private Args() {
	}

	/**
	 * @throws IllegalArgumentException when the value is null; the name says which argument it was.
	 */
	public static void notNull(Object valor, String nome) {
		if (valor == null) {
			throw new IllegalArgumentException(nome + " nao pode ser nulo");
		}
	}
}
