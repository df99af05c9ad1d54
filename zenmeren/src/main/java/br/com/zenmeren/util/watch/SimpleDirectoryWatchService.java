/*
 * Watches directories with the JDK WatchService on one background thread and passes create, modify
 * and delete events to listeners whose glob patterns match the changed file name. register fills
 * three maps (key to directory, directory to listeners, listener to patterns), and run resolves
 * each signalled key through them before notifying. Besides listeners, create events for names
 * fitting REGEX_PERIFERICO_FILIAL trigger UpdateImpostos, and modify events reload the default
 * MotorPerifericoConfiguration preferences.
 */
package br.com.zenmeren.util.watch;

import br.com.zenmeren.sync.modules.impl.MotorPerifericoConfiguration;
import br.com.zenmeren.sync.monitor.UpdateImpostos;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class SimpleDirectoryWatchService implements DirectoryWatchService, Runnable {

    private static final Logger LOGGER = Logger.getLogger(SimpleDirectoryWatchService.class);

    /**
     * Matched against the whole name, so "preferencias-padrao.properties" and
     * "12345678000199.properties" (fourteen digits) pass, while "preferencias-123.properties"
     * fails.
     */
    private static final String REGEX_PERIFERICO_FILIAL = "(preferencias-)?(padrao|[0-9]{14})\\.properties";

    // AtomicBoolean é necessário para que a variável seja compartilhada entre a Thread que roda
    // o WatchService (this::run) e a Thread que está chamando o stop()
    private final AtomicBoolean isRunning = new AtomicBoolean(Boolean.FALSE);
    /**
     * Filled by register; run maps each signalled key back to its directory here and removes keys
     * that stop being valid.
     */
    private final ConcurrentMap<WatchKey, Path> watchKeyToDirPathMap = newConcurrentMap();
    private final ConcurrentMap<Path, Set<OnFileChangeListener>> dirPathToListenersMap = newConcurrentMap();
    private final ConcurrentMap<OnFileChangeListener, Set<PathMatcher>> listenerToFilePatternsMap = newConcurrentMap();
    private final WatchService watchService;

    public SimpleDirectoryWatchService() throws IOException {
        this.watchService = FileSystems.getDefault().newWatchService();
    }

    private static <K, V> ConcurrentMap<K, V> newConcurrentMap() {
        return new ConcurrentHashMap<>();
    }

    @Override
    public void start() {
        // Thread-safe
        if (isRunning.compareAndSet(Boolean.FALSE, Boolean.TRUE)) {
            final Thread runnerThread = new Thread(this,
                    DirectoryWatchService.class.getSimpleName());
            LOGGER.info("Inicializando thread observadora de alteracoes em arquivos...");
            runnerThread.start();
        }
    }

    @Override
    public void register(final OnFileChangeListener listener, final String dirPath, final String... globPatterns) throws IOException {
        final Path dir = Paths.get(dirPath);

        // Missing paths and non-directories are rejected with an unchecked
        // IllegalArgumentException rather than the declared IOException.
        if (!dir.toFile().isDirectory()) {
            throw new IllegalArgumentException(dirPath + " nao é um diretorio.");
        }

        // A directory is registered with the WatchService only once; later calls for the same path
        // only add listeners and patterns.
        if (!dirPathToListenersMap.containsKey(dir)) {
            final WatchKey key = dir.register(watchService,
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY,
                    StandardWatchEventKinds.ENTRY_DELETE);

            watchKeyToDirPathMap.put(key, dir);
            dirPathToListenersMap.put(dir, newConcurrentSet());
        }

        getListeners(dir).add(listener);

        final Set<PathMatcher> patterns = newConcurrentSet();
        for (String globPattern : globPatterns) {
            patterns.add(matcherForGlobExpression(globPattern));
        }

        // Caso nenhum padrao foi especificado, considerar que qualquer arquivo deve ser monitorado
        if (patterns.isEmpty()) {
            patterns.add(matcherForGlobExpression("*"));
        }

        // Patterns are keyed by listener alone, so a later register call for the same listener
        // adds its patterns to the earlier ones, for every directory.
        listenerToFilePatternsMap.computeIfAbsent(listener, key -> newConcurrentSet()).addAll(patterns);

        LOGGER.info("Observando alterações nos arquivos do diretorio " + dirPath + " que se aplicam ao pattern "
                + Arrays.toString(globPatterns));
    }

    private static <T> Set<T> newConcurrentSet() {
        return Collections.newSetFromMap(SimpleDirectoryWatchService.<T, Boolean>newConcurrentMap());
    }

    private Set<OnFileChangeListener> getListeners(final Path dir) {
        return dirPathToListenersMap.get(dir);
    }

    private static PathMatcher matcherForGlobExpression(final String globPattern) {
        // Patterns are matched against the event's file name relative to the watched directory, so
        // a glob containing a directory part never matches.
        return FileSystems.getDefault().getPathMatcher("glob:" + globPattern);
    }

    @Override
    public void stop() {
        // Only clears the flag; the loop tests it before each take, so a thread blocked in take
        // leaves only after the next key arrives.
        isRunning.set(Boolean.FALSE);
    }

    @Override
    public void run() {
        while (isRunning.get()) {
            WatchKey key;
            try {
                // take blocks until some watched directory has events; the one-second sleep lets
                // more events collect on the same key so pollEvents returns them together.
                key = watchService.take();
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                LOGGER.info(DirectoryWatchService.class.getSimpleName()
                        + " service interrompido.");
                Thread.currentThread().interrupt();
                break;
            }

            if (null == getDirPath(key)) {
                LOGGER.error("Watch key nao reconhecido. Ignorando...");
                continue;
            }

            notifyListeners(key);

            // reset re-arms the key; false means the directory can no longer be watched, so its
            // key is dropped, and when none remain the loop ends.
            final boolean valid = key.reset();
            if (!valid) {
                watchKeyToDirPathMap.remove(key);

                if (watchKeyToDirPathMap.isEmpty()) {
                    break;
                }
            }
        }
        isRunning.set(Boolean.FALSE);
        LOGGER.info("Parando o servico observador de arquivos.");
    }

    private Path getDirPath(WatchKey key) {
        return watchKeyToDirPathMap.get(key);
    }

    private void notifyListeners(final WatchKey key) {
        for (final WatchEvent<?> event : key.pollEvents()) {
            final WatchEvent.Kind<?> eventKind = event.kind();

            if (eventKind.equals(StandardWatchEventKinds.OVERFLOW)) {
                // OVERFLOW means events were lost; breaking here also skips any events listed
                // after it for this key.
                break; // Loop for
            }

            final WatchEvent<Path> pathEvent = cast(event);
            final Path file = pathEvent.context();

            if (eventKind.equals(StandardWatchEventKinds.ENTRY_CREATE)) {
                matchedListeners(getDirPath(key), file)
                        .forEach(listener -> listener.onFileCreate(file.toString()));
                // Runs for each created file whose name fits REGEX_PERIFERICO_FILIAL, whether or
                // not any listener matched it.
                executarUpdateImpostosCommand(file.toString());
            } else if (eventKind.equals(StandardWatchEventKinds.ENTRY_MODIFY)) {
                // Reloads the default preferences on every modify event in any watched directory,
                // before listeners run and regardless of the file name.
                MotorPerifericoConfiguration.recarregarPreferenciaPadrao();
                matchedListeners(getDirPath(key), file)
                        .forEach(listener -> listener.onFileModify(file.toString()));
            } else if (eventKind.equals(StandardWatchEventKinds.ENTRY_DELETE)) {
                matchedListeners(getDirPath(key), file)
                        .forEach(listener -> listener.onFileDelete(file.toString()));
            }
        }
    }

    private static <T> WatchEvent<T> cast(WatchEvent<?> event) {
        return (WatchEvent<T>) event;
    }

    /**
     * Each of the directory's listeners is tested with matchesAny, which stops at the first
     * matching glob; collecting into a new set lets callbacks run outside the shared map.
     */
    private Set<OnFileChangeListener> matchedListeners(final Path dir, final Path file) {
        return getListeners(dir).stream()
                .filter(listener -> matchesAny(file, getPatterns(listener)))
                .collect(Collectors.toSet());
    }

    private static boolean matchesAny(final Path input, final Set<PathMatcher> patterns) {
        for (PathMatcher pattern : patterns) {
            if (matches(input, pattern)) {
                return true;
            }
        }
        return false;
    }

    private Set<PathMatcher> getPatterns(final OnFileChangeListener listener) {
        return listenerToFilePatternsMap.get(listener);
    }

    private static boolean matches(final Path input, final PathMatcher pattern) {
        return pattern.matches(input);
    }

    /**
     * Monitor de arquivos preferencias-{cnpj}.properties para comando updateImpostos
     */
    private void executarUpdateImpostosCommand(String nomeArquivo) {
        if (nomeArquivo.matches(REGEX_PERIFERICO_FILIAL)) {
            UpdateImpostos.executarCommand();
        }
    }
}
