package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleInstallationPathHandlerDelegator;
import br.com.zenmeren.sync.util.BackupUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Executa o comando /update
 * <p>
 * Comando principal para realizacao de atualizacao de aplicativos de forma automatica - realiza
 * o download, o /stop, o backup do modulo, a descompactacao no diretorio correto, e por fim
 * executa novamente o /start. <br/> Parametros
 * necessarios: <code>-url</code> - url do arquivo no formato zip a ser baixado;
 * <code>-module</code> - codigo do modulo ao
 * qual esta sendo realizado o procedimento de update
 * <br/> Parametros opcionais: <code>-http_username</code> - usuario utilizado no
 * download, caso a url exija o uso de autenticacao para fazer o download da versao;
 * <code>-http_password</code> - a senha utilizada para autorizar o download na url
 * especificada <br/> <code>-backup</code> - define se ira ou nao fazer o backup antes de fazer o
 * unzip do arquivo, caso nao seja definido eh considerado 'true'.
 */
public class UpdateCommand implements Command {
    private static final Logger LOG = Logger.getLogger(UpdateCommand.class);

    private static final String UPDATE = "update";

    private ModulosDeInstalacao module;

    @Override
    public String getCommandName() {
        return UPDATE;
    }

    @Override
    public String execute(String sender, Map<String, String> parameters) {
        String moduleStr = parameters.get("-module");
        this.module = ModulosDeInstalacao.fromNomeResumido(moduleStr);
        String url = parameters.get("-url");

        String httpUsername = parameters.get("-http_username");
        String httpPassword = parameters.get("-http_password");
        boolean backup = StringUtils.isBlank(parameters.get("-backup"))
                || BooleanUtils.toBoolean(parameters.get("-backup"));

        String diretorioUnzipAPartirDoModulo = getDiretorioUnzipAPartirDoModulo();

        try {
            String downloadedAt = executeDownload(sender, url, moduleStr, httpUsername, httpPassword);
            executeStop(sender, moduleStr);

            if (backup) {
                BackupUtil.execute(this.module);
            }

            String unziped = executeUnzip(sender, downloadedAt, diretorioUnzipAPartirDoModulo);
            LOG.info("Unziped?" + unziped);
            executeStart(sender, moduleStr);

            return "ok";
        } catch (CommandException e) {
            executeStartQuietly(sender, moduleStr);
            LOG.error(e);
            return "fail";
        }
    }

    private String getDiretorioUnzipAPartirDoModulo() {
        // recupera o diretorio pai a partir do path de instalacao do modulo
        String path = new ModuleInstallationPathHandlerDelegator(this.module).handle();
        File f = new File(path).getParentFile();
        return f.getAbsolutePath();
    }

    private String executeDownload(String sender, String url, String module, String httpUsername,
            String httpPassword) throws CommandException {
        DownloadCommand download = new DownloadCommand();

        Map<String, String> downloadParameters = new HashMap<>();
        downloadParameters.put("-url", url);
        downloadParameters.put("-module", module);
        if (StringUtils.isNotBlank(httpUsername)) {
            downloadParameters.put("-http_username", httpUsername);
        }
        if (StringUtils.isNotBlank(httpPassword)) {
            downloadParameters.put("-http_password", httpPassword);
        }

        String downloadResult = download.execute(sender, downloadParameters);
        if (downloadResult.contains("fail")) {
            throw new CommandException("Houve uma falha durante a realizacao do download: " + downloadResult);
        }
        return downloadResult;
    }

    private void executeStop(String sender, String module) throws CommandException {
        StopServiceCommand stop = new StopServiceCommand();

        Map<String, String> stopParameter = new HashMap<>();
        stopParameter.put("-module", module);

        stop.execute(sender, stopParameter);
    }

    private String executeUnzip(String sender, String zipFileLocation, String localDescompactar)
            throws CommandException {
        UnzipCommand unzip = new UnzipCommand();

        Map<String, String> unzipParameters = new HashMap<>();
        unzipParameters.put("-src", zipFileLocation);
        unzipParameters.put("-dest", localDescompactar);

        String unzipResult = unzip.execute(sender, unzipParameters);
        LOG.info("Iniciando exclusao de arquivo zip apos descompactado");
        FileUtils.deleteQuietly(new File(zipFileLocation));
        LOG.info("Arquivo excluido com sucesso");
        if (unzipResult.equals("fail")) {
            throw new CommandException("Houve uma falha durante a execucao do unzip: " + "fail");
        }
        return unzipResult;
    }

    private void executeStart(String sender, String module) throws CommandException {
        StartServiceCommand start = new StartServiceCommand();

        Map<String, String> startParameter = new HashMap<>();
        startParameter.put("-module", module);

        start.execute(sender, startParameter);
    }

    private void executeStartQuietly(String sender, String module) {
        try {
            executeStart(sender, module);
        } catch (CommandException e) {
            LOG.warn(e);
        }
    }
}
