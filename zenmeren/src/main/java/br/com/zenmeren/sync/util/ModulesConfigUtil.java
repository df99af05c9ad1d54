/*
 * Reads a comma-separated list of module short names from the modules config and turns it into
 * ModulosDeInstalacao values. The config is fetched once in the private constructor, and instances
 * come from the shared factory.
 */
package br.com.zenmeren.sync.util;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.enums.ModulesKeys;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

import java.util.List;

public final class ModulesConfigUtil {

	private final Config config;
	private ModulesConfigUtil() {
		this.config = ConfigPool.getConfig(ModulesKeys.MODULES.getValue());
	}

	public static ModulesConfigUtil getInstance() {
		return FactoryUtil.getFactory().get(ModulesConfigUtil.class);
	}

	public ModulosDeInstalacao getFirstModule () {
		// The first name in the config string decides the result; an empty list makes get(0)
		// throw.
		return this.getModules().get(0);
	}

	public List<ModulosDeInstalacao> getModules () {
		// Spaces around names are not trimmed before lookup.
		String [] nomes = this.getModulesFromConfig().split(",");
		return ModulosDeInstalacao.fromNomesResumidos(nomes);
	}

	public String getModulesFromConfig() {
		return this.config.getProperty(ModulesKeys.MODULES.getValue());
	}

}
