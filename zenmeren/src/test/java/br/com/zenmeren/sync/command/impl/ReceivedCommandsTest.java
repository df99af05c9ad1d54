/*
 * Drives each admin command through DefaultCommandHandler with a fixed sender and recipient,
 * against a fresh installation copy prepared before every test. An in-process HTTP server serves
 * one zip package built in memory and records the Authorization header it receives. The package
 * holds a newer build tag and a wrapper.conf naming version 2.6.0. The backup folder lies outside
 * the installation, so it is cleared before and after each test. The service script's recorded
 * actions let tests check the order of start, stop and restart.
 */
package br.com.zenmeren.sync.command.impl;

import static br.com.zenmeren.Instalacao.BACKUPS;
import static br.com.zenmeren.Instalacao.CONFIG;
import static br.com.zenmeren.Instalacao.OOBJ;
import static br.com.zenmeren.Instalacao.PERIFERICO;
import static br.com.zenmeren.Instalacao.acoesDoServico;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zenmeren.Instalacao;
import br.com.zenmeren.sync.command.CommandHandlingException;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoPathGuesser;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The commands the admin sends, through the handler as the chat listener calls it.
 */
class ReceivedCommandsTest {

	/**
	 * The two tag names end in versions 2.5.0 and 2.6.0. /version falls back to these when
	 * wrapper.conf is gone.
	 */
	private static final String TAG_ATUAL = "build-motor-periferico-std-20261201-1200-2.5.0.tag";
	private static final String TAG_NOVA = "build-motor-periferico-std-20261215-1000-2.6.0.tag";
	/**
	 * One minute in milliseconds, used to date a foreign backup folder ahead of the real one.
	 */
	private static final long MINUTO = 60000L;

	private static HttpServer http;
	/**
	 * Written by the server thread and read by the test after the command returns.
	 */
	private static String autorizacaoRecebida;
	private static String url;

	@BeforeAll
	static void iniciarServidorHttp() throws IOException {
		// Arguments alternate between entry name and content. The second entry is a classpath line
		// whose jar name carries 2.6.0.
		byte[] pacote = zip("motor-periferico-std/" + TAG_NOVA, "", "motor-periferico-std/conf/wrapper.conf",
				"wrapper.java.classpath.2=../lib/oobj-nfe-motor-periferico-2.6.0.jar\n");
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Every request to this path gets the same package with status 200. Other paths, such as
		// inexistente.zip, get the server's 404.
		http.createContext("/pacotes/motor-periferico-std.zip", troca -> {
			autorizacaoRecebida = troca.getRequestHeaders().getFirst("Authorization");
			troca.sendResponseHeaders(200, pacote.length);
			try (OutputStream corpo = troca.getResponseBody()) {
				corpo.write(pacote);
			}
		});
		http.start();
		url = "http://localhost:" + http.getAddress().getPort() + "/pacotes/";
	}

	@AfterAll
	static void pararServidorHttp() {
		http.stop(0);
	}

	@BeforeEach
	void prepararInstalacao() throws IOException {
		Instalacao.preparar();
		FileUtils.deleteDirectory(BACKUPS.toFile());
	}

	@AfterEach
	void apagarBackups() throws IOException {
		FileUtils.deleteDirectory(BACKUPS.toFile());
	}

	private static String comando(String linha) throws CommandHandlingException {
		return new DefaultCommandHandler().handleCommand(linha, "admin@localhost/central", "user-a1b2c3d4@localhost");
	}

	@Test
	void versionLeOWrapperConfEDepoisABuildTag() throws Exception {
		assertEquals("2.5.0", comando("/version -module=periferico"));

		// With wrapper.conf present, the version comes from it. Once it is deleted and the tag
		// renamed, the tag's trailing version is used.
		Files.delete(PERIFERICO.resolve("conf").resolve("wrapper.conf"));
		Files.move(PERIFERICO.resolve(TAG_ATUAL), PERIFERICO.resolve(TAG_NOVA));
		assertEquals("2.6.0", comando("/version -module=periferico"));

		// An unknown module name is rejected with IllegalArgumentException rather than a fail
		// answer.
		assertThrows(IllegalArgumentException.class, () -> comando("/version -module=desconhecido"));
	}

