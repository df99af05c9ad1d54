package br.com.zenmeren.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * File helpers.
 */
public final class Arquivo {

	private static final File[] NENHUM_ARQUIVO = new File[0];

	private Arquivo() {
	}

	/**
	 * Creates the folder, or the empty file, with its parent folders, when it is missing.
	 */
	public static void garantirExistencia(File arquivo, boolean diretorio) throws IOException {
		if (diretorio) {
			FileUtils.forceMkdir(arquivo);
		} else if (!arquivo.exists()) {
			FileUtils.touch(arquivo);
		}
	}

	/**
	 * The copy gets the current date, so a restored build tag counts as the newest.
	 */
	public static void copiarArquivo(File origem, File destino) throws IOException {
		FileUtils.copyFile(origem, destino, false);
	}

	/**
	 * @return the files of the folder that the filter accepts; none when the folder cannot be read.
	 */
	public static File[] listarArquivos(File diretorio, FilenameFilter filtro) {
		File[] arquivos = diretorio.listFiles(filtro);
		return arquivos == null ? NENHUM_ARQUIVO : arquivos;
	}

	/**
	 * The file at the path, with its separators made those of this system.
	 */
	public static File getFileSensivelAmbiente(String caminho) {
		return new File(FilenameUtils.separatorsToSystem(caminho));
	}
}
