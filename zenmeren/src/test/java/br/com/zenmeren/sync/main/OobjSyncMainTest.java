/*
 * Starts the agent once through its own main with an Admin client connected, then checks the
 * messages the agent sends and how it answers. The @BeforeAll step prepares the installation,
 * opens Admin, runs main and captures the startup messages into static fields in a fixed order:
 * "hi" first, then pushConfig, pushVersion, pong and update_impostos. The tests read those shared
 * fields and the one Admin connection. Some tests change files under CONFIG or PERIFERICO and wait
 * for the new push this should cause.
 */
package br.com.zenmeren.sync.main;

import static br.com.zenmeren.Instalacao.CONFIG;
import static br.com.zenmeren.Instalacao.PERIFERICO;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import br.com.zenmeren.Instalacao;
import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoConfiguration;
import br.com.zenmeren.sync.util.XmppUserConfigUtil;
import br.com.zenmeren.sync.watchers.FileWatchersContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import admin.Admin;

/**
 * The agent started as its main starts it, against the XMPP server of stubs/xmpp, with the admin stand-in
 * listening.
 */
class OobjSyncMainTest {

	/**
	 * User the agent is expected to register as; tests address commands to it and compare it with
	 * the saved user.
	 */
	private static final String AGENTE = "user-a1b2c3d4";
	private static final long MINUTO = 60000L;

	/**
	 * Each captured field below stays null if its message did not arrive within the timeout, since
	 * take returns null then.
	 */
	private static Admin admin;
	private static String hi;
	private static String pushConfig;
	private static String pushVersion;
	private static String pong;
	private static String updateImpostos;

	@BeforeAll
	static void iniciarAgente() throws Exception {
		Instalacao.preparar();
		admin = new Admin();
		OobjSyncMain.main(new String[0]);

		// "hi" gets three minutes because it must cover connecting and setup; each later message
		// gets one minute.
		hi = admin.take("hi"::equals, 3 * MINUTO);
		pushConfig = admin.take(comando("/pushConfig"), MINUTO);
		pushVersion = admin.take(comando("/pushVersion"), MINUTO);
		pong = admin.take(comando("/pong"), MINUTO);
		updateImpostos = admin.take(comando("/update_impostos"), MINUTO);
	}

	@AfterAll
	static void desconectarAdmin() {
		admin.close();
	}

	/**
	 * For example, comando("/pong") accepts "/pong -module=periferico", the exact body
	 * pongAoIniciar expects.
	 */
	private static Predicate<String> comando(String nome) {
		return body -> body.startsWith(nome + " -module=periferico");
	}

	@Test
	void inicioDizHiEIniciaWatchersEExecutores() {
		assertEquals("hi", hi);
		assertNotNull(FileWatchersContext.getContext().getWatcher(ModulosDeInstalacao.MOTOR_PERIFERICO));
		assertNotNull(pushConfig);
		assertNotNull(pushVersion);
		assertNotNull(pong);
		assertNotNull(updateImpostos);
	}

	@Test
	void usuarioRegistradoESalvoValeNoProximoInicio() {
		XmppUserConfigUtil usuario = XmppUserConfigUtil.getInstance();
		assertEquals(AGENTE, usuario.getUser());
		assertEquals("YTFiMmMzZDQ=", usuario.getPasswordEncrypted());

		// Overriding criarNovoUsuario to fail means validarDadosUsuario passes only if the saved
		// user is accepted without registering a new one.
		new OobjSyncMain() {
			@Override
			protected void criarNovoUsuario() {
				fail("o usuario salvo deveria valer");
			}
		}.validarDadosUsuario();
	}

