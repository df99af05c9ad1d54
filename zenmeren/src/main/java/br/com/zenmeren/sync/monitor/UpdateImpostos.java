/*
 * Runs the update-impostos command periodically on one daemon thread, but only when the default
 * preferences in the configuration JSON enable the HTTP integrator with the expected type. iniciar
 * checks for an existing instance, evaluates the configuration through isIntegracaoSovosV3, and on
 * success schedules the instance at a fixed rate starting immediately. run builds a fresh command
 * on each execution. executarCommand triggers one extra execution on the caller's thread, and does
 * something only after iniciar has created the instance.
 */
package br.com.zenmeren.sync.monitor;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.impl.AbstractPushCommand;
import br.com.zenmeren.sync.command.impl.UpdateImpostosCommand;
import br.com.zenmeren.sync.util.ApplicationConfigUtil;
import br.com.zenmeren.sync.watchers.impl.MotorPerifericoConfigFilesWatcher;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Classe SINGLETON cuja responsabilidade é executar o comando UpdateImpostos com uma periodicidade
 * X, em minutos, obtida de {@link ApplicationConfigUtil#getIntervaloEnvioStatus()}.<br>
 * A iniciação do agendamento do UpdateImpostos é feita através do método: {@link UpdateImpostos#iniciar()}.
 */
public final class UpdateImpostos extends TimerTask {

	private static final Logger LOG = Logger.getLogger(UpdateImpostos.class);
	/**
	 * Period in minutes, read once when the class loads, so later configuration changes do not
	 * alter the schedule.
	 */
	private static final long INTERVALO_PADRAO = ApplicationConfigUtil.getIntervaloEnvioStatus();
	/**
	 * Group 2 captures the letters after "NAME = ", with exactly one space on each side:
	 * "INTEGRADOR_HTTP_TIPO = abc" yields "abc", but "INTEGRADOR_HTTP_TIPO=abc" does not match.
	 */
	private static final String REGEX_INTEGRADOR_HTTP_TIPO = "(INTEGRADOR_HTTP_TIPO) = ([a-zA-Z]*)";
	private static final String REGEX_INTEGRADOR_HTTP_ATIVO = "(INTEGRADOR_HTTP_ATIVO) = ([a-zA-Z]*)";
	/**
	 * Stays null when the configuration check fails, so a later iniciar call evaluates the
	 * configuration again and executarCommand does nothing.
	 */
	private static UpdateImpostos instance;

	/**
	 * Agenda a execução periódica do comando "update-impostos", somente se a integração configurada
	 * for o integrador HTTP do tipo SOVOS.
	 */
	public static void iniciar() {
		if (instance != null) {
			LOG.warn("UpdateImpostos ja iniciado!");
			return;
		}

		if (isIntegracaoSovosV3()) {
			instance = new UpdateImpostos();

			ThreadFactory tFactory = r -> {
		        Thread t = Executors.defaultThreadFactory().newThread(r);
		        t.setDaemon(true);
		        t.setName(UpdateImpostos.class.getSimpleName());
		        return t;
		    };

			ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(tFactory);		
			// Initial delay 0 runs the first execution at once; the daemon thread does not keep
			// the JVM alive.
			executor.scheduleAtFixedRate(instance, 0, INTERVALO_PADRAO, TimeUnit.MINUTES);			
		} else {
			LOG.info("Nao irei iniciar o command update-impostos pois a integracao configuradao nao e integrador HTTP ou nao e do tipo SOVOS.");
		}
	}

	private static boolean isIntegracaoSovosV3() {
		ObjectMapper mapper = new ObjectMapper();
		MotorPerifericoConfigFilesWatcher filesWatcher = new MotorPerifericoConfigFilesWatcher();
		String jsonConfigurations = filesWatcher.getJsonConfigurations();
		String preferenciasPadrao;

		try {
			JsonNode configs = mapper.readTree(jsonConfigurations);
			// A missing "/configs/padrao" node gives an empty string, so neither pattern matches
			// and the method returns false.
			preferenciasPadrao = configs.at("/configs/padrao").asText();
		} catch (IOException e) {
			// A parse failure escapes iniciar unchecked, so nothing is scheduled.
			throw new RuntimeException(e);
		}

		Pattern integradorAtivo = Pattern.compile(REGEX_INTEGRADOR_HTTP_ATIVO);
		Pattern integradorTipo = Pattern.compile(REGEX_INTEGRADOR_HTTP_TIPO);
		Matcher matcherAtivo = integradorAtivo.matcher(preferenciasPadrao);
		Matcher matcherTipo = integradorTipo.matcher(preferenciasPadrao);

		// Both keys must be present; only their first occurrences count, and the values compare
		// case-insensitively, so "TRUE" passes.
		if (matcherAtivo.find() && matcherTipo.find())
			return matcherAtivo.group(2).equalsIgnoreCase("true") && matcherTipo.group(2).equalsIgnoreCase("sovos");

		return false;
	}
	/**
	 * O comportamento padrão do método run() dessa classe é executar o comando UpdateImpostos.
	 */
	@Override
	public void run() {
		UpdateImpostosCommand updateImpostosCommand = createUpdateImpostosCommand();
		try {
			// A CommandException is logged rather than thrown, because an exception escaping run
			// would stop all later scheduled executions.
			updateImpostosCommand.execute(null, null);
		} catch (CommandException e) {
			LOG.error("Falha ao executar o comando update-impostos.", e);
		}
	}

	private UpdateImpostosCommand createUpdateImpostosCommand() {
		return new UpdateImpostosCommand(ModulosDeInstalacao.MOTOR_PERIFERICO, AbstractPushCommand.TENTATIVAS_PADRAO);
	}

	public static void executarCommand() {
		if (instance != null) {
			instance.run();
		}
	}
}
