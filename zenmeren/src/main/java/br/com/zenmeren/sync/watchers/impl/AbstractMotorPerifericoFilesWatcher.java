/*
 * Base for file watchers of the MOTOR_PERIFERICO installation module, built around a
 * SimpleDirectoryWatchService created in the constructor unless initialize is false. Subclasses
 * reach that service through getWatchService to register their paths and start it. Create, modify
 * and delete callbacks from the service are each forwarded to the subclass's processFileChange
 * with the restart flag set to true. A paused flag set by pause and resume is checked only for
 * modify events.
 */
package br.com.zenmeren.sync.watchers.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.impl.RestartServiceCommand;
import br.com.zenmeren.sync.exception.FileWatcherRuntimeException;
import br.com.zenmeren.sync.watchers.IOobjSyncWatcher;
import br.com.zenmeren.util.watch.DirectoryWatchService;
import br.com.zenmeren.util.watch.SimpleDirectoryWatchService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractMotorPerifericoFilesWatcher implements IOobjSyncWatcher,
        DirectoryWatchService.OnFileChangeListener {

    private static final Logger LOG = Logger.getLogger(AbstractMotorPerifericoFilesWatcher.class);

    /**
     * Stays null until initialize runs, so with initialize false getWatchService returns null
     * until a subclass calls initialize itself.
     */
    private SimpleDirectoryWatchService watchService = null;

    private String pathToWatch = null;

    /**
     * Read only by onFileModify; create and delete events are still forwarded while paused.
     */
    private boolean paused;

    public AbstractMotorPerifericoFilesWatcher(String pathToWatch) {
        this(pathToWatch, true);
    }

    public AbstractMotorPerifericoFilesWatcher(String pathToWatch, boolean initialize) {
        this.pathToWatch = pathToWatch;
        if (initialize) {
            this.initialize();
        }
    }

    protected String getPathToWatch() {
        return pathToWatch;
    }

    protected void initialize() {
        try {
            this.watchService = createWatcher();
        } catch (IOException e) {
            // An IOException from building the watcher becomes an unchecked
            // FileWatcherRuntimeException, so construction fails instead of leaving watchService
            // null.
            throwNewFileWatcherRuntimeException("Falha ao instanciar o service de monitoramento do path " + this.pathToWatch, e);
        }
    }

    protected SimpleDirectoryWatchService createWatcher() throws IOException {
        return new SimpleDirectoryWatchService();
    }

    protected void throwNewFileWatcherRuntimeException(String message, Throwable cause) {
        LOG.error(message, cause);
        throw new FileWatcherRuntimeException(message, cause);
    }

    @Override
    public ModulosDeInstalacao getModuloForWatcher() {
        return ModulosDeInstalacao.MOTOR_PERIFERICO;
    }

    @Override
    public void start() {
        // start(boolean) is not declared here, so each concrete subclass supplies it, usually
        // registering its paths and starting the watch service.
        this.start(Boolean.FALSE);
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void onFileCreate(String filePath) {
        LOG.info("Detectada criacao do arquivo: " + filePath);
        processFileChange(filePath, true);
    }

    @Override
    public void onFileModify(String filePath) {
        if (paused) {
            return;
        }
        LOG.info("Detectada alteracao no arquivo: " + filePath);
        processFileChange(filePath, true);
    }

    @Override
    public void onFileDelete(String filePath) {
        LOG.info("Detectada remocao do arquivo: " + filePath);
        processFileChange(filePath, true);
    }

    protected abstract void processFileChange(String filePath, boolean reiniciarPeriferico);

    /**
     * Sends "-module" mapped to the module's short name with a null first argument; a
     * CommandException is only logged, so callers get no signal that the restart failed.
     */
    protected void reiniciarServicoDoPeriferico() {

        RestartServiceCommand restart = createRestartServiceCommand();
        Map<String, String> restartParams = new HashMap<>();
        restartParams.put("-module", ModulosDeInstalacao.MOTOR_PERIFERICO.getNomeResumido());
        try {
            LOG.info("Irei tentar reinicializar o servico...");
            restart.execute(null, restartParams);
        } catch (CommandException e) {
            LOG.error("Nao consegui reinicializar o servico: ", e);
        }
    }

    protected RestartServiceCommand createRestartServiceCommand() {
        return new RestartServiceCommand();
    }

    protected SimpleDirectoryWatchService getWatchService() {
        return this.watchService;
    }

}
