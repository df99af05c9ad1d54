package br.com.zenmeren.sync.monitor;

import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.impl.PongCommand;
import br.com.zenmeren.sync.util.ApplicationConfigUtil;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Classe SINGLETON cuja responsabilidade é enviar o comando Pong para o servidor XMPP com uma periodicidade
 * X, em minutos, obtida de {@link ApplicationConfigUtil#getIntervaloEnvioStatus()}.<br>
 * A iniciação do agendamento do envio do Pong é feita através do método: {@link EnviarStatus#iniciar()}.
 */
public final class EnviarStatus extends TimerTask {

	/**
	 * Read once when the class loads, so later configuration changes do not alter the period. A
	 * value of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException.
	 */
	private static final long INTERVALO_PADRAO = ApplicationConfigUtil.getIntervaloEnvioStatus();	
	private static final Logger LOG = Logger.getLogger(EnviarStatus.class);	
	private static EnviarStatus instance;

	/**
	 * Agenda o envio periódico do comando "pong" para o servidor, em uma thread daemon.
	 */
	public static void iniciar() {
		// Calls after the first only log a warning and return without scheduling again.
		if (instance != null) {
			LOG.warn("EnviarStatus ja iniciado!");
			return;
		}
		
		instance = new EnviarStatus();

		ThreadFactory tFactory = r -> {
            Thread t = Executors.defaultThreadFactory().newThread(r);
            // Daemon thread, so this scheduler alone does not keep the JVM running.
            t.setDaemon(true);
            t.setName(EnviarStatus.class.getSimpleName());
            return t;
        };

		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(tFactory);		
		// Initial delay 0 sends the first pong at once, then repeats every INTERVALO_PADRAO
		// minutes.
		executor.scheduleAtFixedRate(instance, 0, INTERVALO_PADRAO, TimeUnit.MINUTES);		
	}

	/**
	 * O comportamento padrão do método run() dessa classe é disparar um comando Pong para o servidor.
	 */
	@Override
	public void run() {
		// Only CommandException is caught here. Any other exception leaving run cancels all later
		// scheduled runs.
		try {
			PongCommand pongCommand = createPongCommand();
			String pongResult = pongCommand.execute(null, null);
			LOG.info("Resultado do envio do comando pong para o servidor: " + pongResult);
		} catch (CommandException e) {
			LOG.error("Falha ao enviar comando pong para o servidor XMPP: ", e);
		}
	}

	protected PongCommand createPongCommand() {
		return new PongCommand();
	}
}
