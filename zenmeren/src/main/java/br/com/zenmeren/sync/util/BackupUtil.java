/*
 * Copies a module's installation folder into a timestamped folder under Oobj/Backup at the root of
 * the same drive, and can copy the newest such backup back. Backing up and restoring share
 * copyPath. That method skips top-level "logs" and "temp" entries and collects per-entry failures
 * before throwing one summary IOException. Restoring then removes old build tags through
 * UnzipCommand.
 */
package br.com.zenmeren.sync.util;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.impl.UnzipCommand;
import br.com.zenmeren.sync.command.impl.UpdateCommand;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleInstallationPathHandlerDelegator;
import br.com.zenmeren.util.Arquivo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;

public class BackupUtil {

    /**
     * Bound to UpdateCommand's category, so backup messages appear in that class's log output.
     */
    private static final Logger LOGGER = Logger.getLogger(UpdateCommand.class);
    private static final String LOGS = "logs";
    private static final String TEMP = "temp";
    /**
     * Gives folder suffixes such as "modulo-" followed by 8 date digits, a dash and 6 time digits.
     * Later backups therefore sort after earlier ones by name.
     */
    private static final String YYYY_MM_DD_HHMMSS = "yyyyMMdd-HHmmss";
    private static final String OOBJ = "Oobj";
    private static final String BACKUP = "Backup";
    private static final String TRACO = "-";

    public static void execute(ModulosDeInstalacao module) {
        String uri = new ModuleInstallationPathHandlerDelegator(module).handle();
        try {
            LOGGER.info("Iniciando o backup...");
            String destUri = getDestUri(uri);
            // The destination folder is created before any copy, so copyPath can write entries
            // straight into it.
            Arquivo.garantirExistencia(new File(destUri), true);
            // try-with-resources closes the directory stream that Files.list keeps open.
            try (Stream<Path> paths = Files.list(Paths.get(uri))) {
                copyPath(destUri, paths);
            }
            LOGGER.info("Backup finalizado em " + destUri);

        } catch (IOException e) {
            LOGGER.error("Erro ao realizar backup", e);
        }
    }

    /**
     * Monta o caminho de destino do backup na raiz do driver, dentro de Oobj/Backup,
     * com o nome da pasta seguido da data atual
     *
     * @param uri Caminho até a pasta a ser copiada
     * @return String do caminho com novo backup
     */
    private static String getDestUri(String uri) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD_HHMMSS);
        String date = simpleDateFormat.format(new Date());
        Path path = Paths.get(uri);
        // Expects an absolute uri, because getRoot supplies the drive. With root "C:\" and folder
        // "modulo", the result is C:\Oobj\Backup\modulo- followed by the timestamp.
        return path.getRoot().toString().concat(OOBJ).concat(File.separator).concat(BACKUP)
                .concat(File.separator + path.getFileName()).concat(TRACO).concat(date);
    }

    /**
     * Copies every entry it can, then throws the first failure, if any.
     */
    private static void copyPath(String destUri, Stream<Path> paths) throws IOException {
        // The exclusion applies only to direct children, so a "logs" folder nested deeper is still
        // copied by copyDirectory.
        List<String> exceptions = Arrays.asList(LOGS, TEMP);
        List<Exception> falhas = new ArrayList<>();
        // Each entry is copied inside its own try, so one bad file does not stop the rest.
        paths.forEach(path -> {
            if (!exceptions.contains(path.getFileName().toString())) {
                try {
                    String destPasta = destUri.concat(File.separator).concat(path.getFileName().toString());
                    if (path.toFile().isDirectory()) {
                        FileUtils.copyDirectory(new File(path.toString()),new File(destPasta));
                    } else {
                        Arquivo.copiarArquivo(new File(path.toString()), new File(destPasta));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    LOGGER.error("Erro ao realizar backup", e);
                    falhas.add(e);
                }
            }});
        if (!falhas.isEmpty()) {
            // The message counts every failure, but only the first is attached as the cause.
            throw new IOException(falhas.size() + " arquivo(s) nao copiado(s) para " + destUri, falhas.get(0));
        }
    }

    public static File retornaBackupMaisRecente(ModuleInstallationPathHandlerDelegator module) throws FileNotFoundException {
        // Rebuilds the same Oobj/Backup location that getDestUri uses, from the module's
        // installation path.
        String backupPath = Paths.get(module.handle()).getRoot().toString().concat(OOBJ).concat(File.separator).concat(BACKUP);
        // Only this module's folders count: the installation folder name, a dash and the timestamp.
        String prefixo = Paths.get(module.handle()).getFileName() + TRACO;
        // listFiles returns null when the backup folder does not exist. ArrayUtils.isNotEmpty
        // treats that null as empty, so that case also ends in FileNotFoundException.
        File[] files = new File(backupPath).listFiles((dir, name) -> name.startsWith(prefixo));
        if (ArrayUtils.isNotEmpty(files)) {
            // Sorted newest first by last-modified time.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            return files[0];
        } else {
            throw new FileNotFoundException("Arquivo de backup nao encontrado");
        }
    }

    /**
     * Copies over the destination without deleting files already there, then removes old build
     * tags. Throws when an entry could not be copied.
     */
    public static void restaurarBackup(File arquivoBackup, String uriDestino) throws IOException {
        LOGGER.info("Iniciando restauracao de backup");
        // The backup folder's children are copied into uriDestino with the same logs/temp
        // exclusion as when the backup was made.
        try (Stream<Path> paths = Files.list(Paths.get(arquivoBackup.toURI()))) {
            copyPath(uriDestino, paths);
        }
        UnzipCommand unzip = new UnzipCommand();
        // Runs only after every entry copied. A copy failure throws first, and the build tags are
        // left untouched.
        unzip.apagaBuildTagsAntigas(uriDestino);
        LOGGER.info("Arquivos copiados com sucesso");
    }
}
