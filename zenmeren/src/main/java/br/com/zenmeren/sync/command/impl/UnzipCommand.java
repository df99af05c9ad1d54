package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.util.Arquivo;
import br.com.zenmeren.util.ArquivoCompress;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Descompacta o {@link UnzipCommand#fileToUnzip} no {@link UnzipCommand#destination}
 * <p>
 * Diversas garantias sao feitas pelo comando: se o arquivo informado como destino nao existir, vai cria-lo.
 */
public class UnzipCommand implements Command {
    private static final Logger LOG = Logger.getLogger(UnzipCommand.class);

    private static final String UNZIP = "unzip";

    private File fileToUnzip;
    private File destination;

    @Override
    public String getCommandName() {
        return UNZIP;
    }

    /**
     * Descompacta o arquivo informado em <code>-src</code> no diretorio <code>-dest</code>.
     *
     * @param sender     Informacao nao obrigatoria sobre quem executa o comando
     * @param parameters Parametros a serem usados durante a utilizacao do comando
     * @return "ok" em caso de sucesso ou "fail" em caso de falha na descompactacao
     * @throws CommandException Excecao customizada para captura de erros durante a execucao do
     *                          comando
     */
    @Override
    public String execute(String sender, Map<String, String> parameters)
            throws CommandException {
        try {
            this.setFileToUnzip(new File(parameters.get("-src")));

            this.setDestination(new File(this.definirDiretorioDeDestino(parameters)));
            Arquivo.garantirExistencia(destination, true);

            descompactar();
        } catch (IOException e) {
            LOG.error("Falha durante a descompactacao do arquivo: ", e);
            return "fail";
        }

        return "ok";
    }

    private String definirDiretorioDeDestino(Map<String, String> parameters) {
        if (parameters.containsKey("-dest")) {
            return parameters.get("-dest");
        } else {
            LOG.warn("Diretorio de destino nao informado. Irei descompactar no mesmo diretorio"
                    + " em que se encontra o arquivo zip.");
            return this.fileToUnzip.getParent();
        }
    }

    private void descompactar() throws IOException {
        LOG.info(String.format("Descompactando arquivo '%s' (tamanho em bytes %d) no diretorio '%s'",
                this.fileToUnzip.getAbsolutePath(),
                this.fileToUnzip.length(),
                this.destination.getAbsolutePath()));
        long start = System.currentTimeMillis();
        ArquivoCompress.unzipToDirectory(this.fileToUnzip, this.destination.getAbsolutePath());
        apagaBuildTagsAntigas(this.fileToUnzip.getAbsolutePath());
        LOG.info("Arquivo descompactado com sucesso em " + (System.currentTimeMillis() - start) + " milissegundos.");
    }

    public File getFileToUnzip() {
        return fileToUnzip;
    }

    public void setFileToUnzip(File fileToUnzip) {
        this.fileToUnzip = fileToUnzip;
    }

    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }

    public void apagaBuildTagsAntigas(String uri) {
        LOG.info("Iniciando limpeza de build-tags antigas");

        uri = uri.replaceFirst("[.][^.]+$", "");

        FilenameFilter filter = (dir, name) -> name.endsWith(".tag");
        File[] files = new File(uri).listFiles(filter);

        if (!ArrayUtils.isEmpty(files)) {
            // mantem somente a build-tag mais recente
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            files = (File[]) ArrayUtils.remove(files, 0);
            Arrays.stream(files).forEach(FileUtils::deleteQuietly);
        }

        LOG.info("Limpeza de build-tags executada com sucesso");
    }
}