	@Test
	void preferenciasSeguemLegiveisEnquantoSaoRecarregadas() throws Exception {
		AtomicBoolean recarregando = new AtomicBoolean(true);
		AtomicInteger leiturasSemValor = new AtomicInteger();
		// Reads the property in a loop while the main thread reloads preferences 200 times; each
		// null read is counted.
		Thread leitor = new Thread(() -> {
			while (recarregando.get()) {
				if (MotorPerifericoConfiguration.getProperty("INSTANCIA_IDENTIFICACAO_UNICA") == null) {
					leiturasSemValor.incrementAndGet();
				}
			}
		});
		leitor.start();
		for (int i = 0; i < 200; i++) {
			MotorPerifericoConfiguration.recarregarPreferenciaPadrao();
		}
		recarregando.set(false);
		// Joining after clearing the flag makes the count final before it is checked.
		leitor.join();

		assertEquals(0, leiturasSemValor.get());
	}

	@Test
	void pingRespondePong() throws Exception {
		admin.send(AGENTE, "/ping");
		assertEquals("pong", admin.take("pong"::equals, MINUTO));
	}

	@Test
	void mensagemQueNaoEComandoNaoTemRespostaEOAgenteSegue() throws Exception {
		// Ignores bodies starting with "/", so module commands the agent pushes meanwhile are not
		// mistaken for replies.
		Predicate<String> resposta = body -> !body.startsWith("/");
		admin.send(AGENTE, "hello");
		admin.send(AGENTE, "");
		admin.send(AGENTE, "/ping");

		assertEquals("pong", admin.take(resposta, MINUTO));
		// A second take that yields null within 3000 ms shows that "hello" and the empty body got
		// no reply.
		assertNull(admin.take(resposta, 3000));
	}

	@Test
	void pushConfigNoInicioEQuandoUmArquivoDeConfigMuda() throws Exception {
		// Adding 6 skips the characters of "-conf=" so only the JSON is parsed.
		JsonNode conf = new ObjectMapper().readTree(pushConfig.substring(pushConfig.indexOf("-conf=") + 6));
		assertEquals("a1b2c3d4", conf.get("idUnico").asText());
		assertTrue(conf.at("/configs/padrao").asText().contains("INTEGRADOR_HTTP_TIPO = sovos"));

		// Appending a line to a company preferences file should trigger a new pushConfig
		// containing that line and a "restart" service action.
		Files.write(CONFIG.resolve("preferencias-11222333000181.properties"),
				"SERIE_NFE=7\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

		assertNotNull(admin.take(comando("/pushConfig").and(body -> body.contains("SERIE_NFE=7")), MINUTO));
		assertTrue(Instalacao.acoesDoServico().contains("restart"));

		// The pushed config carries this file's content under the key "mapeamentopagamento".
		Files.write(CONFIG.resolve("mapeamentopagamento.properties"), "DINHEIRO=01\n".getBytes(StandardCharsets.UTF_8));
		assertNotNull(admin.take(body -> body.contains("\"mapeamentopagamento\":\"DINHEIRO=01"), MINUTO));
	}

	@Test
	void pushVersionNoInicioEQuandoABuildTagMuda() throws Exception {
		assertEquals("/pushVersion -module=periferico -version=2.5.0", pushVersion);

		// Only the file's modified time changes, so the new pushVersion must equal the one sent at
		// startup.
		assertTrue(PERIFERICO.resolve("build-motor-periferico-std-20261201-1200-2.5.0.tag").toFile()
				.setLastModified(System.currentTimeMillis()));

		assertEquals(pushVersion, admin.take(comando("/pushVersion"), MINUTO));
	}

	@Test
	void pongAoIniciar() {
		assertEquals("/pong -module=periferico", pong);
	}

	@Test
	void updateImpostosNoInicioEQuandoUmaEmpresaEhCriada() throws Exception {
		assertTrue(updateImpostos.contains(" cnpjInstancia=11222333000181"));
		assertTrue(updateImpostos.contains(" hashPayload=9f86d081884c7d65"));

		// Creating preferences for a second company should trigger another update_impostos.
		Files.write(CONFIG.resolve("preferencias-99888777000166.properties"),
				"RAZAO_SOCIAL=Loja Dois\n".getBytes(StandardCharsets.UTF_8));

		assertNotNull(admin.take(comando("/update_impostos"), MINUTO));
	}
}
