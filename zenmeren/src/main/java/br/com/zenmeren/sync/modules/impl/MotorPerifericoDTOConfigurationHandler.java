/*
 * Builds one PerifericoDTO during construction and hands it out as JSON. The constructor first
 * calls the login, unique-id and installation-name handlers. It then reads every file in the
 * config directory whose name matches the pattern into the DTO's configs map. The result is a
 * snapshot: handle(), toJson() and getDto() all return that stored object, so files changed on
 * disk after construction are not seen until a new instance is created.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.config.dto.PerifericoDTO;
import br.com.zenmeren.config.io.MotorPerifericoConfigFilenameFilter;
import br.com.zenmeren.sync.modules.IModuleConfigurationHandler;
import br.com.zenmeren.sync.modules.IModuleHandler;
import br.com.zenmeren.sync.modules.IModuleUniqueIdentifierHandler;
import br.com.zenmeren.util.Args;
import br.com.zenmeren.util.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 *
 * Lê preferencias-padrao.properties, preferencias-##############.properties,
 * configuracaodll.properties, mapeamentopagamento.properties e
 * hash-motor.properties
 *
 */
public class MotorPerifericoDTOConfigurationHandler implements IModuleConfigurationHandler {

	private static final Logger LOG = Logger.getLogger(MotorPerifericoDTOConfigurationHandler.class);

	private static final String DEFAULT_ENCODING = "UTF-8";
	
	private static final String HASH_MOTOR = "hash-motor.properties";
	
	/**
	 * 'padrao' 'configuracaodll' 'mapeamentopagamento' e '14 digitos'
	 */
	private static final String REGEX_FILE_NAMES = "(preferencias-)?(?<key>padrao|[0-9]{14}|configuracaodll|mapeamentopagamento)\\.properties|hash-motor.properties";
	/**
	 * Sample keys: "preferencias-padrao.properties" gives "padrao";
	 * "preferencias-12345678901234.properties" gives the 14 digits; "configuracaodll.properties"
	 * gives "configuracaodll", since the prefix is optional. "hash-motor.properties" matches the
	 * second alternative, where the "key" group is empty.
	 */
	private static final Pattern PATTERN = Pattern.compile(REGEX_FILE_NAMES);

	private String perifericoConfigPath;

	private PerifericoDTO perifericoDto;
	private IModuleHandler loginHandler;

	private IModuleUniqueIdentifierHandler uniqueIdHandler;
	private IModuleHandler nomeInstalacaoHandler;

	public MotorPerifericoDTOConfigurationHandler(String perifericoConfigPath,
			IModuleHandler loginHandler,
			IModuleUniqueIdentifierHandler uniqueIdHandler,
			IModuleHandler nomeInstalacaoHandler) {
		// The three handlers are checked for null before any field is set; the config path is not
		// checked.
		Args.notNull(loginHandler, "Handler de login");
		Args.notNull(uniqueIdHandler, "Handler do ID unico da instancia");
		Args.notNull(nomeInstalacaoHandler, "Handler do nome da instalacao");
		setPerifericoConfigPath(perifericoConfigPath);
		setLoginHandler(loginHandler);
		setUniqueIdHandler(uniqueIdHandler);
		setNomeInstalacaoHandler(nomeInstalacaoHandler);
		// Must stay after the setters, because buildPerifericoDTO reads the handler and path
		// fields.
		perifericoDto = buildPerifericoDTO();
	}

	private void setPerifericoConfigPath(String perifericoConfigPath) {
		this.perifericoConfigPath = perifericoConfigPath;
	}

	private void setLoginHandler(IModuleHandler loginHandler) {
		this.loginHandler = loginHandler;
	}

	private void setUniqueIdHandler(IModuleUniqueIdentifierHandler uniqueIdHandler) {
		this.uniqueIdHandler = uniqueIdHandler;
	}

	private void setNomeInstalacaoHandler(IModuleHandler nomeInstalacaoHandler) {
		this.nomeInstalacaoHandler = nomeInstalacaoHandler;
	}

	private PerifericoDTO buildPerifericoDTO() {
		PerifericoDTO dto = new PerifericoDTO();
		dto.setLogin(loginHandler.handle());
		dto.setIdUnico(uniqueIdHandler.handle());
		dto.setNome(nomeInstalacaoHandler.handle());
		dto.setDataConfigAgora();
		dto.setAtivo(Boolean.TRUE);
		MotorPerifericoConfigFilenameFilter filter = new MotorPerifericoConfigFilenameFilter();
		File[] files = filter.listFilesFromPath(perifericoConfigPath);
		for (File file : files) {
			Matcher matcher = PATTERN.matcher(file.getName());
			// find() accepts the pattern anywhere inside the file name; a full-name match is not
			// required.
			if (matcher.find()) {
				String key = null;
				try {
					// The hash-motor alternative leaves group "key" null, so this file gets the
					// fixed key "hash-motor" instead.
					if (HASH_MOTOR.equals(file.getName())) {
						key = "hash-motor";
					} else {
						key = matcher.group("key");
					}
					String conteudo = FileUtils.readFileToString(file, DEFAULT_ENCODING);
					// The map key is the captured name; the whole file content, read as UTF-8, is
					// the value.
					dto.getConfigs().put(key, conteudo);
				} catch (IOException e) {
					// An unreadable file is logged and skipped; the DTO is still returned with the
					// other files.
					LOG.error("Falha ao ler o conteudo do arquivo preferencias-" + key, e);
				}
			}
		}
		return dto;
	}

	/**
	 * O objeto {@link PerifericoDTO} é convertido em um JSON.
	 */
	@Override
	public String handle() {
		// Serializes the DTO built in the constructor; no handler or file is consulted again.
		return toJson();
	}

	public String toJson() {
		return toJson(perifericoDto);
	}

	/**
	 * Serializes any DTO passed in; fromJson does the reverse with the same JsonUtils.
	 */
	public String toJson(PerifericoDTO perifericoDto) {
		return JsonUtils.toJson(perifericoDto);
	}

	public PerifericoDTO fromJson(String json) {
		return JsonUtils.fromJson(json, PerifericoDTO.class);
	}
	
	/**
	 * 
	 * @return {@link PerifericoDTO}
	 */
	public PerifericoDTO getDto() {
		return this.perifericoDto;
	}
}
