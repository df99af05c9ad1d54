/*
 * Applies a pulled configuration to the peripheral module's properties files. The JSON becomes one
 * Properties object per key, and company files whose number is not among the keys are deleted.
 * Each key's file is then updated only when a received value differs, and the printing-logo flags
 * are reconciled before saving. The module's file watcher is paused around the delete-and-update
 * and resumed in a finally block. handleConfigPull is synchronized so two pulls cannot interleave,
 * and postHandle afterwards restarts the peripheral service.
 */
package br.com.zenmeren.sync.command.impl.support.pullconfig.handler;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.impl.RestartServiceCommand;
import br.com.zenmeren.sync.command.impl.support.pullconfig.PerifericoPullConfigJsonType;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoConfiguration;
import br.com.zenmeren.sync.watchers.FileWatchersContext;
import br.com.zenmeren.sync.watchers.IOobjSyncWatcher;
import br.com.zenmeren.util.Arquivo;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerifericoPullConfigCommandHandler extends PullConfigCommandHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PerifericoPullConfigCommandHandler.class);

    /**
     * These two keys name their files as-is; every other key is treated as a company and gets the
     * "preferencias-" prefix.
     */
    private static final String KEY_CONF_DLL = "configuracaodll";
    private static final String KEY_CONF_MAPA_CODIGOS_PAGAMENTO = "mapeamentopagamento";

    @Override
    public synchronized void handleConfigPull(String jsonConfigs) {
        Map<String, Properties> configs = deserializeJson(jsonConfigs);
        // A null map means the JSON could not be read; then no file is touched and the watcher is
        // never paused.
        if (configs != null) {
            FileWatchersContext watchersContext = FileWatchersContext.getContext();
            IOobjSyncWatcher watcher = watchersContext.getWatcher(ModulosDeInstalacao.MOTOR_PERIFERICO);
            if (watcher != null) {
                watcher.pause();
            }

            try {
                // Deletion runs before the updates and uses the received keys as the set of
                // company numbers to keep.
                deleteEmpresaConfigsNaoEnviados(configs.keySet());

                configs.keySet().forEach(key -> {
                    compareAndUpdateProperties(key, configs.get(key));
                });
            } finally {
                if (watcher != null) {
                    watcher.resume();
                }
            }
        }
    }

    /**
     * Deleta os arquivos de configuracao de empresa que nao vieram nas configs recebidas
     */
    private void deleteEmpresaConfigsNaoEnviados(Set<String> configs) {
        File[] arquivos = Arquivo.listarArquivos(new File(MotorPerifericoConfiguration.getPerifericoPath()),
                (dir, filename) -> {
                    // Accepts word characters, one hyphen, then 11 to 14 digits, e.g.
                    // "preferencias-12345678901.properties"; "configuracaodll.properties" does not
                    // match and is never deleted.
                    return filename.matches("\\w*-\\d{11,14}\\.properties");
                });
        for (File arquivo : arquivos) {
            // Splitting on hyphen or dot yields the digits at index 1, e.g.
            // "preferencias-12345678901.properties" gives "12345678901"; with an empty prefix
            // ("-12345678901.properties") index 0 is "" and index 1 is still the digits.
            if (!configs.contains(arquivo.getName().split("[-.]")[1])) {
                try {
                    LOGGER.info("Tentando deletar configuracao de empresa: {}", arquivo.getName());
                    Files.delete(Paths.get(arquivo.getPath()));
                } catch (IOException e) {
                    LOGGER.error("Nao consegui deletar configuracao de empresa: {}", arquivo.getName());
                }
            }
        }
    }

    private void compareAndUpdateProperties(String propertiesName, Properties requestProps) {
        // Example: key "12345678901" becomes "preferencias-12345678901", the same file the
        // deletion step matches.
        if (!propertiesName.equals(KEY_CONF_MAPA_CODIGOS_PAGAMENTO) && !propertiesName.equals(KEY_CONF_DLL)) {
            propertiesName = "preferencias-" + propertiesName;
        }

        // Rejects any name with a root, a directory part or "..", so a key cannot address a file
        // outside the peripheral directory.
        if (!isNomeArquivoSimples(propertiesName + ".properties")) {
            LOGGER.error("Nome de arquivo properties invalido '{}', nao vou atualizar", propertiesName);
            return;
        }

        LOGGER.info("Tentando atualizar arquivo {}", propertiesName);
        try {
            File config = Arquivo.getFileSensivelAmbiente(MotorPerifericoConfiguration.getPerifericoPath() + File.separator + propertiesName + ".properties");
            PropertiesConfiguration currentProps = new PropertiesConfiguration(config);
            currentProps.setEncoding(StandardCharsets.UTF_8.displayName());

            Enumeration<Object> propKeys = requestProps.keys();
            boolean propertiesAlterada = false;

            while (propKeys.hasMoreElements()) {
                String propKey = (String) propKeys.nextElement();
                // Request values are always non-null here; a key absent from the file gives null
                // on the right, so it counts as changed and is added, while keys only in the file
                // stay untouched.
                if (!requestProps.getProperty(propKey).equals(currentProps.getProperty(propKey))) {
                    currentProps.setProperty(propKey, requestProps.getProperty(propKey));
                    propertiesAlterada = true;
                }
            }
            // Runs even when nothing differed, but its edits reach disk only if some request value
            // changed and save is called.
            validarTagsImpressaoLogoFromImpressora(currentProps);

            if (propertiesAlterada) {
                currentProps.save();
                LOGGER.info("Arquivo {} atualizado com sucesso", propertiesName);
            } else {
                LOGGER.info("Arquivo {} nao modificado, nao vou mudar nada", propertiesName);
            }
        } catch (ConfigurationException e) {
            LOGGER.error("Erro ao carregar arquivo properties '" + propertiesName + "' nao vou atualizar", e);
        }

    }

    /**
     * Examples: "preferencias-1.properties" passes; "../x.properties" has two name elements and
     * "/x.properties" has a root, so both fail; a string the platform cannot parse as a path also
     * returns false.
     */
    private static boolean isNomeArquivoSimples(String nomeArquivo) {
        try {
            Path path = Paths.get(nomeArquivo);
            return path.getRoot() == null && path.getNameCount() == 1
                    && !"..".equals(path.getFileName().toString());
        } catch (InvalidPathException e) {
            return false;
        }
    }

    private void validarTagsImpressaoLogoFromImpressora(PropertiesConfiguration currentProps) {
        try {
            // getBoolean without a default throws NoSuchElementException when the key is missing,
            // which the catch below handles. The first check feeds the second:
            // GERAR_DADFE_REDUZIDA=false forces the logo flag to false, which then clears both
            // custom logo paths.
            if (!currentProps.getBoolean("GERAR_DADFE_REDUZIDA")) {
                currentProps.setProperty("IMPRIMIR_LOGO_FROM_IMPRESSORA", "false");
            }
            if (!currentProps.getBoolean("IMPRIMIR_LOGO_FROM_IMPRESSORA")) {
                currentProps.setProperty("IMPRESSORA_NORMAL_CAMINHO_LOGO_CLIENTE_PERSONALIZADO", null);
                currentProps.setProperty("IMPRESSORA_CONTINGENCIA_CAMINHO_LOGO_CLIENTE_PERSONALIZADO", null);
            }
        } catch (NoSuchElementException e) {
            LOGGER.error("Nao consegui validar as configs de impressao." +
                    " Talvez esse arquivo seja as configs de filial. Irei continuar", e.getMessage());
        }
    }

    /**
     * Jackson's parse errors are IOExceptions, so malformed JSON is logged and null is returned
     * instead of throwing.
     */
    private Map<String, Properties> deserializeJson(String jsonConfigs) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            PerifericoPullConfigJsonType configsDto = mapper.readValue(jsonConfigs, PerifericoPullConfigJsonType.class);
            Map<String, Properties> propsMap = new HashMap<>();
            for (String key : configsDto.getConfigs().keySet()) {
                propsMap.put(key, createPropertiesFromString(configsDto.getConfigString(key)));
            }

            return propsMap;
        } catch (IOException e) {
            LOGGER.error("Erro ao ler JSON para atualizar preferencais Periferico", e);
        }
        return null;
    }

    private Properties createPropertiesFromString(String propertiesString) {
        Properties aux = new Properties();
        try {
            // Each config value is read as ordinary .properties text, e.g. "A=1\nB=2" yields two
            // keys; a read error is logged and the possibly partial object is still returned.
            aux.load(new StringReader(propertiesString));
        } catch (IOException e) {
            LOGGER.error("Erro ao ler string que representa arquivo properties", e);
        }

        return aux;
    }

    @Override
    public void postHandle() {
        String nomeModuloPeriferico = ModulosDeInstalacao.MOTOR_PERIFERICO.getNomeResumido();
        try {
            LOGGER.info("Tentando reinicializar o servico: {}", nomeModuloPeriferico);
            RestartServiceCommand restart = new RestartServiceCommand();
            Map<String, String> restartParams = new HashMap<>();
            restartParams.put("-module", nomeModuloPeriferico);

            // Goes through the same command as a remote request, with a null sender and "-module"
            // set to the peripheral's short name.
            restart.execute(null, restartParams);
        } catch (CommandException e) {
            LOGGER.error("Nao consegui reinicializar o servico: " + nomeModuloPeriferico, e);
        }
    }
}
