package br.com.zenmeren.im;

/**
 * Receives chat messages.
 */
public interface InstantMessageListener {

	void processMessage(InstantMessage message);
}
