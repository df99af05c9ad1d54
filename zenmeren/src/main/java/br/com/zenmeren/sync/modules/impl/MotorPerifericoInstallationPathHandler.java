/*
 * Resolves the Periferico install directory. If the module's environment variable has a value, it
 * appends the fixed subpath Aplicativos/Oobj/motor-periferico-std. Otherwise it falls back to
 * MotorPerifericoPathGuesser, which guesses from where this code runs.
 */
package br.com.zenmeren.sync.modules.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.modules.IModuleInstallationPathHandler;

import java.io.File;

import org.apache.log4j.Logger;

public class MotorPerifericoInstallationPathHandler implements IModuleInstallationPathHandler {

	private static final Logger LOG = Logger.getLogger(MotorPerifericoInstallationPathHandler.class);

	@Override
	public String handle() {
		String perifericoInstallationPath = ModulosDeInstalacao.MOTOR_PERIFERICO.getValorDaVariavelDeAmbiente();
		// Only null triggers the guess; an empty value takes the else branch and yields a path
		// starting with a separator.
		if (perifericoInstallationPath == null) {
			perifericoInstallationPath = getPathMotorPerifericoAssumindoDoisNiveisAcimaDoOobjSync();
		}
		else {
			// On Windows, "C:\X" becomes "C:\X\Aplicativos\Oobj\motor-periferico-std".
			perifericoInstallationPath = perifericoInstallationPath + File.separator + "Aplicativos" + File.separator + "Oobj" + File.separator + "motor-periferico-std";
		}
		return perifericoInstallationPath;
	}

	private String getPathMotorPerifericoAssumindoDoisNiveisAcimaDoOobjSync() {
		LOG.info("Valor da variavel de ambiente '" + ModulosDeInstalacao.MOTOR_PERIFERICO.getVariavelDeAmbiente()
				+ "' do produto " + ModulosDeInstalacao.MOTOR_PERIFERICO.getNomeCompleto()
				+ " é em branco ou vazia. Vou assumir que o Periferico esta um diretorio acima do oobj-sync...");
		return MotorPerifericoPathGuesser.guessWhereIsMotorPerifericoPath();
	}

}
