/*
 * Fetches the logs of a module, either as text through handle or as named byte arrays through
 * handleFiles. The constructor stores the module and four filters; only the module is required, so
 * the line count, file count and date bounds may be null and are passed on unchanged. Each call
 * creates a new MotorPerifericoLogsHandler with the same filters, so the two methods share no
 * state beyond the constructor arguments.
 */
package br.com.zenmeren.sync.modules.impl.delegator;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleLogsHandler;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoLogsHandler;
import br.com.zenmeren.util.Args;

import java.time.Instant;
import java.util.Map;

import org.apache.log4j.Logger;

public class ModuleLogsHandlerDelegator implements IModuleLogsHandler {


	private static final Logger LOG = Logger.getLogger(ModuleLogsHandlerDelegator.class);


	private final ModulosDeInstalacao module;
	private final Integer numLines;
	private final Integer numFiles;
	private final Instant fromDate;
	private final Instant toDate;




	public ModuleLogsHandlerDelegator(ModulosDeInstalacao module, Integer numLines, Integer numFiles, Instant fromDate, Instant toDate) {
		Args.notNull(module, "Modulo");
		this.module   = module;
		this.numLines = numLines;
		this.numFiles = numFiles;
		this.fromDate = fromDate;
		this.toDate   = toDate;
	}



	@Override
	public String handle() {

		switch (module) {
		case MOTOR_PERIFERICO:
			return new MotorPerifericoLogsHandler(numLines, numFiles, fromDate, toDate).handle();

		// An unsupported module fails at once with IllegalArgumentException after the warning is
		// logged, instead of returning null as the path and name delegators do.
		default:
			String message = "Modulo ainda nao implementado: " + module;
			LOG.warn(message);
			throw new IllegalArgumentException(message);
		}
	}



	@Override
	public Map<String, byte[]> handleFiles() {

		switch (module) {
		case MOTOR_PERIFERICO:
			return new MotorPerifericoLogsHandler(numLines, numFiles, fromDate, toDate).handleFiles();

		default:
			String message = "Modulo ainda nao implementado: " + module;
			LOG.warn(message);
			throw new IllegalArgumentException(message);
		}

	}





}
