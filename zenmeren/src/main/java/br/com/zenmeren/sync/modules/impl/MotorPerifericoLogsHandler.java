/*
 * Reads the Periferico wrapper log under <install path>/logs. The constructor arguments choose the
 * mode, in this priority: last numLines lines, then last numFiles files, then the from–to time
 * range. If none applies, one file is read. handle() returns text through LogReaderToString;
 * handleFiles() returns raw bytes per entry through LogReaderToFiles. Both methods use the same
 * choice of mode.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.sync.modules.IModuleLogsHandler;
import br.com.zenmeren.sync.util.LogReaderToFiles;
import br.com.zenmeren.sync.util.LogReaderToString;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Map;

public class MotorPerifericoLogsHandler implements IModuleLogsHandler {

    private static final String LOGS_DIR = "logs";
    private static final String LOGS_FILE = "wrapper-motor-periferico-std.log";
    private final Path logFile;
    private final Path logDir;

    private final Integer numLines;
    private final Integer numFiles;

    private final Instant from;
    private final Instant to;

    private final LogReaderToString logReaderToString;
    private final LogReaderToFiles logReaderToFiles;

    public MotorPerifericoLogsHandler(Integer numLines, Integer numFiles, Instant from, Instant to) {
        this.numLines = numLines;
        this.numFiles = numFiles;
        this.from = from;
        this.to = to;

        // The install path is resolved once, here, so both methods keep using the same paths for
        // this instance's whole life.
        String pathPeriferico = new MotorPerifericoInstallationPathHandler().handle();
        this.logDir = Paths.get(pathPeriferico + File.separator + LOGS_DIR);
        this.logFile = Paths.get(pathPeriferico + File.separator + LOGS_DIR + File.separator + LOGS_FILE);

        this.logReaderToString = new LogReaderToString();
        this.logReaderToFiles = new LogReaderToFiles();
    }

    @Override
    public String handle() {
        // numLines wins whenever it is set, even if numFiles or a range is also given.
        if (numLines != null) {
            return logReaderToString.readLines(logFile, numLines);
        } else if (numFiles != null) {
            return logReaderToString.readFiles(logFile, numFiles);
        } else if (from != null && to != null) {
            return logReaderToString.readRange(logDir, LOGS_FILE, from, to);
        }
        // With no criteria, the default is the most recent single file.
        return logReaderToString.readFiles(logFile, 1);
    }

    @Override
    public Map<String, byte[]> handleFiles() {
        if (numLines != null) {
            return logReaderToFiles.readLines(logFile, numLines);
        } else if (numFiles != null) {
            return logReaderToFiles.readFiles(logFile, numFiles);
        } else if (from != null && to != null) {
            // Range reading gets the directory and base file name rather than the single log path.
            return logReaderToFiles.readRange(logDir, LOGS_FILE, from, to);
        }
        return logReaderToFiles.readFiles(logFile, 1);
    }

}
