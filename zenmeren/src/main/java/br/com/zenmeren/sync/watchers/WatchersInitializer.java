/*
 * Finds each concrete IOobjSyncWatcher under the watchers package by reflection, creates it
 * through its no-arg constructor, starts it with false, then registers it in the shared
 * FileWatchersContext under its module.
 */
package br.com.zenmeren.sync.watchers;

import br.com.zenmeren.util.ReflectionUtil;

import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Helper que iniciar todos os watchers existentes.
 *
 */
public final class WatchersInitializer {

	private static final Logger LOG = Logger.getLogger(WatchersInitializer.class);

	private WatchersInitializer () {}

	public static void startAllWatchers () {
		LOG.info("Inicializando todos os watchers...");

		// A null lookup result becomes an empty set; abstract classes are dropped because
		// newInstance cannot build them.
		Set<Class<? extends IOobjSyncWatcher>> subTypes =
				Optional.ofNullable(ReflectionUtil.getSubTypesOf(IOobjSyncWatcher.class, "br.com.zenmeren.sync.watchers"))
				.orElseGet(HashSet::new)
				.stream()
				.filter(clazz -> !Modifier.isAbstract(clazz.getModifiers()))
				.collect(Collectors.toSet());

		FileWatchersContext watchersContext = FileWatchersContext.getContext();

		for (Class<? extends IOobjSyncWatcher> clazz : subTypes) {

			try {
				LOG.debug("Instanciando implementacao: " + clazz.getName());

				// Needs an accessible no-arg constructor. A watcher that fails is logged and the
				// others still start.
				IOobjSyncWatcher watcher = clazz.newInstance();

				// Starting before registering means a watcher whose start throws is never
				// registered; two watchers for one module leave whichever came last.
				watcher.start(false);

				watchersContext.registerWatcher(watcher.getModuloForWatcher(), watcher);

			} catch (InstantiationException | IllegalAccessException | RuntimeException e) {
				LOG.error("Erro de intanciacao:\n", e);
			}
		}

		LOG.info("Todos os watchers inicializados...");
	}

}
