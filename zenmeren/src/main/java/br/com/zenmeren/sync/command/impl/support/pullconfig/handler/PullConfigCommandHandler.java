package br.com.zenmeren.sync.command.impl.support.pullconfig.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base handler whose default methods only log. Subclasses override the ones they need: first
 * handleConfigPull with the pulled JSON, then postHandle.
 */
public abstract class PullConfigCommandHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PullConfigCommandHandler.class);

    /**
     * Método chamado para lidar com o JSON recebido no pullConfig
     *
     * @param jsonConfigs Configs recebidas no pullConfig
     */
    public void handleConfigPull(String jsonConfigs) {
        LOGGER.info("handleConfigPull não implementado, não irei fazer nada com as configurações!");
    }

    /**
     * Método chamado após o tratamento do pullConfig
     */
    public void postHandle() {
        LOGGER.info("postHandle não implementado, não irei fazer nada após pullConfig!");
    }
}
