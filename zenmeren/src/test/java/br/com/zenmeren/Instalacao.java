/*
 * Gives tests a fresh installation tree under the folder named by the MOTOR_PERIFERICO_HOME
 * environment variable, copied from the stubs folder. It also reads back the actions the service
 * script was run with. preparar deletes the action log, so acoesDoServico counts only the actions
 * since the last preparar.
 */
package br.com.zenmeren;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * A fresh copy of stubs/motor-periferico where MOTOR_PERIFERICO_HOME points.
 */
public final class Instalacao {

	/**
	 * Paths.get throws NullPointerException when the variable is unset, so class initialization
	 * fails.
	 */
	public static final Path RAIZ = Paths.get(System.getenv("MOTOR_PERIFERICO_HOME"));
	public static final Path CONFIG = RAIZ.resolve("Config");
	public static final Path OOBJ = RAIZ.resolve(Paths.get("Aplicativos", "Oobj"));
	public static final Path PERIFERICO = OOBJ.resolve("motor-periferico-std");
	public static final Path BACKUPS = Paths.get("/Oobj/Backup");

	private static final Path ACOES = PERIFERICO.resolve(Paths.get("logs", "service-actions.log"));

	private Instalacao() {
	}

	public static void preparar() throws IOException {
		FileUtils.deleteDirectory(RAIZ.toFile());
		FileUtils.copyDirectory(new File("../stubs/motor-periferico"), RAIZ.toFile());
		Files.deleteIfExists(ACOES);
	}

	/**
	 * The actions that the stand-in wrapper script was run with, in order.
	 */
	public static List<String> acoesDoServico() throws IOException {
		List<String> acoes = new ArrayList<>();
		if (Files.exists(ACOES)) {
			for (String linha : Files.readAllLines(ACOES, StandardCharsets.UTF_8)) {
				// Each log line keeps only what follows its first space. A line with no space is
				// kept whole, because indexOf gives -1.
				acoes.add(linha.substring(linha.indexOf(' ') + 1));
			}
		}
		return acoes;
	}
}
