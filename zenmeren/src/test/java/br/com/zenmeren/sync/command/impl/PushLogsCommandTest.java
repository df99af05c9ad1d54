/*
 * Runs the pushLogs command end to end against a local log-sharing server started as a separate
 * process, which stores what it receives under target/hermes. The server starts once for the
 * class, and setup waits for its port to open. Before each test, the token lifetime property is
 * set to zero.
 */
package br.com.zenmeren.sync.command.impl;

import static br.com.zenmeren.Instalacao.PERIFERICO;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.com.zenmeren.Instalacao;
import br.com.zenmeren.sync.command.CommandHandlingException;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * pushLogs against the log-sharing stand-in of stubs/hermes.
 */
class PushLogsCommandTest {

	private static final File RECEBIDOS = new File("target/hermes");
	/**
	 * The idCliente value is appended by each test, so each test's upload lands in its own folder
	 * under RECEBIDOS.
	 */
	private static final String COMANDO = "/pushLogs -module=periferico -n=2 -email=a@b.c -id=7 -idCliente=";

	private static Process hermes;
	/**
	 * ConfigPool hands out one shared instance per file, so properties set here are seen by later
	 * getConfig calls for the same file without saving it.
	 */
	private final Config application = ConfigPool.getConfig("application");

	@BeforeAll
	static void iniciarHermes() throws Exception {
		Instalacao.preparar();
		FileUtils.deleteDirectory(RECEBIDOS);
		hermes = new ProcessBuilder("python3", "../stubs/hermes/hermes.py", "--dir", RECEBIDOS.getPath()).inheritIO()
				.start();
		// Polls port 8089 every 100 ms. After the 51st failed attempt, about five seconds in, the
		// last connection error is thrown.
		for (int tentativa = 0;; tentativa++) {
			try (Socket socket = new Socket("localhost", 8089)) {
				return;
			} catch (IOException e) {
				if (tentativa == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void pararHermes() {
		hermes.destroy();
	}

	@BeforeEach
	void renovarTokenACadaEnvio() {
		// With a zero lifetime the stored token expires as soon as it is obtained, so every send
		// authenticates again and a changed password takes effect.
		application.setProperty("hermes.app.client.token.expire.ms", "0");
	}

	private static String comando(String linha) throws CommandHandlingException {
		return new DefaultCommandHandler().handleCommand(linha, "admin@localhost/central", "user-a1b2c3d4@localhost");
	}

	@Test
	void pushLogsEnviaOsArquivosDeLog() throws Exception {
		assertEquals("ok", comando(COMANDO + "loja1"));

		Path logs = PERIFERICO.resolve("logs");
		for (String nome : new String[] { "wrapper-motor-periferico-std.log", "wrapper-motor-periferico-std.log.1" }) {
			assertArrayEquals(Files.readAllBytes(logs.resolve(nome)),
					Files.readAllBytes(new File(RECEBIDOS, "loja1/" + nome).toPath()));
		}
	}

	@Test
	void pushLogsFalhaQuandoOTokenERecusadoOuOCompartilhamentoEstaDesligado() throws Exception {
		// A wrong password makes authentication fail with an error status, which the command turns
		// into fail. In the second case, sharing is switched off, so the command refuses before
		// any request. Neither case leaves a loja2 folder.
		application.setProperty("hermes.app.client.password", "errada");
		assertEquals("fail", comando(COMANDO + "loja2"));

		application.setProperty("hermes.app.client.password", "agent-secret");
		application.setProperty("hermes.app.client.ativo.compartilhamento.logs", "false");
		assertEquals("fail", comando(COMANDO + "loja2"));
		assertFalse(new File(RECEBIDOS, "loja2").exists());
	}
}