	@Test
	void semAVariavelAInstalacaoEPresumidaMesmoDeUmaPastaComEspaco() throws Exception {
		// The expected paths hold the space and the ç as typed, so any URL encoding of the class
		// location must be undone by the guesser.
		Path raiz = Paths.get("target", "raiz com espaço").toAbsolutePath();
		Path classes = raiz.resolve(Paths.get("Aplicativos", "Oobj", "sync", "lib", "classes"));
		FileUtils.copyDirectory(new File("target/classes"), classes.toFile());
		URL[] urls = { classes.toUri().toURL(), Logger.class.getProtectionDomain().getCodeSource().getLocation(),
				StringUtils.class.getProtectionDomain().getCodeSource().getLocation() };

		// A null parent keeps the test class path out, so the guesser sees the copied classes
		// folder as its own location. Only the log4j and commons-lang jars are added.
		try (URLClassLoader agente = new URLClassLoader(urls, null)) {
			Class<?> guesser = agente.loadClass(MotorPerifericoPathGuesser.class.getName());
			// From the copied classes folder, the guesser climbs back to the root and resolves the
			// motor periferico and Config folders from there.
			assertEquals(raiz.resolve(Paths.get("Aplicativos", "Oobj", "motor-periferico-std")).toString(),
					guesser.getMethod("guessWhereIsMotorPerifericoPath").invoke(null));
			assertEquals(raiz.resolve("Config").toString(), guesser.getMethod("guessWhereIsConfigPath").invoke(null));
		}
	}

	@Test
	void startStopERestartRodamOScriptDoWrapper() throws Exception {
		assertEquals("ok", comando("/startService -module=periferico"));
		assertEquals("ok", comando("/stopService -module=periferico"));
		assertEquals("ok", comando("/restartService -module=periferico"));

		// The script logs each action, so the three commands must each appear once, in the order
		// sent.
		assertEquals(Arrays.asList("start", "stop", "restart"), acoesDoServico());
	}

	@Test
	void downloadSalvaNaPastaPaiDaInstalacaoComAutenticacao() throws Exception {
		// The file is saved beside the installation folder under the name taken from the URL, and
		// the command answers with its absolute path.
		String salvo = comando("/download -url=" + url + "motor-periferico-std.zip -module=periferico"
				+ " -http_username=central -http_password=segredo");

		assertEquals(OOBJ.resolve("motor-periferico-std.zip").toAbsolutePath().toString(), salvo);
		assertTrue(new File(salvo).length() > 0);
		// Basic authentication built from the http_username and http_password parameters joined by
		// a colon.
		assertEquals("Basic " + Base64.encodeBase64String("central:segredo".getBytes(StandardCharsets.UTF_8)),
				autorizacaoRecebida);

		// A 404 from the server gives fail rather than an exception.
		assertEquals("fail", comando("/download -url=" + url + "inexistente.zip -module=periferico"));
	}

	@Test
	void unzipExtraiEApagaBuildTagsAntigas() throws Exception {
		Path pacote = OOBJ.resolve("motor-periferico-std.zip");
		Files.write(pacote, zip("motor-periferico-std/" + TAG_NOVA, ""));
		// Dating the old tag to the epoch makes the tag extracted now the newest one.
		assertTrue(PERIFERICO.resolve(TAG_ATUAL).toFile().setLastModified(0));

		assertEquals("ok", comando("/unzip -src=" + pacote + " -dest=" + OOBJ));

		assertTrue(Files.exists(PERIFERICO.resolve(TAG_NOVA)));
		assertFalse(Files.exists(PERIFERICO.resolve(TAG_ATUAL)));

		Path naoZip = OOBJ.resolve("texto.zip");
		Files.write(naoZip, "nao sou um zip".getBytes(StandardCharsets.UTF_8));
		// A file that is not a zip makes unzip answer fail.
		assertEquals("fail", comando("/unzip -src=" + naoZip + " -dest=" + OOBJ));
	}

