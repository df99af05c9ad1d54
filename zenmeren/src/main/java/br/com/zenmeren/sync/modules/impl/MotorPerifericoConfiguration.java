package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Static holder for preferencias-padrao.properties shared by the handlers. A thread started when
 * the class loads drops the cached copy every minute so it is read from disk again.
 */
public final class MotorPerifericoConfiguration {

	private static final Logger LOG = Logger.getLogger(MotorPerifericoConfiguration.class);
	private static final Object LOCK = new Object();
	/**
	 * <b>1 minuto</b>
	 */
	private static final Long TEMPO_ENTRE_AS_LEITURAS = 1000L * 60l;
	/**
	 * Representação do <i>preferencias-padrao.properties</i>.
	 * 
	 */
	private static Config preferenciaPadraoProperties = null;
	private static Thread RECARREGADOR_DE_CONFIGURACOES;
	
	/**
	 * Quando {@link Boolean#FALSE}, finaliza a
	 * Thread {@link MotorPerifericoConfiguration#RECARREGADOR_DE_CONFIGURACOES}.
	 * 
	 */
	private static volatile Boolean RECARREGAR_ARQUIVO_DE_CONFIG_DO_DISCO = Boolean.TRUE;
	
	static {
		RECARREGADOR_DE_CONFIGURACOES = new Thread(() -> {
			// The flag is checked only after each sleep and reload, so once it is cleared the
			// thread still reloads one more time before it exits.
			while (RECARREGAR_ARQUIVO_DE_CONFIG_DO_DISCO) {
				try {
					Thread.sleep(TEMPO_ENTRE_AS_LEITURAS);
				} catch (InterruptedException e) {
					LOG.error("O tempo do leitor de configuração foi interrompido inesperadamente!", e);
					Thread.currentThread().interrupt();
				}
				recarregarPreferenciaPadrao();
			}
		});
		RECARREGADOR_DE_CONFIGURACOES.start();
	}

	/**
	 * Remove o arquivo do pool de configurações para forçar a releitura do
	 * arquivo direto do disco rígido.
	 * 
	 */
	public static void recarregarPreferenciaPadrao() {
		// Does nothing until a first load has set the field, so the timer never performs the
		// initial read.
		synchronized (LOCK) {
			if (preferenciaPadraoProperties != null) {
				LOG.debug("Removendo o arquivo de preferências da memória para recarregá-lo do disco.");
				// Evicting from the pool and nulling the field makes the next load read the disk
				// instead of the cached Config. The lock keeps getProperty waiting until it finishes.
				ConfigPool.removerConfigDoPool(preferenciaPadraoProperties, getPerifericoPath());
				preferenciaPadraoProperties = null;
				LOG.debug("Arquivo de preferencias padrões removido da memória.");
				carregarPreferenciasPadrao();
			}
		}
	}

	private MotorPerifericoConfiguration() {
	}

	/**
	 * Carrega as preferências padrão e retorna o path utilizado.
	 */
	public static String handle() {
		// The first call loads the file, and later calls keep the loaded copy until the next
		// reload.
		return carregarPreferenciasPadrao();
	}

	/**
	 * Carrega as preferências padrão a partir do path descoberto pelo
	 * {@link MotorPerifericoConfiguration#getPerifericoPath()}
	 * 
	 * @return o path utilizado
	 */
	private static String carregarPreferenciasPadrao() {
		String perifericoConfigPath = getPerifericoPath();
		carregarPreferenciasPadraoNaPastaConfig(perifericoConfigPath);
		return perifericoConfigPath;
	}

	/**
	 * Joins the environment variable with the config folder. If that yields null, falls back to a
	 * path guessed from where oobj-sync runs.
	 */
	public static String getPerifericoPath() {
		String perifericoConfigPath = ModulosDeInstalacao.MOTOR_PERIFERICO
				.acoplarValorDaVariavelDeAmbienteComPastaDeConfiguracao();
		if (perifericoConfigPath == null) {
			LOG.info("Valor da variavel de ambiente '" + ModulosDeInstalacao.MOTOR_PERIFERICO.getVariavelDeAmbiente()
					+ "' do produto " + ModulosDeInstalacao.MOTOR_PERIFERICO.getNomeCompleto()
					+ " é em branco ou vazia. Vou assumir que o Periferico esta um diretorio acima do oobj-sync...");
			perifericoConfigPath = getPathMotorPerifericoAssumindoDoisNiveisAcimaDoOobjSync();
		}
		return perifericoConfigPath;
	}

	private static void carregarPreferenciasPadraoNaPastaConfig(String perifericoConfigPath) {
		// The lock and null check let one thread load at a time, and an already loaded file is not
		// read again.
		synchronized (LOCK) {
			if (preferenciaPadraoProperties == null) {
				try {
					LOG.debug("Lendo arquivo preferencias-padrao.properties no diretório " + perifericoConfigPath);
					preferenciaPadraoProperties = ConfigPool.getConfig("preferencias-padrao",
							new File(perifericoConfigPath));
				} catch (Exception e) {
					LOG.error("Falha ao ler o arquivo preferencias-padrao.properties no diretorio "
							+ perifericoConfigPath, e);
					// Retries from a Config folder guessed from the code location. If that also
					// fails, the field stays null.
					String config = MotorPerifericoPathGuesser.guessWhereIsConfigPath();
					carregarPreferenciasPadraoProperties(config);
				}
			}
		}
	}

	/**
	 * Presume o path do Periferico a partir de onde o oobj-sync esta rodando.
	 * 
	 * @return o path presumido do motor-periferico-std
	 */
	private static String getPathMotorPerifericoAssumindoDoisNiveisAcimaDoOobjSync() {
		return MotorPerifericoPathGuesser.guessWhereIsMotorPerifericoPath();
	}

	private static void carregarPreferenciasPadraoProperties(String perifericoConfigPath) {
		synchronized (LOCK) {
			try {
				LOG.debug("Lendo arquivo preferencias-padrao.properties no diretório " + perifericoConfigPath);
				preferenciaPadraoProperties = ConfigPool.getConfig("preferencias-padrao",
						new File(perifericoConfigPath));
			} catch (Exception e) {
				LOG.error("Falha ao ler o arquivo preferencias-padrao.properties no diretorio " + perifericoConfigPath,
						e);
			}
		}
	}

	/**
	 * Procura a chave nas preferências padrões carregadas na leitura do
	 * arquivo preferencias-padrao.properties.
	 * 
	 * @param key
	 *            a chave procurada
	 * @return o valor da propriedade ou null se as preferências não foram
	 *         carregadas
	 */
	public static String getProperty(String key) {
		// Returns null for every key while nothing is loaded, including after both reads failed.
		synchronized (LOCK) {
			if (preferenciaPadraoProperties != null)
				return preferenciaPadraoProperties.getProperty(key);
			return null;
		}
	}

	/**
	 * Only clears the flag. The thread stops after its current sleep and one last reload.
	 */
	public static void pararDeRecarregarArquivoDoDisco() {
		LOG.info("A THREAD de remoção do arquivo de configurações será finalizada.");
		RECARREGAR_ARQUIVO_DE_CONFIG_DO_DISCO = Boolean.FALSE;
	}
}
