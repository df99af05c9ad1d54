/*
 * Reads INSTANCIA_IDENTIFICACAO_UNICA from the shared MotorPerifericoConfiguration and logs it as
 * the instance's unique id. The result is null while the preferences are not loaded.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleUniqueIdentifierHandler;

import org.apache.log4j.Logger;

public class MotorPerifericoUniqueIdentifierHandler implements IModuleUniqueIdentifierHandler {

    private static final Logger LOG = Logger.getLogger(MotorPerifericoUniqueIdentifierHandler.class);

    /**
     *
     * @return {@link String}
     */
    @Override
    public String handle() {
        String idUnicoInstancia = MotorPerifericoConfiguration.getProperty("INSTANCIA_IDENTIFICACAO_UNICA");
        LOG.info("Identificao unica da instancia: " + idUnicoInstancia);
        return idUnicoInstancia;
    }

}