	@Test
	void updateBaixaParaFazBackupDescompactaEInicia() throws Exception {
		assertTrue(PERIFERICO.resolve(TAG_ATUAL).toFile().setLastModified(0));

		assertEquals("ok", comando("/update -url=" + url + "motor-periferico-std.zip -module=periferico"));

		// Only stop and then start are recorded, around the backup and extraction.
		assertEquals(Arrays.asList("stop", "start"), acoesDoServico());
		assertEquals("2.6.0", comando("/version -module=periferico"));
		assertFalse(Files.exists(PERIFERICO.resolve(TAG_ATUAL)));
		// The downloaded zip is removed after extraction.
		assertFalse(Files.exists(OOBJ.resolve("motor-periferico-std.zip")));
		// There is exactly one backup folder, named after the module and holding the tag of the
		// replaced version.
		File[] backups = BACKUPS.toFile().listFiles();
		assertEquals(1, backups.length);
		assertTrue(backups[0].getName().startsWith("motor-periferico-std-"));
		assertTrue(new File(backups[0], TAG_ATUAL).exists());

		// With a missing package, the update fails even with backup turned off.
		assertEquals("fail", comando("/update -url=" + url + "inexistente.zip -module=periferico -backup=false"));
	}

	@Test
	void rollbackRestauraOBackupMaisRecente() throws Exception {
		// With no backup yet, rollback fails before stopping the service, so no action is
		// recorded.
		assertEquals("fail", comando("/rollback -module=periferico"));
		assertTrue(acoesDoServico().isEmpty());

		comando("/update -url=" + url + "motor-periferico-std.zip -module=periferico");
		assertEquals("2.6.0", comando("/version -module=periferico"));
		// A folder of another module, dated a minute ahead, is newer than the real backup. The
		// rollback must ignore it.
		Path outroModulo = Files.createDirectories(BACKUPS.resolve("outro-modulo-20991231-000000"));
		Files.write(outroModulo.resolve("outro.txt"), "outro".getBytes(StandardCharsets.UTF_8));
		assertTrue(outroModulo.toFile().setLastModified(System.currentTimeMillis() + MINUTO));

		assertEquals("ok", comando("/rollback -module=periferico"));

		assertEquals("2.5.0", comando("/version -module=periferico"));
		// Two stop/start pairs are recorded: one from the update and one from the rollback.
		assertEquals(Arrays.asList("stop", "start", "stop", "start"), acoesDoServico());
		assertTrue(Files.exists(PERIFERICO.resolve(TAG_ATUAL)));
		assertFalse(Files.exists(PERIFERICO.resolve(TAG_NOVA)));
		assertFalse(Files.exists(PERIFERICO.resolve("outro.txt")));

		// A directory in place of the tag file makes the restore fail. The finally block still
		// starts the service, which is the sixth recorded action, at index 5.
		Files.delete(PERIFERICO.resolve(TAG_ATUAL));
		Files.createDirectory(PERIFERICO.resolve(TAG_ATUAL));
		assertEquals("fail", comando("/rollback -module=periferico"));
		assertEquals("start", acoesDoServico().get(5));
	}

