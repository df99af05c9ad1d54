package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.CommandType;
import br.com.zenmeren.sync.command.impl.support.GzipBase64Encoder;
import br.com.zenmeren.sync.command.parameter.LogsParameters;
import br.com.zenmeren.sync.command.parameter.Parameters;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleLogsHandlerDelegator;

import java.time.Instant;
import java.util.Map;

/**
 * Executa o comando /logs
 * <p>
 * Responde o trecho do log do modulo, compactado em gzip e codificado em Base64: as ultimas
 * <code>-lines</code> linhas, os ultimos <code>-n</code> arquivos, ou os arquivos alterados entre os instantes
 * ISO-8601 <code>-from</code> e <code>-to</code>.
 */
public class LogsCommand implements Command {

	@Override
	public String getCommandName() {
		return CommandType.LOGS.getCommandName();
	}

	@Override
	public String execute(String sender, Map<String, String> parameters) throws CommandException {
		return new GzipBase64Encoder().encode(logsHandler(parameters).handle());
	}

	/**
	 * The logs handler of the module that the parameters name, with the selection they ask for.
	 */
	static ModuleLogsHandlerDelegator logsHandler(Map<String, String> parameters) {
		return new ModuleLogsHandlerDelegator(ModulosDeInstalacao.fromNomeResumido(parameters.get(Parameters.MODULE)),
				inteiro(parameters.get(LogsParameters.NUMBER_LINES)), inteiro(parameters.get(LogsParameters.NUMBER_FILES)),
				instante(parameters.get(LogsParameters.FROM_LAST_MODIFIED_DATE)),
				instante(parameters.get(LogsParameters.TO_LAST_MODIFIED_DATE)));
	}

	private static Integer inteiro(String valor) {
		return valor == null ? null : Integer.valueOf(valor);
	}

	private static Instant instante(String valor) {
		return valor == null ? null : Instant.parse(valor);
	}
}
