/*
 * Contract for watchers that scan for one module, can be paused and resumed, and report that
 * module.
 */
package br.com.zenmeren.sync.watchers;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;

public interface IOobjSyncWatcher {

	/**
	 * Inicia a varredura do watcher.
	 */
	void start();
	void start(boolean readAll);

	void pause();
	void resume();

	ModulosDeInstalacao getModuloForWatcher ();
}
