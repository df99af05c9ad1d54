/*
 * Answers a version query. It resolves the "-module" short name to an installation module, asks a
 * version handler delegator for that module's version, logs it at debug level and returns the text
 * unchanged.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.CommandType;
import br.com.zenmeren.sync.modules.IModuleVersionHandler;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleVersionHandlerDelegator;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Recupera a versao do modulo solicitado
 */
public class VersionCommand implements Command {
    private static final Logger LOG = Logger.getLogger(VersionCommand.class);

    @Override
    public String getCommandName() {
        return CommandType.VERSION.getCommandName();
    }

    @Override
    public String execute(String sender, Map<String, String> parameters) throws CommandException {
        String moduleStr = parameters.get("-module");
        ModulosDeInstalacao module = ModulosDeInstalacao.fromNomeResumido(moduleStr);

        IModuleVersionHandler handler = new ModuleVersionHandlerDelegator(module);
        String version = handler.handle();

        LOG.debug(String.format("Encontrei a versao %s para o modulo %s", version, moduleStr));
        // Whatever the handler returns is passed through as the command result, with no "ok" or
        // "fail" wrapping.
        return version;
    }

}
