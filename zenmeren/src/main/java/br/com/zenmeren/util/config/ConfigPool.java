package br.com.zenmeren.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads each properties file once and hands out the same {@link Config} until it is removed from the pool.
 */
public final class ConfigPool {

	private static final String EXTENSAO = ".properties";

	private static final Map<String, Config> POOL = new HashMap<>();

	private ConfigPool() {
	}

	/**
	 * The file &lt;nome&gt;.properties of the class path.
	 *
	 * @throws IllegalStateException when the class path has no such file.
	 */
	public static Config getConfig(String nome) {
		URL url = ConfigPool.class.getClassLoader().getResource(nome + EXTENSAO);
		if (url == null) {
			throw new IllegalStateException("Arquivo " + nome + EXTENSAO + " nao encontrado no classpath");
		}
		try {
			return getConfig(new File(url.toURI()));
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file &lt;nome&gt;.properties of the folder.
	 *
	 * @throws IllegalStateException when the file is missing or cannot be read.
	 */
	public static Config getConfig(String nome, File diretorio) {
		return getConfig(new File(diretorio, nome + EXTENSAO));
	}

	private static synchronized Config getConfig(File arquivo) {
		String chave = arquivo.getAbsolutePath();
		Config config = POOL.get(chave);
		if (config == null) {
			config = new Config(arquivo);
			try (InputStream entrada = new FileInputStream(arquivo)) {
				config.load(entrada);
			} catch (IOException e) {
				throw new IllegalStateException("Falha ao ler o arquivo " + chave, e);
			}
			POOL.put(chave, config);
		}
		return config;
	}

	/**
	 * Forgets the file of the config in the folder, so that the next getConfig reads it again.
	 */
	public static synchronized void removerConfigDoPool(Config config, String diretorio) {
		POOL.remove(new File(diretorio, config.getArquivo().getName()).getAbsolutePath());
	}
}
