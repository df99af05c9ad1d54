package br.com.zenmeren.config.io;

import br.com.zenmeren.util.Arquivo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the properties files of a motor periferico Config folder.
 */
public class MotorPerifericoConfigFilenameFilter implements FilenameFilter {

	private static final String EXTENSAO = ".properties";

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(EXTENSAO);
	}

	public File[] listFilesFromPath(String path) {
		return Arquivo.listarArquivos(new File(path), this);
	}
}
