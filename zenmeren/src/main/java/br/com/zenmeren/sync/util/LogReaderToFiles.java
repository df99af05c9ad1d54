/*
 * Reads log files into a map from file name to raw bytes, for sending elsewhere. readFiles takes
 * whole rotated files by count, readLines takes the last N lines across the current and older
 * rotated files, and readRange takes files whose modification time falls in a window. All three
 * fill one instance-level map in insertion order and return that same map, except on the early
 * exits shown. Results from earlier calls on the same instance remain in it.
 */
package br.com.zenmeren.sync.util;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogReaderToFiles extends AbstractLogReader {


    private static final Logger LOG = LoggerFactory.getLogger(LogReaderToFiles.class);

    /**
     * Filled across calls and never cleared, so a reused instance returns earlier entries together
     * with new ones.
     */
    private LinkedHashMap<String, byte[]> filesMap = Maps.newLinkedHashMap();

    public LogReaderToFiles() {
        // Limits come from configuration, 200 files and 1000000 lines by default.
        super(ApplicationConfigUtil.getPushLogsMaxFilesAllowed(), ApplicationConfigUtil.getPushLogsMaxLinesAllowed());
    }

    public Map<String, byte[]> readFiles(Path logFile, int numFilesToRead) {
        if (numFilesToRead < 1) {
            LOG.info("Quantidade de arquivos de logs para ler, menor que o mínimo permitido: 1");
            return Collections.emptyMap();
        }
        int maxFilesAllowed = getMaxFilesAllowed();
        if (numFilesToRead > maxFilesAllowed) {
            LOG.info("Quantidade de arquivos de logs para ler, maior que o máximo permitido: {}. Alterando quantidade informada para o limite aceito.", maxFilesAllowed);
            numFilesToRead = maxFilesAllowed;
        }
        try {
            String fileName = logFile.getFileName().toString();
            // The count includes the current file. For numFilesToRead 3 this reads app.log.1 and
            // app.log.2, then app.log. Rotated names that do not exist are skipped.
            for (int i = 1; i < numFilesToRead; i++) {
                String nextFileName = resolveNameFile(fileName, i);
                Path pathLogFile = logFile.resolveSibling(nextFileName);
                if (pathLogFile.toFile().exists()) {
                    filesMap.put(nextFileName, Files.readAllBytes(pathLogFile));
                }
            }
            // The current file goes in last, so the map holds app.log.1, app.log.2, ..., then
            // app.log.
            filesMap.put(fileName, Files.readAllBytes(logFile));
        } catch (IOException e) {
            // On an I/O error the map is still returned, holding whatever was read before the
            // failure.
            LOG.error(e.getMessage(), e);
        }
        return filesMap;
    }

    public Map<String, byte[]> readLines(Path file, int numLinesToRead) {
        return readLines(file, numLinesToRead, 1);
    }

    private Map<String, byte[]> readLines(Path file, int numLinesToRead, int numFile) {
        if (numLinesToRead < 1) {
            LOG.info("Quantidade de linhas de logs para ler, menor que o mínimo permitido: 1");
            return Collections.emptyMap();
        }
        int maxLinesAllowed = getMaxLinesAllowed();
        if (numLinesToRead > maxLinesAllowed) {
            LOG.info("Quantidade de linhas de logs para ler, maior que o máximo permitido: {}. Alterando quantidade informada para o limite aceito.", maxLinesAllowed);
            numLinesToRead = maxLinesAllowed;
        }
        // numFile grows by one per older file visited, which caps how far back the recursion can
        // reach.
        if (numFile > getMaxFilesAllowed()) {
            LOG.info("Quantidade de linhas ultrapassa a quantidade máxima de arquivos permitido: {}", getMaxFilesAllowed());
            return filesMap;
        }
        // The file is read backwards from its last line, so the newest lines come first.
        try (ReversedLinesFileReader lineStream = new ReversedLinesFileReader(file.toFile(), StandardCharsets.UTF_8)) {
            String line = lineStream.readLine();
            int linesRead = 0;
            while (linesRead < numLinesToRead && line != null) {
                // Inserting at the front restores chronological order in the buffer.
                getContent().insert(0, line + "\n");
                line = lineStream.readLine();
                linesRead++;
            }
            String fileName = file.getFileName().toString();
            filesMap.put(fileName, getContentString().getBytes(StandardCharsets.UTF_8));
            // Clearing the shared buffer keeps this file's lines out of the next file's entry.
            getContent().setLength(0);
            // Example: 100 lines are asked for and app.log has 40. This recurses into app.log.1
            // for 60 lines with numFile 2. If that file has 30, the next call asks app.log.2 for
            // 30.
            if (linesRead < numLinesToRead) {
                Path olderLogFile;
                // For the current file "app.log" this gives app.log.1. For "app.log.1" the ".1" is
                // stripped first, giving app.log.2.
                if (numFile == 1) {
                    olderLogFile = file.resolveSibling(resolveNameFile(fileName, numFile));
                } else {
                    olderLogFile = file.resolveSibling(resolveNameFile(StringUtils.substringBeforeLast(fileName, "."), numFile));
                }
                // The return value is ignored because results land in the shared filesMap. A
                // missing older file ends the nested call in its own catch, and this call still
                // returns what it gathered.
                readLines(olderLogFile, numLinesToRead - linesRead, ++numFile);
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            // At the outermost call this returns an empty map, even if filesMap already holds
            // entries.
            return Collections.emptyMap();
        }
        return filesMap;
    }

    public Map<String, byte[]> readRange(Path logDir, String logFileName, Instant from, Instant to) {
        try (Stream<Path> logFiles = Files.list(logDir)) {
            // Sorted newest first, so the limit keeps the newest files.
            List<Path> filtered = logFiles.filter(path -> super.filterPeriod(path, logFileName, from, to)).sorted(MAIS_RECENTE_PRIMEIRO).limit(getMaxFilesAllowed()).collect(Collectors.toList());
            for (Path path : filtered) {
                filesMap.put(path.getFileName().toString(), Files.readAllBytes(path));
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
        return filesMap;
    }

    private String resolveNameFile(String fileName, int numFile) {
        // Appends the rotation index, e.g. "app.log" with 2 becomes "app.log.2".
        return fileName + "." + numFile;
    }
}
