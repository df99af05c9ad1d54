/*
 * Checks that DefaultCommandHandler refuses message text that does not name a command, by
 * expecting a CommandHandlingException for each input.
 */
package br.com.zenmeren.sync.command.impl;

import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.zenmeren.sync.command.CommandHandlingException;

import org.junit.jupiter.api.Test;

class DefaultCommandHandlerTest {

	@Test
	void nomeQueNaoEComandoNaoGeraComando() {
		DefaultCommandHandler handler = new DefaultCommandHandler();

		// Text without the leading slash is refused.
		assertThrows(CommandHandlingException.class, () -> handler.handleCommand("hello", "admin", "agente"));
		// A slash followed by a name that resolves to an existing class is still refused, as is a
		// slash followed only by a space.
		assertThrows(CommandHandlingException.class, () -> handler.handleCommand("/java.lang.Object", "admin", "agente"));
		assertThrows(CommandHandlingException.class, () -> handler.handleCommand("/ ", "admin", "agente"));
	}
}
