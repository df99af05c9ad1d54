package br.com.zenmeren.util.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The properties of one file, which salvar writes back to that file.
 */
public class Config extends Properties {

	private static final long serialVersionUID = 1L;

	private final File arquivo;

	Config(File arquivo) {
		this.arquivo = arquivo;
	}

	public File getArquivo() {
		return arquivo;
	}

	public synchronized void salvar() throws IOException {
		try (OutputStream saida = new FileOutputStream(arquivo)) {
			store(saida, null);
		}
	}
}