	@Test
	void logsRespondeOTrechoPedidoEmGzipBase64() throws Exception {
		Path atual = PERIFERICO.resolve("logs").resolve("wrapper-motor-periferico-std.log");
		String textoAtual = new String(Files.readAllBytes(atual), StandardCharsets.UTF_8);
		String textoAnterior = new String(Files.readAllBytes(atual.resolveSibling(atual.getFileName() + ".1")),
				StandardCharsets.UTF_8);
		String[] linhas = textoAtual.split("\n");

		// lines=2 gives the last two of the current log's lines, each ending in a newline.
		assertEquals(linhas[2] + "\n" + linhas[3] + "\n", logs("/logs -module=periferico -lines=2"));
		// Files come oldest first, with the .1 rotation before the current log.
		assertEquals(textoAnterior + textoAtual, logs("/logs -module=periferico -n=2"));
		assertEquals(textoAnterior + textoAtual,
				logs("/logs -module=periferico -from=2000-01-01T00:00:00Z -to=2999-01-01T00:00:00Z"));
		// Zero lines gives empty text, still gzipped and Base64-encoded.
		assertEquals("", logs("/logs -module=periferico -lines=0"));

		// Nine more rotations, .2 to .10, make eleven files in the date range.
		for (int i = 2; i <= 10; i++) {
			Files.write(atual.resolveSibling(atual.getFileName() + "." + i), ("rotacao " + i + "\n").getBytes(StandardCharsets.UTF_8));
		}
		String dezMaisRecentes = logs("/logs -module=periferico -from=2000-01-01T00:00:00Z -to=2999-01-01T00:00:00Z");
		// Only ten files come back, listed from the highest kept rotation down to the current log.
		// So .10 is dropped and .9 leads.
		assertTrue(dezMaisRecentes.startsWith("rotacao 9\nrotacao 8\n"));
		assertTrue(dezMaisRecentes.endsWith("rotacao 2\n" + textoAnterior + textoAtual));
	}

	/**
	 * Undoes the command's encoding: Base64 decode, then gunzip into UTF-8 text.
	 */
	private static String logs(String linha) throws Exception {
		byte[] gzip = Base64.decodeBase64(comando(linha));
		return IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(gzip)), StandardCharsets.UTF_8);
	}

	@Test
	void pullConfigMesclaAsPropriedadesApagaEmpresasAusentesEReinicia() throws Exception {
		// The padrao entry carries the default preferences. The other key, a CNPJ, names its own
		// preferences file.
		String json = "{\"login\":\"agente\",\"nome\":\"loja1\",\"idUnico\":\"a1b2c3d4\",\"ativo\":\"true\",\"configs\":{"
				+ "\"padrao\":\"ID_CLIENTE=loja2\\nGERAR_DADFE_REDUZIDA=true\","
				+ "\"99888777000166\":\"RAZAO_SOCIAL=Loja Dois\"}}";

		assertEquals("ok", comando("/pullConfig -module=periferico -conf=" + json));

		Properties padrao = propriedades(CONFIG.resolve("preferencias-padrao.properties"));
		assertEquals("loja2", padrao.getProperty("ID_CLIENTE"));
		// The idUnico field is written into the default preferences as
		// INSTANCIA_IDENTIFICACAO_UNICA.
		assertEquals("a1b2c3d4", padrao.getProperty("INSTANCIA_IDENTIFICACAO_UNICA"));
		assertEquals("Loja Dois", propriedades(CONFIG.resolve("preferencias-99888777000166.properties"))
				.getProperty("RAZAO_SOCIAL"));
		// A company file present in the copy but absent from the JSON is deleted.
		assertFalse(Files.exists(CONFIG.resolve("preferencias-11222333000181.properties")));
		assertEquals(Arrays.asList("restart"), acoesDoServico());
	}

	private static Properties propriedades(Path arquivo) throws IOException {
		Properties propriedades = new Properties();
		propriedades.load(Files.newBufferedReader(arquivo, StandardCharsets.UTF_8));
		return propriedades;
	}

	/**
	 * Arguments come in name and content pairs. An odd count fails at index i + 1 with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static byte[] zip(String... nomesEConteudos) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < nomesEConteudos.length; i += 2) {
				zip.putNextEntry(new ZipEntry(nomesEConteudos[i]));
				zip.write(nomesEConteudos[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}
}
