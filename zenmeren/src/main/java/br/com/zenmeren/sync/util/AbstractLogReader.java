/*
 * Shared base for log readers. It holds the file and line limits that subclasses enforce, plus one
 * text buffer that subclasses fill and reset between files. filterPeriod selects rotated log files
 * by name prefix and modification time.
 */
package br.com.zenmeren.sync.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLogReader {


    private static final Logger LOG = LoggerFactory.getLogger(AbstractLogReader.class);

    /**
     * Newest first for names that share the log file name: x.log, x.log.1, x.log.2, ..., x.log.10.
     */
    protected static final Comparator<Path> MAIS_RECENTE_PRIMEIRO = Comparator
            .comparingInt((Path path) -> path.getFileName().toString().length()).thenComparing(Comparator.naturalOrder());

    /**
     * These limits are only stored here. Clamping requested counts against them is left to
     * subclasses.
     */
    private final int maxFilesAllowed;
    private final int maxLinesAllowed;
    private StringBuilder content;

    public AbstractLogReader(int maxFilesAllowed, int maxLinesAllowed) {
        this.maxFilesAllowed = maxFilesAllowed;
        this.maxLinesAllowed = maxLinesAllowed;
        content = new StringBuilder();
    }

    /**
     * Both time bounds are exclusive, so a file modified exactly at from or at to is left out. Any
     * I/O error on a file counts as not matching.
     */
    protected boolean filterPeriod(Path path, String logFileName, Instant from, Instant to) {
        try {
            return path.getFileName().toString().startsWith(logFileName)
                    && Files.getLastModifiedTime(path).toInstant().isAfter(from)
                    && Files.getLastModifiedTime(path).toInstant().isBefore(to);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
        return false;
    }

    public int getMaxFilesAllowed() {
        return maxFilesAllowed;
    }

    public int getMaxLinesAllowed() {
        return maxLinesAllowed;
    }

    /**
     * Returns the live buffer, not a copy, so subclasses can insert at the front and clear it with
     * setLength(0).
     */
    public StringBuilder getContent() {
        return content;
    }

    public String getContentString() {
        return this.content.toString();
    }

    /**
     * Each line is followed by a single "\n", whatever the platform separator is.
     */
    public void appendWithNewLine(String line) {
        this.content.append(line).append("\n");
    }
}
