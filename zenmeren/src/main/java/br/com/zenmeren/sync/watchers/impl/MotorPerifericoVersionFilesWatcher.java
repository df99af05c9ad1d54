/*
 * Keeps the server informed of the installed motor periférico version. start registers this
 * watcher on the installation directory for build tag files and on its conf subdirectory for
 * wrapper configuration files, starts the watch service and pushes the current version once. Each
 * later matching event reads the version again through MotorPerifericoVersionHandler and sends it
 * with PushVersionCommand, so which file changed does not affect what is sent.
 */
package br.com.zenmeren.sync.watchers.impl;

import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.impl.PushVersionCommand;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoInstallationPathHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoVersionHandler;
import br.com.zenmeren.sync.watchers.IOobjSyncWatcher;
import br.com.zenmeren.util.watch.DirectoryWatchService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MotorPerifericoVersionFilesWatcher extends AbstractMotorPerifericoFilesWatcher
        implements IOobjSyncWatcher, DirectoryWatchService.OnFileChangeListener {

    private static final Logger LOG = Logger.getLogger(MotorPerifericoVersionFilesWatcher.class);

    public MotorPerifericoVersionFilesWatcher() {
        // The watched directory comes from MotorPerifericoInstallationPathHandler at construction
        // time.
        this(new MotorPerifericoInstallationPathHandler().handle());
    }

    public MotorPerifericoVersionFilesWatcher(String pathToWatch) {
        super(pathToWatch);
    }

    @Override
    public void start(boolean reiniciarPeriferico) {
        String pathConf = getPathToWatch() + File.separator + "conf";

        try {
            // Both registrations use this same listener and patterns are stored per listener, so
            // either glob applies to files in both directories.
            this.getWatchService().register(this, getPathToWatch(), "build-motor-periferico-std-*.tag");
            this.getWatchService().register(this, pathConf, "wrapper*.conf");
            this.getWatchService().start();
            LOG.info("Sincronizando versão do DF-e Client...");
            //Nunca deve reinicar o service quando necessario verificar a versao
            processFileChange(getPathToWatch(), false);
        } catch (IOException e) {
            throwNewFileWatcherRuntimeException("Falha ao registrar o watcher dos paths:\n- " + getPathToWatch() + "\n- " + pathConf, e);
        }
    }

    @Override
    protected void processFileChange(String filePath, boolean reiniciarPeriferico) {
        String version = getVersionFromMotorPeriferico();
        // A null or blank version ends processing without contacting the server.
        if (StringUtils.isBlank(version)) {
            LOG.info("Não foi possível encontrar a versão do motor periférido. Mudança de arquivo será ignorada.");
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("-version", version);
        try {
            PushVersionCommand push = createCommandInstance();
            // The parameter map holds only "-version"; a CommandException is logged and not
            // rethrown, so one failed push does not stop later events from being handled.
            String pushResult = push.execute(null, parameters);
            LOG.info("Resultado da transmissao dos dados para o servidor: " + pushResult);
            LOG.debug("Alteracao detectada em " + filePath + " processada com sucesso");
        } catch (CommandException e) {
            LOG.error("Falha ao enviar as configuracoes para o servidor XMPP: ", e);
        }
    }

    protected String getVersionFromMotorPeriferico() {
        return new MotorPerifericoVersionHandler().handle();
    }

    protected PushVersionCommand createCommandInstance() {
        return new PushVersionCommand();
    }

}
