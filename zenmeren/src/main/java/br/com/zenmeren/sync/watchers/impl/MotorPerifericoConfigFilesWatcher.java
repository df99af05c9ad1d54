/*
 * Sends the peripheral configuration, built from property files in one watched directory, to a
 * server. start registers this object with the inherited watch service for three file-name globs,
 * starts the service and pushes the current configuration once. A push can first restart the
 * peripheral service. It then builds a JSON document through login, unique-identifier and
 * installation-name handlers over the watched path, and sends it as the -conf parameter of a push
 * command. The path fixed at construction is used both for registration and for building the JSON.
 */
package br.com.zenmeren.sync.watchers.impl;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.impl.PushConfigCommand;
import br.com.zenmeren.sync.modules.IModuleHandler;
import br.com.zenmeren.sync.modules.IModuleUniqueIdentifierHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoConfiguration;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoDTOConfigurationHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoLoginHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoNomeInstalacaoHandler;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleUniqueIdentifierHandlerDelegator;
import br.com.zenmeren.sync.watchers.IOobjSyncWatcher;
import br.com.zenmeren.util.watch.DirectoryWatchService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registers itself as the listener, so watch events on matching files come back through the
 * listener methods this class inherits.
 */
public class MotorPerifericoConfigFilesWatcher extends AbstractMotorPerifericoFilesWatcher
        implements IOobjSyncWatcher, DirectoryWatchService.OnFileChangeListener {

    private static final Logger LOG = Logger.getLogger(MotorPerifericoConfigFilesWatcher.class);

    /**
     * The path comes from MotorPerifericoConfiguration.handle(), and the super constructor builds
     * the watch service immediately.
     */
    public MotorPerifericoConfigFilesWatcher() {
        this(MotorPerifericoConfiguration.handle());
    }

    public MotorPerifericoConfigFilesWatcher(String pathToWatch) {
        super(pathToWatch);
    }

    @Override
    public void start(boolean reiniciarPeriferico) {
        try {
            // Throws IllegalArgumentException if the path is not a directory. Only IOException is
            // turned into FileWatcherRuntimeException here.
            this.getWatchService().register(this, getPathToWatch(), "preferencias-*.properties",
                    "configuracaodll.properties", "mapeamentopagamento.properties");
            this.getWatchService().start();
            LOG.info("Sincronizando configuracoes do DF-e Client...");
            // Pushes the current configuration once at startup, passing the directory itself as
            // filePath.
            processFileChange(getPathToWatch(), reiniciarPeriferico);
        } catch (IOException e) {
            // Register fails before the service is started, so neither the watch thread nor the
            // initial push runs in this case.
            throwNewFileWatcherRuntimeException("Falha ao registrar o watcher do path " + this.getPathToWatch(), e);
        }
    }

    @Override
    protected void processFileChange(String filePath, boolean reiniciarPeriferico) {

        // The restart happens before the push, and a failed restart does not stop the push.
        if (reiniciarPeriferico) {
            reiniciarServicoDoPeriferico();
        }

        // A null JSON throws FileWatcherRuntimeException. It is not a CommandException, so the
        // catch below does not handle it.
        String jsonConfigurations = this.getJsonConfigurations();
        LOG.debug("JSON de configuracao: \n" + jsonConfigurations);
        // The configuration JSON is the only parameter the push receives, under the key -conf.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("-conf", jsonConfigurations);

        try {
            PushConfigCommand push = createPushConfigCommand();
            // The first argument to execute is null. The returned string is only logged, and a
            // failure surfaces only as a CommandException.
            String pushResult = push.execute(null, parameters);
            LOG.info("Resultado da transmissao dos dados para o servidor: " + pushResult);

            LOG.debug("Alteracao detectada em " + filePath + " processada com sucesso");
        } catch (CommandException e) {
            LOG.error("Falha ao enviar as configuracoes para o servidor XMPP: ", e);
        }
    }

    /**
     * A new command is built for each push. Subclasses can override this method to supply a
     * different PushConfigCommand.
     */
    protected PushConfigCommand createPushConfigCommand() {
        return new PushConfigCommand();
    }

    /**
     * The handlers are created on every call, not cached.
     */
    public String getJsonConfigurations() {

        IModuleHandler loginHandler = FactoryUtil.getFactory().create(MotorPerifericoLoginHandler.class);
        // Unlike the other two handlers, the delegator is created with an argument, the
        // MOTOR_PERIFERICO installation module.
        IModuleUniqueIdentifierHandler uniqueIdHandler = FactoryUtil.getFactory().create(ModuleUniqueIdentifierHandlerDelegator.class, ModulosDeInstalacao.MOTOR_PERIFERICO);
        IModuleHandler nomeInstalacaoHandler = FactoryUtil.getFactory().create(MotorPerifericoNomeInstalacaoHandler.class);

        // The DTO handler receives the watched directory together with the three handlers, so the
        // JSON reflects the files in the same path the watcher observes.
        MotorPerifericoDTOConfigurationHandler dtoHandler =
                new MotorPerifericoDTOConfigurationHandler(this.getPathToWatch(), loginHandler,
                        uniqueIdHandler, nomeInstalacaoHandler);

        String perifericoJson = dtoHandler.handle();

        if (perifericoJson == null) {
            // This call throws, so the return below is reached only with a non-null JSON.
            this.throwNewFileWatcherRuntimeException("O JSON da entidade 'PerifericoDTO' esta nulo!", null);
        }

        return perifericoJson;
    }

}
