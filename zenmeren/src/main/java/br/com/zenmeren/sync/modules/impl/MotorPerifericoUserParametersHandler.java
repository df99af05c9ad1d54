/*
 * Combines the login and installation-name handlers into a single "user@client" name and returns
 * it as JSON. It returns null when either part is missing.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleHandler;
import br.com.zenmeren.util.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MotorPerifericoUserParametersHandler implements IModuleHandler {

    @Override
    public String handle() {
        String httpUsuario = new MotorPerifericoLoginHandler().handle();
        String idCliente = new MotorPerifericoNomeInstalacaoHandler().handle();
        // Blank covers null, empty and whitespace-only, so either missing property yields null
        // instead of JSON.
        if (StringUtils.isBlank(httpUsuario) || StringUtils.isBlank(idCliente)) {
            return null;
        }
        // Login "u" and client "c" give {"name":"u@c"}.
        String name = httpUsuario + "@" + idCliente;
        Map<String, String> parametros = new HashMap<>();
        parametros.put("name", name);
        return JsonUtils.toJson(parametros);
    }
}
