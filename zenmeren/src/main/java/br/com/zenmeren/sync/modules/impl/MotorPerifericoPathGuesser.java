package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.util.Utilitaria;

import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;

public final class MotorPerifericoPathGuesser {

	private static final Logger LOG = Logger.getLogger(MotorPerifericoPathGuesser.class);

	private MotorPerifericoPathGuesser() {
	}

	/**
	 * Esse diretório NÃO contém uma barra ('/') no final.
	 * 
	 * @return Path presumido
	 */
	public static String guessWhereIsMotorPerifericoPath() {
		File path = pathOobjSync();
		// Three parents up from the code location: "/opt/oobj/sync/lib/oobj-sync.jar" gives
		// "/opt/oobj/motor-periferico-std". A shallower path throws NullPointerException.
		String perifericoPathTemp = path.getParentFile().getParentFile().getParentFile() + File.separator + "motor-periferico-std";
		LOG.info("Path onde presumo que o Periferico esteja instalado: " + perifericoPathTemp);
		return perifericoPathTemp;
	}

	/**
	 * 
	 * @return o path absoluto onde ESTA classe ({@link MotorPerifericoPathGuesser}) esta rodando, que também é o oobj-sync
	 */
	private static File pathOobjSync() {
		String absolutePath = myself().getClass().getProtectionDomain().getCodeSource().getLocation().toExternalForm();
		// Keeps the decoded path after "file:/", so "file:/C:/a%20b.jar" becomes "C:/a b.jar". On
		// Linux the slash is put back: "file:/opt/a.jar" becomes "/opt/a.jar".
		absolutePath = URI.create(absolutePath).getPath().substring(1);
		if (Utilitaria.isLinux()) {
			absolutePath = "/" + absolutePath;
		}
		LOG.info("Path onde o Oobj Sync esta rodando: " + absolutePath);
		return new File(absolutePath);
	}

	/**
	 * Only the class of this factory instance is used, to locate the running code.
	 */
	private static MotorPerifericoPathGuesser myself() {
		return FactoryUtil.getFactory()
				.get(MotorPerifericoPathGuesser.class);
	}

	public static String guessWhereIsConfigPath() {
		File path = pathOobjSync();
		// Five parents up: "/a/b/c/d/e/f.jar" gives "/a/Config".
		String configPathTemp = path.getParentFile().getParentFile().getParentFile()
				.getParentFile().getParentFile() + File.separator + "Config";
		LOG.info("Path onde presumo que a pasta Config está: " + configPathTemp);
		return configPathTemp;
	}

}
