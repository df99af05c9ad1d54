/*
 * Restarts, stops or otherwise controls an installed module by running an operating-system command
 * as a child process. execute reads the "-module" parameter and resolves the module from it. It
 * then fills the shared fields (install path, its bin directory, jswName) before asking the
 * subclass for the Windows or Unix command array, so subclass builders can read those fields. The
 * process runs inside the bin directory and its combined output is logged. Any IOException, or a
 * null command array, surfaces as a CommandException.
 */
package br.com.zenmeren.sync.command.impl.support;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleInstallationPathHandlerDelegator;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleJswNameHandlerDelegator;
import br.com.zenmeren.util.Utilitaria;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractServiceControlCommandSupport implements Command {

    /**
     * Overwritten on each execute call before either command builder runs, so the builders see the
     * current module's values.
     */
    protected String pathModulo;
    protected String commandPath;
    protected ModulosDeInstalacao module;
    protected String jswName;

    @Override
    public String execute(String sender, Map<String, String> parameters) throws CommandException {
        // Must run first, because every later getServiceToControl call reads what the subclass
        // stored here; if the map has no "-module" entry, null is passed on.
        setServiceToControl(parameters.get("-module"));
        getLogger().debug("Solicitando " + getCommandName() + " no modulo " + getServiceToControl());

        module = ModulosDeInstalacao.fromNomeResumido(getServiceToControl());
        pathModulo = new ModuleInstallationPathHandlerDelegator(module).handle();
        // A trailing separator is kept, e.g. "<install>/bin/"; this becomes the working directory
        // of the child process.
        commandPath = pathModulo + File.separator + "bin" + File.separator;
        jswName = new ModuleJswNameHandlerDelegator(module).handle();

        getLogger().debug("Path do modulo: " + pathModulo);

        try {
            // Only Windows and Linux run a command; on any other OS nothing is executed and "ok"
            // is still returned.
            if (Utilitaria.isWindows()) {
                executeCommandOnWindows();
            } else if (Utilitaria.isLinux()) {
                executeCommandOnUnix();
            }
            return "ok";
        } catch (CommandException | IOException e) {
            String message = "Falha ao solicitar o controle sobre o modulo " + getServiceToControl();
            getLogger().error(message, e);
            throw new CommandException(message, e);
        }
    }

    protected abstract String getServiceToControl();

    protected abstract void setServiceToControl(String service);

    protected abstract String[] buildCommandParamsOnWindows();

    protected abstract String[] buildCommandParamsOnUnix();

    protected abstract Logger getLogger();

    private void executeCommandOnWindows() throws IOException, CommandException {
        String[] windowsCommandParams = buildCommandParamsOnWindows();
        // Only a null array is rejected here; any non-null array, including an empty one, goes to
        // executeCommand.
        if (windowsCommandParams != null) {
            executeCommand(windowsCommandParams);
            return;
        }
        String message = "Parametros do comando no Windows estao vazios ou nulos...";
        getLogger().error(message);
        throw new CommandException(message);
    }

    private void executeCommandOnUnix() throws IOException, CommandException {
        String[] unixCommandParams = buildCommandParamsOnUnix();
        if (unixCommandParams != null) {
            executeCommand(unixCommandParams);
            return;
        }
        String message = "Parametros do comando no Unix estao vazios ou nulos...";
        getLogger().error(message);
        throw new CommandException(message);
    }

    /**
     * Returns once the child's output stream has ended and waitFor has completed; the exit code is
     * never read, so a command that exits with an error still returns normally.
     */
    protected void executeCommand(String... command) throws IOException {
        getLogger().debug("Iniciando execucao do processo...");
        Process process = new ProcessBuilder()
                .command(command)
                .directory(new File(commandPath))
                .redirectErrorStream(true)
                .start();

        // Standard output and error are read together while the process runs, so a full pipe
        // never blocks it, and then logged.
        try (InputStreamReader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
             BufferedReader buffer = new BufferedReader(reader)) {

            StringBuilder sb = new StringBuilder();
            // The loop ends only at end of stream, that is when the child closes its output,
            // usually by exiting.
            String line = buffer.readLine();
            while (line != null) {
                sb.append(line).append("\n");
                line = buffer.readLine();
            }
            getLogger().info("Resultado da execucao do comando: \n" + sb.toString());
        }

        try {
            getLogger().debug("Processo iniciado. Esperando ate que termine...");
            // Output is drained before waiting, so by this point the process has normally already
            // finished.
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag.
            Thread.currentThread().interrupt();
            getLogger().error("Processo interropido: ", e);
        }

    }
}
