/*
 * Builds the "update_impostos" push message for the peripheral engine. execute reads the
 * peripheral's JSON configuration, picks a CNPJ from the field names under "configs", looks up
 * that CNPJ's hash inside the "configs/hash-motor" text, and passes both values to the superclass
 * execute. buildBody turns those values into a single command line. The configuration is fetched
 * and parsed again on every getConfigsPeriferico call, so one execute parses it twice.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.watchers.impl.MotorPerifericoConfigFilesWatcher;
import br.com.zenmeren.util.UCpfCnpj;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Comando utilizado pelo motor periferico, para ser enviado a area que contem as regras de
 * calculo de impostos
 */

public class UpdateImpostosCommand extends AbstractPushCommand {
    private static final Logger LOG = Logger.getLogger(UpdateImpostosCommand.class);

    /**
     * Before compiling, the literal "cnpj" is replaced by the real CNPJ. Group 2 then captures the
     * alphanumeric run after "=", which may have one optional space on each side. For example,
     * with CNPJ 11 the text "11 = ab12" yields "ab12". The star also allows an empty match.
     */
    private static final String REGEX_HASH_PAYLOAD = "(cnpj) ?= ?([a-zA-Z0-9]*)";
    private static final String HASH_MOTOR = "hash-motor";
    private static final String PREFERENCIAS_PADRAO_CONFIGS = "configs";

    /**
     * Construtor.
     *
     * @param module     Modulo para o qual a mensagem eh destinada
     * @param tentativas Numero de tentativas
     */
    public UpdateImpostosCommand(ModulosDeInstalacao module, Integer tentativas) {
        super(module, tentativas);
    }

    @Override
    public String getCommandName() {
        return "update_impostos";
    }

    @Override
    public String execute(String sender, Map<String, String> parameters) throws CommandException {
        Map<String, String> parametros = new HashMap<>();
        String cnpj = obterCnpj();
        parametros.put("cnpjInstancia", cnpj);
        parametros.put("hashPayload", obterHashPayload(cnpj));

        // The sender is passed as null, and the caller's parameters are ignored. Only the two
        // values built above are sent.
        return super.execute(null, parametros);
    }

    protected String obterCnpj() throws CommandException {
        List<String> cnpjs = new ArrayList<>();
        JsonNode jsonNode = getConfigsPeriferico();
        Iterator<String> configs = jsonNode.get(PREFERENCIAS_PADRAO_CONFIGS).fieldNames();
        // Field names that fail the CNPJ check are dropped. The remaining names keep the JSON's
        // field order.
        configs.forEachRemaining(cnpj -> addIfValidCnpj(cnpj, cnpjs));

        if (CollectionUtils.isEmpty(cnpjs)) {
            throw new CommandException("Nao encontrei nenhum cnpj no arquivo preferencias do periferico.");
        }

        // When several valid CNPJs exist, the first in field order is used.
        return cnpjs.get(0);
    }

    private void addIfValidCnpj(String cnpj, List<String> cnpjs) {
        if (UCpfCnpj.isValidCNPJ(cnpj)) {
            cnpjs.add(cnpj);
        }
    }

    /**
     * A blank CNPJ or a missing match both return an empty string instead of failing, so the
     * message is still sent.
     */
    protected String obterHashPayload(String cnpj) {
        if (StringUtils.isNotBlank(cnpj)) {
            String configsCnpj = getParametros();
            Pattern p = Pattern.compile(REGEX_HASH_PAYLOAD.replace("cnpj", cnpj));
            Matcher m = p.matcher(configsCnpj);
            if (m.find()) {
                return m.group(2);
            }
        }

        LOG.info("Nao encontrei o hash do motor de calculo no arquivo preferencias do cnpj " + cnpj + "."
                + " A mensagem sera enviada com o hash vazio.");

        return "";
    }

    private String getParametros() {
        JsonNode jsonNode = getConfigsPeriferico();
        // JsonNode.at returns a missing node when the path is absent. Its asText is an empty
        // string, so the regex simply finds nothing.
        return jsonNode.at("/" + PREFERENCIAS_PADRAO_CONFIGS + "/" + HASH_MOTOR).asText();
    }

    private JsonNode getConfigsPeriferico() {
        ObjectMapper mapper = new ObjectMapper();
        String jsonConfigs = getJsonConfigurations();
        try {
            return mapper.readTree(jsonConfigs);
        } catch (IOException e) {
            // The IOException is wrapped unchecked, so callers do not declare it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Retorna a string json de configuracao do periferico
     *
     * @return string json representando o arquivo de configuração de um motor
     */
    protected String getJsonConfigurations() {
        return new MotorPerifericoConfigFilesWatcher().getJsonConfigurations();
    }

    @Override
    protected String buildBody(Map<String, String> parameters) {
        StringBuilder mb = new StringBuilder();
        // The result looks like "/update_impostos -module=M cnpjInstancia=C hashPayload=H". M is
        // the module's short name. The order of the entries after it follows the map's iteration
        // order.
        mb.append("/").append(getCommandName()).append(" ")
                .append("-module").append("=").append(getModule().getNomeResumido());

        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            mb.append(" ").append(entry.getKey()).append("=").append(entry.getValue());
        }

        return mb.toString();
    }
}
