package br.com.zenmeren.portfolio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Modules that can be installed beside the agent. The environment variable of a module holds the root
 * of its installation.
 */
public enum ModulosDeInstalacao {

	MOTOR_PERIFERICO("periferico", "Motor Periferico", "MOTOR_PERIFERICO_HOME", "motor-periferico-std");

	private static final String PASTA_DE_CONFIGURACAO = "Config";

	private final String nomeResumido;
	private final String nomeCompleto;
	private final String variavelDeAmbiente;
	private final String nomeServicoWrapper;

	private ModulosDeInstalacao(String nomeResumido, String nomeCompleto, String variavelDeAmbiente,
			String nomeServicoWrapper) {
		this.nomeResumido = nomeResumido;
		this.nomeCompleto = nomeCompleto;
		this.variavelDeAmbiente = variavelDeAmbiente;
		this.nomeServicoWrapper = nomeServicoWrapper;
	}

	public String getNomeResumido() {
		return nomeResumido;
	}

	public String getNomeCompleto() {
		return nomeCompleto;
	}

	public String getVariavelDeAmbiente() {
		return variavelDeAmbiente;
	}

	public String getNomeServicoWrapper() {
		return nomeServicoWrapper;
	}

	public String getValorDaVariavelDeAmbiente() {
		return System.getenv(variavelDeAmbiente);
	}

	/**
	 * @return the Config folder under the value of the environment variable, or null when the value is blank.
	 */
	public String acoplarValorDaVariavelDeAmbienteComPastaDeConfiguracao() {
		String valor = getValorDaVariavelDeAmbiente();
		return StringUtils.isBlank(valor) ? null : valor + File.separator + PASTA_DE_CONFIGURACAO;
	}

	/**
	 * @return null for an unknown name.
	 */
	public static ModulosDeInstalacao fromNomeResumido(String nomeResumido) {
		for (ModulosDeInstalacao modulo : values()) {
			if (modulo.getNomeResumido().equals(nomeResumido)) {
				return modulo;
			}
		}
		return null;
	}

	public static List<ModulosDeInstalacao> fromNomesResumidos(String[] nomesResumidos) {
		List<ModulosDeInstalacao> modulos = new ArrayList<>();
		for (String nomeResumido : nomesResumidos) {
			modulos.add(fromNomeResumido(nomeResumido));
		}
		return modulos;
	}
}
