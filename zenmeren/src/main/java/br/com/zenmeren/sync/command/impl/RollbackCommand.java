package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.CommandType;
import br.com.zenmeren.sync.command.parameter.Parameters;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleInstallationPathHandlerDelegator;
import br.com.zenmeren.sync.util.BackupUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Executa o comando /rollback
 * <p>
 * Para o modulo <code>-module</code>, copia o backup mais recente sobre a instalacao e inicia o modulo de novo.
 */
public class RollbackCommand implements Command {

	private static final Logger LOG = Logger.getLogger(RollbackCommand.class);

	@Override
	public String getCommandName() {
		return CommandType.ROLLBACK.getCommandName();
	}

	/**
	 * @return "fail" when there is no backup, or it could not be copied back.
	 */
	@Override
	public String execute(String sender, Map<String, String> parameters) throws CommandException {
		ModuleInstallationPathHandlerDelegator installationPath = new ModuleInstallationPathHandlerDelegator(
				parameters.get(Parameters.MODULE));
		try {
			File backup = BackupUtil.retornaBackupMaisRecente(installationPath);
			new StopServiceCommand().execute(sender, parameters);
			try {
				BackupUtil.restaurarBackup(backup, installationPath.handle());
			} finally {
				new StartServiceCommand().execute(sender, parameters);
			}
			return OK;
		} catch (IOException e) {
			LOG.error("Falha ao restaurar o backup: ", e);
			return FAIL;
		}
	}
}
