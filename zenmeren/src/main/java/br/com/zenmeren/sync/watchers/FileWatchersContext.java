package br.com.zenmeren.sync.watchers;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;

import java.util.HashMap;
import java.util.Map;

public class FileWatchersContext {

	/**
	 * Keyed by module short name. Registering a second watcher for the same module replaces the
	 * first.
	 */
	private final Map<String, IOobjSyncWatcher> watchers = new HashMap<>();

	private static final FileWatchersContext CONTEXT = new FileWatchersContext();

	private FileWatchersContext () {}

	public static FileWatchersContext getContext () {
		return CONTEXT;
	}

	public IOobjSyncWatcher getWatcher (ModulosDeInstalacao moduloWatcher) {
		// Returns null when no watcher was registered for the module.
		return getContext().watchers.get(moduloWatcher.getNomeResumido());
	}

	/**
	 * Inclui um watcher no context.
	 *
	 * @param moduloWatcher modulo que o watcher controlara.
	 * @param watcher o watcher a ser guardado.
	 */
	void registerWatcher (ModulosDeInstalacao moduloWatcher, IOobjSyncWatcher watcher) {
		getContext().watchers.put(moduloWatcher.getNomeResumido(), watcher);
	}

}
