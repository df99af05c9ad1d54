package br.com.zenmeren.util;

/**
 * Waits.
 */
public final class Tempo {

	private Tempo() {
	}

	/**
	 * Sleeps for the given milliseconds. An interruption ends the wait early and keeps the thread's interrupt
	 * flag set.
	 */
	public static void esperar(long milissegundos) {
		try {
			Thread.sleep(milissegundos);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
