/*
 * Finds the installed version string of the peripheral engine module by reading its installation
 * folder, which getPathPerifericoStr supplies. handle first searches conf/wrapper.conf for the
 * module's jar name. Only when that gives a blank result or the read fails does it fall back to
 * the names of the *.tag files in the folder root. Both lookups return an empty string instead of
 * null when nothing matches, so callers always receive a non-null string.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleVersionHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MotorPerifericoVersionHandler implements IModuleVersionHandler {


	private static final Logger LOG = Logger.getLogger(MotorPerifericoVersionHandler.class);


	/**
	 * Group 2 is greedy, so group 3 shrinks to ".tag" and the version is everything between the
	 * timestamp prefix and the extension: "build-motor-periferico-std-12345678-1234-2.5.0.tag"
	 * gives "2.5.0".
	 */
	private static final String REGEX_TAG_FILE = "(build-motor-periferico-std-\\d{8}-\\d{4}-)(.*)(.*\\.tag)";
	private static final Pattern PATTERN_TAG_FILE = Pattern.compile(REGEX_TAG_FILE);


	/**
	 * Group 2 must start with a digit and, since the dot stops at line ends, runs to the last
	 * ".jar" on that line, so a jar reference ending in "motor-periferico-2.5.0.jar" yields
	 * "2.5.0".
	 */
	private static final String REGEX_VERSION_WRAPPER_CONF = "(oobj-nfe-motor-periferico-)([0-9]+.*)(\\.jar)";
	private static final Pattern PATTERN_VERSION_WRAPPER_CONF = Pattern.compile(REGEX_VERSION_WRAPPER_CONF);
	/**
	 * Both patterns keep the version in their second group, so this index serves both.
	 */
	private static final int SEGUNDO_GROUP = 2;


	/**
	 * Built with Paths so the separator matches the running platform.
	 */
	private static final String RELATIVE_PATH_WRAPPER_CONF = Paths.get("conf", "wrapper.conf").toString();



	@Override
	public String handle() {
		String pathPerifericoStr = getPathPerifericoStr();

		// 1) Lendo pelo conf/wrapper.conf
		String filenameWrapper = Paths.get(pathPerifericoStr, RELATIVE_PATH_WRAPPER_CONF).toString();
		// Starts empty so that a failed read leaves a blank value, which triggers the tag fallback
		// below.
		String version = "";
		try {
			version = getVersionFromWrapperConf(filenameWrapper);
			if (StringUtils.isNotBlank(version)) {
				LOG.info(String.format("Versão do Motor Periférico encontrada via wrapper: %s.", version));
			}
		} catch (Exception e) {
			// Any exception, including a missing file, is only logged, and the method goes on to
			// the tag lookup.
			LOG.error(String.format("Não foi possível ler o arquivo %s.", filenameWrapper));
		}


		// 2) Caso não tenha sido encontrado, busca por um *.tag
		if (StringUtils.isBlank(version)) {
			LOG.info(String.format("Versão do Motor Periférico não encontrada no arquivo: \"%s\".", filenameWrapper));
			version = getVersionFromFileTag(pathPerifericoStr);

			if (StringUtils.isNotBlank(version)) {
				LOG.info(String.format("Versão do Motor Periférico encontrada via tag: %s.", version));
			} else {
				LOG.info(String.format("Versão do Motor Periférico não encontrada. Nenhum arquivo *.tag encontrado na pasta: \"%s\".", pathPerifericoStr));
			}
		}

		return version;
	}



	private String getVersionFromWrapperConf(String filenameWrapper) throws IOException {
		File file = new File(filenameWrapper);
		// The whole file is read, and find() takes the first match anywhere in it, so only the
		// first matching jar reference counts.
		String content = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		Matcher matcher = PATTERN_VERSION_WRAPPER_CONF.matcher(content);

		String version = "";
		if (matcher.find()) {
			version = matcher.group(SEGUNDO_GROUP);
		}

		return version;
	}



	private String getVersionFromFileTag(String pathPerifericoStr) {
		File pathPeriferico = new File(pathPerifericoStr);
		if (!pathPeriferico.isDirectory()) {
			LOG.error(String.format("O caminho %s não é uma pasta válida.", pathPeriferico));
			return "";
		}

		// Non-recursive, so only .tag files directly inside the folder are considered.
		List<File> arquivosTag = (List<File>) FileUtils.listFiles(pathPeriferico, new String[] { "tag" }, false);
		if (CollectionUtils.isEmpty(arquivosTag)) { return ""; }

		// Considera apenas o último arquivo da lista, ordenada pelo nome, que traz a data do build
		Collections.sort(arquivosTag);
		// Files sort by comparing their path strings. Only this last file is tested, so if its
		// name does not fit the pattern the result is empty even when an earlier tag file would
		// match.
		File f = arquivosTag.get(arquivosTag.size() - 1);
		Matcher matcher = PATTERN_TAG_FILE.matcher(f.getName());
		String nome = "";

		if (matcher.matches()) { nome = matcher.group(SEGUNDO_GROUP); }
		return nome;
	}



	/**
	 * Protected so a subclass can point the lookup at another folder; here each call asks a new
	 * MotorPerifericoInstallationPathHandler for the path.
	 */
	protected String getPathPerifericoStr() {
		return new MotorPerifericoInstallationPathHandler().handle();
	}



}
